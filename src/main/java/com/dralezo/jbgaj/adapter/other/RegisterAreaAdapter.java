/*
 * Binds RegisterArea.Area.Zoningcommunity items into single-text rows that show each community's
 * name. Each new row's text view is looked up once and kept in a ListCell tag. Recycled rows reuse
 * that tag and only get the name of the item at the given position.
 */
package com.dralezo.jbgaj.adapter.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralezo.jbgaj.BaseListAdapter;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.beans.other.RegisterArea;

public class RegisterAreaAdapter extends
		BaseListAdapter<RegisterArea.Area.Zoningcommunity> {
	ListCell listCell;

	public RegisterAreaAdapter(Context context) {
		super(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			listCell = new ListCell();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_register_area, null);
			// This uses the same row layout and view id as RegisterPsbAdapter, so both lists look
			// alike and differ only in the item type they read a name from.
			listCell.tvArea = (TextView) convertView
					.findViewById(R.id.tv_item_reg_area);
			convertView.setTag(listCell);
		} else {
			listCell = (ListCell) convertView.getTag();
		}
		RegisterArea.Area.Zoningcommunity items = (RegisterArea.Area.Zoningcommunity) getItem(position);
		listCell.tvArea.setText(items.getName());
		return convertView;
	}

	private static class ListCell {
		private TextView tvArea;
	}
}
