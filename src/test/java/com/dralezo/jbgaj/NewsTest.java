/*
 * Exercises the news tab and its side screens (news list and detail, notices, district page, photo
 * gallery, suggestions and a single-image viewer) against the stub server. GraphicsMode NATIVE is
 * used so decoded bitmaps keep their real sizes. Views are compared with rows read straight from
 * the server tables, and pictures are told apart only by their width x height. Waits go through
 * App.idleUntil; where images arrive late, pictures also advances the main looper clock on each
 * pass. Network loss is imitated by clearing the active network info on ConnectivityManager's
 * shadow.
 */
package com.dralezo.jbgaj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralezo.jbgaj.activity.news.AboutKobanActivity;
import com.dralezo.jbgaj.activity.news.MienActivity;
import com.dralezo.jbgaj.activity.news.NewsActivity;
import com.dralezo.jbgaj.activity.news.NewsDetailActivity;
import com.dralezo.jbgaj.activity.news.NewsListActivity;
import com.dralezo.jbgaj.activity.news.NotticeActivity;
import com.dralezo.jbgaj.activity.news.SuggestActivity;
import com.dralezo.jbgaj.activity.other.LoginActivity;
import com.dralezo.jbgaj.activity.other.SingleImageActivity;
import com.dralezo.jbgaj.activity.other.ViewPagerImageActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTest {
	/**
	 * Path of the gallery request. The page and id parameters of its last request show which page
	 * or which album was fetched.
	 */
	private static final String GALLERY = "/admin/imgsAshowAppImgs.do";
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = App.server();
	}

	/** Idles, the clock running (Volley hands images over after 100 ms), until every view shows a picture of
	 * that size: the stand-in's are 64x48, ic_default_banner 64x32, the loading placeholders 48x48. */
	private static void pictures(List<ImageView> views, String size) {
		App.idleUntil(() -> {
			// Each pass advances the paused main looper by 100 ms, so delayed image deliveries
			// fire before the sizes are checked again.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return views.stream().allMatch(v -> size.equals(size(v)));
		});
	}

	private static String size(ImageView v) {
		// Returns null when the view holds no drawable or a non-bitmap one, so such a view never
		// matches a size. A 64 by 48 bitmap yields "64x48".
		Bitmap b = v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
		return b == null ? null : b.getWidth() + "x" + b.getHeight();
	}

	private static List<ImageView> rowImages(AbsListView list, int id) {
		// Waits until every adapter item has a laid-out child. Otherwise rows not yet created
		// would be skipped and go unchecked. This only completes when the list is tall enough to
		// show every row.
		App.idleUntil(() -> list.getChildCount() == list.getAdapter().getCount());
		List<ImageView> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			out.add((ImageView) list.getChildAt(i).findViewById(id));
		return out;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static void banner(NewsActivity news, int pages, String size) {
		// The pager is the first child of the slideshow view.
		ViewPager pager = (ViewPager) ((ViewGroup) news.findViewById(R.id.slideshowView)).getChildAt(0);
		App.idleUntil(() -> pager.getAdapter() != null);
		assertEquals(pages, pager.getAdapter().getCount());
		// Raising the offscreen limit to the page count makes the pager create every page as a
		// child. Without it only the current page and its neighbours exist, and getChildAt would
		// return null for the rest.
		pager.setOffscreenPageLimit(pages);
		List<ImageView> out = new ArrayList<>();
		for (int i = 0; i < pages; i++)
			out.add((ImageView) pager.getChildAt(i));
		pictures(out, size);
	}

	private Map<String, Object> row(String table, String key, String value) {
		// Values are compared through String.valueOf, so numeric and string columns both match.
		// get() throws when no row matches, which fails the test.
		return server.table(table).stream().filter(r -> value.equals(String.valueOf(r.get(key)))).findFirst().get();
	}

	private NewsDetailActivity openRow(AbsListView list, int pos, String title) {
		list.performItemClick(list.getChildAt(pos), pos, pos);
		NewsDetailActivity detail = App.next(NewsDetailActivity.class);
		View head = detail.findViewById(R.id.tv_news_detail_title);
		// The detail screen fills its title only after its own request, so the title is empty at
		// first.
		App.idleUntil(() -> text(head).length() > 0);
		assertEquals(title, text(head));
		return detail;
	}

	private static String shown(NewsDetailActivity detail) {
		// The body is handed over as data to loadDataWithBaseURL, not as a URL, so the check
		// compares raw HTML with the stored content.
		return shadowOf((WebView) detail.findViewById(R.id.wv_news_detail)).getLastLoadDataWithBaseURL().data;
	}

	private Map<String, Object> login() {
		App.login(server, "citizen1");
		return row("users", "account", "citizen1");
	}

	/** A finger's drag by dy: the view takes over at the first move, the second moves its bar, the lift ends it. */
	private static void pull(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		// Every event shares the same down time and starts at mid height. For a view 800 px high
		// and dy = -400, the events run at y 400, 0, 0, 0, an upward drag.
		float y = view.getHeight() / 2f;
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, y }, { MotionEvent.ACTION_MOVE, y + dy },
				{ MotionEvent.ACTION_MOVE, y + dy }, { MotionEvent.ACTION_UP, y + dy } })
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], view.getWidth() / 2f, e[1], 0));
	}

	@Test
	public void newsTabShowsBannerAndNewsAndOpensTheDetail() {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		AbsListView list = (AbsListView) news.findViewById(R.id.lv_news);
		App.idleUntil(() -> list.getAdapter().getCount() > 0);
		List<String> seen = App.texts(news);
		for (Map<String, Object> n : server.table("news")) {
			assertTrue(seen.contains(n.get("title")));
			assertTrue(seen.contains(n.get("time")));
			// A news row with an empty summary shows the fixed text 暂无简介 instead.
			assertTrue(seen.contains("".equals(n.get("zhaiyao")) ? "暂无简介" : n.get("zhaiyao")));
		}
		pictures(rowImages(list, R.id.iv_item_news_img), "64x48");
		// The expected page count is the number of banner rows whose type is "app".
		banner(news, (int) server.table("banners").stream().filter(b -> "app".equals(b.get("type"))).count(), "64x48");

		String title = text(list.getChildAt(1).findViewById(R.id.tv_item_news_title));
		NewsDetailActivity detail = openRow(list, 1, title);
		Map<String, Object> n = row("news", "title", title);
		assertEquals(n.get("time"), text(detail.findViewById(R.id.tv_news_detail_time)));
		assertEquals(n.get("content"), shown(detail));
	}

	@Test
	public void failedBannerFallsBackAndNoNewsShowsTheEmptyText() {
		// With the news table emptied, the empty-text view must appear and the list must be
		// hidden.
		server.table("news").clear();
		NewsActivity empty = Robolectric.buildActivity(NewsActivity.class).setup().get();
		View emptyText = empty.findViewById(R.id.tv_news_is_show);
		App.idleUntil(() -> emptyText.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.lv_news).getVisibility());

		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		NewsActivity offline = Robolectric.buildActivity(NewsActivity.class).setup().get();
		// With no active network, the banner falls back to two pages of ic_default_banner, which
		// is 64x32.
		banner(offline, 2, "64x32");
	}

	@Test
	public void moreNewsListsTheNewsAndOpensTheirDetails() {
		NewsListActivity more = Robolectric.buildActivity(NewsListActivity.class).setup().get();
		AbsListView list = (AbsListView) more.findViewById(R.id.lv_news_list);
		App.idleUntil(() -> list.getAdapter().getCount() > 0);
		// Every news row appears at once, with no paging at this table size.
		assertEquals(server.table("news").size(), list.getAdapter().getCount());
		int last = server.table("news").size() - 1;
		// The last row's view must exist before its title can be read.
		App.idleUntil(() -> list.getChildCount() > last);
		String title = text(list.getChildAt(last).findViewById(R.id.tv_item_news_title));
		assertEquals(row("news", "title", title).get("content"), shown(openRow(list, last, title)));
	}

	@Test
	public void noticesListAndOpenTheNoticeDetail() {
		NotticeActivity notices = Robolectric.buildActivity(NotticeActivity.class).setup().get();
		AbsListView list = (AbsListView) notices.findViewById(R.id.lv_nottice);
		App.idleUntil(() -> list.getAdapter().getCount() > 0);
		List<String> seen = App.texts(notices);
		for (Map<String, Object> n : server.table("notices"))
			assertTrue(seen.contains(n.get("title")));
		String title = text(list.getChildAt(0).findViewById(R.id.tv_item_nottice_title));
		NewsDetailActivity detail = openRow(list, 0, title);
		// Notices reuse the news detail activity but set their own header text.
		assertEquals("公示公告详情", text(detail.findViewById(R.id.text_title)));
		assertEquals(row("notices", "title", title).get("content"), shown(detail));
	}

	@Test
	public void aboutShowsTheDistrictPageAndTheStationsOnce() throws Exception {
		AboutKobanActivity about = Robolectric.buildActivity(AboutKobanActivity.class).setup().get();
		String page = shadowOf((WebView) about.findViewById(R.id.wv_about_koban)).getLastLoadedUrl();
		assertEquals("http://server.example/home/newsPart/zoing.jsp", page);
		// The page is fetched again outside the WebView to check that the served HTML names every
		// station.
		String html = new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8);
		for (Map<String, Object> st : server.table("stations"))
			assertTrue(html.contains((String) st.get("name")));

		about.findViewById(R.id.iv_about_koban_psb).performClick();
		AbsListView list = (AbsListView) about.findViewById(R.id.lv_about_koban);
		App.idleUntil(() -> list.getAdapter().getCount() > 0);
		List<String> seen = App.texts(about);
		for (Map<String, Object> st : server.table("stations")) {
			assertTrue(seen.contains(st.get("name")));
			assertTrue(seen.contains(st.get("address")));
		}
		// The count column must hold digits only.
		assertTrue(text(list.getChildAt(0).findViewById(R.id.tv_item_about_koban_num)).matches("\\d+"));
		pictures(rowImages(list, R.id.iv_item_about_koban_img), "64x48");
		about.findViewById(R.id.iv_about_koban).performClick();
		about.findViewById(R.id.iv_about_koban_psb).performClick();
		// The sleep is in real time and gives a second fetch, if one were made, time to reach the
		// server. The count must stay at 1, so switching back to the station list reuses the data
		// already loaded.
		Thread.sleep(500);
		assertEquals(1, server.count("/admin/zoningAshowzoing.do"));
	}

	@Test
	public void galleryPagesByTenAndOpensTheAlbum() {
		MienActivity mien = Robolectric.buildActivity(MienActivity.class).setup().get();
		AbsListView grid = (AbsListView) mien.findViewById(R.id.gv_mien);
		View pullView = mien.findViewById(R.id.pull_refresh_mien);
		App.idleUntil(() -> grid.getAdapter().getCount() > 0);
		// The first gallery page holds exactly ten albums.
		assertEquals(10, grid.getAdapter().getCount());
		pictures(rowImages(grid, R.id.iv_item_forum_police_img), "64x48");
		for (int i = 0; i < grid.getChildCount(); i++)
			assertEquals(View.GONE, grid.getChildAt(i).findViewById(R.id.pb_item_forum_police_title).getVisibility());

		ScrollView scroll = (ScrollView) grid.getParent();
		// The scroll view is moved to its bottom so that an upward pull counts as loading more
		// rather than refreshing.
		scroll.scrollTo(0, grid.getHeight());
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		pull(pullView, -pullView.getHeight() / 2f); // the next page fails: the grid stays
		// The network-unavailable toast is shown and the pull view stays visible.
		assertEquals("网络连接不可用,请检查网络设置！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, pullView.getVisibility());
		shadowOf(cm).setActiveNetworkInfo(network);
		pull(pullView, -pullView.getHeight() / 2f);
		App.idleUntil(() -> grid.getAdapter().getCount() > 10);
		// After restoring the network, the second page brings the grid up to the whole albums
		// table, so the table fits in two pages.
		assertEquals(server.table("albums").size(), grid.getAdapter().getCount());
		assertEquals("2", server.last(GALLERY).get("page"));
		scroll.scrollTo(0, 0);
		pull(pullView, pullView.getHeight() / 2f);
		// A downward pull at the top reloads page 1 and replaces the grid's contents rather than
		// adding to them, so the count drops back to 10.
		App.idleUntil(() -> grid.getAdapter().getCount() == 10);
		assertEquals("1", server.last(GALLERY).get("page"));

		App.idleUntil(() -> grid.getChildCount() > 1);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ViewPagerImageActivity album = App.next(ViewPagerImageActivity.class);
		Map<String, Object> a = server.table("albums").get(1);
		// Opening a cell asks the gallery path for that album's id, here the second album row.
		assertEquals(String.valueOf(a.get("id")), server.last(GALLERY).get("id"));
		List<?> images = (List<?>) a.get("images");
		View title = album.findViewById(R.id.tv_pager_title);
		App.idleUntil(() -> text(title).length() > 0);
		assertEquals(((Map<?, ?>) images.get(0)).get("title"), text(title));
		((ViewPager) album.findViewById(R.id.pager_common_image)).setCurrentItem(1);
		// The title follows the pager, changing to the second image's title when the pager moves
		// to item 1.
		assertEquals(((Map<?, ?>) images.get(1)).get("title"), text(title));
	}

	@Test
	public void suggestionNeedsALoginAndSendsTheChosenKind() {
		Robolectric.buildActivity(SuggestActivity.class).setup();
		// Without a login, opening the suggestion screen sends the user to LoginActivity first.
		App.next(LoginActivity.class);

		Map<String, Object> u = login();
		SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
		suggest.findViewById(R.id.btn_news_suggest_submit).performClick();
		assertEquals("投诉或者建议的内容不能为空", ShadowToast.getTextOfLatestToast());
		List<Map<String, Object>> stored = server.table("suggestions");
		// The stored idcard equals the digit in each radio button's id. The first pass clicks
		// rb_news_suggest1 and expects "1"; the second clicks rb_news_suggest0 and expects "0".
		int[] kinds = { R.id.rb_news_suggest1, R.id.rb_news_suggest0 }; // 建议, 投诉
		for (int i = 0; i < 2; i++) {
			suggest.findViewById(kinds[i]).performClick();
			((TextView) suggest.findViewById(R.id.et_news_suggest_content)).setText("夜间路灯太暗" + i);
			suggest.findViewById(R.id.btn_news_suggest_submit).performClick();
			// A final copy of the row count is made so the lambda can use it.
			int n = i + 1;
			App.idleUntil(() -> stored.size() == n && "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
			// The toast is reset so the next pass cannot match the success toast left over from
			// this one.
			ShadowToast.reset();
			assertEquals(String.valueOf(1 - i), stored.get(i).get("idcard"));
			assertEquals("夜间路灯太暗" + i, stored.get(i).get("content"));
			// The name and phone are taken from the logged-in user's row, not typed on the screen.
			assertEquals(u.get("name"), stored.get(i).get("rename"));
			assertEquals(u.get("phone"), stored.get(i).get("rphone"));
		}
	}

	@Test
	public void singleImageShowsTitleAndPicture() {
		Intent intent = new Intent(app, SingleImageActivity.class).putExtra("title", "夏季巡逻")
				.putExtra("url", "http://images.example/upload/mien/single.png");
		Activity single = Robolectric.buildActivity(SingleImageActivity.class, intent).setup().get();
		assertEquals("夏季巡逻", text(single.findViewById(R.id.tv_common_title)));
		ImageView image = (ImageView) single.findViewById(R.id.iv_common_image);
		pictures(List.of(image), "64x48");
		// The progress bar is hidden once the picture has been shown.
		assertEquals(View.GONE, single.findViewById(R.id.pb_common).getVisibility());
	}
}
