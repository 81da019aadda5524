/*
 * Starts the app from its launcher, or the activity named by the start.activity property with
 * extras from start.extras. It then waits until the window's texts stop changing, prints them and
 * saves a PNG of the whole window under target/.
 */
package com.daldanix.ecsh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the app from its launcher against the backend stand-in,
 * prints the texts on screen and saves a screenshot under target/. With -Dstart.activity=Name
 * (and -Dstart.extras=key=value,key=value) it starts that screen instead.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {
	@Test
	public void start() throws Exception {
		// An empty property selects the launcher path.
		String name = System.getProperty("start.activity", "");
		final Activity activity;
		if (name.length() == 0) {
			activity = startApp();
		} else {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
					name.contains(".") ? name : "com.daldanix.ecsh." + name);
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
			// Items are comma-separated and split at the first =, so a=b=c gives key a and value
			// b=c; items without = are skipped.
			for (String kv : System.getProperty("start.extras", "").split(",")) {
				if (kv.contains("=")) {
					intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
				}
			}
			activity = Robolectric.buildActivity(cls, intent).setup().get();
		}
		// The screen is shown once what the server sent has stopped changing it.
		final String[] last = { "" };
		// The screen counts as settled after 3000 ms with the same texts; each change restarts
		// that timer.
		final long[] since = { System.currentTimeMillis() };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String now = texts(activity.getWindow().getDecorView()).toString();
				if (!now.equals(last[0])) {
					last[0] = now;
					since[0] = System.currentTimeMillis();
				}
				return System.currentTimeMillis() - since[0] > 3000;
			}
		});
		View root = activity.getWindow().getDecorView();
		List<String> texts = texts(root);
		System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
		for (String t : texts) {
			System.out.println(t);
		}
		// The bitmap takes the decor view's laid-out size, set by the w360dp-h640dp-xhdpi
		// qualifiers; native graphics mode makes draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The file is named after the activity class, so each run overwrites that screen's earlier
		// screenshot.
		File png = new File("target/screenshot-" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== screenshot: " + png.getAbsolutePath());
	}
}
