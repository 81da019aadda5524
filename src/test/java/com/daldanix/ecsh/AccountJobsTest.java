/*
 * Drives the account screens end to end under Robolectric against the in-process BackendServer.
 * Helpers start the app, open the 我的 tab and the login/register group, fill in fields and wait for
 * toasts or dialogs. user() and smsCode() read the backend's live data to check what each step
 * stored. Tests share the backend data and the Session statics, so Session is cleared before each
 * test, and tests that change the seed user's password restore it in finally. Several static
 * helpers are reused by AccountProfileTest.
 */
package com.daldanix.ecsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.wxapi.WXEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Account jobs from the 我的 tab: register, 用户协议, log in, reset password, WeChat login, log out. */
public class AccountJobsTest extends AppTestBase {
	/**
	 * Kept so setting() can find the fragment and tests can pause and resume the home screen to
	 * make it reread the login state.
	 */
	ActivityController<HomeFragmentActivity> home;
	/**
	 * Set by openLogin; weChatLogin resumes the group through this controller after the WeChat
	 * login ends.
	 */
	ActivityController<RegLoginActivity> group;

	@Before
	public void forget() {
		// Otherwise Session state carries from one test into the next, so each test starts logged
		// out.
		Session.setUser(null);
		Session.setUserInfo(null);
		Session.setSessionId(null);
	}

	/** Starts the app from the launcher and opens the 我的 tab. */
	SettingFragment me() {
		// SplashActivity only queues the Intent for the home screen; that Intent is replayed into
		// a real controller, because Robolectric just records started activities.
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent it = started();
		home = Robolectric.buildActivity(HomeFragmentActivity.class, it).setup();
		((TabHost) home.get().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
		waitFor(() -> setting() != null && setting().isVisible());
		return setting();
	}

	SettingFragment setting() {
		// Looked up by its "setting" tag; this is null until the tab has been shown once.
		return (SettingFragment) home.get().getSupportFragmentManager().findFragmentByTag("setting");
	}

	static Intent started() {
		// A one-slot array lets the lambda hand the Intent back, since a lambda can only capture
		// effectively final locals.
		final Intent[] it = new Intent[1];
		// Each poll takes an Intent off the queue, so one started activity can be consumed only
		// once.
		waitFor(() -> (it[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertNotNull("no activity started", it[0]);
		return it[0];
	}

	/** 登录 on the 我的 tab: the RegLoginActivity it opens. */
	RegLoginActivity openLogin(SettingFragment me) {
		me.findViewById(R.id.btnLogin).performClick();
		Intent it = started();
		// Fails early if btnLogin opened anything other than the login group.
		assertEquals(RegLoginActivity.class.getName(), it.getComponent().getClassName());
		group = Robolectric.buildActivity(RegLoginActivity.class, it).setup();
		return group.get();
	}

	/** A tab's activity; Robolectric's getParent() reports the parent that LocalActivityManager attached. */
	static <T extends Activity> T tab(RegLoginActivity group, String id) {
		@SuppressWarnings("unchecked")
		T a = (T) group.getLocalActivityManager().getActivity(id);
		shadowOf(a).setParent(group);
		return a;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps a control, letting the double-tap guard's 500 ms pass first. */
	static void tap(Activity a, int id) {
		// 600 ms clears the 500 ms guard with some margin, and waitFor keeps the main looper
		// running while the wall clock advances.
		long end = System.currentTimeMillis() + 600;
		waitFor(() -> System.currentTimeMillis() > end);
		a.findViewById(id).performClick();
	}

	static boolean toast(String text) {
		// Only the newest toast is compared, so a toast with the same text left over from an
		// earlier step already counts; callers reset toasts where that matters.
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog was made or the latest one was dismissed, so a closed dialog can be
		// told apart from a shown one.
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	static JsonObject user(String field, String value) {
		// Does a linear search of the backend's "user" array and returns that array's own record,
		// so later reads see what the server wrote and edits made here change what it serves.
		// Returns null when no record matches.
		for (JsonElement e : BackendServer.data().getAsJsonArray("user")) {
			if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The last SMS code the stand-in made for the phone. */
	static String smsCode(String phone) {
		String code = null;
		if (BackendServer.data().has("sms")) {
			for (JsonElement e : BackendServer.data().getAsJsonArray("sms")) {
				if (e.getAsJsonObject().get("phonenum").getAsString().equals(phone)) {
					// The loop keeps going instead of returning at the first match, so the newest
					// code for the phone wins when codes were sent more than once.
					code = e.getAsJsonObject().get("code").getAsString();
				}
			}
		}
		// Null when the backend has no "sms" list yet or never sent a code to this phone.
		return code;
	}

	/** Runs the steps with the server out of reach: the proxy every request goes through refuses. */
	static void offline(Runnable steps) throws Exception {
		// Binding port 0 and closing it at once gives a port nothing listens on, so every proxied
		// request fails as a network error.
		ServerSocket s = new ServerSocket(0);
		s.close();
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
		try {
			steps.run();
		} finally {
			// Restored in finally so later steps reach the backend again even when an assertion
			// inside failed.
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Logs in on LoginActivity, the login tab of a RegLoginActivity. */
	static LoginActivity login(RegLoginActivity group, String phone, String pwd) {
		// Only fills in and submits the form; callers wait for the toast or for the group to
		// finish.
		LoginActivity login = tab(group, "allfb");
		type(login, R.id.txt_login_user, phone);
		type(login, R.id.txt_login_psw, pwd);
		tap(login, R.id.btn_login_submit);
		return login;
	}

	/** Logs the seed user in from the 我的 tab and comes back to it. */
	SettingFragment loggedIn() {
		SettingFragment me = me();
		RegLoginActivity group = openLogin(me);
		// The seed user, uid 1, with its usual password.
		login(group, "13800000000", "123456");
		// The group finishes once the login succeeds; the pause and resume then make the 我的 tab
		// reread the session.
		assertTrue(waitFor(group::isFinishing));
		home.pause().resume();
		return me;
	}

	@Test
	public void registerFromMeTab() {
		SettingFragment me = me();
		// While logged out, the tab shows the panel with the login button.
		assertEquals(View.VISIBLE, me.findViewById(R.id.layoutLoginBefore).getVisibility());
		RegLoginActivity group = openLogin(me);
		// The group opens on the login panel, and txtMyfb switches it to registration.
		assertEquals(View.VISIBLE, group.findViewById(R.id.layoutAllfb).getVisibility());
		group.findViewById(R.id.txtMyfb).performClick();
		assertEquals(View.VISIBLE, group.findViewById(R.id.layoutMyfb).getVisibility());
		RegActivity reg = tab(group, "myfb");
		// The registration form has no confirm-password field, unlike the reset and edit forms.
		assertNull(reg.findViewById(R.id.confirm_password));
		type(reg, R.id.phonenum, "13900000001");
		tap(reg, R.id.btnGetVerify);
		assertTrue(toast("短信发送成功"));
		View agree = reg.findViewById(R.id.btnAgreement);
		// The agreement box starts unticked and has to be ticked before the next step.
		assertEquals(R.drawable.checkbox_n, shadowOf(agree.getBackground()).getCreatedFromResId());
		agree.performClick();
		// The code comes from the backend's sms list, the same one the server checks against.
		type(reg, R.id.editVerifyCode, smsCode("13900000001"));
		reg.findViewById(R.id.btnToNext).performClick();
		assertEquals(View.VISIBLE, reg.findViewById(R.id.layoutAddUser).getVisibility());
		type(reg, R.id.nickname, "新用户");
		type(reg, R.id.password, "abcdef");
		tap(reg, R.id.btnAddUser);
		assertTrue(toast("注册成功"));
		JsonObject u = user("phonenum", "13900000001");
		assertEquals("新用户", u.get("nickname").getAsString());
		assertEquals("abcdef", u.get("password").getAsString());
		// The backend stored the form values as typed, and the new user is cached in Session right
		// away.
		assertEquals("13900000001", Session.getCachedUser().getPhonenum());
		// Robolectric's finish() does not hand a child's finish to its parent as Android does
		assertTrue(reg.isFinishing());
		group.finishFromChild(reg);
		assertTrue(group.isFinishing());
	}

	@Test
	public void registerErrors() {
		// The "myfb" type extra opens the group straight on its registration panel, without going
		// through the 我的 tab.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), RegLoginActivity.class).putExtra("type", "myfb");
		RegLoginActivity group = Robolectric.buildActivity(RegLoginActivity.class, it).setup().get();
		assertEquals(View.VISIBLE, group.findViewById(R.id.layoutMyfb).getVisibility());
		RegActivity reg = tab(group, "myfb");
		// Seven digits, so the number is rejected before any code is sent.
		type(reg, R.id.phonenum, "1390000");
		tap(reg, R.id.btnGetVerify);
		assertTrue(toast("手机号码格式不正确"));
		type(reg, R.id.phonenum, "13900000002");
		tap(reg, R.id.btnGetVerify);
		assertTrue(toast("短信发送成功"));
		// The unticked agreement is reported ahead of the missing code.
		reg.findViewById(R.id.btnToNext).performClick();
		assertEquals("请先勾选用户协议!!", ShadowToast.getTextOfLatestToast());
		reg.findViewById(R.id.btnAgreement).performClick();
		// A wrong code keeps the next form closed; the real code from smsCode opens it.
		type(reg, R.id.editVerifyCode, "000000");
		reg.findViewById(R.id.btnToNext).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.editVerifyCode, smsCode("13900000002"));
		reg.findViewById(R.id.btnToNext).performClick();
		// With both fields empty, the nickname is checked before the password.
		tap(reg, R.id.btnAddUser);
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.nickname, "短密码");
		// Three characters, below the six-character minimum.
		type(reg, R.id.password, "abc");
		tap(reg, R.id.btnAddUser);
		assertEquals("密码长度至少6位", ShadowToast.getTextOfLatestToast());
		// None of the refused steps created a user for this phone.
		assertNull(user("phonenum", "13900000002"));
		// leaving during registration asks first
		group.findViewById(R.id.left_back).performClick();
		assertEquals("您确定要退出注册吗??", dialogText());
		// Only a question is shown; the group stays open.
		assertTrue(!group.isFinishing());
		// asking for a code again too soon, from a new registration screen
		RegActivity again = tab(Robolectric.buildActivity(RegLoginActivity.class, it).setup().get(), "myfb");
		type(again, R.id.phonenum, "13900000002");
		tap(again, R.id.btnGetVerify);
		// The refusal arrives as a dialog rather than a toast and only after a round trip, hence
		// waitFor.
		assertTrue(waitFor(() -> "手机发送太频繁".equals(dialogText())));
	}

	@Test
	public void agreementOpensWebPage() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), RegLoginActivity.class).putExtra("type", "myfb");
		RegActivity reg = tab(Robolectric.buildActivity(RegLoginActivity.class, it).setup().get(), "myfb");
		// The link beside the agreement box starts WebActivity, which next() builds from the
		// queued Intent.
		reg.findViewById(R.id.txtReadAgreement).performClick();
		WebActivity web = (WebActivity) next(WebActivity.class);
		assertTrue(texts(web.getWindow().getDecorView()).contains("用户协议"));
		// The page address is the configured ecsh.hostname plus Public/agreement, so it follows
		// whichever backend the tests point at.
		assertEquals(System.getProperty("ecsh.hostname") + "Public/agreement", shadowOf(web.webView).getLastLoadedUrl());
	}

	@Test
	public void loginWithPhone() {
		SettingFragment me = me();
		RegLoginActivity group = openLogin(me);
		// a code asked for on the 注册 tab does not hold the screen open
		group.findViewById(R.id.txtMyfb).performClick();
		RegActivity reg = tab(group, "myfb");
		type(reg, R.id.phonenum, "13900000003");
		tap(reg, R.id.btnGetVerify);
		assertTrue(toast("短信发送成功"));
		// The login still finishes the group despite the code request still pending on the other
		// tab.
		login(group, "13800000000", "123456");
		assertTrue(toast("登录成功"));
		assertTrue(group.isFinishing());
		// The group finishes with result code 3, the same code weChatLogin expects.
		assertEquals(3, shadowOf(group).getResultCode());
		// The backend gave uid 1 a non-empty token, and the app uses it both as the session id and
		// in the cached user info.
		String token = user("uid", "1").get("token").getAsString();
		assertTrue(token.length() > 0);
		assertEquals(token, Session.getSessionId());
		assertEquals(token, Session.getUserInfo().getToken());
		// the password is not kept in the preferences
		assertNull(group.getSharedPreferences(Common.getSharedPreferencesFile(), 0).getString("password", null));
		// Resuming makes the tab switch to the logged-in panel.
		home.pause().resume();
		assertEquals(View.VISIBLE, me.findViewById(R.id.layoutLoginAfter).getVisibility());
		// both panels stand in one place, no blank band above the menu
		View after = me.findViewById(R.id.layoutLoginAfter);
		assertTrue(after.getHeight() > 0);
		// The same top as the logged-out panel shows the two share one slot instead of stacking.
		assertEquals(me.findViewById(R.id.layoutLoginBefore).getTop(), after.getTop());
		assertTrue(texts(me.getView()).contains("小E用户"));
		// The avatar loads in the background, so the test waits for its drawable.
		assertTrue(waitFor(() -> ((ImageView) me.findViewById(R.id.imgUserAvatar)).getDrawable() != null));
	}

	@Test
	public void loginRefused() {
		// With no type extra, the group opens on its login tab.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), RegLoginActivity.class);
		RegLoginActivity group = Robolectric.buildActivity(RegLoginActivity.class, it).setup().get();
		login(group, "13800000000", "654321");
		assertTrue(toast("密码错误"));
		// A refused password leaves no cached user and keeps the screen open for another try.
		assertNull(Session.getCachedUser());
		assertTrue(!group.isFinishing());
	}

	@Test
	public void resetPassword() throws Exception {
		// Taken before the steps so the finally block can restore the seed password on this same
		// record.
		JsonObject u = user("uid", "1");
		RegLoginActivity group = openLogin(me());
		LoginActivity login = tab(group, "allfb");
		// btnResetPwd opens ResetPwdActivity as a separate screen, not as a tab.
		login.findViewById(R.id.btnResetPwd).performClick();
		ResetPwdActivity reset = (ResetPwdActivity) next(ResetPwdActivity.class);
		type(reset, R.id.phonenum, "13800000000");
		// offline, each step tells so and can be tried again
		offline(() -> {
			tap(reset, R.id.btnGetVerify);
			assertTrue(toast("网络异常"));
		});
		tap(reset, R.id.btnGetVerify);
		assertTrue(toast("短信发送成功"));
		// "1" is not the code that was sent, so the next step is refused.
		type(reset, R.id.editVerifyCode, "1");
		reset.findViewById(R.id.btnToNext).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.editVerifyCode, smsCode("13800000000"));
		reset.findViewById(R.id.btnToNext).performClick();
		// Five characters, one short of the minimum.
		type(reset, R.id.password, "12345");
		tap(reset, R.id.btnAddUser);
		assertEquals("密码长度至少6位", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.password, "7654321");
		// Differs from the password in its last digit.
		type(reset, R.id.confirm_password, "7654320");
		tap(reset, R.id.btnAddUser);
		assertEquals("确认密码不一致", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.confirm_password, "7654321");
		offline(() -> {
			tap(reset, R.id.btnAddUser);
			assertTrue(toast("网络异常"));
		});
		// From here on the password really changes, so finally restores 123456 for the other tests
		// that log in as the seed user.
		try {
			tap(reset, R.id.btnAddUser);
			assertTrue(toast("密码修改成功"));
			assertTrue(reset.isFinishing());
			assertEquals("7654321", u.get("password").getAsString());
			// The old password is refused afterwards and the new one is accepted.
			login(group, "13800000000", "123456");
			assertTrue(toast("密码错误"));
			login(group, "13800000000", "7654321");
			assertTrue(toast("登录成功"));
		} finally {
			u.addProperty("password", "123456");
		}
	}

	@Test
	public void weChatLogin() throws Exception {
		RegLoginActivity group = openLogin(me());
		LoginActivity login = tab(group, "allfb");
		// The WeChat button ends in WXEntryActivity; its API calls go through the HTTPS proxy and
		// trust store that AppTestBase points at the backend.
		login.findViewById(R.id.weixin_login).performClick();
		Activity wx = next(com.daldanix.ecsh.wxapi.WXEntryActivity.class);
		assertTrue(toast("登录成功!"));
		assertTrue(waitFor(wx::isFinishing));
		// The newest wxuser record is taken as the one this login made.
		JsonObject w = BackendServer.data().getAsJsonArray("wxuser").get(BackendServer.data().getAsJsonArray("wxuser").size() - 1)
				.getAsJsonObject();
		assertEquals(w.get("nickname").getAsString(), Session.getCachedUser().getNickname());
		// The cached avatar is the record's address with its "~/" prefix expanded to the WeChat
		// API host.
		assertEquals(w.get("headimgurl").getAsString().replace("~/", "https://api.weixin.qq.com/"), Session.getCachedUser().getAvatar());
		// Resuming lets the group notice the finished WeChat login and close with result code 3.
		this.group.pause().resume();
		assertTrue(group.isFinishing());
		assertEquals(3, shadowOf(group).getResultCode());

		// a new answer to the open WeChat screen is handled once
		ActivityController<WXEntryActivity> open = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup();
		ShadowToast.reset();
		// A cancelled authorisation delivered through newIntent; the toast count after the reset
		// shows it was handled a single time.
		open.newIntent(new Intent().putExtra(WXAPIFactory.EXTRA_RESP_TYPE, "auth").putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL));
		assertEquals(1, ShadowToast.shownToastCount());

		// WeChat's user info out of reach: no login, the screen closes
		Session.setUser(null);
		// An empty body for sns/userinfo makes the WeChat profile lookup fail.
		answer("sns/userinfo", "");
		try {
			// A fresh group, since the first one has finished.
			tab(Robolectric.buildActivity(RegLoginActivity.class).setup().get(), "allfb").findViewById(R.id.weixin_login).performClick();
			Activity failed = next(WXEntryActivity.class);
			assertTrue(waitFor(failed::isFinishing));
			assertNull(Session.getCachedUser());
		} finally {
			// Passing null gives back the backend's normal answer, even when an assertion failed.
			answer("sns/userinfo", null);
		}
	}

	@Test
	public void logOut() {
		SettingFragment me = loggedIn();
		String token = user("uid", "1").get("token").getAsString();
		assertTrue(token.length() > 0);
		// On the logged-in 我的 tab, menu_right is the logout control.
		View logout = me.findViewById(R.id.menu_right);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出登录吗??", dialogText());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The backend blanks the token on logout; the wait covers the request's round trip.
		assertTrue(waitFor(() -> user("uid", "1").get("token").getAsString().isEmpty()));
		assertNull(Session.getCachedUser());
		assertEquals(View.VISIBLE, me.findViewById(R.id.layoutLoginBefore).getVisibility());
		// The control becomes INVISIBLE rather than GONE, so it keeps its space.
		assertEquals(View.INVISIBLE, logout.getVisibility());
	}

	@Test
	public void faceCentre() {
		SettingFragment me = me();
		// List position 6 opens Aty_UserCenter.
		shadowOf((ListView) me.findViewById(R.id.mListView)).performItemClick(6);
		Aty_UserCenter face = (Aty_UserCenter) next(Aty_UserCenter.class);
		// While logged out, the screen shows a toast, closes itself and starts RegLoginActivity,
		// which next() checks.
		assertEquals("您还未登陆~!", ShadowToast.getTextOfLatestToast());
		assertTrue(face.isFinishing());
		next(RegLoginActivity.class);
		// Cleared again so loggedIn starts from a logged-out tab.
		Session.setUser(null);
		me = loggedIn();
		shadowOf((ListView) me.findViewById(R.id.mListView)).performItemClick(6);
		face = (Aty_UserCenter) next(Aty_UserCenter.class);
		// Once logged in, the screen shows 刷脸 together with the seed user's nickname and phone.
		assertTrue(texts(face.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("刷脸", "小E用户", "13800000000")));
	}
}
