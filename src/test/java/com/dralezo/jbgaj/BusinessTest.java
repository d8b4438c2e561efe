/*
 * Robolectric tests of the transaction screens. Each test builds TranActivity or one of its
 * sub-screens, clicks tiles, buttons and list rows, and waits on the main looper for the server's
 * replies. It then checks both what the screen shows and which parameters the server recorded for
 * each request path. setUp resets the server to its seed, so table sizes and indexes refer to the
 * seed rows plus whatever the test adds.
 */
package com.dralezo.jbgaj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import com.dralezo.jbgaj.activity.news.NewsDetailActivity;
import com.dralezo.jbgaj.activity.other.LoginActivity;
import com.dralezo.jbgaj.activity.tran.*;
import com.dralezo.jbgaj.activity.tran.crj.*;
import com.dralezo.jbgaj.beans.tran.TranQueryList.TranQuery.Rjsons.Rjson;
import com.dralezo.jbgaj.config.Swap;
import com.dralezo.jbgaj.utils.SharedPreUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BusinessTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = App.server();
	}

	/**
	 * Builds a fresh TranActivity, clicks one of its tiles and returns the activity that the click
	 * started; App.next fails if a different activity started.
	 */
	private static <T extends Activity> T fromTran(int button, Class<T> type) {
		Robolectric.buildActivity(TranActivity.class).setup().get().findViewById(button).performClick();
		return App.next(type);
	}

	private static void tap(ListView list, int position) {
		// The position doubles as the row id. The row view must already exist, which is why
		// callers first wait with filled().
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private static ListView filled(Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		// Waits for an adapter with at least one item and at least one laid-out child, so tap()
		// has a row view to click.
		App.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
		return list;
	}

	private static int bitmapHeight(View page) {
		// Works only once the page's drawable is a BitmapDrawable. Its height tells a downloaded
		// banner from the default one.
		return ((BitmapDrawable) ((ImageView) page).getDrawable()).getBitmap().getHeight();
	}

	private ViewPager banner(TranActivity tran) {
		// The ViewPager is the slideshow container's first child. The wait ends only once the
		// first page has a drawable, not merely once the adapter is set.
		ViewPager pager = (ViewPager) ((ViewGroup) tran.findViewById(R.id.slideshowView_tran)).getChildAt(0);
		App.idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0
				&& ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		return pager;
	}

	@Test
	public void tranShowsNoticesAndBanner() {
		TranActivity tran = Robolectric.buildActivity(TranActivity.class).setup().get();
		ListView notices = filled(tran, R.id.lv_tran);
		// The row count is compared with the seed table, so the check follows any change to the
		// seeded notices.
		assertEquals(server.table("notices").size(), notices.getAdapter().getCount());
		assertTrue(App.texts(tran).contains("端午节期间安全提示"));
		ViewPager pager = banner(tran);
		assertEquals(2, pager.getAdapter().getCount());
		// server.count counts requests for that path, which shows the banner picture was fetched
		// over HTTP.
		assertTrue(server.count("/upload/banner/tran1.jpg") > 0);
		// A height of 48 rather than 32 shows that the downloaded picture, not ic_default_banner,
		// is displayed.
		assertEquals(48, bitmapHeight(pager.getChildAt(0)));

		tap(notices, 0);
		NewsDetailActivity detail = App.next(NewsDetailActivity.class);
		App.idleUntil(() -> server.count("/admin/newsbulletinAshowgongOneNew.do") > 0
				&& ((TextView) detail.findViewById(R.id.tv_news_detail_title)).length() > 0);
		// Tapping the first row must request the news item with id "4".
		assertEquals("4", server.last("/admin/newsbulletinAshowgongOneNew.do").get("newsid"));
		assertEquals("端午节期间安全提示", ((TextView) detail.findViewById(R.id.tv_news_detail_title)).getText().toString());

		// Removing every banner of type "0" leaves the server nothing to send for this screen. A
		// new TranActivity then falls back to the default image, still on two pages.
		server.table("banners").removeIf(b -> "0".equals(b.get("type")));
		ViewPager fallback = banner(Robolectric.buildActivity(TranActivity.class).setup().get());
		assertEquals(2, fallback.getAdapter().getCount());
		assertEquals(32, bitmapHeight(fallback.getChildAt(0))); // ic_default_banner is 64x32
	}

	@Test
	public void huzhengGuideOpensItsContent() {
		HuzhengActivity huzheng = fromTran(R.id.iv_tran_huzheng, HuzhengActivity.class);
		ListView list = filled(huzheng, R.id.lv_tran_huzheng);
		assertEquals(server.table("guides").size(), list.getAdapter().getCount());
		assertTrue(App.texts(huzheng).contains("户口迁移"));
		tap(list, 1);
		// The detail activity starts only after the content reply is handled, so the test waits
		// for it before calling App.next.
		App.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		// Row 1, the second guide, sends ida "2".
		assertEquals("2", server.last("/admin/typeAshowAll.do").get("ida"));
		WebView web = (WebView) App.next(HuzhengDetailActivity.class).findViewById(R.id.wv_huzheng_detail);
		// The detail WebView receives the seed guide's con field through loadDataWithBaseURL,
		// compared verbatim.
		assertEquals(server.table("guides").get(1).get("con"), shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void zhianNeedsLoginThenLoadsTheChosenForm() throws Exception {
		ZhianActivity zhian = fromTran(R.id.iv_tran_zhian, ZhianActivity.class);
		// With no stored login, the button opens LoginActivity instead of a form.
		zhian.findViewById(R.id.btn_tran_zhian).performClick();
		App.next(LoginActivity.class);

		// Logging in only writes preferences; the same ZhianActivity instance is reused and reads
		// them on its next click.
		App.login(server, "trade5");
		int[] radios = { R.id.rb_zhian_0, R.id.rb_zhian_1, R.id.rb_zhian_2 };
		for (int kind = 0; kind < 3; kind++) {
			zhian.findViewById(radios[kind]).performClick();
			zhian.findViewById(R.id.btn_tran_zhian).performClick();
			WebView web = (WebView) App.next(ZhianShowActivity.class).findViewById(R.id.wv_tran_zhian_show);
			String url = shadowOf(web).getLastLoadedUrl();
			// Kinds 0, 1 and 2 map to the letters a, b and c, so kind 1 gives updateb.jsp. The
			// vuid and info values come from the preferences that login stored.
			assertEquals("http://service.example/home/business/update" + "abc".charAt(kind) + ".jsp?vuid="
					+ SharedPreUtils.get(app, "vuid", 0) + "&info=" + SharedPreUtils.get(app, "id", 0) + "&state=APP", url);
			// Fetching the URL directly checks that the server serves that form and that the page
			// names the chosen kind.
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = c.getInputStream()) {
				assertEquals(200, c.getResponseCode());
				String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				assertTrue(page.contains((String) server.table("kinds").get(kind).get("name")));
			}
		}
	}

	private JiaoguanActivity query(JiaoguanActivity a, String plate, String frame) {
		((EditText) a.findViewById(R.id.lastcp)).setText(plate);
		((EditText) a.findViewById(R.id.allcp)).setText(frame);
		// The current result text is kept so that the wait below ends only once a reply has
		// changed it.
		String before = result(a);
		a.findViewById(R.id.queryBtn).performClick();
		// With either field empty, the activity only shows a toast and sends nothing, so waiting
		// for a change would time out.
		if (!plate.isEmpty() && !frame.isEmpty())
			App.idleUntil(() -> !result(a).equals(before));
		return a;
	}

	private static String result(Activity a) {
		return ((TextView) a.findViewById(R.id.result)).getText().toString();
	}

	@Test
	public void jiaoguanQueriesViolations() {
		JiaoguanActivity a = fromTran(R.id.iv_tran_jiaoguan, JiaoguanActivity.class);
		query(a, "", "LSVNU7KF1YL583972");
		assertEquals("请输入车牌号后6位", ShadowToast.getTextOfLatestToast());
		query(a, "A12345", "");
		assertEquals("请输入完整的车架号", ShadowToast.getTextOfLatestToast());
		// Neither rejected query reached the server.
		assertEquals(0, server.count("/home/carAweizhangApp.do"));

		query(a, "A12345", "LSVNU7KF1YL583972");
		assertEquals("LSVNU7KF1YL583972", server.last("/home/carAweizhangApp.do").get("classno"));
		// For the seed vehicle: 2 violations, 2 points and 300 in fines, compared as one exact
		// string.
		assertEquals("违章2次, 计2分, 罚款300元", result(a));
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.listView);
		// With both groups collapsed there is one row per violation, and the detail texts are not
		// yet shown.
		App.idleUntil(() -> list.getChildCount() == 2);
		assertTrue(App.texts(a).containsAll(List.of("2015-05-03 08:12:00", "未处理", "2015-05-20 18:40:00", "已处理")));
		assertFalse(App.texts(a).contains("不按导向车道行驶"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Expanding group 0 adds its single child row: 2 groups plus 1 gives 3.
		App.idleUntil(() -> list.getCount() == 3);
		assertTrue(App.texts(a).containsAll(List.of("城区北城天街路口", "不按导向车道行驶", "2", "100")));
		ImageView arrow = (ImageView) list.getChildAt(0).findViewById(R.id.zhanshi);
		// The expanded group's arrow is switched to point_up.
		assertEquals(R.drawable.point_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());

		query(a, "C00000", "LSZRS0LZ1DJ046277");
		// A vehicle that is not seeded gets the not-found message, and the list container is
		// hidden.
		assertTrue(result(a).startsWith("没有查询到"));
		assertEquals(View.GONE, a.findViewById(R.id.list_container).getVisibility());
	}

	@Test
	public void violationSummarySumsTheStoredViolations() {
		JiaoguanActivity a = Robolectric.buildActivity(JiaoguanActivity.class).setup().get();
		// The second seed vehicle has no stored violations, so every total is 0.
		assertEquals("违章0次, 计0分, 罚款0元", result(query(a, "B67890", "LFA0O21A8C9517654")));
		@SuppressWarnings("unchecked")
		List<Object> stored = (List<Object>) server.table("vehicles").get(0).get("violations");
		stored.add(Map.of("date", "2015-06-01 09:00:00", "status", "未处理", "area", "城区", "info", "超速", "fen", 6L,
				"money", 200L));
		// The added violation brings 6 points and 200 in fines: 2 + 1 = 3 violations, 2 + 6 = 8
		// points and 300 + 200 = 500. The lowercase plate and frame still find the first vehicle.
		assertEquals("违章3次, 计8分, 罚款500元", result(query(a, "a12345", "lspaw6lu6yl542327")));
	}

	@Test
	public void churujingGuidesOpenTheirPages() {
		ChurujingActivity a = fromTran(R.id.iv_tran_churujing, ChurujingActivity.class);
		ListView list = filled(a, R.id.lv_tran_huzheng);
		// The list always holds five guide rows, whatever the server returns.
		assertEquals(5, list.getAdapter().getCount());
		assertTrue(App.texts(a).contains("收费标准"));
		Class<?>[] pages = { Crj1Activity.class, Crj2Activity.class, Crj3Activity.class, Crj4Activity.class,
				Crj5Activity.class };
		for (int i = 0; i < pages.length; i++) {
			tap(list, i);
			// Each tap must start the page class at the same index. Only the second page's list is
			// checked in detail.
			Activity page = App.next(pages[i].asSubclass(Activity.class));
			if (i == 1) {
				assertEquals(3, filled(page, R.id.lv_churujing_crj2).getAdapter().getCount());
				assertTrue(App.texts(page).containsAll(List.of("护照", "200", "加页、延期、加注", "20")));
			}
		}
	}

	@Test
	public void myApplicationsListByKindAndShowSteps() {
		// Without a login, the query tile opens LoginActivity.
		fromTran(R.id.iv_tran_chaxun, LoginActivity.class);
		App.login(server, "citizen1");
		QueryActivity q = fromTran(R.id.iv_tran_chaxun, QueryActivity.class);
		ListView kinds = filled(q, R.id.lv_query);
		List<String> texts = App.texts(q);
		assertTrue(texts.containsAll(List.of("旅馆行业行政许可证申办", "特种行业治安管理变更申办")));
		// This kind title must not be listed for citizen1.
		assertFalse(texts.contains("特种行业许可证年审（换证）"));
		// The request carries "2" as info for citizen1.
		assertEquals("2", server.last("/home/frcAshowAll.do").get("info"));
		tap(kinds, 0);
		QueryListActivity list = App.next(QueryListActivity.class);
		ListView apps = filled(list, R.id.lv_query);
		assertEquals(2, apps.getAdapter().getCount());
		tap(apps, 1);
		QueryListDetailActivity detail = App.next(QueryListDetailActivity.class);
		assertTrue(App.texts(detail).containsAll(List.of("旅馆行业行政许可证申办", "2015-06-01 10:00:00", "正在审核",
				"现场核查", "2015-06-05 10:00:00", "提交申请")));

		// police0 is logged in over citizen1's preferences. The count of 2 shows this new screen
		// sent its own request before the empty-state view appeared.
		App.login(server, "police0");
		QueryActivity none = Robolectric.buildActivity(QueryActivity.class).setup().get();
		App.idleUntil(() -> server.count("/home/frcAshowAll.do") == 2 && none.findViewById(R.id.tv_query_is_show).isShown());
		assertTrue(App.texts(none).contains("暂无业务申请"));
	}

	/**
	 * Builds QueryListDetailActivity directly, handing it the steps through the static
	 * Swap.queryTranQueryRjson as the list screen would. It returns the status label. Every step
	 * gets the same time, and the name and time extras are set but not checked.
	 */
	private static String status(String... a1) {
		List<Rjson> steps = new ArrayList<>();
		for (String s : a1)
			steps.add(new Rjson(s, "2015-06-01 10:00:00"));
		Swap.queryTranQueryRjson = steps;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), QueryListDetailActivity.class)
				.putExtra("name", "n").putExtra("time", "t");
		QueryListDetailActivity a = Robolectric.buildActivity(QueryListDetailActivity.class, i).setup().get();
		return ((TextView) a.findViewById(R.id.tv_tran_query_detail_state)).getText().toString();
	}

	@Test
	public void reviewStatusRule() {
		assertEquals("不通过", status("不通过", "已受理", "提交申请"));
		assertEquals("不通过", status("不通过", "b", "c", "d", "e"));
		assertEquals("正在审核", status("已受理", "不通过", "提交申请"));
		assertEquals("正在审核", status("a", "b", "c", "d"));
		assertEquals("已审核", status("a", "b", "c", "d", "e"));
	}
}
