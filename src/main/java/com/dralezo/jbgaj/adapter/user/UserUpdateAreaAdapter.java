/*
 * Shows a list of Forum.Ll.Mll.All items, one row per item, with a single TextView set to the
 * item's name. Rows are reused: a new row is inflated only when no recycled view is given, and its
 * looked-up TextView travels with it in a ListCell stored as the view's tag.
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

public class UserUpdateAreaAdapter extends BaseListAdapter<Forum.Ll.Mll.All> {
    private static class ListCell {
        private TextView tvTitle;
    }
    public UserUpdateAreaAdapter(Context context) {
        super(context);
    }

    /**
     * Overwritten on every getView call, so it only refers to the row bound last.
     */
    ListCell listCell;

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position,View convertView,ViewGroup parent) {
        if( convertView == null ) {
            listCell = new ListCell();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_update_area, null);
            listCell.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_user_update_area);
            convertView.setTag(listCell);
        } else {
            listCell = (ListCell) convertView.getTag();
        }

        Forum.Ll.Mll.All items = (Forum.Ll.Mll.All) getItem(position);

        listCell.tvTitle.setText(items.getName());
        return convertView;
    }
}
