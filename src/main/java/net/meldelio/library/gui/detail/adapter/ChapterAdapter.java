/*
 * Feeds an expandable list where each chapter title is a group and that chapter's entries are its
 * children. setData rebuilds the state from a list of chapters: header keeps the titles in input
 * order and turns group positions into titles, and dataset maps each title to its entries. The get
 * methods resolve a group position to a title, then the title to its entry list. Rows are inflated
 * from two layouts: groups show the title, and children show the entry title and its page number.
 */
package net.meldelio.library.gui.detail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.meldelio.library.R;
import net.meldelio.library.entities.Chapter;
import net.meldelio.library.entities.Entry;

public class ChapterAdapter extends BaseExpandableListAdapter {
	private static final String TAG = ChapterAdapter.class.getName();
	private Context mContext;
	private HashMap<String, ArrayList<Entry>> dataset;
	private ArrayList<String> header;
	private ArrayList<String> colors;
	private int mPageOffset;

	public ChapterAdapter(Context context) {
		mContext = context;
		dataset = new HashMap<String, ArrayList<Entry>>();
		header = new ArrayList<String>();
		colors = new ArrayList<String>();
	}

	public void setPageOffset(int pageOffset) {
		mPageOffset = pageOffset;
	}

	/**
	 * Clears all state first, so each call replaces the previous content rather than appending to
	 * it; notifyDataSetChanged then makes the list redraw.
	 */
	public void setData(ArrayList<Chapter> data) {
		colors.clear();
		header.clear();
		dataset.clear();
		for (Chapter chapter : data) {
			// Every chapter gets a header even when it has no entries; such a title has no dataset
			// key, so getChildrenCount reports 0 for it. Two chapters with the same title share
			// one key, so both headers show the combined entries.
			header.add(chapter.getTitle());
			if (chapter.getEntry() != null) {
				for (Entry entry : chapter.getEntry()) {
					// The list is looked up for every entry, so later entries append to the list
					// created for the first one; put is repeated but stores the same list again.
					ArrayList<Entry> list = dataset.get(chapter.getTitle());
					if(list == null){
						list = new ArrayList<Entry>();
					}
					list.add(entry);
					dataset.put(chapter.getTitle(), list);
				}
			}
		}
		notifyDataSetChanged();
		
	}

	@Override
	public Entry getChild(int groupPosition, int childPosition) {
		// There is no null check, so this only works for child positions below getChildrenCount,
		// which is 0 for chapters without entries.
		return dataset.get(header.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every id is 0 and hasStableIds returns false, so rows are identified by position only.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v;
		v = View.inflate(mContext, R.layout.adapter_content, null);
			TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			TextView tvPage = (TextView) v.findViewById(R.id.tvPage);
			Entry entry = getChild(groupPosition, childPosition);
			tvTitle.setText(entry.getTitle());
			tvPage.setVisibility(View.VISIBLE);
			// Concatenation turns the int page into text; passing a bare int to setText would be
			// read as a resource id.
			tvPage.setText(""+entry.getPage());
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return dataset.get(header.get(groupPosition)) != null ? dataset.get(header.get(groupPosition)).size() : 0;
	}

	@Override
	public String getGroup(int groupPosition) {
		return header.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return header.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v;
			v = View.inflate(mContext, R.layout.adapter_content_group, null);
			TextView tv = (TextView) v.findViewById(R.id.tvGroupName);
			String title = header.get(groupPosition);
			tv.setText(title);
		return v;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
