/*
 * Tests the in-app browser activities by reaching, through Robolectric's WebView shadow, the
 * WebViewClient, WebChromeClient and DownloadListener they install. page() starts WebActivity on
 * the backend's about page through NewsJobsTest.start, and TaskJobsTest reuses it. The tests check
 * title, WebView settings, controller bar visibility, reload after a load error, geolocation
 * prompts, how special URLs become intents (read with NewsJobsTest.started), and the menu's share
 * and close items.
 */
package com.daldanix.ecsh;

import static com.daldanix.ecsh.NewsJobsTest.start;
import static com.daldanix.ecsh.NewsJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.daldanix.ecsh.common.Common;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The in-app browser (issue 9, jobs 70-76). */
public class WebJobsTest extends AppTestBase {

	static WebActivity page() {
		// Passes the "title" and "url" extras as name-value pairs.
		return start(WebActivity.class, "title", "商城", "url", Common.getHostName() + "Public/about");
	}

	@Test
	public void loadsThePageWithItsTitleAndBarAndOffersReloadOnError() {
		WebActivity a = page();
		assertEquals("商城", ((TextView) a.findViewById(R.id.meddle_title)).getText().toString());
		assertEquals(Common.getHostName() + "Public/about", shadowOf(a.webView).getLastLoadedUrl());
		assertTrue(a.webView.getSettings().getJavaScriptEnabled() && a.webView.getSettings().getDomStorageEnabled());
		// WebActivity keeps the controller bar INVISIBLE, while AboutActivity removes it with
		// GONE.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.webViewController).getVisibility());
		AboutActivity about = org.robolectric.Robolectric.buildActivity(AboutActivity.class, new Intent()).setup().get();
		assertEquals(View.GONE, about.findViewById(R.id.webViewController).getVisibility());
		// Simulates a load error with code -2: it must toast and show the reload layout, and one
		// imgReload tap must reload once and hide that layout.
		shadowOf(a.webView).getWebViewClient().onReceivedError(a.webView, -2, "down", "x");
		assertEquals("数据加载失败，请点击刷新按钮重试！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.layoutReload).getVisibility());
		a.findViewById(R.id.imgReload).performClick();
		assertEquals(1, shadowOf(a.webView).getReloadInvocations());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.layoutReload).getVisibility());

		// EShopPingWebActivity2 builds its URL as host + str + "/ukey/" + ukey, and
		// showViewController true makes the bar visible.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), EShopPingWebActivity2.class).putExtra("str", "Public/agreement")
				.putExtra("showViewController", true);
		WebActivity b = org.robolectric.Robolectric.buildActivity(EShopPingWebActivity2.class, it).setup().get();
		assertEquals(Common.getHostName() + "Public/agreement/ukey/" + Common.getUkey(b), shadowOf(b.webView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, b.findViewById(R.id.webViewController).getVisibility());
		b.findViewById(R.id.btnReload).performClick();
		assertEquals(1, shadowOf(b.webView).getReloadInvocations());
		// leaving the screen and coming back wakes the page again
		WebView back = org.robolectric.Robolectric.buildActivity(EShopPingWebActivity2.class, it).setup().pause().stop().restart().start().resume().get().webView;
		assertTrue(shadowOf(back).wasOnPauseCalled() && shadowOf(back).wasOnResumeCalled());
	}

	@Test
	public void geolocationPromptAnswersOnceNotRemembered() {
		WebActivity a = page();
		final List<String> answers = new ArrayList<String>();
		// Prompts twice, allowing and then denying; the callback records origin, allow and retain,
		// and retain must be false both times.
		for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			shadowOf(a.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://map.example",
					(origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain));
			AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("http://map.example 请求获取您的位置信息，是否允许？", shadowOf(dlg).getMessage().toString());
			dlg.getButton(button).performClick();
			// Waits for the dialog to close so the next getLatestAlertDialog returns the new
			// prompt.
			waitFor(() -> !dlg.isShowing());
		}
		assertEquals("[http://map.example true false, http://map.example false false]", answers.toString());
	}

	@Test
	public void linksDialTextOpenQqAppStoreAndDownloadsOutside() {
		WebActivity a = page();
		WebView w = a.webView;
		WebViewClient c = shadowOf(w).getWebViewClient();
		// A tel: link is taken over, asks for confirmation, and only the positive button places
		// ACTION_CALL with the same URI.
		assertTrue(c.shouldOverrideUrlLoading(w, "tel:13800001001"));
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要拨打吗？", shadowOf(dlg).getMessage().toString());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent call = started();
		assertEquals(Intent.ACTION_CALL + " tel:13800001001", call.getAction() + " " + call.getDataString());

		assertTrue(c.shouldOverrideUrlLoading(w, "sms:?body=%E4%BD%A0%E5%A5%BD"));
		Intent sms = started();
		// The percent-encoded body arrives decoded in "sms_body"; the plain sms:10086 below gets
		// "address" 10086 and an empty body, since a null would print as "null".
		assertEquals(Intent.ACTION_VIEW + " vnd.android-dir/mms-sms 你好", sms.getAction() + " " + sms.getType() + " " + sms.getStringExtra("sms_body"));
		assertTrue(c.shouldOverrideUrlLoading(w, "sms:10086"));
		Intent to = started();
		assertEquals("10086|", to.getStringExtra("address") + "|" + to.getStringExtra("sms_body"));

		// Only checks that mailto: is taken over; no intent is inspected for it.
		assertTrue(c.shouldOverrideUrlLoading(w, "mailto:a@b.example"));
		for (String u : new String[] { "mqqwpa://im/chat?uin=1", "http://wpa.qq.com/msgrd?uin=1", "http://a.myapp.com/o/simple.jsp" }) {
			assertTrue(c.shouldOverrideUrlLoading(w, u));
			Intent view = started();
			assertEquals(Intent.ACTION_VIEW + " " + u, view.getAction() + " " + view.getDataString());
		}
		// The backend's own pages are not overridden and stay in the WebView.
		assertFalse(c.shouldOverrideUrlLoading(w, Common.getHostName() + "Public/agreement"));
		// An apk download must open its URL outside with one intent, and nothing else may be
		// started after it.
		shadowOf(w).getDownloadListener().onDownloadStart("http://dl.example/app.apk", "ua", "", "application/vnd.android.package-archive", 9);
		assertEquals("http://dl.example/app.apk", started().getDataString());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void menuSharesThePageToWeChat() {
		WebActivity a = page();
		LoginActivity.isShare = false;
		a.findViewById(R.id.menu_right).performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择以下功能", shadowOf(dlg).getTitle().toString());
		// The menu lists share then close, so item 0 shares and item 1 closes.
		assertEquals("[分享, 关闭]", java.util.Arrays.toString(shadowOf(dlg).getItems()));
		shadowOf(dlg).clickOnItem(0);
		// The share item must set LoginActivity.isShare, which is reset just above, before
		// WXEntryActivity reports success.
		assertTrue(LoginActivity.isShare);
		next(com.daldanix.ecsh.wxapi.WXEntryActivity.class);
		assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
	}

	@SuppressWarnings("removal")
	@Test
	public void menuCloseExitsTheProcess() {
		WebActivity a = page();
		a.findViewById(R.id.menu_right).performClick();
		// Close calls System.exit. The installed SecurityManager records the status and throws
		// instead, and it permits every other check so it can be removed again. The -1 start shows
		// whether exit was reached.
		final int[] status = { -1 };
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int s) {
				status[0] = s;
				throw new SecurityException("exit");
			}
		});
		try {
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		} catch (SecurityException e) {
			// System.exit stopped before the JVM ends
		} finally {
			// Removed in finally so later tests run without it.
			System.setSecurityManager(null);
		}
		assertEquals(0, status[0]);
	}
}
