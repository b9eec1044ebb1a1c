package net.meldelio.library.backend.web;

/**
 * A failed server call: 1 no answer, 2 a bad status or unreadable data.
 */
public class WebconnectionException extends Exception {

    public WebconnectionException(int code) {
        super("web connection error " + code);
    }
}
