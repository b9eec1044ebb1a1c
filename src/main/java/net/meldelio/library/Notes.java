package net.meldelio.library;

/**
 * A note on a page, as DataHolder keeps them per page.
 */
public class Notes {
}
