// The host stand-in: starts the store stand-in, launches the app's launcher activity under
// Robolectric, follows it to the activity it opens, writes a PNG of that screen to
// target/start.png and prints the activity's name. Run: see README.md.
package storestub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.meldelio.library.gui.start.StartActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		StoreServer store = StoreServer.start();
		try {
			Robolectric.buildActivity(StartActivity.class).setup();
			Intent next = null;
			// Idles the main looper in 100 ms steps until StartActivity has started another
			// activity, giving up after 200 steps (about 20 seconds of looper time), in which case
			// next stays null.
			for (int i = 0; i < 200 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			// Robolectric does not launch a started intent by itself, so the target activity is
			// built here from the intent's class name, with that same intent.
			Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			// The real sleeps let work on other threads, such as server calls, finish. The idle
			// after each sleep then runs what that work posted back to the main thread; 50 rounds
			// take about 5 seconds.
			for (int i = 0; i < 50; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			View decor = activity.getWindow().getDecorView();
			// The bitmap takes the decor view's laid-out size, which follows from the screen
			// qualifiers on the class.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Started: " + activity.getClass().getName());
		} finally {
			store.stop();
		}
	}
}
