/*
 * Binds a list of News.Nall items into rows that each show only the item's title. getView inflates
 * the notice row layout only when the list offers no row to recycle, and stores the title view in
 * a ListCell kept as the row's tag. A recycled row skips the findViewById lookup, so every call
 * only sets the title text for the given position.
 */
package com.dralezo.jbgaj.adapter.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralezo.jbgaj.BaseListAdapter;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.beans.news.News;

public class NotticeAdapter extends BaseListAdapter<News.Nall> {
	ListCell listCell;
	
	public NotticeAdapter(Context context) {
		super(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			listCell = new ListCell();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_nottice, null);
			listCell.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_item_nottice_title);
			convertView.setTag(listCell);
		} else {
			listCell = (ListCell) convertView.getTag();
		}
		News.Nall items = (News.Nall) getItem(position);
		listCell.tvTitle.setText(items.getTitle());
		return convertView;
	}

	private static class ListCell {
		private TextView tvTitle;
	}
}
