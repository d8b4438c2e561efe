/*
 * Fills each dropdown row's text from its String item. A recycled row's TextView is reused through
 * a holder stored in the row's tag.
 */
package com.dralezo.jbgaj.adapter.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralezo.jbgaj.BaseListAdapter;
import com.dralezo.jbgaj.R;

/**
 * Each community or station name shows as one row of the forum's dropdown menu.
 */
public class ForumSmallMenuAdapter extends BaseListAdapter<String> {
	ListCell listCell;

	public ForumSmallMenuAdapter(Context context) {
		super(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			listCell = new ListCell();
			// Because the parent is null, the layout root's own layout_ attributes are not
			// applied. The lint warning for this is suppressed above.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_forum_menu_spinner, null);
			listCell.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_item_small_spinner);
			convertView.setTag(listCell);
		} else {
			// A recycled row already carries its holder, so the TextView lookup runs only once per
			// row.
			listCell = (ListCell) convertView.getTag();
		}
		String items = (String) getItem(position);
		listCell.tvTitle.setText(items);
		return convertView;
	}

	private static class ListCell {
		private TextView tvTitle;
	}
}
