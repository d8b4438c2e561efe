/*
 * Lists forum entries by name and shows a "new!" badge on the row's show text only when the
 * entry's getSta value is exactly "y". Holders are built once per inflated view and recovered from
 * the view tag on reuse.
 */
package com.dralezo.jbgaj.adapter.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralezo.jbgaj.BaseListAdapter;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.beans.forum.ForumLiuyan;
import com.dralezo.jbgaj.widgets.BadgeView;

public class ForumLiuyanAdapter extends BaseListAdapter<ForumLiuyan.Rjson>
{
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    ListCell listCell;
    private static final int droidGreen = Color.parseColor("#A4C639");

    public ForumLiuyanAdapter(Context context)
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_forum_liuyan, null);
            listCell.ivImg = (ImageView) convertView.findViewById(R.id.iv_item_forum_liuyan_img);
            listCell.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_forum_liuyan_title);
            listCell.tvShow = (TextView) convertView.findViewById(R.id.tv_item_forum_liuyan_show);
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

        ForumLiuyan.Rjson items = (ForumLiuyan.Rjson) getItem(position);
        listCell.tvTitle.setText(items.getName());
        // The comparison is case-sensitive, and getSta must not return null or equals throws. The
        // else branch is needed because a recycled row may still show a badge from an earlier
        // item.
        if (items.getSta().equals("y"))
        {
            listCell.badge.setText("new!");
            listCell.badge.show();
        } else
        {
            listCell.badge.hide();
        }

        return convertView;
    }

    private static class ListCell
    {
        private TextView tvTitle;
        private TextView tvShow;
        private ImageView ivImg;
        private BadgeView badge;
    }

}
