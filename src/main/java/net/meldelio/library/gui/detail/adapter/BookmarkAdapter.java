/*
 * Supplies bookmarks to a list, one row per bookmark showing its title and page. setData replaces
 * the rows with a copy of the given list, and addItem appends one bookmark.
 */
package net.meldelio.library.gui.detail.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.meldelio.library.Bookmark;
import net.meldelio.library.R;

public class BookmarkAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<Bookmark> mData = new ArrayList<Bookmark>();

	public BookmarkAdapter(Activity activity) {
		mActivity = activity;
	}

	public void setData(List<Bookmark> data) {
		// The list is copied, so appending through addItem never changes the caller's list.
		mData = new ArrayList<Bookmark>(data);
		notifyDataSetChanged();
	}

	public void addItem(Bookmark bookmark) {
		mData.add(bookmark);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Bookmark getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated for every call; convertView is not reused.
		View v = View.inflate(mActivity, R.layout.adapter_content, null);
		Bookmark bookmark = getItem(position);
		((TextView) v.findViewById(R.id.tvTitle)).setText(bookmark.getTitle());
		((TextView) v.findViewById(R.id.tvPage)).setText("" + bookmark.getPage());
		return v;
	}
}
