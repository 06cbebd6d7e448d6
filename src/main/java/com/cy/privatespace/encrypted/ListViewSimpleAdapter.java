/*
 * Shows a list of question strings in a ListView, one list_item row per string, with the text in
 * its mine_title view. getView inflates a row only when no recycled view is given, and caches the
 * TextView in a ViewHolder tag so reused rows skip the lookup.
 */
package com.cy.privatespace.encrypted;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cy.privatespace.R;

import java.util.List;

public class ListViewSimpleAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference; if it changes, the adapter must be notified before the list redraws.
	 */
	private List<String> questions;
	private LayoutInflater mInflater;

	public ListViewSimpleAdapter(Context mContext, List<String> questions) {
		this.mContext = mContext;
		this.questions = questions;
		mInflater = LayoutInflater.from(mContext);
	}

	public class ViewHolder {
		public TextView label;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item, null);
			holder = new ViewHolder();
			
			holder.label = convertView.findViewById(R.id.mine_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.label.setText(questions.get(position));
		return convertView;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the question string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change when items are inserted or removed.
		return position;
	}

}
