/*
 * Binds each call record to a reused row showing name, phone and the getSta value, with a badge on
 * the row's show text that appears only when the record's type is 1. getView builds a ListCell
 * holder once per inflated view and stores it as the view's tag, so recycled views skip the
 * findViewById lookups and the BadgeView setup.
 */
package com.dralezo.jbgaj.adapter.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralezo.jbgaj.BaseListAdapter;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.beans.call.CallList;
import com.dralezo.jbgaj.widgets.BadgeView;

public class CallListAdapter extends BaseListAdapter<CallList.All>
{

    /**
     * Reassigned on every getView call to the holder of the row being bound, so it is only
     * meaningful inside that call.
     */
    ListCell listCell;
    private static final int droidGreen = Color.parseColor("#A4C639");

    public CallListAdapter(Context context)
    {
        super(context);
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            listCell = new ListCell();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_call_list, null);
            listCell.tvName = (TextView) convertView.findViewById(R.id.tv_item_call_list_name);
            listCell.tvPhone = (TextView) convertView.findViewById(R.id.tv_item_call_list_phone);
            listCell.tvAddress = (TextView) convertView.findViewById(R.id.tv_item_call_list_address);
            listCell.tvShow = (TextView) convertView.findViewById(R.id.tv_item_call_list_show);
            // The badge is created and styled once per inflated row; later binds change only its
            // text and visibility.
            listCell.badge = new BadgeView(mContext, listCell.tvShow);
            listCell.badge.setBadgeBackgroundColor(droidGreen);
            listCell.badge.setTextColor(Color.BLACK);
            convertView.setTag(listCell);
        } else
        {
            listCell = (ListCell) convertView.getTag();
        }

        CallList.All items = (CallList.All) getItem(position);
        listCell.tvName.setText(items.getName());
        listCell.tvPhone.setText(items.getPone());
        listCell.tvAddress.setText(items.getSta());
        // A recycled row keeps the badge state of the record it showed before, so a type other
        // than 1 must hide the badge explicitly.
        if (items.getType() == 1)
        {
            listCell.badge.setText("交");
            listCell.badge.show();
        } else
        {
            listCell.badge.hide();
        }
        return convertView;
    }

    private static class ListCell
    {
        private TextView tvName;
        private TextView tvAddress;
        private TextView tvPhone;
        private TextView tvShow;
        private BadgeView badge;

    }

}
