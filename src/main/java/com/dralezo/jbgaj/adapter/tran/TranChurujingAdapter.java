/*
 * Binds each String item to the title TextView of a list row. That TextView is cached in a holder
 * kept as the row's tag, so recycled rows skip the lookup.
 */
package com.dralezo.jbgaj.adapter.tran;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralezo.jbgaj.BaseListAdapter;
import com.dralezo.jbgaj.R;

/**
 * Each exit-entry guide title shows as one row.
 */
public class TranChurujingAdapter extends BaseListAdapter<String> {
	ListCell listCell;

	public TranChurujingAdapter(Context context) {
		super(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			listCell = new ListCell();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_tran_churujing, null);
			listCell.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_item_tran_churujing_title);
			convertView.setTag(listCell);
		} else {
			listCell = (ListCell) convertView.getTag();
		}
		// getItem is cast to String, so every item added to this adapter must be a String.
		String items = (String) getItem(position);
		listCell.tvTitle.setText(items);
		return convertView;
	}

	private static class ListCell {
		private TextView tvTitle;
	}
}
