/*
 * Binds the replies under one forum comment and lets the user answer a reply by tapping its first
 * name. Each row shows zname, rname and content. The tap opens the same input dialog the outer
 * adapter uses, and setPinglun posts the form. On success it appends the new reply to this
 * adapter's own list and redraws. ForumSmallItemAdapter creates an instance on each row bind and
 * sets id to its hid.
 */
package com.dralezo.jbgaj.adapter.forum;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 评论评论的Adapter */
public class ForumSmallItemItemAdapter extends
		BaseListAdapter<ForumSmall.Mlls.R.Hll> {
	/**
	 * Reassigned on every getView call, so it holds the row currently being bound.
	 */
	ListCell listCell;
	/**
	 * Sent as pid with every reply posted from this list.
	 */
	private int id;
	public int positionF;

	public ForumSmallItemItemAdapter(Context context, int id, int positionF) {
		super(context);
		this.id = id;
		this.positionF = positionF;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated; recycled rows reuse the holder stored in their tag.
		if (convertView == null) {
			listCell = new ListCell();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_forum_small_item_item, null);
			listCell.tvName = (TextView) convertView
					.findViewById(R.id.tv_item_forum_small_items_items_name);
			listCell.tvName2 = (TextView) convertView
					.findViewById(R.id.tv_item_forum_small_items_items_name2);
			listCell.tvContent = (TextView) convertView
					.findViewById(R.id.tv_item_forum_small_items_items_content);
			convertView.setTag(listCell);
		} else {
			listCell = (ListCell) convertView.getTag();
		}
		ForumSmall.Mlls.R.Hll items = (ForumSmall.Mlls.R.Hll) getItem(position);
		listCell.tvName.setText(items.getZname());
		listCell.tvName2.setText(items.getRname());
		listCell.tvContent.setText(items.getContent());
		// The call passes (zname, rname, ...) into a constructor that takes (rname, zname, ...).
		// As a result the listener's rname holds this reply's zname and its zname holds the
		// reply's rname, and the dialog title and the new entry follow from that.
		listCell.tvName.setOnClickListener(new MyOnClickListener(items
				.getZname(), items.getRname(), id, position, items.getId()));
		return convertView;
	}

	private static class ListCell {
		public TextView tvName;
		public TextView tvName2;
		public TextView tvContent;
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
			// Shows the listener's rname, which is the tapped reply's zname.
			builder.setTitle("回复：" + rname);
			builder.setView(textEntryView);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					EditText content = (EditText) textEntryView
							.findViewById(R.id.et_forum_small_pinglun);
					// hid goes out as pid and the tapped reply's id as fid, in the same order the
					// outer adapter uses.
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
	 * Builds the same form as the outer adapter's setPinglun, with the same SharedPreUtils keys
	 * and defaults.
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
						// The entry goes into the replies this adapter shows. The response is not
						// read, and the new reply gets id -1.
						getList().add(new ForumSmall.Mlls.R.Hll(content, -1, rname, "", zname));
						// Redraws this nested list from getList(), which now ends with the new
						// reply.
						notifyDataSetChanged();
						Toast.makeText(mContext, "回复成功！",
								Toast.LENGTH_SHORT).show();

					}
				}, new NetJson.FailCallback() {
					@Override
					public void onFail(String msg) {
						// On failure the NetJson message is shown and the list is left unchanged.
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
}
