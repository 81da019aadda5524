package com.daldanix.ecsh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Starts the backend stand-in and points the app at it, as the start command does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static {
		int port = BackendServer.start();
		System.setProperty("ecsh.hostname", "http://127.0.0.1:" + port + "/");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(port));
		System.setProperty("javax.net.ssl.trustStore", "stubs/backend/weixin.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
	}

	/**
	 * ActivityGroup's LocalActivityManager launches through ActivityThread, whose SDK-sandbox check needs the
	 * system context that Robolectric's ActivityThread lacks: that check is turned off, as on a device without it.
	 */
	@Before
	public void noSdkSandboxActivities() {
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
				new com.android.sdksandbox.flags.FeatureFlagsImpl());
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		org.robolectric.util.ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
	}

	/** Native graphics set up their JNI class references on the main thread, before the app's image threads decode. */
	@Before
	public void warmUpGraphics() throws Exception {
		File file = File.createTempFile("warm", ".png");
		FileOutputStream png = new FileOutputStream(file);
		Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		BitmapFactory.decodeFile(file.getPath());
		file.delete();
	}

	/** Runs the main looper, its clock keeping pace with real time, until the condition holds (at most 20 s). */
	public static boolean waitFor(Callable<Boolean> cond) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				if (Boolean.TRUE.equals(cond.call())) {
					return true;
				}
				Thread.sleep(50);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return false;
	}

	/** Has the stand-in answer the path with the body (null: as usual again). */
	static void answer(String path, String body) {
		java.util.Map<String, byte[]> files = org.robolectric.util.ReflectionHelpers.getStaticField(BackendServer.class, "files");
		java.util.Map<String, String> types = org.robolectric.util.ReflectionHelpers.getStaticField(BackendServer.class, "fileTypes");
		types.put(path, "application/json; charset=utf-8");
		if (body == null) {
			files.remove(path);
		} else {
			files.put(path, body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
	}

	/** Starts the activity the last started Intent names, as Android would. */
	public static Activity next(Class<? extends Activity> cls) {
		final Intent[] it = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				it[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return it[0] != null;
			}
		});
		if (it[0] == null || !it[0].getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("expected " + cls.getName() + " but got " + it[0]);
		}
		return Robolectric.buildActivity(cls, it[0]).setup().get();
	}

	/** Launches SplashActivity as the launcher does and returns the home screen it opens. */
	public static HomeFragmentActivity startApp() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		return (HomeFragmentActivity) next(HomeFragmentActivity.class);
	}

	/** The texts of the visible TextViews under a view. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
