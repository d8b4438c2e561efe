/*
 * Hub screen that starts two separate requests on creation: one fills the notice list, and one
 * supplies image addresses to the SlideShowView. Taps on its image buttons are routed to the
 * business screens. The business-query button is gated by the "islogin" value from SharedPreUtils,
 * so signed-out users go to LoginActivity. A tapped notice row passes its getId(), with type "1",
 * to NewsDetailActivity.
 */
package com.dralezo.jbgaj.activity.tran;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.activity.news.NewsDetailActivity;
import com.dralezo.jbgaj.activity.news.NotticeActivity;
import com.dralezo.jbgaj.activity.other.LoginActivity;
import com.dralezo.jbgaj.adapter.news.NotticeAdapter;
import com.dralezo.jbgaj.beans.forum.ForumImage;
import com.dralezo.jbgaj.beans.news.News;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.SharedPreUtils;
import com.dralezo.jbgaj.widgets.MyListView;
import com.dralezo.jbgaj.widgets.SlideShowView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TranActivity extends BaseTitleActivity {

	private SlideShowView myPager;

	private ImageView ivZhian, ivHuzheng, ivChurujing, ivQuery, ivMore,ivJiaoguan;

	private MyListView lvNottice;

	private TextView tvShow;

	private NotticeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_tran);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
		ivZhian = (ImageView) findViewById(R.id.iv_tran_zhian);
		ivHuzheng = (ImageView) findViewById(R.id.iv_tran_huzheng);
		ivChurujing = (ImageView) findViewById(R.id.iv_tran_churujing);
		ivQuery = (ImageView) findViewById(R.id.iv_tran_chaxun);
		ivJiaoguan = (ImageView) findViewById(R.id.iv_tran_jiaoguan);
		myPager = (SlideShowView) findViewById(R.id.slideshowView_tran);
		lvNottice = (MyListView) findViewById(R.id.lv_tran);
		tvShow = (TextView) findViewById(R.id.tv_tran_is_show);
		ivMore = (ImageView) findViewById(R.id.iv_tran_more);
	}

	@Override
	protected void initViews2T() {
		setTitle("业务受理");
		adapter = new NotticeAdapter(context);
		lvNottice.setAdapter(adapter);
		// Only getNottice shows the progress dialog; getPlayImage runs without one, so stopDialog
		// is tied to the notice request alone.
		getNottice();
		getPlayImage();
	}

	@Override
	protected void initEvents2T() {
		ivHuzheng.setOnClickListener(this);
		ivZhian.setOnClickListener(this);
		ivChurujing.setOnClickListener(this);
		ivMore.setOnClickListener(this);
		ivQuery.setOnClickListener(this);
		ivJiaoguan.setOnClickListener(this);
		lvNottice.setOnItemClickListener(mOnItemClickListener);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every click. The switch then handles the ids registered in
		// initEvents2T, and any other id falls to default and does nothing here.
		super.onClick(v);
		switch (v.getId()) {
		// 户政业务
		case R.id.iv_tran_huzheng:
			openActivity(HuzhengActivity.class);
			break;
		// 治安业务
		case R.id.iv_tran_zhian:
			openActivity(ZhianActivity.class);
			break;
		case R.id.iv_tran_jiaoguan:
			openActivity(JiaoguanActivity.class);
			break;
		case R.id.iv_tran_churujing:
			openActivity(ChurujingActivity.class);
			break;
		// 业务查询
		case R.id.iv_tran_chaxun:
			// The stored value is cast to Boolean with false as the default, so a user who never
			// signed in is sent to LoginActivity instead of QueryActivity.
			if ((Boolean) SharedPreUtils.get(context,
					"islogin", false)) {
				openActivity(QueryActivity.class);
			} else {
				openActivity(LoginActivity.class);
			}
			break;
		// 更多公告
		case R.id.iv_tran_more:
			openActivity(NotticeActivity.class);
			break;
		default:
			break;
		}
	}

	// 点击事件
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row object comes from the list's adapter, so it has the News.Nall type that
			// getNottice put into NotticeAdapter.
			News.Nall items = (News.Nall) lvNottice.getAdapter().getItem(position);
			Bundle pBundle = new Bundle();
			pBundle.putString("id", items.getId());
			pBundle.putString("type", "1");
			openActivity(NewsDetailActivity.class, pBundle);
		}
	};

	// 数据的连接
	private void getNottice() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("vuid", SharedPreUtils.get(context, "vuid", Constant.VUID)
				.toString());
		showDialog();
		new NetJson(context, "http://service.example/admin/newsbulletinAshowgong.do?", map,
				new NetJson.SuccessCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						stopDialog();
						Gson gson = new Gson();
						try {
							// getBoolean throws if "flag" is absent; that lands in the catch and
							// shows the placeholder, the same result as a false flag.
							boolean flag = response.getBoolean("flag");
							if (flag) {
								JSONArray arr = response.getJSONArray("nall");
								List<News.Nall> list = gson.fromJson(
										arr.toString(),
										new TypeToken<List<News.Nall>>() {
										}.getType());
								adapter.setList(list);
							} else {
								tvShow.setVisibility(View.VISIBLE);
								lvNottice.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							tvShow.setVisibility(View.VISIBLE);
							lvNottice.setVisibility(View.GONE);
						}
					}
				}, new NetJson.FailCallback() {

					@Override
					public void onFail(String msg) {
						stopDialog();
						// Unlike a false flag, a failed request shows the message as a toast and
						// leaves the list visible.
						showToast(msg);
					}
				});
	}

	// 获取轮播图
	private void getPlayImage() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("vuid", SharedPreUtils.get(context, "vuid", Constant.VUID)
				.toString());
		map.put("type", "0");
		new NetJson(context, "http://service.example/admin/rollAshowRoll.do?", map,
				new NetJson.SuccessCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						// Each outcome of this request ends in a myPager.init call: success with a
						// true flag, a false flag, a parse error, or failure. So the slideshow
						// receives an array in each case.
						Gson gson = new Gson();
						try {
							boolean flag = response.getBoolean("flag");
							if (flag) {
								JSONArray arr = response.getJSONArray("rll");
								List<ForumImage.Rll> list = gson.fromJson(arr.toString(),
										new TypeToken<List<ForumImage.Rll>>() {
										}.getType());
								String[] paramsImg = new String[list.size()];
								for (int i = 0; i < list.size(); i++) {
									// Each relative getImgurl() is appended to the service base
									// address, so two entries give two full addresses, and an
									// empty "rll" array gives a zero-length array.
									paramsImg[i] = "http://service.example/"
											+ list.get(i).getImgurl();
								}
								myPager.init(paramsImg);
							} else {
								String[] paramsImg = {
										"drawable://" + R.drawable.ic_default_banner,
										"drawable://" + R.drawable.ic_default_banner };
								myPager.init(paramsImg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							String[] paramsImg = {
									"drawable://" + R.drawable.ic_default_banner,
									"drawable://" + R.drawable.ic_default_banner };
							myPager.init(paramsImg);
						}
					}
				}, new NetJson.FailCallback() {

					@Override
					public void onFail(String msg) {
						String[] paramsImg = {
								"drawable://" + R.drawable.ic_default_banner,
								"drawable://" + R.drawable.ic_default_banner };
						myPager.init(paramsImg);
					}
				});
	}

}
