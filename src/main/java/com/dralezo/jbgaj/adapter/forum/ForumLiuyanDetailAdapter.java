/*
 * Binds each detail entry into a reused row with three text fields: name, a time taken from
 * getLtime, and content. A ListCell holder is created with the inflated view, stored as its tag
 * and read back when the view is recycled.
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
import com.dralezo.jbgaj.beans.forum.ForumLiuyanDetail;

public class ForumLiuyanDetailAdapter extends BaseListAdapter<ForumLiuyanDetail.Rjson>
{

    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    ListCell listCell;
    private static final int droidGreen = Color.parseColor("#A4C639");

    public ForumLiuyanDetailAdapter(Context context)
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
            // Inflating with a null parent is what the InflateParams suppression covers; the root
            // element's layout parameters are not resolved against any parent.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_forum_liuyan_detail, null);
            listCell.ivImg = (ImageView) convertView.findViewById(R.id.iv_item_forum_liuyan_detail_type);
            listCell.tvName = (TextView) convertView.findViewById(R.id.tv_item_forum_liuyan_detail_name);
            listCell.tvTime = (TextView) convertView.findViewById(R.id.tv_item_forum_liuyan_detail_time);
            listCell.tvContent = (TextView) convertView.findViewById(R.id.tv_item_forum_liuyan_detail_content);
            convertView.setTag(listCell);
        } else
        {
            listCell = (ListCell) convertView.getTag();
        }

        // The base class's getItem returns Object, so the entry is cast back to the element type.
        ForumLiuyanDetail.Rjson items = (ForumLiuyanDetail.Rjson) getItem(position);
        listCell.tvName.setText(items.getName());
        listCell.tvTime.setText(items.getLtime());
        // All three fields are set on every bind, so a recycled row never keeps text from the item
        // it showed before.
        listCell.tvContent.setText(items.getContent());


        return convertView;
    }

    private static class ListCell
    {
        private TextView tvName;
        private TextView tvTime;
        private TextView tvContent;
        private ImageView ivImg;
    }

}
