/*
 * Shows search hits as rows of a page thumb and a label. It takes the zero-based page number from
 * each SearchResult and adds one for both the thumb lookup and the label.
 */
package net.meldelio.library.gui.detail.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.meldelio.library.R;
import net.meldelio.library.classes.ThumbHolder;
import net.meldelio.library.entities.SearchResult;

/**
 * The pages found by a search, each with its thumb and its page number.
 */
public class SearchResultAdapter extends BaseAdapter {

	private Activity mActivity;
	private ThumbHolder mThumbHolder;
	private ArrayList<SearchResult> mData = new ArrayList<SearchResult>();

	public SearchResultAdapter(Activity activity, ThumbHolder thumbHolder) {
		mActivity = activity;
		mThumbHolder = thumbHolder;
	}

	public void setData(ArrayList<SearchResult> data) {
		// The given list is kept rather than copied, so later changes to it appear after the next
		// notify.
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public SearchResult getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = View.inflate(mActivity, R.layout.adapter_thumb, null);
		// Example: a result for page 4 shows thumb 5 and the label "5 " followed by the matched
		// word.
		SearchResult result = getItem(position);
		((ImageView) v.findViewById(R.id.ivPage)).setImageBitmap(mThumbHolder.getThumb(result.getPageNumber() + 1));
		((TextView) v.findViewById(R.id.tvPage)).setText((result.getPageNumber() + 1) + " " + result.getText());
		return v;
	}
}
