/*
 * Binds TranQueryList.TranQuery.Rjsons items into rows that all show one name given at
 * construction. It reuses the query row layout, and the row's views are cached in a ListCell tag.
 * getView never reads the item at its position.
 */
package com.dralezo.jbgaj.adapter.tran;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralezo.jbgaj.BaseListAdapter;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.beans.tran.TranQueryList;

@SuppressLint("ShowToast")
public class TranQueryListAdapter extends BaseListAdapter<TranQueryList.TranQuery.Rjsons> {
	ListCell listCell;
	/**
	 * Set once in the constructor and used as the title of every row.
	 */
	private String name;

	public TranQueryListAdapter(Context context, String name) {
		super(context);
		this.name = name;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			listCell = new ListCell();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_tran_query, null);
			listCell.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_item_query_title);
			listCell.llQuery = (LinearLayout)convertView.findViewById(R.id.ll_tan_query);
			convertView.setTag(listCell);
		} else {
			listCell = (ListCell) convertView.getTag();
		}

		// Because the text is the same name for any position, a list of three Rjsons shows three
		// identical rows.
		listCell.tvTitle.setText(name);
		return convertView;
	}

	private static class ListCell {
		private TextView tvTitle;
		private LinearLayout llQuery;
	}
}
