package net.meldelio.library.gui.all;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import net.meldelio.library.R;

public class CustomActionItemHelper {

	/**
	 * Adds an action bar item shown as an image button; the button gets the item's id, so the
	 * activity finds it with findViewById(id).
	 */
	public static MenuItem addCustomActionItem(Menu menu, int id, int order, int iconResId, String title,
			View.OnClickListener listener) {
		MenuItem item = menu.add(Menu.NONE, id, order, title);
		item.setIcon(iconResId);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		item.setActionView(R.layout.action_item);
		ImageButton button = (ImageButton) item.getActionView();
		button.setId(id);
		button.setImageResource(iconResId);
		button.setOnClickListener(listener);
		return item;
	}
}
