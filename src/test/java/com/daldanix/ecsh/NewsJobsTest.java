/*
 * Drives the news, policy news, supply-and-demand, publishing and paging screens through
 * Robolectric against BackendServer. It asserts on the texts the screens show, the activities they
 * start and the records the server ends up holding. Four static helpers serve the tests: start
 * builds an activity from alternating key/value string extras; started and loaded poll until an
 * Intent or a WebView URL has been recorded; waitTexts and clickRow poll a view's texts before
 * asserting or clicking. The test that empties server arrays puts them back in a finally block.
 */
package com.daldanix.ecsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldanix.ecsh.model.News;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** News, policy news, supply and demand, FirstActivity (issue 9). */
public class NewsJobsTest extends AppTestBase {

	/**
	 * Extras are read in pairs, name then value; an unpaired last string is ignored because the
	 * loop needs i + 1 in range, so start(cls, "a", "1", "b") sets only a. setup() runs the
	 * lifecycle through resume and makes the activity visible before get() returns it.
	 */
	static <T extends Activity> T start(Class<T> cls, String... extras) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i + 1 < extras.length; i += 2) {
			it.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/** The next Intent the app started, once the main looper has run it. */
	static Intent started() {
		// A one-element array lets the lambda hand out the Intent it polled, since a captured
		// local must be effectively final.
		final Intent[] it = new Intent[1];
		// Each call takes the next recorded Intent, so the loop keeps the first non-null one; if
		// waitFor gives up, null is returned.
		waitFor(() -> (it[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return it[0];
	}

	static void waitTexts(final View v, final String... want) {
		// The message prints what the view showed next to what was wanted, so a failed wait names
		// the missing text; containsAll ignores order.
		assertTrue(texts(v) + " lacks " + Arrays.toString(want), waitFor(() -> texts(v).containsAll(Arrays.asList(want))));
	}

	static void clickRow(ListView list, String text) {
		// Waiting first ensures the row has been drawn; only child views currently laid out are
		// searched, so a row off screen is not found and nothing is clicked.
		waitTexts(list, text);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				shadowOf(list).performItemClick(i);
				// Only the first matching row is clicked.
				return;
			}
		}
	}

	static String loaded(WebActivity a) {
		// Polls until the WebView shadow has recorded a load, then reads the last URL; null if
		// none came.
		waitFor(() -> shadowOf(a.webView).getLastLoadedUrl() != null);
		return shadowOf(a.webView).getLastLoadedUrl();
	}

	@Test
	public void categoryTreeOpensSubcategoriesThenNewsCardsThenThePage() {
		// The top level gets only a title extra; the test walks down the tree by clicking rows.
		CategoryActivity top = start(CategoryActivity.class, "title", "资讯");
		clickRow((ListView) top.findViewById(R.id.mListView), "行业资讯");
		CategoryActivity sub = (CategoryActivity) next(CategoryActivity.class);
		assertEquals("NewsCat", sub.getIntent().getStringExtra("module")); // the module goes along
		View root = sub.getWindow().getDecorView();
		waitTexts(root, "行业资讯", "市场动态", "展会信息");
		// The sub-level lists only its own children, not a sibling category that appears on the
		// top level.
		assertTrue(!texts(root).contains("商家指南"));
		clickRow((ListView) sub.findViewById(R.id.mListView), "市场动态");
		NewsActivity news = (NewsActivity) next(NewsActivity.class);
		ListView cards = (ListView) news.findViewById(R.id.mListView);
		// four items of 市场动态, newest first, in one card
		waitTexts(cards, "沙河市场夜间营业延长", "十三行新款秋装提前上市", "白马服装节本周开幕", "广州服装批发市场迎来夏装旺季", "2024-06-19");
		// The adapter counts cards, not items: four items give a count of 1.
		assertEquals(1, cards.getAdapter().getCount());
		// Clicking section02 of the first card opens a WebActivity for one item, whose id ends the
		// URL.
		cards.getChildAt(0).findViewById(R.id.section02).performClick();
		WebActivity page = (WebActivity) next(WebActivity.class);
		assertEquals("资讯详情", ((TextView) page.findViewById(R.id.meddle_title)).getText().toString());
		// The URL doubles as the assertion message, so a mismatch prints it.
		assertTrue(loaded(page), loaded(page).endsWith("News/show/?ukey=&publish=ok&id=7"));
		// menu_right on the news list opens a further WebActivity whose URL carries a token
		// parameter.
		news.findViewById(R.id.menu_right).performClick();
		assertTrue(loaded((WebActivity) next(WebActivity.class)).contains("token=YOUR_TOKEN"));
		// a category of two entries shows both in one row, without the empty sections
		clickRow((ListView) top.findViewById(R.id.mListView), "商家指南");
		cards = (ListView) ((NewsActivity) next(NewsActivity.class)).findViewById(R.id.mListView);
		waitTexts(cards, "如何发布供求信息", "商家入驻指南");
		// With two entries the third section is hidden; section02 again opens the first shown
		// entry.
		assertEquals(View.GONE, cards.getChildAt(0).findViewById(R.id.section03).getVisibility());
		cards.getChildAt(0).findViewById(R.id.section02).performClick();
		assertTrue(loaded((WebActivity) next(WebActivity.class)).endsWith("&id=4"));
	}

	@Test
	public void newsShowLoadsTheItemPageByIdOrObject() {
		// The id can arrive as a string extra or inside a News extra; both must produce the same
		// show URL.
		NewsShowActivity byId = start(NewsShowActivity.class, "newsId", "3");
		// \\d+ accepts whatever port BackendServer listens on, and .* any ukey value.
		assertTrue(loaded(byId), loaded(byId).matches("http://127\\.0\\.0\\.1:\\d+/News/show/\\?ukey=.*&publish=ok&id=3"));
		assertEquals("详细内容", ((TextView) byId.findViewById(R.id.meddle_title)).getText().toString());
		News n = new News();
		n.setId("5");
		// The title extra is not asserted; only the id in the News bean decides the URL.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), NewsShowActivity.class).putExtra("news", n).putExtra("title", "展会");
		NewsShowActivity byObject = Robolectric.buildActivity(NewsShowActivity.class, it).setup().get();
		assertTrue(loaded(byObject).endsWith("&id=5"));
		// An id the server does not know must end in a toast and leave the WebView without any
		// load.
		NewsShowActivity missing = start(NewsShowActivity.class, "newsId", "999");
		assertTrue(waitFor(() -> "资讯不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, shadowOf(missing.webView).getLastLoadedUrl());
	}

	@Test
	public void policyNewsListAndBannerOpenTheArticle() {
		ActivityCompanyNews a = start(ActivityCompanyNews.class);
		ListView list = (ListView) a.findViewById(R.id.mListView);
		waitTexts(list, "电子商务发展专项资金申报通知", "2024-05-20", "市工信局", "批发市场升级改造扶持办法");
		ViewPager banner = (ViewPager) a.findViewById(R.id.viewpager);
		// The banner counts only once its adapter is set, so the test waits for both a non-null
		// adapter and two pages.
		assertTrue(waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2));
		clickRow(list, "批发市场升级改造扶持办法");
		// The body is filled after the server answers, so its text is polled; trim allows
		// surrounding whitespace.
		TextView body = next(ActivityNewsContent.class).findViewById(R.id.news_content);
		assertTrue(waitFor(() -> body.getText().toString().trim().equals("对完成升级改造的专业市场给予资金补助。")));
		// Bodies from every banner child are concatenated, so the check below does not depend on
		// which child shows which article or in what order.
		String shown = "";
		for (int i = 0; i < banner.getChildCount(); i++) {
			banner.getChildAt(i).performClick();
			TextView t = next(ActivityNewsContent.class).findViewById(R.id.news_content);
			// The wait's result is ignored; an empty body adds nothing and the combined assertion
			// then fails.
			waitFor(() -> t.length() > 0);
			shown += t.getText();
		}
		assertTrue(shown, shown.contains("小微企业年应纳税所得额") && shown.contains("档口严禁私拉电线"));
		// Opened with no extras, the content screen shows its failure text at once, without any
		// wait.
		assertEquals("获取数据失败", ((TextView) start(ActivityNewsContent.class).findViewById(R.id.news_content)).getText().toString());
	}

	@Test
	public void supplyMarketListsTheLastSectionAndTheDetailsDialTheSupplier() {
		Activity_supply a = start(Activity_supply.class);
		assertEquals(View.GONE, a.findViewById(R.id.menu_right).getVisibility());
		ListView list = (ListView) a.findViewById(R.id.mListView);
		// Labels and values are shown joined in one text, so the joined strings are matched
		// exactly.
		waitTexts(list, "门店转让", "价格￥:30000", "发货地:1间");
		assertTrue(waitFor(() -> ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter() != null));
		assertEquals(2, ((android.view.ViewGroup) a.findViewById(R.id.ll_dian)).getChildCount());
		clickRow(list, "门店转让");
		SupplyDetails d = (SupplyDetails) next(SupplyDetails.class);
		// The details screen repeats the list texts and adds the detail and contact fields, all
		// checked in one poll.
		waitTexts(d.getWindow().getDecorView(), "产品详情", "门店转让", "价格￥:30000", "发货地:1间", "合作区域:0", "产品详情:十三行二楼档口转让。", "周先生");
		d.findViewById(R.id.btn_yingbiao).performClick();
		// The dial button does not call at once; it shows a confirmation dialog with the number on
		// its first line.
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("13800001005\n确定要拨打吗？", shadowOf(dlg).getMessage().toString());
		// Only the positive button starts the call; started() polls for the Intent it posts.
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent call = started();
		// ACTION_CALL, not ACTION_DIAL, so the number is called without passing through the
		// dialer's own screen.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800001005", call.getDataString());
	}

	/** No ads and no posts: an empty banner and list; details opened without a post have no number to dial. */
	@Test
	public void emptySupplyMarketAndBareDetails() {
		// The test edits BackendServer.data() in place and expects the next requests to see the
		// change.
		com.google.gson.JsonObject data = BackendServer.data();
		// The original arrays are kept so finally can put them back even when an assertion fails.
		com.google.gson.JsonElement ads = data.get("demandad"), posts = data.get("demand");
		data.add("demandad", new com.google.gson.JsonArray());
		data.add("demand", new com.google.gson.JsonArray());
		try {
			Activity_supply a = start(Activity_supply.class);
			ListView list = (ListView) a.findViewById(R.id.mListView);
			// Both adapters must be set, so the empty answer has been handled rather than not yet
			// arrived.
			assertTrue(waitFor(() -> list.getAdapter() != null && ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter() != null));
			assertEquals(0, list.getCount());
		} finally {
			data.add("demandad", ads);
			data.add("demand", posts);
		}
		// SupplyDetails started without extras has no number, so the click must show no dialog.
		start(SupplyDetails.class).findViewById(R.id.btn_yingbiao).performClick();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void publishingChecksTheFieldsInOrderThenUploadsThePostWithItsPhoto() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivitySend a = start(ActivitySend.class);
		// With checkActivities(true) an Intent no activity resolves fails to start, so choosing
		// the gallery (item 1) ends in the no-gallery toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		a.findViewById(R.id.adapter_img).performClick();
		shadowOf((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(1);
		assertEquals("相册不可用!!", ShadowToast.getTextOfLatestToast());
		// With checks off the pick Intent is only recorded, and the test answers it by hand.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		a.findViewById(R.id.adapter_img).performClick();
		shadowOf((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(1);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		android.net.Uri picked = android.net.Uri.parse("content://gallery.example/images/7");
		// The path lives in an array so the same fake cursor can later return a real file; while
		// it is null the picked image counts as missing.
		final String[] path = { null };
		// The fake cursor gives index 0 for any column and path[0] for every string; close is
		// overridden with an empty body so the app can close it.
		shadowOf(a.getContentResolver()).setCursor(picked, new org.robolectric.fakes.BaseCursor() {
			public boolean moveToFirst() {
				return true;
			}

			public int getColumnIndex(String c) {
				return 0;
			}

			public String getString(int i) {
				return path[0];
			}

			public void close() {
			}
		});
		// A RESULT_OK carrying the content URI; with path[0] still null the app reports the
		// picture as missing.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("您选择的图片不存在，请换个相册试试!!", ShadowToast.getTextOfLatestToast());
		// toasts, fields and values are parallel arrays: at step i the submit must name field i as
		// the first missing one, then field i is filled. The phone field comes twice: a ten-digit
		// number still gets the same toast, the eleven-digit one passes.
		String[] toasts = { "产品名称不能为空！", "产品数量不能为空！", "产品价格不能为空！", "保证金不能为空！", "电话号码为空或格式不正确！",
				"电话号码为空或格式不正确！", "截止时间不能为空！", "产品详情不能为空！" };
		int[] fields = { R.id.goods_name, R.id.goods_count, R.id.goods_price, R.id.bond, R.id.phone, R.id.phone, R.id.end_time, R.id.goods_detail };
		String[] values = { "测试布料", "100米", "9.9", "50", "1380000000", "13800000009", "2024-12-31", "测试详情" };
		for (int i = 0; i < fields.length; i++) {
			a.findViewById(R.id.menu_right).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			((TextView) a.findViewById(fields[i])).setText(values[i]);
		}
		// With every field valid, the missing photo is the last check.
		a.findViewById(R.id.menu_right).performClick();
		assertEquals("请上传产品图片！", ShadowToast.getTextOfLatestToast());
		// a picked photo is shown, and the gallery's own file stays as it was
		java.io.File shot = java.io.File.createTempFile("gallery", ".png");
		java.io.FileOutputStream out = new java.io.FileOutputStream(shot);
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Its bytes are kept to show the app reads the gallery file without rewriting it.
		byte[] original = java.nio.file.Files.readAllBytes(shot.toPath());
		path[0] = shot.getPath();
		a.findViewById(R.id.adapter_img).performClick();
		shadowOf((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(1);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertTrue(waitFor(() -> ((android.widget.ImageView) a.findViewById(R.id.adapter_img)).getDrawable() != null));
		assertTrue(Arrays.equals(original, java.nio.file.Files.readAllBytes(shot.toPath())));
		// Clicking the image again reopens the chooser; index 0 is the camera and index 1 the
		// gallery used above.
		a.findViewById(R.id.adapter_img).performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("上传照片", shadowOf(dlg).getTitle().toString());
		ListView items = (ListView) shadowOf(dlg).getView();
		assertEquals("拍照上传|选择手机中的相片", items.getAdapter().getItem(0) + "|" + items.getAdapter().getItem(1));
		shadowOf(items).performItemClick(0);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// The camera result carries the bitmap in the data extra, as ACTION_IMAGE_CAPTURE does
		// when no output URI is given.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitFor(() -> !dlg.isShowing());
		a.findViewById(R.id.menu_right).performClick();
		assertTrue(waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast())));
		com.google.gson.JsonObject post = null;
		// The post is found by its name; if several match the last wins, and none leaves post null
		// so the next line fails.
		for (com.google.gson.JsonElement e : BackendServer.data().getAsJsonArray("demand")) {
			if (e.getAsJsonObject().get("cname").getAsString().equals("测试布料")) {
				post = e.getAsJsonObject();
			}
		}
		// Joined with |, the fields show the form-to-column mapping: count goes to num, deadline
		// to timetwo, detail to describe1; category and name are set by the app, not the form.
		assertEquals("市场|神秘人|9.9|100米|50|13800000009|2024-12-31|测试详情", post.get("category").getAsString() + "|" + post.get("name").getAsString() + "|"
				+ post.get("price").getAsString() + "|" + post.get("num").getAsString() + "|" + post.get("bond").getAsString() + "|"
				+ post.get("phone").getAsString() + "|" + post.get("timetwo").getAsString() + "|" + post.get("describe1").getAsString());
		// imgs only has to be non-empty; its content is not checked.
		assertTrue(post.get("imgs").getAsString().length() > 0);
		// A new supply list shows the new post beside an older one.
		waitTexts(start(Activity_supply.class).findViewById(R.id.mListView), "测试布料", "门店转让");
		// a photo that comes back to a screen recreated while the camera was open is shown
		ActivitySend again = Robolectric.buildActivity(ActivitySend.class).setup().recreate().get();
		shadowOf(again).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertTrue(waitFor(() -> ((android.widget.ImageView) again.findViewById(R.id.adapter_img)).getDrawable() != null));
	}

	@Test
	public void firstActivityPagesThroughThreeLists() {
		FirstActivity a = start(FirstActivity.class);
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		// Three pages; their rows arrive later, so each page's text is polled.
		assertEquals(3, pager.getAdapter().getCount());
		waitTexts(pager, "第1页 第1条");
		// Jumping straight to the last page must load its list too.
		pager.setCurrentItem(2);
		waitTexts(pager, "第3页 第1条");
	}
}
