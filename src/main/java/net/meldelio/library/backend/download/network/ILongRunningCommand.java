package net.meldelio.library.backend.download.network;

import java.io.IOException;

/**
 * A command that TimeoutRunnable runs, retries on IOException and interrupts on timeout.
 */
public interface ILongRunningCommand {
	public void run() throws IOException;

	public void onIOException(IOException e);

	public void onInterrupt();
}
