/*
 * Exercises the tools list of the home screen's fourth tab under Robolectric, plus the about and
 * instructions pages started by intent. tool(row) opens the tab, runs the main looper so the
 * "setting" fragment exists, and clicks one row. Each test then checks what that row leads to: QR
 * scanning fed with generated camera frames, cache clearing, an invite chooser, the chat robot,
 * system settings, and feedback stored in the backend's "feedback" collection. @Before logs the
 * user out and marks external storage as mounted.
 */
package com.daldanix.ecsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.ChatMessage;
import com.daldanix.ecsh.model.UserInfo;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/** Issue 7: the tools of the 我的 tab, feedback and the info pages. */
public class ToolJobsTest extends AppTestBase {

	@Before
	public void loggedOut() {
		Session.setUser(null);
		Session.setUserInfo(null);
		// clearCache writes under the external storage directory, so storage is reported as
		// mounted before each test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Opens the 我的 tab and taps the tool at the given row. */
	static void tool(int row) {
		HomeFragmentActivity home = startApp();
		((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
		// The tab switch commits its fragment asynchronously; idling the main looper lets the
		// lookup by tag "setting" find it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		SettingFragment f = (SettingFragment) home.getSupportFragmentManager().findFragmentByTag("setting");
		shadowOf((ListView) f.getView().findViewById(R.id.mListView)).performItemClick(row);
	}

	/** A noisy NV21 preview frame of the camera's preview size, the QR code (if any) in the middle of its luminance plane. */
	static byte[] frame(Camera camera, String text) throws Exception {
		// The QR square is a quarter of the preview height and centred, e.g. 640x480 gives side
		// 120, left 260, top 180. The array is NV21-sized (w*h*3/2) but only the luminance plane
		// is written: dark pixels 40..79, light ones 210..249.
		Camera.Size size = camera.getParameters().getPreviewSize();
		int side = size.height / 4, left = (size.width - side) / 2, top = (size.height - side) / 2;
		// Encodes "-" for a null text only so the encoder has content; with null, dark stays false
		// and the frame is pure noise.
		BitMatrix m = new QRCodeWriter().encode(text == null ? "-" : text, BarcodeFormat.QR_CODE, side, side);
		byte[] data = new byte[size.width * size.height * 3 / 2];
		// Fixed seed, so every frame with the same size and text is identical.
		Random noise = new Random(7);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				boolean dark = text != null && x >= left && y >= top && x < left + side && y < top + side && m.get(x - left, y - top);
				data[y * size.width + x] = (byte) ((dark ? 40 : 210) + noise.nextInt(40));
			}
		}
		return data;
	}

	@Test
	public void scanQRCodeAndCheckItWithTheServer() throws Exception {
		tool(0);
		final QRCodeActivity scan = (QRCodeActivity) next(QRCodeActivity.class);
		// The activity's private camera field is read by reflection to feed it preview frames.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		// A frame without a code must leave the scanner open; one with "ECSH0002" must close it
		// and pass the text on as "strResult".
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		assertFalse(scan.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(camera, "ECSH0002"));
		assertTrue(scan.isFinishing());
		QRCodeResultActivity result = (QRCodeResultActivity) next(QRCodeResultActivity.class);
		assertEquals("ECSH0002", result.getIntent().getStringExtra("strResult"));
		assertTrue(texts(result.getWindow().getDecorView()).contains("识别结果"));
		String url = shadowOf((WebView) result.findViewById(R.id.result)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("Product/checkCode?code=ECSH0002"));

		// 重拍 opens a new scanner and closes the result
		result.findViewById(R.id.top_menu_right).performClick();
		assertTrue(result.isFinishing());
		next(QRCodeActivity.class);

		// offline: the toast and no page
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the result page must toast and load nothing; it is built directly
		// with the extra, not reached by scanning.
		shadowOf(cm).setActiveNetworkInfo(null);
		QRCodeResultActivity off = Robolectric.buildActivity(QRCodeResultActivity.class,
				new Intent().putExtra("strResult", "ECSH0001")).setup().get();
		assertEquals("网络错误，查询失败!!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((WebView) off.findViewById(R.id.result)).getLastLoadedUrl());
	}

	@Test
	public void clearCache() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The img folder under external storage and a file in the app cache dir are seeded; tool 2
		// must delete both files and the folder itself.
		File sd = new File(Environment.getExternalStorageDirectory(), "esc/files/img");
		sd.mkdirs();
		File[] files = { new File(sd, "a.png"), new File(app.getCacheDir(), "old.tmp") };
		for (File f : files) {
			new FileOutputStream(f).close();
		}
		tool(2);
		assertEquals("清理缓存成功", ShadowToast.getTextOfLatestToast());
		assertFalse(files[0].exists() || files[1].exists() || sd.exists());
	}

	@Test
	public void inviteFriendsByShareIntent() {
		tool(3);
		Activity invite = next(InviteFriendActivity.class);
		invite.findViewById(R.id.btnSubmit).performClick();
		// The invite button must start a chooser wrapping ACTION_SEND whose text is the share
		// string, a space and the domain string.
		Intent chooser = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(invite.getString(R.string.ecsh_share) + " " + invite.getString(R.string.ecsh_domain),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void chatWithRobot() {
		tool(4);
		Activity robot = next(Activity_robot.class);
		final ListView list = (ListView) robot.findViewById(R.id.id_listview_msg);
		EditText input = (EditText) robot.findViewById(R.id.id_input_msg);
		// Sending with an empty input must toast and leave only the one message the list starts
		// with.
		robot.findViewById(R.id.id_send_msg).performClick();
		assertEquals("发送消息不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		input.setText("广州");
		robot.findViewById(R.id.id_send_msg).performClick();
		// The count reaches 3 once the sent text and the reply are both in; the reply must be
		// non-empty and not the busy message, and the input must be cleared.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 3;
			}
		}));
		assertEquals("广州", ((ChatMessage) list.getAdapter().getItem(1)).getMsg());
		String reply = ((ChatMessage) list.getAdapter().getItem(2)).getMsg();
		assertTrue(reply, reply.length() > 0 && !reply.equals("服务器繁忙，请稍候再试"));
		assertEquals("", input.getText().toString());
	}

	@Test
	public void openSystemSettings() {
		tool(5);
		// The settings intent is read from the application's shadow rather than from an
		// activity's.
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	public void sendFeedback() {
		tool(1);
		final FeedbackActivity fb = (FeedbackActivity) next(FeedbackActivity.class);
		fb.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
		// Lets 600 ms of wall-clock time pass before the real submit; waitFor's result is ignored
		// here.
		final long end = System.currentTimeMillis() + 600;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
		// The seed may lack a "feedback" collection, which counts as 0 rows.
		int before = BackendServer.data().getAsJsonArray("feedback") == null ? 0 : BackendServer.data().getAsJsonArray("feedback").size();
		((EditText) fb.findViewById(R.id.content)).setText("希望增加更多城市");
		// Two quick taps, yet exactly one row must be stored below.
		fb.findViewById(R.id.btnSubmit).performClick();
		fb.findViewById(R.id.btnSubmit).performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && "温馨提示".equals(String.valueOf(shadowOf(d).getTitle()));
			}
		}));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("感谢您的反馈，我们会尽快处理！", shadowOf(dialog).getMessage().toString());
		assertEquals(before + 1, BackendServer.data().getAsJsonArray("feedback").size());
		JsonObject stored = BackendServer.data().getAsJsonArray("feedback").get(before).getAsJsonObject();
		assertEquals("希望增加更多城市", stored.get("content").getAsString());
		assertFalse(stored.get("device_id").getAsString().isEmpty());
		// Closing the thank-you dialog with its negative button must finish the activity with
		// result code 1.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(fb.isFinishing());
		assertEquals(1, shadowOf(fb).getResultCode());
	}

	@Test
	public void aboutAndInstructionsByIntent() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent()).setup().get();
		String url = shadowOf((WebView) about.findViewById(R.id.mWebView)).getLastLoadedUrl();
		// The about page loads the "ecsh.hostname" system property followed by "Public/about".
		assertEquals(System.getProperty("ecsh.hostname") + "Public/about", url);

		InstructionsActivity ins = Robolectric.buildActivity(InstructionsActivity.class, new Intent()).setup().get();
		// Without UserInfo the entry toasts and sends the user to RegLoginActivity; once a
		// UserInfo with uid "1" is set (no User needed), it opens BrandAddActivity.
		ins.findViewById(R.id.instructions_r2).performClick();
		assertEquals("您还未登陆或登陆已失效!", ShadowToast.getTextOfLatestToast());
		assertEquals(RegLoginActivity.class.getName(), shadowOf(ins).getNextStartedActivity().getComponent().getClassName());
		UserInfo info = new UserInfo();
		info.setUid("1");
		Session.setUserInfo(info);
		ins.findViewById(R.id.instructions_r2).performClick();
		assertEquals(BrandAddActivity.class.getName(), shadowOf(ins).getNextStartedActivity().getComponent().getClassName());
	}
}
