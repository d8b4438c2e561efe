/*
 * Drives the login, registration, password-reset, community-change and logout screens under
 * Robolectric against a stub server. Each test then checks which requests reached the server, what
 * its tables hold and what SharedPreUtils stored. Helpers fill fields, click views and hand wait
 * conditions to App.idleUntil. login returns the class of the activity it starts and consumes that
 * start, so the next check sees a fresh one. Tests also read and edit the server tables directly,
 * for example to find the SMS code sent to a phone.
 */
package com.dralezo.jbgaj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dralezo.jbgaj.activity.StartActivity;
import com.dralezo.jbgaj.activity.TabHostActivity;
import com.dralezo.jbgaj.activity.other.LoginActivity;
import com.dralezo.jbgaj.activity.other.PwdDialogActivity;
import com.dralezo.jbgaj.activity.other.RegisterActivity;
import com.dralezo.jbgaj.activity.user.ExitActivity;
import com.dralezo.jbgaj.activity.user.UpdateAreaActivity;
import com.dralezo.jbgaj.activity.user.UpdatePwdCodeActivity;
import com.dralezo.jbgaj.activity.user.UpdatePwdNewActivity;
import com.dralezo.jbgaj.activity.user.UserActivity;
import com.dralezo.jbgaj.utils.RegExp;
import com.dralezo.jbgaj.utils.SharedPreUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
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

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Request paths the stub server counts. Tests compare these counts to prove a screen sent
	 * nothing, or exactly one request.
	 */
	private static final String LOGIN = "/admin/zoninginfoAloginApp.do", CODE = "/admin/zoninginfoAsendMs.do",
			REGISTER = "/home/zoninginfoAregisterApp.do";
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = App.server();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void idleUntilToast(String text) {
		// Only the newest toast counts, so a caller must wait for text that differs from the toast
		// already shown, as the three errors in registerErrorCodesGiveTheirToasts do.
		App.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void idleUntilStarted() {
		// Peeks without consuming, so login can still take the same intent with
		// getNextStartedActivity.
		App.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
	}

	/** Logs in on LoginActivity; the name of the screen it opens. */
	private String login(String account, String pwass) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_name, account);
		type(login, R.id.et_login_pwd, pwass);
		click(login, R.id.rv_login);
		idleUntilStarted();
		// getNextStartedActivity removes the intent it returns, so a later login reads its own
		// screen rather than this one.
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	private Map<String, Object> user(String account) {
		return server.table("users").stream().filter(u -> account.equals(u.get("account"))).findFirst().get();
	}

	/** An SMS_RECEIVED broadcast of one GSM SMS-DELIVER PDU from 10690000, its body in UCS-2. */
	private static Intent sms(String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// A fixed header. Only the length byte and the UCS-2 body written below change with the
		// body.
		pdu.writeBytes(new byte[] { 0, 0x04, 8, (byte) 0x81, 0x01, (byte) 0x96, 0, 0, 0, 0x08, 0x52, 0x10, 0x10, 0x21,
				0x43, 0x65, 0 });
		byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
		// A single length byte: UTF-16BE takes two bytes per character, so a 20-character body
		// writes 40. write keeps only the low eight bits, which limits bodies to 127 characters.
		pdu.write(ud.length);
		pdu.writeBytes(ud);
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new byte[][] { pdu.toByteArray() });
	}

	@Test
	public void loginStoresTheUserAndOpensTheTabs() {
		assertEquals(TabHostActivity.class.getName(), login("police0", "pass0"));
		Map<String, Object> u = user("police0");
		// Numeric columns are compared as ints with a default of -9, so a key missing from the
		// preferences fails instead of matching; string columns below use "?" for the same reason.
		for (String key : new String[] { "id", "statetype", "vuid", "xjid", "zcid", "zid", "psId", "ztype", "zoningid" })
			assertEquals(key, ((Number) u.get(key)).intValue(), SharedPreUtils.get(app, key, -9));
		for (String key : new String[] { "name", "phone", "pnumber", "sta", "cs", "xq", "send" })
			assertEquals(key, u.get(key), SharedPreUtils.get(app, key, "?"));
		assertEquals(true, SharedPreUtils.get(app, "islogin", false));
		assertEquals("police0", SharedPreUtils.get(app, "account", ""));
		assertEquals("pass0", SharedPreUtils.get(app, "pwass", ""));
	}

	@Test
	public void wrongPasswordOffersAPasswordReset() {
		assertEquals(PwdDialogActivity.class.getName(), login("police0", "wrong"));
		// The dialog activity is built directly. Its yes button must open the SMS-code screen and
		// finish the dialog activity.
		PwdDialogActivity ask = Robolectric.buildActivity(PwdDialogActivity.class).setup().get();
		click(ask, R.id.exitBtnYes);
		App.next(UpdatePwdCodeActivity.class);
		assertTrue(ask.isFinishing());
		assertEquals(false, SharedPreUtils.get(app, "islogin", false));
	}

	@Test
	public void emptyAccountOrPasswordSendsNothing() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Both toasts are read straight after the clicks, with no idling, so the empty-field
		// checks run synchronously before any request.
		click(login, R.id.rv_login);
		assertEquals("巡警编号不能为空！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_login_name, "police0");
		click(login, R.id.rv_login);
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		// Lets App.idleUntil run once with an always-true condition before checking that the login
		// path was never hit.
		App.idleUntil(() -> true);
		assertEquals(0, server.count(LOGIN));
	}

	private RegisterActivity registerScreen(int station, int community) {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Spinner psb = (Spinner) reg.findViewById(R.id.spin_reg_psb), area = (Spinner) reg.findViewById(R.id.spin_reg_area);
		// The station spinner fills from the server, so the wait is for one entry per stations row
		// before selecting.
		App.idleUntil(() -> psb.getAdapter().getCount() == server.table("stations").size());
		psb.setSelection(station);
		// Selecting a station reloads the community spinner, and its expected size comes from that
		// station's communities list in the server table.
		List<?> communities = (List<?>) server.table("stations").get(station).get("communities");
		App.idleUntil(() -> area.getAdapter().getCount() == communities.size());
		area.setSelection(community);
		App.idleUntil(() -> area.getSelectedItemPosition() == community);
		return reg;
	}

	private static void fill(RegisterActivity reg, String phone, String code, String account, String pwd, String nice) {
		type(reg, R.id.et_reg_phone, phone);
		type(reg, R.id.et_reg_code, code);
		type(reg, R.id.et_reg_name, account);
		type(reg, R.id.et_reg_pwd, pwd);
		type(reg, R.id.et_reg_nicheng, nice);
		click(reg, R.id.btn_register);
	}

	/** Asks for an SMS code for that phone; the code the server sent. */
	private String smsCode(RegisterActivity reg, String phone) {
		type(reg, R.id.et_reg_phone, phone);
		click(reg, R.id.tv_reg_getcode);
		// The code request is over once the latest dialog stops showing. The lookup below throws,
		// and fails the test, if no code went to that phone.
		App.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return (String) server.table("codes").stream().filter(r -> phone.equals(r.get("phone"))).findFirst().get().get("code");
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() {
		RegisterActivity reg = registerScreen(1, 1);
		type(reg, R.id.et_reg_phone, "13912345678");
		click(reg, R.id.tv_reg_getcode);
		App.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("13912345678", server.last(CODE).get("phones"));
		String code = (String) server.table("codes").get(0).get("code");
		assertTrue(code.matches("\\d{5}"));
		// The broadcast carries the code in its text. The wait below passes only when the screen
		// has copied that code into the code field.
		app.sendBroadcast(sms("【警民通】您的验证码是" + code + "，5分钟内有效。"));
		EditText codeField = (EditText) reg.findViewById(R.id.et_reg_code);
		App.idleUntil(() -> codeField.getText().toString().equals(code));

		fill(reg, "13912345679", code, "newuser", "secret1", "李四"); // not the phone the code went to
		// The right code typed with another phone is refused on the screen itself, and the toast
		// is there before any idling.
		assertEquals("验证码不正确。", ShadowToast.getTextOfLatestToast());
		fill(reg, "13912345678", code, "newuser", "secret1", "李四");
		idleUntilStarted();
		App.next(TabHostActivity.class);
		Map<String, Object> u = user("newuser");
		assertEquals("13912345678", u.get("phone"));
		// Station 1 and community 1 of the seed data are stored as zid 2 and zcid 22. The server
		// keeps them as longs, while the preferences hold ints.
		assertEquals(2L, u.get("zid"));
		assertEquals(22L, u.get("zcid"));
		assertEquals(((Number) u.get("id")).intValue(), SharedPreUtils.get(app, "id", 0));
		assertEquals(22, SharedPreUtils.get(app, "zcid", 0));
		assertEquals(true, SharedPreUtils.get(app, "islogin", false));
		assertEquals(TabHostActivity.class.getName(), login("newuser", "secret1"));
	}

	@Test
	public void phoneAccountAndPasswordRules() {
		assertTrue(RegExp.isMobileNO("13912345678"));
		// 11 digits beginning 13 pass, while a 12 prefix, 10 digits or 12 digits fail.
		for (String bad : new String[] { "12912345678", "1391234567", "139123456789" })
			assertFalse(bad, RegExp.isMobileNO(bad));
		assertTrue(RegExp.isAccount("ab_1") && RegExp.isAccount("abcdefghij123456"));
		// Accounts take 4 to 16 letters, digits or underscores: 3 characters, 17 characters and a
		// hyphen all fail.
		for (String bad : new String[] { "abc", "abcdefghij1234567", "ab-cd" })
			assertFalse(bad, RegExp.isAccount(bad));
		assertTrue(RegExp.isPassword("secret") && RegExp.isPassword("P@ss-word_123456"));
		// Passwords take 6 to 16 characters, punctuation included. 5 characters, a space and 17
		// characters all fail.
		for (String bad : new String[] { "pass0", "pass word", "abcdefghij1234567" })
			assertFalse(bad, RegExp.isPassword(bad));
	}

	@Test
	public void registerFieldRulesGiveTheirToasts() {
		RegisterActivity reg = registerScreen(0, 0);
		click(reg, R.id.tv_reg_getcode);
		assertEquals("电话号码不能为空。", ShadowToast.getTextOfLatestToast());
		// Each row breaks one rule, in the order the screen checks them. The last row is valid
		// except that no code was ever requested, so it fails the code match.
		String[][] cases = { { "1391234567", "12345", "newuser", "secret1", "李四", "电话号码格式不正确。" },
				{ "13912345678", "", "newuser", "secret1", "李四", "验证码不能为空。" },
				{ "13912345678", "12345", "new", "secret1", "李四", "账号名格式不正确。" },
				{ "13912345678", "12345", "newuser", "pass0", "李四", "密码格式不正确" },
				{ "13912345678", "12345", "newuser", "secret1", "", "昵称不能为空。" },
				{ "13912345678", "12345", "newuser", "secret1", "李四", "验证码不正确。" } };
		for (String[] c : cases) {
			fill(reg, c[0], c[1], c[2], c[3], c[4]);
			assertEquals(c[5], ShadowToast.getTextOfLatestToast());
		}
		App.idleUntil(() -> true);
		// None of the failures may reach the server, neither a registration nor a code request.
		assertEquals(0, server.count(REGISTER) + server.count(CODE));
	}

	@Test
	public void registerErrorCodesGiveTheirToasts() {
		RegisterActivity reg = registerScreen(0, 2);
		int users = server.table("users").size();
		String code = smsCode(reg, "13912345678");
		// An account that already exists in the seed data draws the account-exists toast from the
		// server.
		fill(reg, "13912345678", code, "police0", "secret1", "李四");
		idleUntilToast("此账号已存在！");
		fill(reg, "13800000001", smsCode(reg, "13800000001"), "newuser", "secret1", "李四");
		idleUntilToast("注册失败！");
		((List<?>) server.table("stations").get(0).get("communities")).remove(2);
		// The community chosen on screen, index 2 of station 0, was just removed from the server's
		// table. That makes this otherwise valid registration fail with the add-failed toast.
		fill(reg, "13912345678", smsCode(reg, "13912345678"), "newuser", "secret1", "李四");
		idleUntilToast("添加失败！");
		// None of the three attempts created a user or logged in.
		assertEquals(users, server.table("users").size());
		assertEquals(false, SharedPreUtils.get(app, "islogin", false));
	}

	@Test
	public void changePasswordBySmsCode() {
		login("citizen1", "pass1");
		UserActivity me = Robolectric.buildActivity(UserActivity.class).setup().get();
		click(me, R.id.ll_user_password);
		UpdatePwdCodeActivity ask = App.next(UpdatePwdCodeActivity.class);
		type(ask, R.id.et_user_update_phone, "13800000001");
		click(ask, R.id.iv_user_update_get);
		App.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		type(ask, R.id.et_user_update_code, "00000");
		click(ask, R.id.tv_user_update_sumbit);
		assertEquals("验证码不正确。", ShadowToast.getTextOfLatestToast());
		// Reads the first code in the table, which is the one the request above produced.
		type(ask, R.id.et_user_update_code, (String) server.table("codes").get(0).get("code"));
		type(ask, R.id.et_user_update_phone, "13800000002"); // not the phone the code went to
		click(ask, R.id.tv_user_update_sumbit);
		assertEquals("验证码不正确。", ShadowToast.getTextOfLatestToast());
		type(ask, R.id.et_user_update_phone, "13800000001");
		click(ask, R.id.tv_user_update_sumbit);
		UpdatePwdNewActivity set = App.next(UpdatePwdNewActivity.class);
		type(set, R.id.et_user_update_pwd, "newpass1");
		type(set, R.id.et_user_update_pwd2, "newpass1");
		click(set, R.id.tv_user_update_sumbit_pwd);
		idleUntilToast("新密码设置成功！");
		assertTrue(set.isFinishing());
		assertEquals("newpass1", user("citizen1").get("password"));
		// The old password now leads to the reset offer, while the new one logs in.
		assertEquals(PwdDialogActivity.class.getName(), login("citizen1", "pass1"));
		assertEquals(TabHostActivity.class.getName(), login("citizen1", "newpass1"));
	}

	@Test
	public void newPasswordForAPhoneOfNoUserIsRefused() {
		// The phone arrives as the phones extra. No user has this number, so the server refuses it
		// and the screen stays open.
		Intent intent = new Intent(app, UpdatePwdNewActivity.class).putExtra("phones", "13912345678");
		UpdatePwdNewActivity set = Robolectric.buildActivity(UpdatePwdNewActivity.class, intent).setup().get();
		type(set, R.id.et_user_update_pwd, "newpass1");
		type(set, R.id.et_user_update_pwd2, "newpass1");
		click(set, R.id.tv_user_update_sumbit_pwd);
		idleUntilToast("填写的手机号码必须与注册的手机号码相同！");
		assertFalse(set.isFinishing());
	}

	@Test
	public void changeCommunityMovesTheUser() {
		login("citizen1", "pass1");
		UserActivity me = Robolectric.buildActivity(UserActivity.class).setup().get();
		click(me, R.id.ll_user_shqu);
		UpdateAreaActivity area = App.next(UpdateAreaActivity.class);
		ListView psb = (ListView) area.findViewById(R.id.lv_user_psb), lv = (ListView) area.findViewById(R.id.lv_user_area);
		App.idleUntil(() -> psb.getAdapter().getCount() == 3);
		click(area, R.id.tv_user_update_area_submit);
		assertEquals("请先选择派出所", ShadowToast.getTextOfLatestToast());
		click(area, R.id.ll_user_psb);
		psb.performItemClick(psb.getAdapter().getView(1, null, psb), 1, 1);
		click(area, R.id.tv_user_update_area_submit);
		assertEquals("请选择社区", ShadowToast.getTextOfLatestToast());
		click(area, R.id.ll_user_area);
		App.idleUntil(() -> lv.getChildCount() == 2);
		assertTrue(App.texts(area).containsAll(List.of("南桥社区", "塔坪社区")));
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		psb.performItemClick(psb.getAdapter().getView(0, null, psb), 0, 0); // another station: its community is still to pick
		// Counting toasts proves the submit below shows one new toast, rather than leaving an
		// older text as the latest.
		int toasts = ShadowToast.shownToastCount();
		click(area, R.id.tv_user_update_area_submit);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("请选择社区", ShadowToast.getTextOfLatestToast());
		psb.performItemClick(psb.getAdapter().getView(1, null, psb), 1, 1);
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		click(area, R.id.tv_user_update_area_submit);
		idleUntilToast("新社区修改成功！");
		assertEquals(TabHostActivity.class.getName(), login("citizen1", "pass1"));
		// Station 1 and community 1 give zid 2 and zcid 22, the same values registration stores
		// for that pair.
		assertEquals(2, SharedPreUtils.get(app, "zid", 0));
		assertEquals(22, SharedPreUtils.get(app, "zcid", 0));
	}

	@Test
	public void logoutRestartsWithoutLogin() {
		login("police0", "pass0");
		UserActivity me = Robolectric.buildActivity(UserActivity.class).setup().get();
		click(me, R.id.btn_user_exit);
		ExitActivity exit = App.next(ExitActivity.class);
		click(exit, R.id.exitBtnYes);
		assertTrue(me.isFinishing() && exit.isFinishing());
		assertEquals(false, SharedPreUtils.get(app, "islogin", false));
		// Logout leaves account and password as empty strings rather than removing them, since the
		// default "?" is not returned.
		assertEquals("", SharedPreUtils.get(app, "account", "?"));
		assertEquals("", SharedPreUtils.get(app, "pwass", "?"));
		Intent start = shadowOf(app).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
		int logins = server.count(LOGIN);
		// StartActivity is created from the very intent logout started. With islogin false it
		// opens the tabs without a login request.
		Robolectric.buildActivity(StartActivity.class, start).create();
		TabHostActivity again = App.next(TabHostActivity.class);
		// The version-check request shows that startup has run, so the unchanged login count below
		// is not checked too early.
		App.idleUntil(() -> server.count("/home/appVersionAappVersion.do") > 0);
		assertEquals(logins, server.count(LOGIN));
		click(again, R.id.btn_tab4);
		App.next(LoginActivity.class);
	}
}
