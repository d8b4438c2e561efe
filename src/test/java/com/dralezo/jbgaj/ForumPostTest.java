/*
 * Robolectric tests of the forum's community square. The list loads posts ten per page with
 * comment threads, replies and pictures, and each menu and user role sends its own list request.
 * Liking, commenting, replying, deleting and publishing change both the screen and the server's
 * tables. square() opens the forum after an optional login and waits for the first page. row()
 * scrolls a row into view before reading it, because the list only has child views for visible
 * rows. Indexes such as comments.get(3) assume the test's writes come after the seed rows.
 */
package com.dralezo.jbgaj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralezo.jbgaj.activity.forum.ForumActivity;
import com.dralezo.jbgaj.activity.forum.ForumImageActivity;
import com.dralezo.jbgaj.activity.forum.ForumIssueActivity;
import com.dralezo.jbgaj.activity.other.LoginActivity;
import com.dralezo.jbgaj.config.Swap;
import com.dralezo.jbgaj.widgets.AutoListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The forum's community square: lists, paging, like, comment, reply, delete, pictures, publish. */
@RunWith(RobolectricTestRunner.class)
public class ForumPostTest {
	/**
	 * Request paths of the square's list and the police list, used with server.count and
	 * server.last.
	 */
	private static final String ALL = "/admin/postAallpost.do", POLICE = "/admin/postApolicepost.do";
	private StubServer server;
	private ForumActivity forum;
	private AutoListView list;

	@Before
	public void setUp() throws Exception {
		server = App.server();
	}

	/** The community square (second menu) as the user sees it after its first page came. */
	private void square(String account) {
		// A null account opens the forum as a visitor, with no login preferences written.
		if (account != null)
			App.login(server, account);
		forum = Robolectric.buildActivity(ForumActivity.class).setup().get();
		list = (AutoListView) forum.findViewById(R.id.lv_forum);
		// The count is taken before the click, so the wait ends only after the square's own
		// request has returned ten rows.
		int asked = server.count(ALL);
		forum.findViewById(R.id.tv_forum_menu2).performClick();
		App.idleUntil(() -> server.count(ALL) > asked && rows() == 10);
	}

	private int rows() {
		// The AutoListView's footer counts as an item, so it is subtracted to get posts only.
		return list.getCount() - list.getFooterViewsCount();
	}

	private View row(int position) {
		list.setSelection(position);
		// setSelection takes effect only after layout, so the looper runs until the row is on
		// screen. The child index is relative to the first visible position.
		App.idleUntil(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private void pick(int menu, int position) {
		forum.findViewById(menu).performClick();
		ListView drop = (ListView) forum.findViewById(R.id.lv_forum_small_last);
		// Clicks a drop-down entry by position, passing no view, once the menu click has opened
		// it.
		drop.performItemClick(null, position, 0);
	}

	private void pull() {
		list.setSelection(0);
		App.idleUntil(() -> list.getFirstVisiblePosition() == 0);
		long t = SystemClock.uptimeMillis();
		// A press near the top, a drag down to y 400 and a release, all with the same timestamp,
		// make up a pull-to-refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	private void answer(String title, String text) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		EditText edit = (EditText) dialog.findViewById(R.id.et_forum_small_pinglun);
		// The delete dialog has no text field, so edit is null there and only the positive button
		// is pressed.
		if (edit != null)
			edit.setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With a condition that is already true, this just runs the main looper once to handle the
		// click.
		App.idleUntil(() -> true);
	}

	private void awaitToast(String text) {
		App.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void allPostsPageByTenWithCommentsAndPictures() {
		// Six extra comments on post 13. Its row then shows five, and the more control reveals the
		// sixth.
		for (int i = 0; i < 6; i++)
			server.table("comments").add(Map.of("id", 10L + i, "pid", 13L, "fid", 0L, "infoid", 2L, "content", "评论" + i));
		// Emptying both caches forces the head picture to be downloaded again, so its request can
		// be counted.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		square(null);
		App.idleUntil(() -> server.count("/upload/head/u7.png") > 0);
		Map<String, String> sent = server.last(ALL);
		// A visitor's first request asks for page 1 with 10 rows, an empty zjob and info 0.
		assertEquals(List.of("1", "10", "", "0"), List.of(sent.get("page"), sent.get("rows"), sent.get("zjob"), sent.get("info")));
		row(0);
		assertEquals(List.of("钱保安", "安", "西港社区", "港城社区保安岗位调整通知。", "2015-06-11 16:00:00"),
				App.texts(forum).subList(3, 8));
		View comments = row(1);
		ListView thread = (ListView) comments.findViewById(R.id.lv_item_forum_small);
		assertEquals(5, thread.getCount());
		// The count label reports all six comments, while the thread lists five until more is
		// clicked.
		assertEquals("被评论了6次", text(comments, R.id.tv_item_forum_small_count));
		comments.findViewById(R.id.tv_item_forum_small_more).performClick();
		assertEquals(6, thread.getCount());
		View pictures = row(9);
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.iv_item_forum_small_img1).getVisibility());
		assertEquals(View.GONE, pictures.findViewById(R.id.iv_item_forum_small_img2).getVisibility());
		assertEquals("商", text(pictures, R.id.tv_item_forum_small_isminjing));

		list.setSelection(9);
		// Position 10 is the footer. An idle scroll state with the footer visible loads the next
		// page.
		App.idleUntil(() -> list.getLastVisiblePosition() == 10);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Page two appends the remaining four seed posts: 10 + 4 = 14.
		App.idleUntil(() -> rows() == 14);
		assertEquals("2", server.last(ALL).get("page"));
		row(12);
		assertTrue(App.texts(forum).containsAll(List.of("已联系市政部门，近日修复。", "王小明", "张建国", "谢谢警官！")));
		pull();
		// The pull is the third request and goes back to page 1 with ten rows.
		App.idleUntil(() -> server.count(ALL) == 3 && rows() == 10);
		assertEquals("1", server.last(ALL).get("page"));
		list.setSelection(9);
		App.idleUntil(() -> list.getLastVisiblePosition() == 10);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		App.idleUntil(() -> rows() == 14);
		forum.findViewById(R.id.tv_forum_menu0).performClick();
		forum.findViewById(R.id.tv_forum_menu2).performClick(); // back to the square: its first page again
		// Count 5: the page-two load after the pull was the fourth request, and returning to the
		// square is the fifth.
		App.idleUntil(() -> server.count(ALL) == 5 && rows() == 10);
		assertEquals("1", server.last(ALL).get("page"));
	}

	@Test
	public void eachMenuAndRoleAsksItsOwnList() {
		square(null);
		// Visitors never see menu 7, and menu 6 sends them to LoginActivity.
		assertEquals(View.GONE, forum.findViewById(R.id.tv_forum_menu7).getVisibility());
		forum.findViewById(R.id.tv_forum_menu6).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(forum).getNextStartedActivity().getComponent().getClassName());

		square("police0");
		forum.findViewById(R.id.tv_forum_menu6).performClick();
		App.idleUntil(() -> server.count("/admin/postAshowWord.do") == 1 && rows() == 6);
		// police0's request carries zcid "11".
		assertEquals("11", server.last("/admin/postAshowWord.do").get("zcid"));
		pick(R.id.tv_forum_menu7, 1);
		App.idleUntil(() -> server.count(POLICE) == 1 && rows() == 2);
		Map<String, String> sent = server.last(POLICE);
		// For police0 the request sends xq "2", pcid "1" and zjob "2", with myid and cs empty.
		assertEquals(List.of("2", "1", "", "", "2"),
				List.of(sent.get("xq"), sent.get("pcid"), sent.get("myid"), sent.get("cs"), sent.get("zjob")));
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.iv_item_forum_small_del).getVisibility());

		square("guard6");
		pick(R.id.tv_forum_menu7, 0);
		App.idleUntil(() -> server.count(POLICE) == 2);
		// guard6 sends xq "6", pcid "3" and cs "B01".
		assertEquals(List.of("6", "3", "B01"), List.of(server.last(POLICE).get("xq"), server.last(POLICE).get("pcid"),
				server.last(POLICE).get("cs")));

		square("squad4");
		pick(R.id.tv_forum_menu7, 0);
		App.idleUntil(() -> server.count(POLICE) == 3 && rows() == 2);
		// squad4 sends an empty xq, pcid "a", and "5" as both myid and zjob.
		assertEquals(List.of("", "a", "5", "5"), List.of(server.last(POLICE).get("xq"), server.last(POLICE).get("pcid"),
				server.last(POLICE).get("myid"), server.last(POLICE).get("zjob")));
	}

	@Test
	public void likeMarksThePost() {
		square("citizen1");
		row(0).findViewById(R.id.iv_item_forum_small_zan).performClick();
		awaitToast("点赞成功");
		assertEquals(R.drawable.btn_zan_normal, shadowOf(((ImageView) row(0).findViewById(
				R.id.iv_item_forum_small_zan)).getDrawable()).getCreatedFromResId());
		// The like is appended after the seed row: post 14 by user 2.
		assertEquals(Map.of("pid", 14L, "info", 2L), server.table("likes").get(1));
	}

	@Test
	public void commentOnAPostAndReplyToAComment() {
		square("citizen1");
		row(1).findViewById(R.id.iv_item_forum_small_pinglun).performClick();
		answer("评论话题", "辛苦了");
		awaitToast("评论成功！");
		assertTrue(App.texts(forum).contains("辛苦了"));
		// Index 3: the seed comments occupy 0 to 2, so the new top-level comment comes after them
		// with fid 0.
		Map<String, Object> comment = server.table("comments").get(3);
		assertEquals(List.of(13L, 0L, 2L), List.of(comment.get("pid"), comment.get("fid"), comment.get("infoid")));

		View asked = row(3);
		ListView thread = (ListView) asked.findViewById(R.id.lv_item_forum_small);
		// Clicking a commenter's name opens a reply dialog titled with that name.
		thread.getChildAt(0).findViewById(R.id.tv_item_forum_small_items_name).performClick();
		answer("回复：孙文员", "明白了");
		awaitToast("回复成功！");
		assertTrue(App.texts(forum).contains("明白了"));
		// The reply points at comment 3 through fid and at post 11 through pid.
		assertEquals(3L, server.table("comments").get(4).get("fid"));
		assertEquals(11L, server.table("comments").get(4).get("pid"));

		// Adds a reply to comment 3 directly on the server; the screen shows it only after a
		// refresh.
		server.table("comments").add(Map.of("id", 20L, "pid", 11L, "fid", 3L, "infoid", 1L, "content", "还需要户口本。"));
		pull();
		App.idleUntil(() -> server.count(ALL) == 2);
		// After the refresh, both count labels come from the server's current comments.
		assertEquals("被评论了1次", text(row(1), R.id.tv_item_forum_small_count));
		assertEquals("被评论了3次", text(row(3), R.id.tv_item_forum_small_count));
		assertTrue(App.texts(forum).contains("明白了"));

		replies().getChildAt(1).findViewById(R.id.tv_item_forum_small_items_items_name).performClick();
		// The reset is needed so that the wait matches this reply's toast, not the identical one
		// left by the earlier reply.
		ShadowToast.reset();
		answer("回复：张建国", "好的");
		awaitToast("回复成功！");
		// The new reply lands at index 6 because index 5 was added directly above; its fid 20 is
		// the reply that was clicked.
		assertEquals(List.of(20L, 11L), List.of(server.table("comments").get(6).get("fid"), server.table("comments").get(6).get("pid")));
		ListView replies = replies();
		assertEquals(3, replies.getCount());
		assertEquals("好的", text(replies.getChildAt(2), R.id.tv_item_forum_small_items_items_content));
	}

	/** The replies under the first comment of the fourth post. */
	private ListView replies() {
		ListView thread = (ListView) row(3).findViewById(R.id.lv_item_forum_small);
		return (ListView) thread.getChildAt(0).findViewById(R.id.lv_item_forum_small_item_item);
	}

	@Test
	public void onlyMyOwnPostsOfMyCommunityCanBeDeleted() {
		square("citizen1");
		// Another user's post in the square has no delete control for citizen1.
		assertEquals(View.GONE, row(3).findViewById(R.id.iv_item_forum_small_del).getVisibility());
		forum.findViewById(R.id.tv_forum_menu6).performClick();
		App.idleUntil(() -> server.count("/admin/postAshowWord.do") == 1 && rows() == 6);
		assertEquals(View.GONE, row(0).findViewById(R.id.iv_item_forum_small_del).getVisibility());
		// Row 1 is deletable, while row 0 is not.
		row(1).findViewById(R.id.iv_item_forum_small_del).performClick();
		answer("删除话题", null);
		awaitToast("删除成功！");
		App.idleUntil(() -> rows() == 5);
		assertFalse(App.texts(forum).contains("请问办理居住证需要带什么材料？"));
		// The seed's 14 posts minus the deleted one.
		assertEquals(13, server.table("posts").size());
		pull();
		App.idleUntil(() -> server.count("/admin/postAshowWord.do") == 2);
		// Five rows remain after the refresh, so the deletion holds on the server.
		assertEquals(5, rows());
	}

	@Test
	public void officersMayDeleteOthersPostsButNoDistrictsNone() {
		square("police0");
		forum.findViewById(R.id.tv_forum_menu6).performClick();
		App.idleUntil(() -> server.count("/admin/postAshowWord.do") == 1 && rows() == 6);
		assertEquals("王小明", text(row(1), R.id.tv_item_forum_small_name));
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.iv_item_forum_small_del).getVisibility());

		// Seed row 1 becomes a second assistant, and row 2 (assist2) has its districts cleared.
		server.table("users").get(1).put("statetype", 2L); // a second assistant
		server.table("users").get(2).put("xq", ""); // assist2 has no districts
		square("assist2");
		forum.findViewById(R.id.tv_forum_menu7).performClick();
		App.idleUntil(() -> server.count(POLICE) == 1 && rows() > 2);
		assertTrue(App.texts(forum).contains("王小明"));
		// Only rows whose author name is 刘协勤 may show the delete control; every other row must
		// hide it.
		for (int i = 0; i < rows(); i++)
			assertEquals(text(row(i), R.id.tv_item_forum_small_name).equals("刘协勤") ? View.VISIBLE : View.GONE,
					row(i).findViewById(R.id.iv_item_forum_small_del).getVisibility());
	}

	@Test
	public void aPostAndItsPicturesOpenTheViewer() {
		square(null);
		// Clicking post row 9 opens the viewer at its first of two pictures, whose URLs are placed
		// in Swap.forumImages.
		list.performItemClick(row(9), 9, 0);
		Activity viewer = App.next(ForumImageActivity.class);
		assertEquals("1/2", App.texts(viewer).get(0));
		assertEquals(List.of("http://forum.example/upload/post/seed5_1.jpg", "http://forum.example/upload/post/seed5_2.jpg"),
				Swap.forumImages);
		// Clicking a single picture opens the viewer with just that picture, and Swap.forumImages
		// is replaced rather than appended to.
		row(6).findViewById(R.id.iv_item_forum_small_img0).performClick();
		assertEquals("1/1", App.texts(App.next(ForumImageActivity.class)).get(0));
		assertEquals(List.of("http://forum-server.example/upload/post/seed8_1.jpg"), Swap.forumImages);
	}

	@Test
	public void publishWithTwoPhotos() throws Exception {
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		// An 8 by 6 PNG in the cache directory is returned as the picked photo both times.
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
		square("citizen1");
		forum.findViewById(R.id.tv_forum_add).performClick();
		ForumIssueActivity issue = App.next(ForumIssueActivity.class);
		for (int i = 0; i < 2; i++) {
			issue.findViewById(R.id.tv_forum_issue_add).performClick();
			Intent pick = shadowOf(issue).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			// Hands the picked file back to the pending activity-for-result as a successful pick.
			shadowOf(issue).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		}
		((EditText) issue.findViewById(R.id.et_forum_issue_content)).setText("新开的便民服务站");
		issue.findViewById(R.id.btn_forum_issue).performClick();
		awaitToast("发布成功!");
		// Index 14 follows the 14 seed posts. The new post has an empty zjob and two pictures.
		Map<String, Object> post = server.table("posts").get(14);
		assertEquals(List.of("新开的便民服务站", "", 2), List.of(post.get("content"), post.get("zjob"), ((List<?>) post.get("imgs")).size()));
		pull();
		// The second picture is requested as 15_2.png, so the new post's id is 15 and its pictures
		// are numbered from 1.
		App.idleUntil(() -> server.count(ALL) == 2 && server.count("/upload/post/15_2.png") == 1);
		View mine = row(0);
		assertEquals("新开的便民服务站", text(mine, R.id.tv_item_forum_small_content));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_item_forum_small_img1).getVisibility());
	}
}
