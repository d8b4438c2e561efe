/*
 * Lists XunluoPoints as rows showing the point name and two clickable TextViews. The adapter is
 * itself the click listener for both buttons. getView writes the row position into each button's
 * tag, and onClick reads it back, looks the point up and hands it to the CallBack's qiandao or
 * toMap method. A CallBack has to be supplied before any button is tapped, either through the
 * three-argument constructor or through setCallBack, because the one-argument constructor leaves
 * it unset.
 */
package com.dralezo.jbgaj.adapter.xunluo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralezo.jbgaj.BaseListAdapter;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.beans.xunluo.XunluoPoints;

public class XunluoPointsAdapter extends BaseListAdapter<XunluoPoints> implements
        View.OnClickListener
{

    private Activity activity;
    private CallBack callBack;

    public XunluoPointsAdapter(Context context) {
        super(context);
    }


    public XunluoPointsAdapter(Activity activity,Context context,CallBack callBack) {
        super(context);
        this.activity = activity;
        this.callBack = callBack;
    }

    private class Holder {
        private TextView pointName;
        private TextView qiandaoBtn;
        private TextView mapBtn;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent) {

        Holder holder;
        if( convertView == null ) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_xunluo_point,null);
            holder.pointName = (TextView) convertView.findViewById(R.id.point_name);
            holder.qiandaoBtn = (TextView) convertView.findViewById(R.id.qiandaoBtn);
            holder.mapBtn = (TextView) convertView.findViewById(R.id.mapBtn);

            // Listeners are attached only when a row is created; recycled rows keep them and only
            // get fresh position tags.
            holder.qiandaoBtn.setOnClickListener(this);
            holder.mapBtn.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        XunluoPoints point = (XunluoPoints) getItem(position);

        holder.pointName.setText(point.getPointName());

        // the buttons carry their row position so onClick can find the item
        holder.qiandaoBtn.setTag(position + "");
        holder.mapBtn.setTag(position + "");

        return convertView;
    }

    @Override
    public void onClick(View v) {

        // The tag is rewritten on every bind, so a recycled button names the row it currently
        // shows; for example, tag "3" gives the item at position 3.
        int position = Integer.valueOf(v.getTag().toString());
        XunluoPoints point = (XunluoPoints) getItem(position);


        // Dispatches on the clicked view's id; any other id is ignored.
        switch (v.getId()) {
            case R.id.qiandaoBtn:
                callBack.qiandao(point);
                break;
            case R.id.mapBtn:
                callBack.toMap(point);
                break;
            default:
                break;
        }
    }

    public interface CallBack {
        public void qiandao(XunluoPoints point);
        public void toMap(XunluoPoints point);
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

}
