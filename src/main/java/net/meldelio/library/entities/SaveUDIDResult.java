package net.meldelio.library.entities;

/**
 * Answer of code_activate.php: whether the code was accepted, and the server's message.
 */
public class SaveUDIDResult {

	private boolean success;
	private String message;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
