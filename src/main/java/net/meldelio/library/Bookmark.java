/*
 * Plain row object for the BOOKMARK table, holding a nullable id, a page, an edition id and a
 * title. BookmarkDao creates it through the four-argument constructor when reading a row and uses
 * the setters to refresh one; the id stays null until an insert writes the new row id back.
 */
package net.meldelio.library;

/**
 * Entity mapped to table "BOOKMARK", in the form greenDAO generates.
 */
public class Bookmark {

    private Long id;
    private int page;
    private String editionID;
    private String title;

    public Bookmark() {
    }

    public Bookmark(Long id, int page, String editionID, String title) {
        this.id = id;
        this.page = page;
        this.editionID = editionID;
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getEditionID() {
        return editionID;
    }

    public void setEditionID(String editionID) {
        this.editionID = editionID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
