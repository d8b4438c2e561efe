/*
 * Drives the forum screens under Robolectric against a local stub server and checks both what the
 * screens show and which request parameters reach the server. Each test logs in an account, builds
 * an activity, then hands the main looper to App.idleUntil until a condition on views or server
 * counters holds, because answers arrive asynchronously. The assertions read shared state on the
 * server: per-path request counts, the parameters of each path's last request, and its in-memory
 * tables. setUp zeroes the static unread counter so that one test's badge value cannot show up in
 * another.
 */
package com.dralezo.jbgaj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralezo.jbgaj.activity.forum.ForumActivity;
import com.dralezo.jbgaj.activity.forum.ForumLiuyanActivity;
import com.dralezo.jbgaj.activity.forum.ForumLiuyanDetailActivity;
import com.dralezo.jbgaj.activity.forum.ForumMoreActivity;
import com.dralezo.jbgaj.activity.forum.ShowInfoActivity;
import com.dralezo.jbgaj.config.Swap;
import com.dralezo.jbgaj.service.ForumLiuyanService;
import com.dralezo.jbgaj.widgets.AutoListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The forum's officers, officer card, messages, unread badge and station picker. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {
	/**
	 * Path of the officer-list request. Counting calls to it shows how many times the officer grid
	 * has been refetched.
	 */
	private static final String OFFICERS = "/admin/zoningAshoemin.do";
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = App.server();
		// Swap.liuyanNum is static and outlives a single test in the same JVM. Without this reset,
		// the unread test's value of 1 would appear as a badge in every later forum screen.
		Swap.liuyanNum = 0;
	}

	/**
	 * Logs in, builds and resumes ForumActivity, then waits until the expandable list has an
	 * adapter and the officer path has been asked exactly twice. The station test counts up from
	 * that 2 (3 after a community click, 4 after a squad click), so returning any earlier would
	 * throw those counts off.
	 */
	private ForumActivity forum(String account) {
		App.login(server, account);
		ForumActivity forum = Robolectric.buildActivity(ForumActivity.class).setup().get();
		ExpandableListView exp = (ExpandableListView) forum.findViewById(R.id.exp_forum);
		App.idleUntil(() -> exp.getExpandableListAdapter() != null && server.count(OFFICERS) == 2);
		return forum;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Types into the comment field of the latest AlertDialog and presses its positive button.
	 * Leave and report use the same dialog layout, so callers only differ in what they clicked
	 * before.
	 */
	private AlertDialog dialogWith(String text) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_forum_small_pinglun)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idleUntil(() -> true);
		return dialog;
	}

	/**
	 * Used where the toast only comes after a server round trip, so reading the latest toast at
	 * once could still see an older one.
	 */
	private void awaitToast(String text) {
		App.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void stationsCommunitiesAndOfficers() {
		// Both image caches are cleared so the head and banner images must be fetched again.
		// Otherwise an earlier test could have left them cached and the server counts for those
		// paths would stay at 0.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		ForumActivity forum = forum("police0");
		ExpandableListView exp = (ExpandableListView) forum.findViewById(R.id.exp_forum);
		AdapterView<?> grid = (AdapterView<?>) forum.findViewById(R.id.gv_forum);
		App.idleUntil(() -> server.count("/upload/head/102.png") > 0 && server.count("/upload/banner/forum2.jpg") > 0);
		List<String> texts = App.texts(forum);
		assertTrue(texts.containsAll(List.of("东湖派出所", "南桥派出所", "西港派出所", "分局支队", "张建国", "李红梅")));
		// The startup officer list is asked for community 11, and the banner request is asked with
		// type 1.
		assertEquals("11", server.last(OFFICERS).get("zcid"));
		assertEquals("1", server.last("/admin/rollAshowRoll.do").get("type"));

		exp.expandGroup(1);
		// getFlatListPosition turns a packed group and child position into the row index
		// performItemClick expects, which counts group headers and expanded children. If only
		// group 1 is expanded, its child 1 sits at flat position 3: group 0 at 0, group 1 at 1,
		// its children at 2 and 3.
		exp.performItemClick(null, exp.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 0);
		// A community click issues one more officer request, so the count goes from 2 to 3. The
		// grid then holds only that community's single officer.
		App.idleUntil(() -> server.count(OFFICERS) == 3 && "刘洋".equals(text(grid.getChildAt(0), R.id.tv_item_forum_police_title)));
		assertEquals(1, grid.getAdapter().getCount());

		exp.expandGroup(3);
		// Children of group 3 select by squad instead of community, so the request carries the
		// squad name in zd.
		exp.performItemClick(null, exp.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 0)), 0);
		App.idleUntil(() -> server.count(OFFICERS) == 4 && "吴磊".equals(text(grid.getChildAt(0), R.id.tv_item_forum_police_title)));
		assertEquals("刑侦支队", server.last(OFFICERS).get("zd"));
	}

	@Test
	public void officerCardMessagesReportsAndCalls() {
		ForumActivity forum = forum("citizen1");
		AdapterView<?> grid = (AdapterView<?>) forum.findViewById(R.id.gv_forum);
		// Two grid entries mean the default community's officers have loaded. Clicking before that
		// would hit an empty adapter.
		App.idleUntil(() -> grid.getCount() == 2);
		grid.performItemClick(null, 0, 0);
		ShowInfoActivity card = App.next(ShowInfoActivity.class);
		// The first six texts of the card are, in order: name, phone, online status, and the
		// labels of the message, report and call buttons.
		assertEquals(List.of("张建国", "13900000101", "【 在线 】", "留言", "举报", "电话报警"),
				App.texts(card).subList(0, 6));

		card.findViewById(R.id.btn_forum_info_leave).performClick();
		// A lone space still counts as empty. The toast is read right away, so the check runs
		// before any request is sent.
		dialogWith(" ");
		assertEquals("留言的内容不能为空!", ShadowToast.getTextOfLatestToast());
		card.findViewById(R.id.btn_forum_info_leave).performClick();
		dialogWith("请问户口迁移要多久？");
		awaitToast("留言成功");
		// The new message is appended after the two rows already in the table, so it sits at index
		// 2. citizenid 2 is the logged-in citizen, policeid 101 is the card's officer, and from
		// "c" marks the citizen as sender.
		Map<String, Object> message = server.table("messages").get(2);
		assertEquals(List.of(2L, 101L, "c", "请问户口迁移要多久？"), List.of(message.get("citizenid"),
				message.get("policeid"), message.get("from"), message.get("content")));

		card.findViewById(R.id.btn_forum_info_report).performClick();
		dialogWith("态度不好");
		awaitToast("举报成功");
		// The report stores the officer id as the string "101", not as a number.
		assertEquals("101", server.table("reports").get(0).get("zpid"));

		card.findViewById(R.id.btn_forum_info_phone).performClick();
		// Robolectric does not start the dialer. It records the intent, which shows the call
		// button starts ACTION_CALL directly with a tel: URI of the number on the card.
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000101", call.getDataString());
	}

	@Test
	public void officerMayNotMessageOfficer() {
		App.login(server, "police0");
		// The card is built straight from intent extras, so no forum screen or officer list is
		// needed.
		Intent intent = new Intent(app, ShowInfoActivity.class).putExtra("name", "李红梅").putExtra("zpid", "102");
		ShowInfoActivity card = Robolectric.buildActivity(ShowInfoActivity.class, intent).setup().get();
		card.findViewById(R.id.btn_forum_info_leave).performClick();
		assertEquals("当前身份为民警，不能给民警留言", ShadowToast.getTextOfLatestToast());
		// Robolectric clears the latest dialog between tests, so null here proves the role check
		// refused before any dialog opened.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void messageThreadsAndReply() {
		// Adds ten messages, ids 3 to 12, from citizen 2 to officer 101. With the seeded rows, the
		// thread then spans more than one page.
		for (long id = 3; id <= 12; id++)
			server.table("messages").add(Map.of("id", id, "citizenid", 2L, "policeid", 101L, "from", "c",
					"content", "第" + id + "条", "ltime", "2015-06-01 12:00:00", "zpid", 11L));
		App.login(server, "citizen1");
		ForumLiuyanActivity threads = Robolectric.buildActivity(ForumLiuyanActivity.class).setup().get();
		ListView list = (ListView) threads.findViewById(R.id.lv_forum_liuyan);
		App.idleUntil(() -> list.getCount() == 1);
		assertEquals(List.of("张建国", "new!"), App.texts(threads).subList(1, 3));
		list.performItemClick(null, 0, 0);
		ForumLiuyanDetailActivity thread = App.next(ForumLiuyanDetailActivity.class);
		AutoListView lines = (AutoListView) thread.findViewById(R.id.lv_forum_liuyan_detail);
		App.idleUntil(() -> lines.getCount() == 11);
		// Lines run newest first, so the highest seeded id is on top.
		assertEquals("第12条", text(lines.getChildAt(0), R.id.tv_item_forum_liuyan_detail_content));
		lines.setSelection(9);
		App.idleUntil(() -> lines.getLastVisiblePosition() == 10);
		// After scrolling so that position 10 is the last visible one, an idle scroll-state call
		// makes AutoListView ask for the next page. The page=2 assertion below confirms this is
		// what fetched it.
		lines.onScrollStateChanged(lines, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		App.idleUntil(() -> lines.getCount() == 13);
		assertEquals("2", server.last("/home/leaveAallShowLeave.do").get("page"));
		// Opening the thread marks the stored message as read on the server.
		assertEquals(true, server.table("messages").get(1).get("read"));

		thread.findViewById(R.id.btn_forum_liuyan_detail_send).performClick();
		// An empty reply is refused locally with a toast and no request.
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) thread.findViewById(R.id.et_forum_liuyan_detail_content)).setText("好的，谢谢");
		thread.findViewById(R.id.btn_forum_liuyan_detail_send).performClick();
		awaitToast("留言成功");
		lines.setSelection(0);
		App.idleUntil(() -> "好的，谢谢".equals(text(lines.getChildAt(0), R.id.tv_item_forum_liuyan_detail_content)));
		// The reply becomes row 12 and goes to the same officer, 101, that the thread is with.
		assertEquals(101L, server.table("messages").get(12).get("policeid"));
	}

	@Test
	public void unreadCountShowsOnTheMessagesButton() {
		App.login(server, "citizen1");
		// The service asks the count path with did set to the citizen's id 2. It stores the answer
		// in Swap.liuyanNum, which the forum later shows as the badge text "1".
		Robolectric.buildService(ForumLiuyanService.class).create().startCommand(0, 1);
		App.idleUntil(() -> Swap.liuyanNum == 1);
		assertEquals("2", server.last("/home/leaveAgetCountnum.do").get("did"));
		ForumActivity forum = forum("citizen1");
		assertTrue(App.texts(forum).contains("1"));
	}

	@Test
	public void stationPickerOpensTheStationsPosts() {
		ForumActivity forum = forum("squad4");
		forum.findViewById(R.id.tv_forum_menu2).performClick();
		forum.findViewById(R.id.tv_forum_menu7).performClick();
		ListView menu = (ListView) forum.findViewById(R.id.lv_forum_small_last);
		// menu2 then menu7 opens a station list with four rows.
		App.idleUntil(() -> menu.getCount() == 4);
		// The request count is taken before the click, so the waits below can tell a fresh request
		// apart from earlier ones.
		int asked = server.count("/admin/postApolicepost.do");
		menu.performItemClick(null, 3, 0);
		ForumMoreActivity more = App.next(ForumMoreActivity.class);
		assertEquals("西港派出所", App.texts(more).get(0));
		App.idleUntil(() -> server.count("/admin/postApolicepost.do") > asked);
		Map<String, String> sent = server.last("/admin/postApolicepost.do");
		assertEquals(List.of("3", "0", "0", ""), List.of(sent.get("pcid"), sent.get("myid"), sent.get("zjob"), sent.get("xq")));
		// A refresh must resend the very same parameters, checked by comparing the whole parameter
		// map.
		more.onRefresh(); // a pull on the list: the same category again
		App.idleUntil(() -> server.count("/admin/postApolicepost.do") > asked + 1);
		assertEquals(sent, server.last("/admin/postApolicepost.do"));
		more.findViewById(R.id.tv_forum_more_menu3).performClick();
		// Switching the category tab changes only the myid parameter, to 6, and the list then
		// shows that category's three posts.
		App.idleUntil(() -> "6".equals(server.last("/admin/postApolicepost.do").get("myid")));
		ListView posts = (ListView) more.findViewById(R.id.lv_forum_more);
		App.idleUntil(() -> posts.getAdapter().getCount() == 3 && "港城社区保安岗位调整通知。"
				.equals(text(posts.getChildAt(0), R.id.tv_item_forum_small_content)));
	}
}
