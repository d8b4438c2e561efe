/*
 * Binds ChurujingCrj2 records into rows of five text fields: name, danwei, money, object and yiju.
 * getView inflates the row and looks up all five views only when no row is offered for recycling.
 * It stores them in a ListCell tag, so a recycled row only has its five texts overwritten with the
 * record for the given position.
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
import com.dralezo.jbgaj.beans.tran.ChurujingCrj2;

public class TranChurujingCrj2Adapter extends
		BaseListAdapter<ChurujingCrj2> {
	ListCell listCell;

	public TranChurujingCrj2Adapter(Context context) {
		super(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			listCell = new ListCell();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_tran_churujing_crj2, null);
			// Each view id pairs with the getter of the same suffix below, so a new field needs an
			// id in the layout, a ListCell field and a setText line.
			listCell.tvName = (TextView) convertView
					.findViewById(R.id.tv_item_tran_churujing_crj2_name);
			listCell.tvDanwei = (TextView) convertView
					.findViewById(R.id.tv_item_tran_churujing_crj2_danwei);
			listCell.tvMoney = (TextView) convertView
					.findViewById(R.id.tv_item_tran_churujing_crj2_money);
			listCell.tvObject = (TextView) convertView
					.findViewById(R.id.tv_item_tran_churujing_crj2_object);
			listCell.tvYiju = (TextView) convertView
					.findViewById(R.id.tv_item_tran_churujing_crj2_yiju);
			convertView.setTag(listCell);
		} else {
			listCell = (ListCell) convertView.getTag();
		}
		// Each of the five setText calls below overwrites whatever a recycled row showed for an
		// earlier record.
		ChurujingCrj2 items = (ChurujingCrj2) getItem(position);
		listCell.tvName.setText(items.getName());
		listCell.tvDanwei.setText(items.getDanwei());
		listCell.tvMoney.setText(items.getMoney());
		listCell.tvObject.setText(items.getObject());
		listCell.tvYiju.setText(items.getYiju());
		return convertView;
	}

	private static class ListCell {
		private TextView tvName;
		private TextView tvDanwei;
		private TextView tvMoney;
		private TextView tvObject;
		private TextView tvYiju;
	}
}
