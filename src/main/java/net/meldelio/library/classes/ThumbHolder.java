/*
 * Caches the decoded page thumbnails of one edition, keyed by page number and held through soft
 * references, so the collector may drop bitmaps under memory pressure and they are simply decoded
 * again. init must run first to set the thumbnail folder from the edition's path and config.
 */
package net.meldelio.library.classes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import net.meldelio.library.entities.Edition;

/**
 * Holds and handles thumbs for a specific edition
 */
public class ThumbHolder {

    private static final String TAG = ThumbHolder.class.getName();

    private String mPath;
    private HashMap<Integer, SoftReference<Bitmap>> mThumbs;
    private Edition mEdition;

    public ThumbHolder() {
        mThumbs = new HashMap<>();
    }

    public void init(Edition e) {
        mEdition = e;
        mPath = mEdition.getEditionPath() + File.separator + mEdition.getConfig().getThumbsPath();
    }

    public Bitmap getThumb(int pageNumber) {
        Bitmap bmp;
        // An entry can exist while its bitmap has been collected, so both the map entry and its
        // referent are checked.
        if (mThumbs.get(pageNumber) != null && mThumbs.get(pageNumber).get() != null) {
            bmp = mThumbs.get(pageNumber).get();
        } else {
            String url = mPath + File.separator + getThumbImageName(pageNumber);
            Log.d(TAG, "url: " + url);
            bmp = BitmapFactory.decodeFile(url);
            // decodeFile yields null for a missing or unreadable file; the empty reference stored
            // then fails the check above, so the next call tries again.
            mThumbs.put(pageNumber, new SoftReference<>(bmp));
        }
        return bmp;
    }

    /**
     * Page 7 gives "thumb_0007.jpg"; page 12345 is already longer than four digits and gives
     * "thumb_12345.jpg".
     */
    private String getThumbImageName(int pos) {
        StringBuffer sb = new StringBuffer("thumb_");

        String position = Integer.toString(pos);

        // pad the page number with leading zeros to four digits
        for (int i = 4; i > position.length(); i--) {
            sb.append("0");
        }

        sb.append(position);

        sb.append(".jpg");

        return sb.toString();
    }
}
