/*
 * Plain int constants: the connection timeout and the socket timeout at connection are 20 seconds,
 * and a GET may wait 60 seconds.
 */
package net.meldelio.library.backend.download;

/**
 * Timeouts of ConnectionHelper, in milliseconds.
 */
public class M_Constants {
	public static final int CONNECTION_TIMEOUT = 20000;
	public static final int SOCKET_TIMEOUT_AT_CONNECTION = 20000;
	public static final int SOCKET_TIMEOUT_GET = 60000;
}
