/*
 * Binds each top-level comment on a forum post to a row that holds a nested list of that comment's
 * replies, and lets the user reply by tapping the commenter's name. getView fills the row from the
 * comment's Tll entry and gives the row's Hll replies to a new ForumSmallItemItemAdapter, passing
 * on hid and positionF. A tap opens an input dialog, and confirming it calls setPinglun.
 * setPinglun sends the form through NetJson and, on success, appends the reply to the Swap.mlls
 * data at positionF and redraws the list.
 */
package com.dralezo.jbgaj.adapter.forum;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dralezo.jbgaj.BaseListAdapter;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.beans.forum.ForumSmall;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.config.Swap;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.SharedPreUtils;
import com.dralezo.jbgaj.widgets.MyListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 评论说说的Adapter */
public class ForumSmallItemAdapter extends BaseListAdapter<ForumSmall.Mlls.R> {
    /**
     * Holder of the row being bound; every getView call reassigns it, so it is only meaningful
     * inside that call.
     */
    ListCell listCell;
    /**
     * Passed to each click listener as rname, and used as the last argument of the Hll built when
     * a reply succeeds.
     */
    public String name;
    /**
     * Sent as pid with every reply from this list and handed to each nested adapter.
     */
    public int hid;
    /**
     * Index into Swap.mlls of the post whose comments this adapter shows; the success callback
     * uses it to find where to append the reply.
     */
    public int positionF;
    public ForumSmallItemAdapter(Context context, String name, int hid,
                                 int positionF) {
        super(context);
        this.name = name;
        this.hid = hid;
        this.positionF = positionF;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated and looked up only for a new row; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            listCell = new ListCell();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_forum_small_item, null);
            listCell.tvName = (TextView) convertView
                    .findViewById(R.id.tv_item_forum_small_items_name);
            listCell.tvContent = (TextView) convertView
                    .findViewById(R.id.tv_item_forum_small_items_content);
            listCell.tvShow = (TextView) convertView
                    .findViewById(R.id.tv_item_forum_small_items_show);
            listCell.lvForumItemItem = (MyListView) convertView
                    .findViewById(R.id.lv_item_forum_small_item_item);
            convertView.setTag(listCell);
        } else {
            listCell = (ListCell) convertView.getTag();
        }
        ForumSmall.Mlls.R items = (ForumSmall.Mlls.R) getItem(position);
        // A comment with no Tll gets a placeholder with empty strings and id -1. The placeholder
        // is stored on the item itself, so the calls below never meet null and the row shows as
        // empty.
        if (items.getTll() == null) {
            items.setTll(new ForumSmall.Mlls.R.Tll("", -1, "", ""));
        }
        // An empty zname, including the placeholder's, hides tvShow and clears both texts.
        if (!TextUtils.isEmpty(items.getTll().getZname())) {
            listCell.tvShow.setVisibility(View.VISIBLE);
            listCell.tvName.setText(items.getTll().getZname());
            listCell.tvContent.setText(items.getTll().getContent());
        } else {
            listCell.tvShow.setVisibility(View.GONE);
            listCell.tvName.setText(""); // a recycled row keeps no other comment's text
            listCell.tvContent.setText("");
        }
        // The listener is rebuilt on each bind so that it carries this row's position and the Tll
        // id; for a placeholder that id is -1, and it is sent as fid.
        listCell.tvName.setOnClickListener(new MyOnClickListener(name, items
                .getTll().getZname(), hid, position, items.getTll().getId()));

        // A new nested adapter is made on every bind, so the reply rows follow whatever Hll list
        // the item holds at that moment.
        ForumSmallItemItemAdapter adapter = new ForumSmallItemItemAdapter(
                mContext, hid, positionF);
        listCell.lvForumItemItem.setAdapter(adapter);
        adapter.setList(items.getHll());
        return convertView;
    }

    private static class ListCell {
        public TextView tvName;
        public TextView tvContent;
        public TextView tvShow;
        public MyListView lvForumItemItem;
    }

    private class MyOnClickListener implements View.OnClickListener {

        private int hid;
        private int position;
        private String zname;
        private int tid;
        private String rname;

        public MyOnClickListener(String rname, String zname, int hid,
                                 int position, int tid) {
            this.hid = hid;
            this.position = position;
            this.zname = zname;
            this.tid = tid;
            this.rname = rname;
        }

        @SuppressLint("InflateParams")
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            final View textEntryView = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_custom_dialogs_custom, null);
            // The title shows the name of the comment being answered.
            builder.setTitle("回复：" + zname);
            builder.setView(textEntryView);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The text is read when the button is pressed, from the view inflated for this
                    // dialog, and an empty entry is still sent.
                    EditText content = (EditText) textEntryView
                            .findViewById(R.id.et_forum_small_pinglun);
                    setPinglun(rname, zname, content.getText().toString(), hid,
                            tid, position);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @SuppressLint("ShowToast")
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            builder.create().show();
        }

    }

    /**
     * Builds the form and posts it with NetJson: id goes out as pid and fid as the id of the
     * comment being answered. vuid, zcid, infoid and infotype are read from SharedPreUtils, with
     * Constant.VUID or 0 as the defaults.
     */
    private void setPinglun(String rname, String zname, String content, int id,
                            int fid, int position) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("vuid", SharedPreUtils.get(mContext, "vuid", Constant.VUID).toString());
        map.put("zcid", SharedPreUtils.get(mContext, "zcid", 0).toString());
        map.put("content", content);
        map.put("infoid", SharedPreUtils.get(mContext, "id", 0).toString());
        map.put("infotype", SharedPreUtils.get(mContext, "statetype", 0)
                .toString());
        map.put("pid", id + "");
        map.put("fid", fid + "");
        new NetJson(mContext, "http://app.example/admin/postAaddcontent.do?", map,
                new NetJson.SuccessCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The response is not read. The reply gets id -1 and goes into the Hll
                        // list of comment position under post positionF, and notifyDataSetChanged
                        // then rebinds the rows so that the new nested adapters pick it up.
                        Swap.mlls.get(positionF).getR()
                                .get(position)
                                .getHll()
                                .add(new ForumSmall.Mlls.R.Hll(content, -1, rname, "", name));
                        notifyDataSetChanged();
                        Toast.makeText(mContext, "回复成功！",
                                Toast.LENGTH_SHORT).show();

                    }
                }, new NetJson.FailCallback() {
            @Override
            public void onFail(String msg) {
                // On failure the message from NetJson is shown and no data is changed.
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }
}
