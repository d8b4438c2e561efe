/*
 * Binds RegisterArea.Area items into single-text rows that show each area's name. It inflates the
 * same register-area row layout as the community adapter. The text view is cached in a ListCell
 * tag, so a recycled row is only refilled with the name for its position.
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

public class RegisterPsbAdapter extends
		BaseListAdapter<RegisterArea.Area> {
	ListCell listCell;

	public RegisterPsbAdapter(Context context) {
		super(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			listCell = new ListCell();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_register_area, null);
			listCell.tvArea = (TextView) convertView
					.findViewById(R.id.tv_item_reg_area);
			convertView.setTag(listCell);
		} else {
			listCell = (ListCell) convertView.getTag();
		}
		// The item is cast to Area, the outer type, not to its nested Zoningcommunity list.
		RegisterArea.Area items = (RegisterArea.Area) getItem(position);
		listCell.tvArea.setText(items.getName());
		return convertView;
	}

	private static class ListCell {
		private TextView tvArea;
	}
}
