/*
 * Binds each forum post to one list row: author avatar, name, text, up to three pictures, a
 * one-character role label from the post's statetype, date, comment count, and up to five nested
 * comments. getView loads the post from the adapter's list, and controls what is shown from values
 * read through SharedPreUtils and the static Swap.forumType. Like, delete and comment clicks go
 * through MyOnClickListener to setZan, delSmall and setPinglun, which post to the forum server
 * through NetJson. Their success callbacks edit the shared Swap.mlls list by row position and then
 * call notifyDataSetChanged, so rows are rebuilt from the changed data.
 */
package com.dralezo.jbgaj.adapter.forum;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralezo.jbgaj.BaseListAdapter;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.activity.forum.ForumImageActivity;
import com.dralezo.jbgaj.activity.other.LoginActivity;
import com.dralezo.jbgaj.beans.forum.ForumSmall;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.config.Swap;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.DensityUtils;
import com.dralezo.jbgaj.utils.SharedPreUtils;
import com.dralezo.jbgaj.utils.ViewUtils;
import com.dralezo.jbgaj.widgets.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class ForumSmallAdapter extends BaseListAdapter<ForumSmall.Mlls> {


	/**
	 * Holder for the row being bound; getView reassigns it on every call, either freshly built or
	 * taken back from a recycled view's tag.
	 */
	ListCell listCell;
	/** 屏幕宽度 */
	private int itemWidth;
	/** 屏幕高度 */

	private int itemHeight;

	/**
	 * One options object is shared by every avatar and picture load: placeholders for loading,
	 * empty and failed URIs, memory and disk caching, and RGB_565 to halve bitmap memory compared
	 * with ARGB_8888.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.tab_user_normal)
			.showImageForEmptyUri(R.drawable.tab_user_pressed)
			.showImageOnFail(R.drawable.tab_user_normal).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Only width is stored, as itemWidth; getView sizes each picture slot from it.
	 */
	public ForumSmallAdapter(Context context, int width, int height) {
		super(context);
		this.itemWidth = width;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and resolves every child view once, then keeps them in the
		// view's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			listCell = new ListCell();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_forum_small, null);
			listCell.ivHeadImg = (ImageView) convertView
					.findViewById(R.id.iv_item_forum_small_handImg);
			listCell.tvName = (TextView) convertView
					.findViewById(R.id.tv_item_forum_small_name);
			listCell.tvIsMinjing = (TextView) convertView
					.findViewById(R.id.tv_item_forum_small_isminjing);
			listCell.tvShequ = (TextView) convertView
					.findViewById(R.id.tv_item_forum_small_shequ);
			listCell.tvContent = (TextView) convertView
					.findViewById(R.id.tv_item_forum_small_content);
			listCell.ivImg[0] = (ImageView) convertView
					.findViewById(R.id.iv_item_forum_small_img0);
			listCell.ivImg[1] = (ImageView) convertView
					.findViewById(R.id.iv_item_forum_small_img1);
			listCell.ivImg[2] = (ImageView) convertView
					.findViewById(R.id.iv_item_forum_small_img2);
			listCell.tvDate = (TextView) convertView
					.findViewById(R.id.tv_item_forum_small_date);
			listCell.tvCount = (TextView) convertView
					.findViewById(R.id.tv_item_forum_small_count);
			listCell.lvForumItem = (MyListView) convertView
					.findViewById(R.id.lv_item_forum_small);
			listCell.ivZan = (ImageView) convertView
					.findViewById(R.id.iv_item_forum_small_zan);
			listCell.ivDel = (ImageView) convertView
					.findViewById(R.id.iv_item_forum_small_del);
			listCell.ivPinglun = (ImageView) convertView
					.findViewById(R.id.iv_item_forum_small_pinglun);
			listCell.tvMore = (TextView) convertView
					.findViewById(R.id.tv_item_forum_small_more);
			convertView.setTag(listCell);
		} else {
			listCell = (ListCell) convertView.getTag();
		}
		// Everything below runs for new and recycled rows alike, so each visibility, drawable and
		// listener is set again here; otherwise a reused row would keep the previous post's state.
		final ForumSmall.Mlls items = (ForumSmall.Mlls) getItem(position);
		ImageLoader.getInstance().displayImage(
				"http://forum-server.example/" + items.getP().getImgpath(),
				listCell.ivHeadImg, options, null);
		listCell.tvName.setText(items.getP().getName());
		listCell.tvContent.setText(items.getP().getContent());
		listCell.tvDate.setText(items.getP().getTalkingtime());
		// All three slots are hidden first, and the loop shows only as many as the post has
		// pictures; a post with one picture shows slot 0 only.
		listCell.ivImg[0].setVisibility(View.GONE);
		listCell.ivImg[1].setVisibility(View.GONE);
		listCell.ivImg[2].setVisibility(View.GONE);
		List<String> listImg = new ArrayList<>();
		for (int i = 0; i < items.getImg().size(); i++) {
			ImageLoader.getInstance().displayImage(
					"http://forum-server.example/" + items.getImg().get(i).getImgpath(),
					listCell.ivImg[i], options, null);
			listCell.ivImg[i].setVisibility(View.VISIBLE);
			// The slot gets 100 dp converted to pixels and a third of itemWidth minus 20; with
			// itemWidth 1080 the second value is 340.
			ViewUtils.setViewHW(listCell.ivImg[i],
					DensityUtils.dp2px(mContext, 100), itemWidth / 3 - 20);
			listImg.add("http://forum-server.example/"
					+ items.getImg().get(i).getImgpath());
		}
		// All three slots share the same URL list, so tapping any picture opens the full set of
		// this post's pictures.
		listCell.ivImg[0].setOnClickListener(new MyOnClickListener2(listImg));
		listCell.ivImg[1].setOnClickListener(new MyOnClickListener2(listImg));
		listCell.ivImg[2].setOnClickListener(new MyOnClickListener2(listImg));
		listCell.tvShequ.setText(items.getP().getZoname());
		// The post's statetype chooses the label text and background colour; values outside 0 to 6
		// set nothing and leave whatever the recycled row last showed.
		switch (items.getP().getStatetype()) {
		case 0:
			listCell.tvIsMinjing.setText("警");
			listCell.tvIsMinjing.setBackgroundColor(mContext.getResources()
					.getColor(R.color.forum_small_minjing));
			break;
		case 1:
			listCell.tvIsMinjing.setText("民");
			listCell.tvIsMinjing.setBackgroundColor(mContext.getResources()
					.getColor(R.color.forum_small_gongmin));
			break;
		case 2:
			listCell.tvIsMinjing.setText("协");
			listCell.tvIsMinjing.setBackgroundColor(mContext.getResources()
					.getColor(R.color.forum_small_xiejing));
			break;
		case 3:
			listCell.tvIsMinjing.setText("文");
			listCell.tvIsMinjing.setBackgroundColor(mContext.getResources()
					.getColor(R.color.forum_small_wenzhi));
			break;
		case 4:
			listCell.tvIsMinjing.setText("队");
			listCell.tvIsMinjing.setBackgroundColor(mContext.getResources()
					.getColor(R.color.forum_small_zhidui));
			break;
		case 5:
			listCell.tvIsMinjing.setText("商");
			listCell.tvIsMinjing.setBackgroundColor(mContext.getResources()
					.getColor(R.color.forum_small_hangye));
			break;
		case 6:
			listCell.tvIsMinjing.setText("安");
			listCell.tvIsMinjing.setBackgroundColor(mContext.getResources()
					.getColor(R.color.forum_small_baoan));
			break;
		}
		// Swap.forumType decides who may delete. Type 1: when the stored statetype is "0", the
		// delete button is hidden on posts whose statetype is 0 and shown on all others. Otherwise
		// it is shown only on the viewer's own posts. Type 2 shows it to any viewer with a stored
		// "xq" value, and also on their own posts. Every other type hides it.
		switch (Swap.forumType) {
		case 1:
			// The stored value is converted to a string before comparing, so the saved default 0
			// and a saved "0" give the same result.
			if (SharedPreUtils.get(mContext, "statetype", 0).toString()
					.equals("0")) {
				if (items.getP().getStatetype() == 0) {
					listCell.ivDel.setVisibility(View.GONE);
				} else {
					listCell.ivDel.setVisibility(View.VISIBLE);
				}
			}
			// Ownership is decided by matching the post author's name with the stored "name"; for
			// example, a viewer with statetype 1 sees delete only where the two names match.
			if (items.getP().getName()
					.equals(SharedPreUtils.get(mContext, "name", "").toString())) {
				listCell.ivDel.setVisibility(View.VISIBLE);
			} else if (!SharedPreUtils.get(mContext, "statetype", 0).toString()
					.equals("0")) { // an officer's choice above stands
				listCell.ivDel.setVisibility(View.GONE);
			}
			break;
		case 2:
			// The stored "xq" value is split on comma-space, but only whether its first entry is
			// non-empty is checked; the entries themselves are not used.
			String[] xqs = SharedPreUtils.get(mContext, "xq", "").toString()
					.split(", ");
			if (xqs.length <= 0 || xqs[0].isEmpty()) { // "" splits into one empty entry
				listCell.ivDel.setVisibility(View.GONE);
			} else {
				listCell.ivDel.setVisibility(View.VISIBLE);
			}
			if (items.getP().getName()
					.equals(SharedPreUtils.get(mContext, "name", "").toString())) {
				listCell.ivDel.setVisibility(View.VISIBLE);
			}
			break;
		default:
			listCell.ivDel.setVisibility(View.GONE);
		}
		listCell.ivDel.setOnClickListener(new MyOnClickListener(
				listCell.ivDel, items.getP().getId(), position));
		// Zero or negative counts hide the counter instead of showing a zero.
		if (items.getP().getCommentnum() <= 0) {
			listCell.tvCount.setVisibility(View.GONE);
		} else {
			listCell.tvCount.setVisibility(View.VISIBLE);
			listCell.tvCount.setText("被评论了" + items.getP().getCommentnum()
					+ "次");
		}
		// An isPraise of "0" shows the active like icon, and "1" shows the normal one.
		if (items.getIsPraise().equals("0")) {
			listCell.ivZan.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.btn_zan));
		} else if (items.getIsPraise().equals("1")) {
			listCell.ivZan.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.btn_zan_normal));
		}
		listCell.ivZan.setOnClickListener(new MyOnClickListener(
				listCell.ivZan, items.getP().getId(), position));
		// 自己的话题不能评论
		if (items.getP().getName()
				.equals(SharedPreUtils.get(mContext, "name", "").toString())) {
			listCell.ivPinglun.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.btn_pinglun_normal));
			listCell.ivPinglun.setOnClickListener(null);
		} else {
			listCell.ivPinglun.setOnClickListener(new MyOnClickListener(
					listCell.ivPinglun, items.getP().getId(), position));
			listCell.ivPinglun.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.btn_pinglun));
		}
		// A new nested adapter is built for every bind, so the nested list always shows this
		// post's comments and never those of the recycled row.
		final ForumSmallItemAdapter adapter = new ForumSmallItemAdapter(
				mContext, items.getP().getName(), items.getP().getId(),
				position);
		listCell.lvForumItem.setAdapter(adapter);
		// Posts with more than five comments show only the first five, plus the "more" text; for
		// example, with 8 comments indices 0 to 4 are shown.
		if (items.getR().size() > 5) {
			List<ForumSmall.Mlls.R> list = new ArrayList<ForumSmall.Mlls.R>();
			for (int i = 0; i < 5; i++) {
				list.add(items.getR().get(i));
			}
			adapter.setList(list);
			listCell.tvMore.setVisibility(View.VISIBLE);
		} else {
			adapter.setList(items.getR());
			listCell.tvMore.setVisibility(View.GONE);
		}
		// The "more" click swaps in the full comment list, refreshes only the nested adapter, and
		// hides itself until the row is bound again.
		listCell.tvMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adapter.setList(items.getR());
				adapter.notifyDataSetChanged();
				v.setVisibility(View.GONE);
			}
		});

		return convertView;
	}

	/**
	 * View holder kept in each row's tag; ivImg has a fixed three slots, matching the three
	 * picture views in the layout.
	 */
	private static class ListCell {
		public ImageView ivHeadImg;
		public TextView tvName;
		public TextView tvIsMinjing;
		public TextView tvShequ;
		public TextView tvContent;
		public ImageView[] ivImg = new ImageView[3];
		public TextView tvDate;
		private TextView tvCount;
		public MyListView lvForumItem;
		public ImageView ivZan;
		public ImageView ivDel;
		public ImageView ivPinglun;
		public TextView tvMore;

	}

	/**
	 * A single listener class serves the like, delete and comment buttons. It chooses what to do
	 * from the clicked view's id, and keeps the post id and row position it was built with.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int id;
		private ImageView iv;
		private int position;

		public MyOnClickListener(ImageView iv, int id, int position) {
			this.id = id;
			this.iv = iv;
			this.position = position;
		}

		@Override
		@SuppressLint("InflateParams")
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_item_forum_small_zan:
				// Liking needs a stored islogin flag; without one the user is sent to
				// LoginActivity and no request is made.
				if ((boolean) SharedPreUtils.get(mContext, "islogin", false)) {
					setZan(iv, id, position);
				} else {
					mContext.startActivity(new Intent(mContext,
							LoginActivity.class));
				}
				break;
			case R.id.iv_item_forum_small_del:
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				View textEntryView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_custom_dialogs_call, null);
				TextView tvInfo = (TextView) textEntryView
						.findViewById(R.id.tv_call_alert_info);
				tvInfo.setText("确定要删除吗？");
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle("删除话题");
				builder.setView(textEntryView);
				// Nothing is sent until the user confirms; the negative button only closes the
				// dialog.
				builder.setPositiveButton("确定删除",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								delSmall(id, position);
							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@SuppressLint("ShowToast")
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
				builder.create().show();
				break;
			case R.id.iv_item_forum_small_pinglun:
				if ((boolean) SharedPreUtils.get(mContext, "islogin", false)) {

					AlertDialog.Builder builder1 = new AlertDialog.Builder(
							mContext);
					View textEntryView1 = LayoutInflater.from(mContext)
							.inflate(R.layout.activity_custom_dialogs_custom,
									null);
					builder1.setTitle("评论话题");
					builder1.setView(textEntryView1);
					builder1.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The text is read from the dialog view at confirm time, so it
									// is what the user typed; fid is always 0 from this path.
									EditText content = (EditText) textEntryView1
											.findViewById(R.id.et_forum_small_pinglun);
									setPinglun(content.getText().toString(),
											id, 0, position);
								}
							});
					builder1.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@SuppressLint("ShowToast")
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
					builder1.create().show();
				} else {
					mContext.startActivity(new Intent(mContext,
							LoginActivity.class));
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sends the viewer's stored "id" as "info" and the post id as "id". On success the Swap.mlls
	 * entry is marked as praised before the JSON is read, so a response with no "msg" still
	 * refreshes the row, just without the toast.
	 */
	private void setZan(final ImageView iv, int id, final int position) {
		Map<String, String> map = new HashMap<>();
		map.put("info", SharedPreUtils.get(mContext, "id", 0).toString());
		map.put("id", id + "");
		new NetJson(mContext, "http://forum-server.example/admin/postAaddparise.do?",
				map, new NetJson.SuccessCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						Swap.mlls.get(position).setIsPraise("1");
						try {
							Toast.makeText(mContext,
									response.getString("msg"),
									Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						notifyDataSetChanged();
					}
				}, new NetJson.FailCallback() {

					@Override
					public void onFail(String msg) {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Posts the comment with the viewer's stored vuid (falling back to Constant.VUID), zcid, id
	 * and statetype, plus the post id as pid and fid as given.
	 */
	private void setPinglun(final String content, int id, int fid,
			final int position) {

		Map<String, String> map = new HashMap<>();
		map.put("vuid", SharedPreUtils.get(mContext, "vuid", Constant.VUID).toString());
		map.put("zcid", SharedPreUtils.get(mContext, "zcid", 0).toString());
		map.put("content", content);
		map.put("infoid", SharedPreUtils.get(mContext, "id", 0).toString());
		map.put("infotype", SharedPreUtils.get(mContext, "statetype", 0).toString());
		map.put("pid", id + "");
		map.put("fid", fid + "");

		new NetJson(mContext,
				"http://forum-server.example/admin/postAaddcontent.do?", map,
				new NetJson.SuccessCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						List<ForumSmall.Mlls.R> list = new ArrayList<ForumSmall.Mlls.R>();
						// The comment is built locally, with the typed text and the stored name,
						// and appended to the post's comments in Swap.mlls, so it shows after
						// notifyDataSetChanged without reloading the forum.
						ForumSmall.Mlls.R.Tll tll = new ForumSmall.Mlls.R.Tll(
								content, -1, "", SharedPreUtils.get(mContext, "name", "")
										.toString());
						list.add(new ForumSmall.Mlls.R(null, tll));
						Swap.mlls.get(position).getR().addAll(list);
						notifyDataSetChanged();
						Toast.makeText(mContext, "评论成功！", Toast.LENGTH_SHORT)
								.show();
					}
				}, new NetJson.FailCallback() {

					@Override
					public void onFail(String msg) {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	/**
	 * Opens the picture viewer for one post. The URL list is passed through the static
	 * Swap.forumImages and not through the Intent.
	 */
	private class MyOnClickListener2 implements View.OnClickListener {
		List<String> list;

		public MyOnClickListener2(List<String> list) {
			this.list = list;
		}

		@Override
		public void onClick(View v) {
			// The old list object is cleared in place, then replaced with a copy, so later changes
			// to the row's listImg do not reach the viewer's list.
			Swap.forumImages.clear();
			Swap.forumImages = new ArrayList<>(list);
			Intent i = new Intent(mContext, ForumImageActivity.class);
			mContext.startActivity(i);
		}
	}

	/**
	 * Sends only the post id. The entry at location is removed from Swap.mlls only when the
	 * server's "issuc" is true; a missing "issuc" throws JSONException, which is caught, so
	 * nothing is removed and no toast appears.
	 */
	private void delSmall(int pid, final int location) {
		Map<String, String> map = new HashMap<>();

		map.put("pid", pid + "");
		new NetJson(mContext, "http://forum-server.example/admin/postAdelpost.do?",
				map, new NetJson.SuccessCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						try {
							boolean flag = response.getBoolean("issuc");
							if (flag) {
								Toast.makeText(mContext, "删除成功！",
										Toast.LENGTH_SHORT).show();
								// location is the row position captured when the row was bound, so
								// it indexes Swap.mlls as it stood at that time.
								Swap.mlls.remove(location);
								notifyDataSetChanged();
							} else {
								Toast.makeText(mContext, "删除失败！",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new NetJson.FailCallback() {

					@Override
					public void onFail(String msg) {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
}
