/*
 * Supplies page thumbnails for mImageCount rows, each showing a bitmap from ThumbHolder and a page
 * label. Adapter positions are shifted by one before the holder lookup. The label also adds
 * mPageOffset, so the number printed under a thumbnail can differ from its position. setPageOffset
 * changes only the labels, not which bitmap is shown.
 */
package net.meldelio.library.gui.detail.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.meldelio.library.R;
import net.meldelio.library.classes.ThumbHolder;

public class ThumbAdapter extends BaseAdapter {
    private static final String TAG = ThumbAdapter.class.getName();
    private Context mContext;
    private ThumbHolder mThumbHolder;
    private int mImageCount;
    private String mPath;
    private int mPageOffset;

    public ThumbAdapter(Context context, ThumbHolder thumbHolder, int imageCount) {
        mContext = context;
        mThumbHolder = thumbHolder;
        mImageCount = imageCount;
    }

    @Override
    public int getCount() {
        return mImageCount;
    }

    @Override
    public Object getItem(int position) {
        // Items are their own positions; no separate data list backs this adapter.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Thumbnails are looked up 1-based: adapter position 0 asks the holder for thumb 1.
        position = position+1;
        ViewHolder holder;
        // A row is inflated, with its views cached in a ViewHolder tag, only when no recycled
        // convertView is passed in; otherwise the cached views are reused.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_thumb, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.ivPage);
            holder.page = (TextView) convertView.findViewById(R.id.tvPage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Bitmap bitmap = mThumbHolder.getThumb(position);
        int realPosition = position+mPageOffset;
        holder.image.setImageBitmap(bitmap);
        // Labels appear only for positive numbers. With offset -2, position 0 gives 1-2=-1 and an
        // empty label, while position 3 gives 4-2=2.
        if(realPosition > 0) {
        	holder.page.setText(""+(realPosition));
        }else {
        	holder.page.setText("");
        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView image;
        public TextView page;
    }

	/**
	 * Affects only rows bound after the call; nothing here asks the list to redraw.
	 */
	public void setPageOffset(int pageOffset) {
		mPageOffset = pageOffset;
	}
}
