/*
 * A single shared DataHolder holds per-page data, keyed by integer page number: click rectangles,
 * notes, note click rectangles and link actions. getInstance creates the holder on its first call
 * and returns that same object afterwards. Getters hand out the live maps, so a caller's changes
 * are seen by every other user. Setters replace a whole map. addNote adds one note and creates the
 * page's list when the page has none yet.
 */
package com.artifex.mupdf;

import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import net.meldelio.library.Notes;
import net.meldelio.library.gui.detail.links.BaseLinkAction;

public class DataHolder {

    private static final String TAG = DataHolder.class.getName();

    private HashMap<Integer, ArrayList<Rect>> mClickCoordRects;
    private HashMap<Integer, ArrayList<Notes>> mNotes;
    private HashMap<Integer, ArrayList<Rect>> mNotesClickCoordRects;

    private HashMap<Integer, ArrayList<BaseLinkAction>> mActionLinks;

    /**
     * Private, so getInstance is the only way to create the holder; each of the four maps starts
     * empty.
     */
    private DataHolder() {
        Log.d(TAG, "getInstance");
        this.mClickCoordRects = new HashMap<Integer, ArrayList<Rect>>();
        mActionLinks = new HashMap<Integer, ArrayList<BaseLinkAction>>();
        mNotes = new HashMap<Integer, ArrayList<Notes>>();
        mNotesClickCoordRects = new HashMap<Integer, ArrayList<Rect>>();
    }

    private static DataHolder instance = null;

    public static DataHolder getInstance() {
        if (instance == null) {
            instance = new DataHolder();
        }
        return instance;
    }

    public HashMap<Integer, ArrayList<Rect>> getClickCoordRects() {
        return mClickCoordRects;
    }

    public void setClickCoordRects(HashMap<Integer, ArrayList<Rect>> clickCoordRects) {
        this.mClickCoordRects = clickCoordRects;
    }

    public HashMap<Integer, ArrayList<BaseLinkAction>> getActionLinks() {
        return mActionLinks;
    }

    public void setActionLinks(HashMap<Integer, ArrayList<BaseLinkAction>> actionLinks) {
        this.mActionLinks = actionLinks;
    }

    public HashMap<Integer, ArrayList<Notes>> getNotes() {
        return mNotes;
    }

    public void setNotes(HashMap<Integer, ArrayList<Notes>> notes) {
        this.mNotes = notes;
    }

    public void addNote(int page, Notes note) {
        // The constructor is private and only getInstance calls it, so getInstance() here is the
        // same object as this.
        ArrayList<Notes> noteList = getInstance().getNotes().get(page);
        // The first note for a page creates and stores an empty list. Later notes for that page
        // are appended to the same list.
        if(noteList == null) {
            noteList = new ArrayList<Notes>();
            getInstance().getNotes().put(page, noteList);
        }
        noteList.add(note);
    }

    public HashMap<Integer, ArrayList<Rect>> getNotesClickCoordRects() {
        return mNotesClickCoordRects;
    }

    public void setNotesClickCoordRects(HashMap<Integer, ArrayList<Rect>> notesClickCoordRects) {
        this.mNotesClickCoordRects = notesClickCoordRects;
    }
}
