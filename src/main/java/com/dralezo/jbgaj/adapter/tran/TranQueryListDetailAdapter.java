/*
 * Binds TranQueryList.TranQuery.Rjsons.Rjson records into rows with a state text and a time text.
 * getView inflates the detail row layout only for new rows and keeps both text views in a ListCell
 * tag. Every call then writes the record's getA1 and getA2 values into those views.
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
import com.dralezo.jbgaj.beans.tran.TranQueryList;

@SuppressLint("ShowToast")
public class TranQueryListDetailAdapter extends
		BaseListAdapter<TranQueryList.TranQuery.Rjsons.Rjson> {
	ListCell listCell;

	public TranQueryListDetailAdapter(Context context) {
		super(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			listCell = new ListCell();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_tran_query_detail, null);
			listCell.tvState = (TextView) convertView
					.findViewById(R.id.tv_item_tran_query_detail_state);
			listCell.tvTime = (TextView) convertView
					.findViewById(R.id.tv_item_tran_query_detail_time);
			convertView.setTag(listCell);
		} else {
			listCell = (ListCell) convertView.getTag();
		}
		// getA1 fills the state view and getA2 fills the time view; swapping the getters would
		// swap the two columns.
		TranQueryList.TranQuery.Rjsons.Rjson items = (TranQueryList.TranQuery.Rjsons.Rjson) getItem(position);
		listCell.tvState.setText(items.getA1());
		listCell.tvTime.setText(items.getA2());
		return convertView;
	}

	private static class ListCell {
		private TextView tvState;
		private TextView tvTime;
	}
}
