/*
 * Binds each entry's name into a reused single-text row, keeping the looked-up TextView in a
 * ListCell stored as the view's tag so recycled rows skip findViewById.
 */
package com.dralezo.jbgaj.adapter.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralezo.jbgaj.BaseListAdapter;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.beans.call.CallPsb;

public class CallPsbAdapter extends BaseListAdapter<CallPsb.Rjson>
{
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    ListCell listCell;

    public CallPsbAdapter(Context context)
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_call_psb, null);
            listCell.tvName = (TextView) convertView.findViewById(R.id.tv_item_call_psb_name);
            convertView.setTag(listCell);
        } else
        {
            listCell = (ListCell) convertView.getTag();
        }

        // The base class's getItem returns Object, so the entry is cast back to the element type.
        CallPsb.Rjson items = (CallPsb.Rjson) getItem(position);
        listCell.tvName.setText(items.getName());
        return convertView;
    }

    private static class ListCell
    {
        private TextView tvName;

    }

}
