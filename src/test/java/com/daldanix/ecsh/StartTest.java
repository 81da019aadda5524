/*
 * Starts the app from the launcher against BackendServer and checks the home tabs, the exit
 * dialog, the version check, and the location and profile refresh done at start. A @Before clears
 * the in-memory user, profile and session id, so each test begins logged out. Tests set the update
 * state to 1 to keep the version check out of the way, or to 0 to let it run.
 */
package com.daldanix.ecsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.UserInfo;
import com.daldanix.views.MyDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/** Issue 3: the start from the launcher, the four tabs, the start-up work of the home screen and the exit. */
public class StartTest extends AppTestBase {

	/**
	 * Matches a whole text entry, not a substring, polling until it appears.
	 */
	static boolean shows(final View v, final String text) {
		return waitFor(() -> texts(v).contains(text));
	}

	@Before
	public void loggedOut() {
		Session.setUser(null);
		Session.setUserInfo(null);
		Session.setSessionId(null);
	}

	@Test
	public void startShowsHomeTabsAndExitDialog() {
		Session.setAppUpdateState(1); // the update check has its own test
		final HomeFragmentActivity home = startApp();
		View root = home.getWindow().getDecorView();
		// 首页 shows what the stand-in sent: hot markets, recommended entries, the banner's first title
		assertTrue(shows(root, "服装市场"));
		assertTrue(shows(root, "市场资讯"));
		assertTrue(waitFor(() -> ((TextView) home.findViewById(R.id.marText)).getText().toString().contains("白马服装节开幕")));
		// mTabHost is read as a static field of the activity class, not from the instance.
		TabWidget tabs = HomeFragmentActivity.mTabHost.getTabWidget();
		assertEquals(4, tabs.getTabCount());
		String[] labels = { "首页", "市场", "附近", "我的" };
		for (int i = 0; i < 4; i++) {
			View tab = tabs.getChildTabViewAt(i);
			assertEquals(labels[i], ((TextView) tab.findViewById(R.id.title)).getText().toString());
			assertNotNull(((ImageView) tab.findViewById(R.id.icon)).getDrawable());
			// A shown tab with a positive height proves the indicators are laid out in the tab
			// bar, which RealTabHost's empty shadows allow.
			assertTrue(tab.isShown() && tab.getHeight() > 0);
		}
		// the tabs switch, each showing its first content
		String[] first = { "服装市场", "白马服装市场", "广州华衣服饰有限公司", "您还没有登录" };
		// Tabs are visited 1, 2, 3 and then 0, so the home tab is also checked after a switch;
		// labels[i] names a failing tab.
		for (int i : new int[] { 1, 2, 3, 0 }) {
			tabs.getChildTabViewAt(i).performClick();
			assertTrue(labels[i], shows(root, first[i]));
		}
		// Back on the first tab, the market tab's first entry is no longer among the window's
		// texts.
		assertFalse(texts(root).contains("白马服装市场"));
		// Back asks before leaving: 取消 stays, 确定 finishes and ends the process
		for (String button : new String[] { "取消", "确定" }) {
			// onKeyDown returns true, so the key is consumed and the dialog is shown instead of an
			// immediate finish.
			assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d instanceof MyDialog && d.isShowing());
			assertTrue(texts(d.getWindow().getDecorView()).contains("确定要退出吗？"));
			d.findViewById(button.equals("取消") ? R.id.tv_systemexit_cancle : R.id.tv_systemexit_ok).performClick();
			assertFalse(d.isShowing());
			assertEquals(button.equals("确定"), home.isFinishing());
		}
		// 确定 also kills the process, which ShadowProcess records for the current pid.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void updateDialogOnlyForNewerVersion() {
		// the stand-in's newest version (1.2, code 3) is newer than the app's (code 1)
		Session.setAppUpdateState(0);
		final HomeFragmentActivity home = startApp();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本,请下载更新!", shadowOf(d).getMessage().toString());
		// Showing the dialog sets the state to 1.
		assertEquals(1, Session.getAppUpdateState());
		// The positive button opens the download with ACTION_VIEW, its URL ending in the 1.2 apk.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final Intent[] view = new Intent[1];
		assertTrue(waitFor(() -> (view[0] = shadowOf(home).getNextStartedActivity()) != null));
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		assertTrue(view[0].getDataString().endsWith("ecsh_1.2.apk"));
		// with no newer version in the stand-in's data, the check shows nothing
		ShadowAlertDialog.reset();
		// With the state back at 0 and the dialog record reset, this second start runs the check
		// again and any new dialog would be seen.
		Session.setAppUpdateState(0);
		JsonArray versions = BackendServer.data().getAsJsonArray("android");
		// deepCopy keeps every version, including those about to be removed.
		JsonArray old = versions.deepCopy();
		// Walking from the end keeps the indexes still to visit valid while every version with a
		// code above 1 is removed.
		for (int i = versions.size() - 1; i >= 0; i--) {
			if (versions.get(i).getAsJsonObject().get("version_code").getAsInt() > 1) {
				versions.remove(i);
			}
		}
		try {
			final HomeFragmentActivity again = startApp();
			// A set versionInfo shows the version answer has arrived before the test asserts that
			// no dialog appeared.
			assertTrue(waitFor(() -> ReflectionHelpers.getField(again, "versionInfo") != null));
			waitFor(() -> true);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			assertEquals(0, Session.getAppUpdateState());
		} finally {
			versions.addAll(old);
			for (int i = old.size(); i > 0; i--) {
				versions.remove(0);
			}
		}
	}

	@Test
	public void locationStoresCityIdAndProfileRefreshes() {
		Session.setAppUpdateState(1);
		// The city is given by name with 市; the app stores that city's id and the name without 市.
		System.setProperty("ecsh.city", "深圳市");
		// a user in memory whose session the stand-in knows is refreshed from Member/profile
		JsonObject user = BackendServer.data().getAsJsonArray("user").get(0).getAsJsonObject();
		// The same token on the server's first user and as the session id lets the profile request
		// recognise the session.
		user.addProperty("token", "t-start");
		Session.setSessionId("t-start");
		// The in-memory profile starts with an old nickname, so the new one proves a refresh.
		UserInfo stale = new UserInfo();
		stale.setUid("1");
		stale.setNickname("旧昵称");
		Session.setUserInfo(stale, RuntimeEnvironment.getApplication());
		try {
			startApp();
			assertTrue(waitFor(() -> "5b2c9e1f0a6d4f3b8e7c1d2a3b4c5d6e".equals(Session.getCityId())));
			assertEquals("深圳", Session.getCityName());
			assertTrue(waitFor(() -> "小E用户".equals(Session.getUserInfo().getNickname())));
			// without a session the stand-in answers -1 and the user in memory is cleared
			Session.setSessionId(null);
			startApp();
			assertTrue(waitFor(() -> Session.getUserInfo() == null));
		} finally {
			// The property and the token are reset so later tests start without them.
			System.clearProperty("ecsh.city");
			user.addProperty("token", "");
		}
	}
}
