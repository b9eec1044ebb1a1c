/*
 * Runs an ILongRunningCommand on the calling thread and retries it after each IOException, up to
 * maxTries times with a pause of retryTimoutMillis between tries. A one-shot Timer interrupts that
 * thread once timeoutMillis have passed, so the timeout covers all tries and pauses together. The
 * command learns the outcome through onIOException or onInterrupt.
 */
package net.meldelio.library.backend.download.network;

import android.util.Log;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class TimeoutRunnable implements Runnable {

	private static final String TAG = TimeoutRunnable.class.getName();

	private Timer timeoutTimer;
	private Thread runnerThread;
	private ILongRunningCommand realRunnable;
	private int timeoutMillis;
	private int retryTimoutMillis;
	private int maxTries;

	public TimeoutRunnable(int timeoutMillis, int retryTimoutMillis, int maxTries, ILongRunningCommand runnable) {

		this.realRunnable = runnable;
		this.timeoutMillis = timeoutMillis;
		this.maxTries = maxTries;
		this.retryTimoutMillis = retryTimoutMillis;
	}

	@Override
	public void run() {

		Log.v(TAG, "run");

		runnerThread = Thread.currentThread();

		timeoutTimer = new Timer();

		TimerTask timeoutTask = new TimerTask() {

			@Override
			public void run() {

				Log.v(TAG, "timeoutTimer fired");

				// Interrupts only a live thread whose flag is not yet set; if the command ignores
				// the interrupt, the loop still sees the flag before its next try.
				if (runnerThread.isAlive()) {

					if (!runnerThread.isInterrupted()) {

						Log.i(TAG, "timeoutTimer interruping thread");

						runnerThread.interrupt();
					}
				}
			}
		};

		Log.v(TAG, "Starting timer in " + timeoutMillis + " ms");

		timeoutTimer.schedule(timeoutTask, timeoutMillis);

		Log.v(TAG, "running realRunnable");

		IOException exception = null;
		int tries = 0;
		try {
			// With maxTries of 0 no try runs, and the interrupt callback fires only if the flag is
			// already set.
			while (tries < maxTries && !Thread.currentThread().isInterrupted()) {
				exception = null;
				try {
					realRunnable.run();

					Log.i(TAG, "server call and parse success: " + tries);

					break;
				} catch (IOException e) {
					exception = e;

					try {
						// pause and retry
						Thread.sleep(retryTimoutMillis);
					} catch (InterruptedException e1) {
						// restore the interrupt flag; the interrupt is reported, not the exception
						Thread.currentThread().interrupt();
						exception = null;
					}

					tries++;
				}
			}

			if (exception != null) {
				realRunnable.onIOException(exception);
			} else if (Thread.currentThread().isInterrupted()) {
				realRunnable.onInterrupt();
			}

			Log.v(TAG, "finished realRunnable");
		} finally {
			// Cancelling stops a timer that has not fired yet from interrupting the thread after
			// run returns.
			timeoutTimer.cancel();
		}

		// clear interrupt flag
		Thread.interrupted();
	}
}
