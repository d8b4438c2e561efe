/*
 * Shows a list of Forum.Ll.Cll items, one row per item, with a TextView showing the item's
 * stationhouse value. It uses the same row layout and TextView id as UserUpdateAreaAdapter, so a
 * change to that layout affects both lists.
 */
package com.dralezo.jbgaj.adapter.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralezo.jbgaj.BaseListAdapter;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.beans.forum.Forum;

public class UserUpdatePsbAdapter extends BaseListAdapter<Forum.Ll.Cll> {
    private static class ListCell {
        private TextView tvTitle;
    }
    public UserUpdatePsbAdapter(Context context) {
        super(context);
    }

    ListCell listCell;

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position,View convertView,ViewGroup parent) {
        // A recycled row already carries its ListCell tag, so the layout is inflated and searched
        // only when no view is passed in for reuse.
        if( convertView == null ) {
            listCell = new ListCell();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_update_area, null);
            listCell.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_user_update_area);
            convertView.setTag(listCell);
        } else {
            listCell = (ListCell) convertView.getTag();
        }

        Forum.Ll.Cll items = (Forum.Ll.Cll) getItem(position);

        listCell.tvTitle.setText(items.getStationhouse());

        return convertView;
    }
}
