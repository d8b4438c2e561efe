/*
 * Binds Huzheng.Tll items into single-line rows showing each item's getTi text. The title view is
 * found once per inflated row and kept in a ListCell tag. Recycled rows only get the text of the
 * item at their position.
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
import com.dralezo.jbgaj.beans.tran.Huzheng;

public class TranHuzhengAdapter extends BaseListAdapter<Huzheng.Tll> {
	ListCell listCell;

	public TranHuzhengAdapter(Context context) {
		super(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			listCell = new ListCell();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_tran_huzheng, null);
			listCell.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_item_tran_huzheng_title);
			convertView.setTag(listCell);
		} else {
			listCell = (ListCell) convertView.getTag();
		}
		Huzheng.Tll items = (Huzheng.Tll) getItem(position);
		// The title comes from getTi, not a getTitle getter as in the notice adapter.
		listCell.tvTitle.setText(items.getTi());
		return convertView;
	}

	private static class ListCell {
		private TextView tvTitle;
	}
}
