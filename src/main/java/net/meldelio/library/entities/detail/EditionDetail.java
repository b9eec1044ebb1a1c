package net.meldelio.library.entities.detail;

/**
 * Answer of the store's details file ("response").
 */
public class EditionDetail {
}
