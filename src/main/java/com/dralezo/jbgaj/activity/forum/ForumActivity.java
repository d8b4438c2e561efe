/*
 * Builds a community forum screen with two panels that the top menu tabs switch between: one shows
 * a grouped expandable list with a grid of people, and the other shows a paged post list. At setup
 * it requests the groups, the grid entries, the banner images and, for statetype "4", a list of
 * extra submenu entries. Every post request goes through getSmall, which picks its endpoint from
 * Swap.forumType and its filter parameters from the item code. The activity's fields countNum and
 * currId carry the page number and the filter between the tab and submenu clicks and
 * AutoListView's refresh and load callbacks. The submenu labels in list can be extended later by
 * getPaichusuo, which fills listZ. The submenu click handler indexes both lists, so their relative
 * order matters.
 */
package com.dralezo.jbgaj.activity.forum;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.activity.other.LoginActivity;
import com.dralezo.jbgaj.adapter.forum.ForumExpAdapter;
import com.dralezo.jbgaj.adapter.forum.ForumImageAdapter;
import com.dralezo.jbgaj.adapter.forum.ForumSmallAdapter;
import com.dralezo.jbgaj.adapter.forum.ForumSmallMenuAdapter;
import com.dralezo.jbgaj.beans.forum.Forum;
import com.dralezo.jbgaj.beans.forum.ForumImage;
import com.dralezo.jbgaj.beans.forum.ForumMinjing;
import com.dralezo.jbgaj.beans.forum.ForumSmall;
import com.dralezo.jbgaj.beans.forum.Paichusuo;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.config.Swap;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.SharedPreUtils;
import com.dralezo.jbgaj.widgets.AutoListView;
import com.dralezo.jbgaj.widgets.BadgeView;
import com.dralezo.jbgaj.widgets.SlideShowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 警民互动
 */
public class ForumActivity extends BaseTitleActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private SlideShowView myPager;
	private ExpandableListView expList;
	private GridView gvImage;
	private LinearLayout ll1, ll2,llMenu1,llMenu2;
	private TextView ibAdd;
	private AutoListView lvForum;
	private Button btnLiuyan;
	/**
	 * Holds eight slots filled in findViewById2T. Only slots 0, 2, 5, 6 and 7 get click listeners;
	 * slots 1 and 3 are only restyled, and slot 4 is never used after lookup.
	 */
	private TextView tvMenu[] = new TextView[8];
	private ForumExpAdapter adapter;
	private ForumImageAdapter adapterImg;
	private ForumSmallAdapter adapterSmall;
	/**
	 * A 1-based page number. onLoad raises it before each request, getSmall lowers it again when a
	 * load fails, and refreshes and menu picks reset it to 1.
	 */
	private int countNum = 1; // 当前页码
	/**
	 * Passed as the item argument by onRefresh and onLoad, so pulling to refresh or loading more
	 * keeps the submenu filter. A value of -1 means no zjob filter is sent.
	 */
	private int currId = -1;//当前选中菜单 
	private int displayWidth;// 屏幕宽
	private int displayHeight; // 屏幕高
	private BadgeView badge;
	/**
	 * Split on a comma followed by a space, so a stored "0, 2" yields the codes 0 and 2.
	 */
	private String xq = "";// 逗号分隔的社区编号
	/**
	 * Sent to ForumIssueActivity as text. It stays -1 unless a submenu entry that sets it has been
	 * chosen.
	 */
	private int type = -1;// 传递给下一个页面的参数
	private ListView lvMenu;
	/**
	 * The submenu labels. For statetype "4" it holds an optional 行业场所 entry first and then the
	 * listZ names in listZ order, so a list index equals the listZ index plus that optional
	 * offset.
	 */
	private List<String> list;
	private ForumSmallMenuAdapter adapterMenu;
	/**
	 * Stays null until getPaichusuo succeeds, and submenu clicks that reach listZ depend on it.
	 */
	private List<Paichusuo.Z> listZ;
	/**
	 * Taken from the first child of the first group in getListExp, or set to 0 when there is none.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be looked up before initViews2T and initEvents2T, because both dereference
		// the fields filled here.
		setContentView2T(R.layout.activity_forum);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
		// initEvents2T calls setOnClickListener on slots 0, 2, 5, 6 and 7, so these lookups must
		// find their views in activity_forum.
		tvMenu[0] = (TextView) findViewById(R.id.tv_forum_menu0);
		tvMenu[1] = (TextView) findViewById(R.id.tv_forum_menu1);
		tvMenu[2] = (TextView) findViewById(R.id.tv_forum_menu2);
		tvMenu[3] = (TextView) findViewById(R.id.tv_forum_menu3);

		tvMenu[4] = (TextView) findViewById(R.id.tv_forum_menu4);
		tvMenu[5] = (TextView) findViewById(R.id.tv_forum_menu5);
		tvMenu[6] = (TextView) findViewById(R.id.tv_forum_menu6);
		tvMenu[7] = (TextView) findViewById(R.id.tv_forum_menu7);

		lvMenu = (ListView) findViewById(R.id.lv_forum_small_last);

		myPager = (SlideShowView) findViewById(R.id.slideshowView_forum);
		expList = (ExpandableListView) findViewById(R.id.exp_forum);
		gvImage = (GridView) findViewById(R.id.gv_forum);
		ll1 = (LinearLayout) findViewById(R.id.ll_forum1);
		ll2 = (LinearLayout) findViewById(R.id.ll_forum2);
		ibAdd = (TextView) findViewById(R.id.tv_forum_add);
		lvForum = (AutoListView) findViewById(R.id.lv_forum);
		btnLiuyan = (Button) findViewById(R.id.button_forward);

		llMenu1 = (LinearLayout) findViewById(R.id.ll_forum_menu1);
		llMenu2 = (LinearLayout) findViewById(R.id.ll_forum_menu2);
	}

	@Override
	protected void initViews2T() {

		setTitle("警民互动");
		showForwardView("", R.drawable.bt_head_right_message, true);
		
		// The screen width and height come from the default display and are handed to
		// ForumSmallAdapter for sizing the post rows.
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		displayWidth = display.getWidth();
		displayHeight = display.getHeight();
	
		// The grid adapter must exist before the requests below start, because the getMinjing
		// callback writes into adapterImg.
		adapterImg = new ForumImageAdapter(context);
		gvImage.setAdapter(adapterImg);

		getListExp();
		// Fills the grid with the stored zcid (default 0) and an empty zd. When getListExp
		// succeeds, it issues a second getMinjing for the first child's id.
		getMinjing(SharedPreUtils.get(context, "zcid", 0).toString(), "");
		getPlayImage();

		adapterSmall = new ForumSmallAdapter(context, displayWidth,
				displayHeight);
		lvForum.setAdapter(adapterSmall);

		// The badge text is set in both branches, but the badge is visible only when
		// Swap.liuyanNum is above zero.
		badge = new BadgeView(this, btnLiuyan);
		if (Swap.liuyanNum <= 0) {
			badge.setText(Swap.liuyanNum + "");
			badge.hide();
		} else {
			badge.setText(Swap.liuyanNum + "");
			badge.show();
		}

		adapterMenu = new ForumSmallMenuAdapter(context);
		lvMenu.setAdapter(adapterMenu);
		xq = SharedPreUtils.get(context, "xq", "").toString();
		String[] strs = xq.split(", ");
		list = new ArrayList<String>();
		// Splitting an empty string gives one empty part, and Integer.parseInt would throw on it,
		// so an empty xq leaves list empty and skips both branches.
		if (!xq.equals("")) {
			// For any statetype other than "4", each code from 0 to 6 maps to a label and other
			// codes add nothing. Each part must be a plain integer, or parseInt throws out of
			// setup.
			if(!(SharedPreUtils.get(context, "statetype", -1).toString().equals("4"))){
				for (int i = 0; i < strs.length; i++) {
					switch (Integer.parseInt(strs[i])) {
					case 0:
						list.add("民警社区");
						break;
					case 1:
						list.add("公民社区");
						break;
					case 2:
						list.add("协勤社区");
						break;
					case 3:
						list.add("文职社区");
						break;
					case 4:
						list.add("支队社区");
						break;
					case 5:
						list.add("行业场所");
						break;
					case 6:
						list.add("保安社区");
						break;
					}
					adapterMenu.setList(list);
				}
			}else{
				// For statetype "4", only code 5 is kept, so list is either empty or holds just
				// 行业场所 before getPaichusuo appends its names.
				for (int i = 0; i < strs.length; i++) {
					if(strs[i].equals("5")){
						list.add("行业场所");
					adapterMenu.setList(list);
					}
				}
				// Runs asynchronously and appends to list, so the submenu can grow after setup
				// returns.
				getPaichusuo();
			}
		
		}
	}

	@Override
	protected void initEvents2T() {
		tvMenu[0].setOnClickListener(this);
		tvMenu[2].setOnClickListener(this);
		tvMenu[5].setOnClickListener(this);
		tvMenu[6].setOnClickListener(this);
		tvMenu[7].setOnClickListener(this);

		// Passes the tapped grid entry's details to ShowInfoActivity as strings. isline is always
		// the fixed label, and the numeric infoid becomes text.
		gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ForumMinjing.Ll items = (ForumMinjing.Ll) adapterImg
						.getItem(position);

				Bundle bb = new Bundle();
				bb.putString("name", items.getMl().getName());
				bb.putString("phone", items.getMl().getPhone());
				bb.putString("headimg", items.getMl().getHeadimg());
				bb.putString("isline", "在线");
				bb.putString("zpid",
						items.getMl().getInfoid() + "");

				openActivity(ShowInfoActivity.class, bb);
			}
		});

		ibAdd.setOnClickListener(this);
		lvForum.setOnRefreshListener(this);
		lvForum.setOnLoadListener(this);
		// The post's images are handed over through the shared Swap.forumImages list, not the
		// Bundle. The list is cleared first so images from a previously opened post do not remain,
		// and each path gets the site prefix.
		lvForum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ForumSmall.Mlls mlls = (ForumSmall.Mlls) adapterSmall
						.getItem(position);

				Swap.forumImages.clear();
				for (int j = 0; j < mlls.getImg().size(); j++) {
					Swap.forumImages.add("http://forum.example/"
							+ mlls.getImg().get(j).getImgpath());
				}
				openActivity(ForumImageActivity.class);
			}
		});

		// A submenu choice relabels tab 7, hides the submenu and restarts paging at page 1 before
		// loading.
		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final String str = (String) lvMenu.getAdapter().getItem(
						position);
				tvMenu[7].setText(str);
				lvMenu.setVisibility(View.GONE);
				countNum = 1;
				// For statetype "4", position 0 loads posts with item 4 when list starts with
				// 行业场所. Other positions open ForumMoreActivity for a listZ entry, shifted by one
				// when that label occupies slot 0. Example: for [行业场所, A, B], tapping position 2
				// opens listZ.get(1), which is B.
				if (SharedPreUtils.get(context, "statetype", -1).toString()
						.equals("4")) {
					type = 4;
					if(position==0){
						if(list.get(0).equals("行业场所")){
							getSmall(true, countNum, 4);
							currId=4;
							ibAdd.setText("行业\n发布");
						}else{
							Bundle bb = new Bundle();
							bb.putString("name", listZ.get(position)
									.getName());
							bb.putString("id", listZ.get(position)
									.getId() + "");
							bb.putString("xq", xq);
							openActivity(ForumMoreActivity.class, bb);
						}
					}else{
						if(list.get(0).equals("行业场所")){
							Bundle bb = new Bundle();
							bb.putString("name", listZ.get(position-1)
									.getName());
							bb.putString("id", listZ.get(position-1).getId()
									+ "");
							bb.putString("xq", xq);
							openActivity(ForumMoreActivity.class, bb);
						}else{
							Bundle bb = new Bundle();
							bb.putString("name", listZ.get(position)
									.getName());
							bb.putString("id", listZ.get(position)
									.getId() + "");
							bb.putString("xq", xq);
							openActivity(ForumMoreActivity.class, bb);
						}
					}
				} else {
					// For other statetypes the label picks the code, and currId and type take the
					// same value. Any unmatched label, such as 公民社区 or 支队社区, loads item 1 and sets
					// type to -1.
					if (str.equals("民警社区")) {
						getSmall(true, countNum, 0);
						currId=0;
						ibAdd.setText("发布");
						type = 0;
					} else if (str.equals("协勤社区")) {
						currId=2;
						ibAdd.setText("发布");
						type = 2;
						getSmall(true, countNum, 2);
					} else if (str.equals("文职社区")) {
						ibAdd.setText("发布");
						currId=3;	
						type = 3;
						getSmall(true, countNum, 3);
					} else if (str.equals("行业场所")) {
						ibAdd.setText("行业\n发布");
						currId=5;
						type = 5;
						getSmall(true, countNum, 5);
					} else if (str.equals("保安社区")) {
						ibAdd.setText("发布");
						currId=6;
						type = 6;
						getSmall(true, countNum, 6);
					} else {
						ibAdd.setText("发布");
						currId=1;
						getSmall(true, countNum, 1);
						type = -1;
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checks the stored islogin flag, and without it sends the user to LoginActivity instead.
		case R.id.button_forward:
			if (!(Boolean) SharedPreUtils.get(context, "islogin", false)) {
				openActivity(LoginActivity.class);
				return;
			}
			openActivity(ForumLiuyanActivity.class);
			break;
		// Returns from the post panel's header state to the first menu row and hides the back
		// button.
		case R.id.button_backward:
			showBackwardView("", -1, false);
			llMenu1.setVisibility(View.VISIBLE);
			llMenu2.setVisibility(View.GONE);
			break;
		// Shows the grid panel, hides the publish button and resets type, without fetching
		// anything.
		case R.id.tv_forum_menu0:
			tvMenu[0].setBackgroundDrawable(getResources().getDrawable(
					R.drawable.forum1));
			tvMenu[1].setBackgroundDrawable(getResources().getDrawable(
					R.drawable.forum3));
			tvMenu[2].setBackgroundDrawable(getResources().getDrawable(
					R.drawable.forum2));
			tvMenu[3].setBackgroundDrawable(getResources().getDrawable(
					R.drawable.forum4));

			ll2.setVisibility(View.GONE);
			ll1.setVisibility(View.VISIBLE);
			ibAdd.setVisibility(View.GONE);
			llMenu1.setVisibility(View.VISIBLE);
			llMenu2.setVisibility(View.GONE);
			ibAdd.setText("发布");
			type = -1;
			break;
		// Opens the post panel on all posts: forumType 0, no filter and page 1. The code then sets
		// tab 7's label and visibility from statetype. Tab 7 is hidden when the user is not logged
		// in and for statetypes "1" and "5", and statetypes "4" and "5" also relabel tab 6.
		case R.id.tv_forum_menu2:
			tvMenu[0].setBackgroundDrawable(getResources().getDrawable(
					R.drawable.forum2));
			tvMenu[1].setBackgroundDrawable(getResources().getDrawable(
					R.drawable.forum5));
			tvMenu[2].setBackgroundDrawable(getResources().getDrawable(
					R.drawable.forum1));
			tvMenu[3].setBackgroundDrawable(getResources().getDrawable(
					R.drawable.forum3));

			ll1.setVisibility(View.GONE);
			ll2.setVisibility(View.VISIBLE);
			ibAdd.setVisibility(View.VISIBLE);
			ibAdd.setText("发布");
			type = -1;
			Swap.forumType = 0;
			currId=-1;
			countNum = 1;
			getSmall(true, countNum, -1);
			llMenu1.setVisibility(View.GONE);
			llMenu2.setVisibility(View.VISIBLE);
			if (!(Boolean) SharedPreUtils.get(context, "islogin", false)) {
				tvMenu[7].setVisibility(View.GONE);
			} else
			// 民警
			if ((SharedPreUtils.get(context, "statetype", -1).toString())
					.equals("0")) {
				tvMenu[7].setText("民警社区");
				tvMenu[7].setVisibility(View.VISIBLE);
			} else

			// 公民
			if ((SharedPreUtils.get(context, "statetype", -1).toString())
					.equals("1")) {

				tvMenu[7].setVisibility(View.GONE);
			} else

			// 协勤
			if ((SharedPreUtils.get(context, "statetype", -1).toString())
					.equals("2")) {
				tvMenu[7].setText("协勤社区");
				tvMenu[7].setVisibility(View.VISIBLE);
			} else

			// 文职
			if ((SharedPreUtils.get(context, "statetype", -1).toString())
					.equals("3")) {
				tvMenu[7].setText("文职社区");
				tvMenu[7].setVisibility(View.VISIBLE);
			} else

			// 支队
			if ((SharedPreUtils.get(context, "statetype", -1).toString())
					.equals("4")) {
				tvMenu[6].setText("支队社区");
				tvMenu[7].setText("派出所");
				tvMenu[7].setVisibility(View.VISIBLE);
			} else

			// 行业
			if ((SharedPreUtils.get(context, "statetype", -1).toString())
					.equals("5")) {
				tvMenu[6].setText("行业场所");
				tvMenu[7].setVisibility(View.GONE);
			} else

			// 保安
			if ((SharedPreUtils.get(context, "statetype", -1).toString())
					.equals("6")) {
				tvMenu[7].setText("保安社区");
				tvMenu[7].setVisibility(View.VISIBLE);
			}
			showBackwardView("", -1, true);
			break;
		// Highlights tab 5, switches getSmall to the all-posts endpoint and reloads from page 1
		// without a filter.
		case R.id.tv_forum_menu5:
			Swap.forumType = 0;
			tvMenu[5].setBackgroundColor(getResources().getColor(
					R.color.font_blue_bg));
			tvMenu[6].setBackgroundColor(getResources().getColor(
					R.color.font_gray));
			tvMenu[7].setBackgroundColor(getResources().getColor(
					R.color.font_gray));

			lvMenu.setVisibility(View.GONE);
			countNum = 1;
			currId=-1;
			getSmall(true, countNum, -1);
			break;
		// The button label is reset before the login check. Only logged-in users reach forumType
		// 1, which makes getSmall also send zcid.
		case R.id.tv_forum_menu6:
			ibAdd.setText("发布");
			if (!(Boolean) SharedPreUtils.get(context, "islogin", false)) {
				openActivity(LoginActivity.class);
				return;
			}
			Swap.forumType = 1;
			tvMenu[5].setBackgroundColor(getResources().getColor(
					R.color.font_gray));
			tvMenu[6].setBackgroundColor(getResources().getColor(
					R.color.font_blue_bg));
			tvMenu[7].setBackgroundColor(getResources().getColor(
					R.color.font_gray));

			lvMenu.setVisibility(View.GONE);
			countNum = 1;
			currId=-1;
			getSmall(true, countNum, -1);
			break;
		// Sets forumType 2. When list has entries, tapping only toggles the submenu, and the fetch
		// waits for a submenu pick. With an empty list it fetches at once with item -1, which
		// makes getSmall send the stored xq and statetype instead.
		case R.id.tv_forum_menu7:
			ibAdd.setText("发布");
			Swap.forumType = 2;
			tvMenu[5].setBackgroundColor(getResources().getColor(
					R.color.font_gray));
			tvMenu[6].setBackgroundColor(getResources().getColor(
					R.color.font_gray));
			tvMenu[7].setBackgroundColor(getResources().getColor(
					R.color.font_blue_bg));

			if (list.size() > 0) {
				if (lvMenu.getVisibility() == View.GONE) {
					lvMenu.setVisibility(View.VISIBLE);
				} else {
					lvMenu.setVisibility(View.GONE);
				}
			} else {
				lvMenu.setVisibility(View.GONE);
				countNum = 1;
				currId=-1;
				getSmall(true, countNum, -1);
			}
			break;
		case R.id.tv_forum_add:
			if (!(Boolean) SharedPreUtils.get(context, "islogin", false)) {
				openActivity(LoginActivity.class);
				return;
			}
			// type is sent as text, so the default -1 arrives as "-1".
			if(ibAdd.getText().equals("发布")) {
				Bundle b = new Bundle();
				b.putString("type", type + "");
				openActivity(ForumIssueActivity.class,b);
			} else {
				// 行业发布
				Bundle b = new Bundle();
				b.putString("type", type + "");
				openActivity(ForumIssueActivity.class, b);
			}
			
			break;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// 派出所分组和子项
	private void getListExp() {
		// vuid falls back to Constant.VUID when nothing is stored, as in the other request
		// methods.
		Map<String, String> map = new HashMap<>();
		map.put("vuid", SharedPreUtils.get(context, "vuid", Constant.VUID).toString());
		map.put("statetype",
				SharedPreUtils.get(context, "statetype", -1).toString());

		// The dialog is closed in both the success and the fail callback.
		showDialog();
		new NetJson(context, "http://forum.example/admin/zoningAshowpolice.do?", map,
				new NetJson.SuccessCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						stopDialog();
						Gson gson = new Gson();
						try {
							boolean flag = response.getBoolean("flag");
							// When flag is false, the expandable list is not built and the grid
							// keeps what the earlier getMinjing call loaded.
							if (flag) {
								JSONArray arr = response.getJSONArray("ll");
								List<Forum.Ll> list = gson
										.fromJson(
												arr.toString(),
												new TypeToken<List<Forum.Ll>>() {
												}.getType());

								List<Forum.Ll.Cll> listCll = new ArrayList<Forum.Ll.Cll>();
								List<List<Forum.Ll.Mll.All>> listAll = new ArrayList<>();

								// listCll and listAll are parallel: index i holds group i's header
								// and its children, and ForumExpAdapter receives both lists.
								for (int i = 0; i < list.size(); i++) {
									listCll.add(list.get(i).getCll());
									listAll.add(list.get(i).getMll().getAll());
								}

								/**
								 * 追加 "z" 分组及其子项
								 */
								try {
									// getJSONObject throws when z or zdd is absent, so in that
									// case neither the extra header nor its children are added.
									// The catch keeps the groups already built.
									JSONObject obj = response.getJSONObject("z");
									JSONObject zdd = obj.getJSONObject("zdd");
									if (obj != null) {
										// -99 marks entries that have no numeric id. The child
										// click handler checks for it to query by name instead.
										listCll.add(new Forum.Ll.Cll(obj.getString("zd"), -99));
										if (zdd != null) {
											ArrayList<Forum.Ll.Mll.All> all = new ArrayList<Forum.Ll.Mll.All>();
											all.add(new Forum.Ll.Mll.All(-99, zdd.getString("zd1"), ""));
											all.add(new Forum.Ll.Mll.All(-99, zdd.getString("zd2"), ""));
											all.add(new Forum.Ll.Mll.All(-99, zdd.getString("zd3"), ""));
											all.add(new Forum.Ll.Mll.All(-99, zdd.getString("zd4"), ""));
											all.add(new Forum.Ll.Mll.All(-99, zdd.getString("zd5"), ""));
											all.add(new Forum.Ll.Mll.All(-99, zdd.getString("zd6"), ""));
											all.add(new Forum.Ll.Mll.All(-99, zdd.getString("zd7"), ""));
											all.add(new Forum.Ll.Mll.All(-99, zdd.getString("zd8"), ""));
											listAll.add(all);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								// An empty group list or first group makes get(0) throw, and id
								// falls back to 0.
								try {
									id = list.get(0).getMll().getAll()
											.get(0).getId();
								} catch (Exception e) {
									id = 0;
								}
								// Reloads the grid for the first child, replacing the result of
								// the zcid lookup made in initViews2T.
								getMinjing(id + "", "");
								
								// 创建适配器
								adapter = new ForumExpAdapter(context,
										expList, listCll, listAll);
								expList.setAdapter(adapter);
								expList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
									@Override
									public boolean onGroupClick(
											ExpandableListView parent, View v,
											int groupPosition, long id) {
										// Returning false lets ExpandableListView expand or
										// collapse the group as usual.
										return false;
									}
								});
								expList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
									@Override
									public boolean onChildClick(
											ExpandableListView parent, View v,
											int groupPosition, int childPosition, long id) {
										Forum.Ll.Mll.All item = (Forum.Ll.Mll.All) adapter
												.getChild(groupPosition,
														childPosition);
										// Sentinel children query by their name with an empty
										// zcid, and normal children query by id with an empty zd.
										if (item.getId() == -99) {
											getMinjing("", item.getName());
										}else {
											getMinjing(item.getId()+"", "");
										}
										return false;
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new NetJson.FailCallback() {
					@Override
					public void onFail(String error) {
						// On failure the toast shows the error text and the grid is left
						// unchanged.
						stopDialog();
						showToast(error);
					}
				});
	}

	/**
	 * Callers fill exactly one of id and zd and pass an empty string for the other.
	 */
	private void getMinjing(String id,String zd) {
		Map<String, String> map = new HashMap<>();
		map.put("vuid", SharedPreUtils.get(context, "vuid", Constant.VUID).toString());
		map.put("zcid", id);
		map.put("zd", zd);

		showDialog();
		new NetJson(context, "http://forum.example/admin/zoningAshoemin.do?", map,
				new NetJson.SuccessCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						stopDialog();
						Gson gson = new Gson();
						try {
							boolean flag = response.getBoolean("flag");
							if (flag) {
								JSONArray arr = response.getJSONArray("ll");
								List<ForumMinjing.Ll> list = gson
										.fromJson(
												arr.toString(),
												new TypeToken<List<ForumMinjing.Ll>>() {
												}.getType());
								// A successful response replaces the grid contents. A false flag
								// leaves the previous entries in place.
								adapterImg.setList(list);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new NetJson.FailCallback() {
					@Override
					public void onFail(String error) {
						stopDialog();
						showToast(error);
					}
				});
	}

	// 获取轮播图
	private void getPlayImage() {
		Map<String, String> map = new HashMap<>();
		map.put("vuid", SharedPreUtils.get(context, "vuid", Constant.VUID).toString());
		// Unlike the other requests, this one shows no dialog.
		map.put("type", "1");

		new NetJson(context, "http://forum.example/admin/rollAshowRoll.do?", map, new NetJson.SuccessCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				Gson gson = new Gson();
				try {
					boolean flag = response.getBoolean("flag");
					if (flag) {
						JSONArray arr = response.getJSONArray("rll");
						List<ForumImage.Rll> list = gson.fromJson(arr.toString(),
								new TypeToken<List<ForumImage.Rll>>() {
								}.getType());

						// Each image URL is the site prefix plus imgurl. An empty rll array gives
						// the slideshow an empty array.
						String[] paramsImg = new String[list.size()];
						for (int i = 0; i < list.size(); i++) {
							paramsImg[i] = "http://forum.example/"
									+ list.get(i).getImgurl();
						}
						myPager.init(paramsImg);
					} else {
						// A false flag, a parse exception and a network failure all end in
						// myPager.init with the same two default banners, so every outcome
						// initialises the slideshow.
						String[] paramsImg = new String[] {
								"drawable://" + R.drawable.ic_default_banner,
								"drawable://" + R.drawable.ic_default_banner };
						myPager.init(paramsImg);
					}

				} catch (Exception e) {
					e.printStackTrace();
					String[] paramsImg = new String[] {
							"drawable://" + R.drawable.ic_default_banner,
							"drawable://" + R.drawable.ic_default_banner };
					myPager.init(paramsImg);
				}
			}
		}, new NetJson.FailCallback() {
			@Override
			public void onFail(String error) {
				String[] paramsImg = new String[] {
						"drawable://" + R.drawable.ic_default_banner,
						"drawable://" + R.drawable.ic_default_banner };
				myPager.init(paramsImg);
			}
		});
	}

	/**
	 * isFrist true replaces the shown posts and completes a refresh; false appends them and
	 * completes a load. Ten rows are requested per page.
	 */
	private void getSmall(final boolean isFrist, int num, int item) {
		Map<String, String> map = new HashMap<>();
		map.put("vuid", SharedPreUtils.get(context, "vuid", Constant.VUID).toString());
		map.put("page", num + "");
		map.put("rows", "10");
		map.put("info", SharedPreUtils.get(context, "id", 0).toString());
		String url = "";
		// A forumType other than 0, 1 or 2 leaves url empty.
		switch (Swap.forumType) {
		case 0: // 所有帖子
			url = "http://forum.example/admin/postAallpost.do?";
			break;
		case 1:
			map.put("zcid", SharedPreUtils.get(context, "zcid", 0).toString());
			url = "http://forum.example/admin/postAshowWord.do?";
			break;
		case 2:
			url = "http://forum.example/admin/postApolicepost.do?";
			// For item codes 0, 2 and 3, pcid comes from the stored zid and cs is empty. Codes 5
			// and 6 also send the stored cs, and code 4 sends fixed values. Any other item, such
			// as 1 or -1, adds none of these keys while list has entries.
			if (list.size() > 0) {
				switch (item) {
				case 0:
					map.put("xq", "0");
					map.put("pcid",
							SharedPreUtils.get(context, "zid", -1).toString());
					map.put("myid", "");
					map.put("cs", "");
					break;
				case 2:
					map.put("xq", "2");
					map.put("pcid",
							SharedPreUtils.get(context, "zid", -1).toString());
					map.put("myid", "");
					map.put("cs", "");
					break;
				case 3:
					map.put("xq", "3");
					map.put("pcid",
							SharedPreUtils.get(context, "zid", -1).toString());
					map.put("myid", "");
					map.put("cs", "");
					break;
				case 5:
					map.put("xq", "5");
					map.put("pcid",
							SharedPreUtils.get(context, "zid", -1).toString());
					map.put("myid", "");
					map.put("cs",
							SharedPreUtils.get(context, "cs", "").toString());
					break;
				case 6:
					map.put("xq", "6");
					map.put("pcid",
							SharedPreUtils.get(context, "zid", -1).toString());
					map.put("myid", "");
					map.put("cs",
							SharedPreUtils.get(context, "cs", "").toString());
					break;
				case 4:
					map.put("xq", "");
					map.put("pcid","a");
					map.put("myid", "5");
					map.put("cs","");
					break;
				}
			} else {
				// With no submenu entries, the filter comes from the stored xq and statetype, and
				// pcid and cs are empty.
				map.put("xq", SharedPreUtils.get(context, "xq", "").toString());
				map.put("pcid", "");
				map.put("myid",
						SharedPreUtils.get(context, "statetype", -1).toString());
				map.put("cs", "");
			}
			break;
		}
		
		// zjob is empty for -1, "5" for item 4, and the item itself otherwise. For example, currId
		// 6 sends "6", and item 4 sends "5".
		if(item!=-1) {
			if(item==4) {
				map.put("zjob", "5");
			} else {
				map.put("zjob", item+"");
			}
		} else {
			map.put("zjob", "");
		}

		showDialog();
		new NetJson(context, url, map, new NetJson.SuccessCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				stopDialog();
				Gson gson = new Gson();
				try {
					boolean flag = response.getBoolean("flag");
					if (flag) {
						lvForum.setVisibility(View.VISIBLE);

						JSONArray arr = response.getJSONArray("mlls");
						List<ForumSmall.Mlls> list = gson.fromJson(arr.toString(),
								new TypeToken<List<ForumSmall.Mlls>>() {
								}.getType());

						if (!isFrist) {
							// The result size is passed to AutoListView in both branches. A load
							// appends to the shared Swap.mlls list, so page 2 adds up to ten posts
							// after page 1.
							lvForum.setResultSize(list.size());
							for (int i = 0; i < list.size(); i++) {
								Swap.mlls.add(list.get(i));
							}
							adapterSmall.setList(Swap.mlls);
							lvForum.onLoadComplete();
						} else {
							lvForum.setResultSize(list.size());
							// A refresh replaces Swap.mlls with the new page, discarding earlier
							// pages.
							Swap.mlls = list;
							adapterSmall.setList(Swap.mlls);
							lvForum.onRefreshComplete();
						}
					} else {
						showToast("没有相关数据");
						if (isFrist) { // no further page: the loaded posts stay
							lvForum.setVisibility(View.GONE);
						}
						// Both completion calls are made, so whichever refresh or load state is
						// pending gets cleared.
						lvForum.onRefreshComplete();
						lvForum.onLoadComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A malformed response also ends both list states, so the list is not left
					// waiting.
					lvForum.onRefreshComplete();
					lvForum.onLoadComplete();
				}
			}
		}, new NetJson.FailCallback() {
			@Override
			public void onFail(String error) {
				stopDialog();
				showToast(error);
				if (!isFrist) {
					countNum--; // the next load asks for this page again
				}
				lvForum.onRefreshComplete();
				lvForum.onLoadComplete();
			}
		});
	}

	private void getPaichusuo() {
		Map<String, String> map = new HashMap<>();
		// Sends only vuid and shows no dialog.
		map.put("vuid", SharedPreUtils.get(context, "vuid", Constant.VUID).toString());

		new NetJson(context, "http://forum.example/admin/zoningpoliceAquerypai.do?", map,
				new NetJson.SuccessCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						try {
							boolean flag = response.getBoolean("falg");
							if (flag) {
								JSONArray arr = response.getJSONArray("z");
								List<Paichusuo.Z> z = gson.fromJson(arr.toString(),
										new TypeToken<List<Paichusuo.Z>>() {
										}.getType());

								// The names are appended after any 行业场所 entry already in list,
								// which is the order the submenu click handler's index offset
								// relies on.
								listZ = z;
								for (int i = 0; i < z.size(); i++) {
									list.add(z.get(i).getName());
								}
								adapterMenu.setList(list);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new NetJson.FailCallback() {
					// A failure is ignored, so listZ stays null and the submenu keeps only what
					// initViews2T added.
					@Override
					public void onFail(String error) {
					}
				});
	}

	@Override
	public void onLoad() {
		// The page is raised before the request, and getSmall lowers it if this load fails.
		countNum++;
		getSmall(false, countNum, currId);
	}

	@Override
	public void onRefresh() {
		// Restarts at page 1 with the current filter. The endpoint stays whatever Swap.forumType
		// was last set to.
		countNum = 1;
		getSmall(true, countNum, currId);
	}
}
