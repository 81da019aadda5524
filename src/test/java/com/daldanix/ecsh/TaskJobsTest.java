/*
 * Drives the task centre end to end under Robolectric, checking each screen against the backend's
 * in-memory JSON rows. The helpers log the seed user in, open Activity_Active from the home
 * screen, wait for its task list and read the user's profit straight from the "user" collection.
 * Shares run through WXEntryActivity and come back as a new Activity_Active. Top-ups run through
 * the exchange tab and Activity_Exchange. Each is checked against the stored profit, the exchange
 * count and the exchange log.
 */
package com.daldanix.ecsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.User;
import com.daldanix.ecsh.model.UserInfo;
import com.daldanix.ecsh.wxapi.WXEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Issue 8: the task centre (活动): share tasks, rewards, top-up offers and exchange. */
public class TaskJobsTest extends AppTestBase {

	@Before
	public void loggedOut() {
		// Static fields keep their values between tests in the same JVM, so the session, the
		// cached profit and the three share flags are reset before each test.
		Session.setUser(null);
		Session.setUserInfo(null);
		Common.user_profit = null;
		WXEntryActivity.isFromWX = false;
		Activity_TaskDetails.isShare = false;
		LoginActivity.isShare = false;
	}

	/** Logs the seed user in the way the login leaves the session. */
	static void login() {
		// Fills both User (through the context-taking setter) and UserInfo with uid "1", the same
		// row that profit() reads, so the screens and the stored data describe one user.
		User u = new User();
		u.setUid("1");
		u.setPhonenum("13800000000");
		u.setNickname("小E用户");
		Session.setUser(u, RuntimeEnvironment.getApplication());
		UserInfo info = new UserInfo();
		info.setUid("1");
		info.setPhonenum("13800000000");
		Session.setUserInfo(info);
	}

	/**
	 * Linear scan that returns the first row whose field equals id as a string, or null if none
	 * does; a row lacking the field makes get return null and getAsString throw.
	 */
	static JsonObject row(String coll, String key, String id) {
		for (JsonElement e : BackendServer.data().getAsJsonArray(coll)) {
			if (e.getAsJsonObject().get(key).getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static double profit() {
		// Read fresh on every call, so it reflects the latest change the server made; getAsString
		// accepts the value stored either as a JSON string or as a number.
		return Double.parseDouble(row("user", "uid", "1").get("profit").getAsString());
	}

	static String yuan(double d) {
		// Locale.ROOT keeps a dot as the decimal separator whatever the default locale, e.g. 12.5
		// becomes "¥12.50".
		return "¥" + String.format(Locale.ROOT, "%.2f", d);
	}

	/** Waits until the task list of an Activity_Active shows and returns it. */
	static ListView tasks(final Activity active) {
		final ListView lv = (ListView) active.findViewById(R.id.lv);
		// The list is filled only after the server answers, so this polls until the adapter holds
		// at least one row and fails if that never happens.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() > 0;
			}
		}));
		return lv;
	}

	static TextView balance(Activity active) {
		return (TextView) active.findViewById(R.id.tv_havamoney);
	}

	/** From the app's start: 首页 → 活动. */
	static Activity openActive() {
		// The home screen is started first and the session filled afterwards, so the click on
		// iv_active sees a logged-in user.
		HomeFragmentActivity home = startApp();
		login();
		home.findViewById(R.id.iv_active).performClick();
		return next(Activity_Active.class);
	}

	@Test
	public void activeNeedsLoginThenShowsTwoTabs() {
		HomeFragmentActivity home = startApp();
		// While logged out, the tap may only show the login toast and must start no activity; the
		// same tap after login() opens the task centre.
		home.findViewById(R.id.iv_active).performClick();
		assertEquals("请先登录...", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		login();
		home.findViewById(R.id.iv_active).performClick();
		Activity active = next(Activity_Active.class);
		// mTabHost is read as a static field of Activity_Active, so it belongs to the most
		// recently created instance.
		TabWidget tabs = Activity_Active.mTabHost.getTabWidget();
		assertEquals(2, tabs.getTabCount());
		// The arrays follow tab order: tab i must show titles[i] and a drawable created from
		// icons[i].
		int[] icons = { R.drawable.active_home_selector, R.drawable.btn_icon2_selector };
		String[] titles = { "首页", "兑换" };
		for (int i = 0; i < 2; i++) {
			assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText().toString());
			ImageView icon = (ImageView) tabs.getChildTabViewAt(i).findViewById(R.id.icon);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// 返回 closes the task centre
		tasks(active);
		active.findViewById(R.id.left_back).performClick();
		assertTrue(active.isFinishing());
	}

	@Test
	public void shareTasksWithBalanceAndDetails() {
		Activity active = openActive();
		ListView lv = tasks(active);
		assertEquals(yuan(profit()), balance(active).getText().toString());
		JsonArray seed = BackendServer.data().getAsJsonArray("shareproduct");
		// Expects one row per "shareproduct" seed entry, and the first row must show the title,
		// the deadline and both rewards with their prefixes.
		assertEquals(seed.size(), lv.getAdapter().getCount());
		JsonObject t = seed.get(0).getAsJsonObject();
		assertTrue(texts(lv.getChildAt(0)).containsAll(java.util.Arrays.asList(t.get("title").getAsString(),
				"截止日期:" + t.get("deadline").getAsString(), "首次分享¥" + t.get("firstprofit").getAsString(),
				"再次分享¥" + t.get("timeprofit").getAsString())));

		shadowOf(lv).performItemClick(0);
		final Activity details = next(Activity_TaskDetails.class);
		assertTrue(texts(details.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("任务详情", "分享",
				t.get("title").getAsString(), t.get("deadline").getAsString(), t.get("firstprofit").getAsString(), t.get("timeprofit").getAsString())));
		// The two detail images load asynchronously, so this polls until both ImageViews have a
		// drawable.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) details.findViewById(R.id.iv_taskdetails1)).getDrawable() != null
						&& ((ImageView) details.findViewById(R.id.iv_taskdetails2)).getDrawable() != null;
			}
		}));

		// not logged in: the list says so
		Session.setUserInfo(null);
		// Builds Activity_Active directly, bypassing the home screen's login check, to reach the
		// list's own logged-out handling (a toast plus the same text in tv_progress).
		Session.setUser(null, details);
		Activity out = Robolectric.buildActivity(Activity_Active.class).setup().get();
		assertEquals("请先登录...", ShadowToast.getTextOfLatestToast());
		assertEquals("请先登录...", ((TextView) out.findViewById(R.id.tv_progress)).getText().toString());
	}

	/** Taps 分享 on the task's details and follows WeChat's answer back into a new Activity_Active. */
	static Activity share(Activity details) {
		// Expects WXEntryActivity to start, polls for the success toast, and only then takes the
		// next started Activity_Active.
		details.findViewById(R.id.menu_right).performClick();
		next(WXEntryActivity.class);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "分享成功!".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		return next(Activity_Active.class);
	}

	@Test
	public void shareToWeChatAddsTheReward() {
		// a web page shared before does not keep the task share from being paid
		WebJobsTest.page().findViewById(R.id.menu_right).performClick();
		// Item 0 of the page menu is the share item (see WebJobsTest), so a page share passes
		// through WXEntryActivity before the task share.
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		next(WXEntryActivity.class);
		Activity active = openActive();
		// Uses the task at position 1, so the seed needs at least two share tasks; the assertion
		// below only requires the profit to rise, not a set amount.
		shadowOf(tasks(active)).performItemClick(1);
		Activity details = next(Activity_TaskDetails.class);
		double before = profit();
		Activity again = share(details);
		assertTrue(profit() > before);
		tasks(again);
		assertEquals(yuan(profit()), balance(again).getText().toString());

		// the list reached from WeChat closes on the next tap
		shadowOf(tasks(again)).performItemClick(1);
		assertTrue(again.isFinishing());
		double shared = profit();

		// cancel and denied
		int[] codes = { BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED };
		String[] toasts = { "取消!", "被拒绝!" };
		for (int i = 0; i < 2; i++) {
			// Builds WeChat's answer by hand with resp type "share" and each error code; each must
			// show its own toast and finish the entry activity.
			Intent it = new Intent().putExtra(WXAPIFactory.EXTRA_RESP_TYPE, "share").putExtra(WXAPIFactory.EXTRA_ERR_CODE, codes[i]);
			Activity wx = Robolectric.buildActivity(WXEntryActivity.class, it).setup().get();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertTrue(wx.isFinishing());
		}
		// Both failed answers must leave the profit exactly where the successful share left it,
		// within 1e-6.
		assertEquals(shared, profit(), 1e-6);
	}

	@Test
	public void topUpOffersAndExchange() {
		final Activity active = openActive();
		tasks(active);
		double before = profit();
		// Tab 1 is the exchange tab.
		Activity_Active.mTabHost.getTabWidget().getChildTabViewAt(1).performClick();
		final ListView[] found = new ListView[1];
		// The exchange fragment's view appears later, so the lookup reruns on each poll; the
		// one-element array carries the result out of the anonymous class.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				found[0] = (ListView) active.findViewById(R.id.lv_exchange_fragment);
				return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getCount() > 0;
			}
		}));
		ListView lv = found[0];
		JsonArray offers = BackendServer.data().getAsJsonArray("exchange");
		// cheap is the first offer the balance covers and dear is the last one it does not. E.g.
		// with a balance of 10 and prices 5, 20, 8, 30, cheap is 0 and dear is 3. Both start at
		// -1, so the seed must contain both kinds.
		int cheap = -1, dear = -1;
		for (int i = 0; i < offers.size(); i++) {
			double m = offers.get(i).getAsJsonObject().get("exchangemoney").getAsDouble();
			if (m <= before && cheap < 0) {
				cheap = i;
			} else if (m > before) {
				dear = i;
			}
		}
		JsonObject x = offers.get(cheap).getAsJsonObject();
		// getChildAt uses the adapter position directly, which holds only while that row is among
		// the visible children.
		assertTrue(texts(lv.getChildAt(cheap)).contains("话费充值" + x.get("exchangemoney").getAsString() + "元"));
		shadowOf(lv).performItemClick(dear);
		// An offer dearer than the balance must only toast and start nothing.
		assertEquals("金额不足", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(active).getNextStartedActivity());
		shadowOf(lv).performItemClick(cheap);
		final Activity_Exchange ex = (Activity_Exchange) next(Activity_Exchange.class);
		// The extra is read under the key "exchang_id" as Activity_Exchange spells it.
		assertEquals(x.get("exchange_id").getAsString(), ex.getIntent().getStringExtra("exchang_id"));

		EditText phone = (EditText) ex.findViewById(R.id.et_num);
		assertEquals(InputType.TYPE_CLASS_PHONE, phone.getInputType());
		assertEquals("请输入充值手机号", phone.getHint().toString());
		// A 7-digit number must be refused with a toast; the 11-digit one below is accepted.
		phone.setText("1380000");
		ex.findViewById(R.id.bt_exchang).performClick();
		assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
		// x is the live stored row, which the server updates in place, so the count is taken
		// before the valid tap.
		int count = x.get("exchangenumber").getAsInt();
		phone.setText("13912345678");
		ex.findViewById(R.id.bt_exchang).performClick();
		// the button waits for the answer, so a second tap sends no second top-up
		assertFalse(ex.findViewById(R.id.bt_exchang).isEnabled());
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "充值成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		assertTrue(ex.isFinishing());
		// The expected balance is the old profit minus the offer's price, and the new log row must
		// carry the number entered.
		double after = before - x.get("exchangemoney").getAsDouble();
		assertEquals(after, profit(), 1e-6);
		assertEquals(count + 1, x.get("exchangenumber").getAsInt());
		JsonArray log = BackendServer.data().getAsJsonArray("exchangelog");
		assertEquals("13912345678", log.get(log.size() - 1).getAsJsonObject().get("phonenum").getAsString());
		// After Activity_Exchange finishes, a new Activity_Active starts and must show the reduced
		// balance.
		Activity back = next(Activity_Active.class);
		tasks(back);
		assertEquals(yuan(after), balance(back).getText().toString());
	}
}
