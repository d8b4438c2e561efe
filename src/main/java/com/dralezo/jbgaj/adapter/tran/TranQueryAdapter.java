/*
 * Binds TranQueryList.TranQuery items into rows whose title is chosen from the item's sta code
 * rather than read from the item. Rows for items with fg set are shown with that title, and rows
 * for other items are collapsed with GONE. Views are cached in a ListCell tag as in the other list
 * adapters.
 */
package com.dralezo.jbgaj.adapter.tran;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralezo.jbgaj.BaseListAdapter;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.beans.tran.TranQueryList;

@SuppressLint("ShowToast")
public class TranQueryAdapter extends BaseListAdapter<TranQueryList.TranQuery> {
	ListCell listCell;

	public TranQueryAdapter(Context context) {
		super(context);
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
		TranQueryList.TranQuery items = (TranQueryList.TranQuery) getItem(position);
		// Only items with fg set show the row. Any other item hides it and raises a long toast,
		// each time such a row is bound.
		if (items.isFg()) {
			listCell.llQuery.setVisibility(View.VISIBLE);
			// getSta must not be null, since equals is called on it; each of the codes "0", "1"
			// and "2" maps to its own fixed title, and any other code sets no new title.
			if (items.getSta().equals("0")) {
				listCell.tvTitle.setText("旅馆行业行政许可证申办");
			} else if (items.getSta().equals("1")) {
				listCell.tvTitle.setText("特种行业治安管理变更申办");
			} else if (items.getSta().equals("2")) {
				listCell.tvTitle.setText("特种行业许可证年审（换证）");
			}

		} else {
			Toast.makeText(mContext, "暂无数据", Toast.LENGTH_LONG).show();
			listCell.llQuery.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ListCell {
		private TextView tvTitle;
		private LinearLayout llQuery;
	}
}
