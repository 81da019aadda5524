/*
 * Drives the home tab of the app under Robolectric against the local backend data: each test
 * starts from a freshly opened home screen, then taps banners, market cells, the search box and
 * brand screens, and checks which Intent starts next or which texts appear. The @Before method
 * pins session state so no dialog or leftover user changes the screen, then waits until the
 * fragment shows both its agreement text and its first market. Tests that edit
 * BackendServer.data() or override a server answer put the old values back in finally blocks, so a
 * failing assertion still leaves the shared data as later tests expect it.
 */
package com.daldanix.ecsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daldanix.ecsh.component.Session;
import com.daldanix.views.AdViewPager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/** Issue 4: the jobs of the 首页 tab, from the app's start. */
public class HomeJobsTest extends AppTestBase {
	/**
	 * Reassigned when a test restarts the app, so it refers to the most recently started home
	 * activity.
	 */
	HomeFragmentActivity home;
	/**
	 * Found by its tag "shopcategory"; tests read its private grids by reflection.
	 */
	HomeFragment fragment;

	@Before
	public void openHome() {
		Session.setAppUpdateState(1); // no update dialog over the home screen
		// Clears any user left by an earlier test, so every test here starts logged out.
		Session.setUser(null);
		Session.setUserInfo(null);
		home = startApp();
		fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentByTag("shopcategory");
		// Both texts must be present before the screen counts as ready; asserting the wait's
		// result makes a screen that never loads fail in setup instead of deep inside a test.
		assertTrue(waitFor(() -> texts(fragment.getView()).contains("用户协议") && texts(fragment.getView()).contains("服装市场")));
	}

	/** The Intent the app started last (waiting for it), or null. */
	static Intent started() {
		// A one-element array lets the lambda store the Intent it polls for, since a lambda may
		// only capture effectively final locals.
		final Intent[] it = new Intent[1];
		// getNextStartedActivity() removes the Intent it returns, so each call to started() yields
		// a later Intent; if none comes before waitFor gives up, it[0] stays null.
		waitFor(() -> (it[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return it[0];
	}

	/**
	 * The url itself is the failure message of the last check, so a mismatch shows the whole
	 * address.
	 */
	static void assertWeb(Intent it, String title, String urlEnd) {
		assertEquals(WebActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(title, it.getStringExtra("title"));
		assertTrue(it.getStringExtra("url"), it.getStringExtra("url").endsWith(urlEnd));
	}

	/**
	 * Passes pos as the id too; because getChildAt takes a visible child index, pos equals the
	 * adapter position only while the list is scrolled to the top.
	 */
	static void click(AdapterView<?> list, int pos) {
		list.performItemClick(list.getChildAt(pos), pos, pos);
	}

	@Test
	public void bannerPagesOpensAndShowsCacheFirst() throws Exception {
		final TextView marquee = (TextView) fragment.getView().findViewById(R.id.marText);
		assertTrue(waitFor(() -> marquee.getText().toString().trim().equals("白马服装节开幕")));
		assertTrue(marquee.isSelected()); // the marquee runs
		final AdViewPager banner = (AdViewPager) fragment.getView().findViewById(R.id.viewpager);
		// The page count follows the indexad list: shortHomeListsShowWhatCame empties that list
		// and expects zero pages.
		assertEquals(3, banner.getAdapter().getCount());
		assertTrue(waitFor(() -> banner.getCurrentItem() == 1)); // advances after 4 s
		// offline, a tap only tells so
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network info is kept so the same object can be put back; setting it to null
		// makes the app see no connection.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// findViewWithTag(1) autoboxes to an Integer, so it finds the page whose tag is the
		// Integer 1.
		banner.findViewWithTag(1).performClick();
		assertEquals(home.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		shadowOf(cm).setActiveNetworkInfo(online);
		banner.findViewWithTag(1).performClick();
		// Back online, the same tap opens the item's web page.
		assertWeb(started(), "春茶上市", "News/show/?id=3");
		// the answer was cached: the next start shows it before the server's new answer comes
		JsonObject ad = BackendServer.data().getAsJsonArray("indexad").get(0).getAsJsonObject();
		ad.addProperty("title", "新春市场开张");
		// The backend's LOCK object is read by reflection; the restart happens while it is held,
		// and the first wait inside the block expects the old title, the second wait after it the
		// new one.
		Object lock = ReflectionHelpers.getStaticField(Class.forName("backend.Routes"), "LOCK");
		try {
			final TextView[] again = new TextView[1];
			synchronized (lock) {
				home = startApp();
				// Looks marText up on the new activity, since the fragment field still belongs to
				// the first start.
				again[0] = (TextView) home.findViewById(R.id.marText);
				assertTrue(waitFor(() -> again[0].getText().toString().contains("白马服装节开幕")));
			}
			assertTrue(waitFor(() -> again[0].getText().toString().contains("新春市场开张")));
		} finally {
			// Restores the title even when a wait fails, because the marquee assertion at the top
			// of this test expects the original text.
			ad.addProperty("title", "白马服装节开幕");
		}
	}

	@Test
	public void hotMarketOpensItsGoodsOrTheEmptyText() {
		// gridView1 is a private field of the fragment, read by reflection.
		GridView page1 = ReflectionHelpers.getField(fragment, "gridView1");
		assertEquals("服装市场", ((TextView) page1.getChildAt(0).findViewById(R.id.index_home_tv_navsort)).getText().toString());
		// Taps the image inside the cell rather than performing an item click on the grid.
		page1.getChildAt(0).findViewById(R.id.index_home_iv_navsort).performClick();
		// The hotmarket_id extra of "1" ties the opened screen to the first market.
		Activity shop = next(Activity_Shopping.class);
		assertEquals("1", shop.getIntent().getStringExtra("hotmarket_id"));
		assertTrue(texts(shop.getWindow().getDecorView()).contains("服装市场"));
		assertTrue(waitFor(() -> texts(shop.findViewById(R.id.gv)).contains("白马丽人服饰")));
		// the second page (dots follow), whose 鞋业市场 has no goods in the stand-in
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) fragment.getView().findViewById(R.id.index_home_viewpager);
		// Turning the pager to index 1 must check the second radio button, the dot of page two.
		pager.setCurrentItem(1);
		assertTrue(((RadioButton) fragment.getView().findViewById(R.id.index_home_rb2)).isChecked());
		GridView page2 = ReflectionHelpers.getField(fragment, "gridView2");
		// Index 4 of page two is expected to be the market that has no goods in the backend data.
		assertEquals("鞋业市场", ((TextView) page2.getChildAt(4).findViewById(R.id.index_home_tv_navsort)).getText().toString());
		page2.getChildAt(4).findViewById(R.id.index_home_iv_navsort).performClick();
		Activity empty = next(Activity_Shopping.class);
		assertTrue(waitFor(() -> texts(empty.getWindow().getDecorView()).contains("数据不存在，正在努力挖掘中...")));
		// an answer with an empty body shows the same text
		answer("apphotmarket/applist", "");
		try {
			// Reuses page one's first cell, whose market has goods, so the empty text here can
			// only come from the empty answer; null in finally undoes the override.
			page1.getChildAt(0).findViewById(R.id.index_home_iv_navsort).performClick();
			Activity none = next(Activity_Shopping.class);
			assertTrue(waitFor(() -> texts(none.getWindow().getDecorView()).contains("数据不存在，正在努力挖掘中...")));
		} finally {
			answer("apphotmarket/applist", null);
		}
	}

	/** Twelve hot markets, no entries, no news: the second page holds four cells, the others stay empty. */
	@Test
	public void shortHomeListsShowWhatCame() {
		JsonObject data = BackendServer.data();
		// hot keeps the full list for the finally block; twelve gets its first twelve entries.
		JsonArray hot = data.getAsJsonArray("hotmarket"), twelve = new JsonArray();
		JsonElement entries = data.get("adimg"), news = data.get("indexad");
		// With twelve markets page two holds four cells, as the wait below demands, so page one
		// holds the other eight.
		for (int i = 0; i < 12; i++) {
			twelve.add(hot.get(i));
		}
		// JsonObject.add replaces a member that already exists, so these three calls swap the
		// lists in place.
		data.add("hotmarket", twelve);
		data.add("adimg", new JsonArray());
		data.add("indexad", new JsonArray());
		// the home screen shows its cached lists first: the lists of an earlier test must not come after the answers
		for (String cached : new String[] { "home_company", "home_midel", "home_ad" }) {
			// delete() returns false for an absent file and the result is ignored, so a run with
			// no cache works too.
			new File(RuntimeEnvironment.getApplication().getCacheDir(), cached).delete();
		}
		try {
			HomeFragment f = (HomeFragment) startApp().getSupportFragmentManager().findFragmentByTag("shopcategory");
			// All four conditions must hold in one poll: gridView2 exists with four cells, the
			// middle grid is empty, and the banner adapter exists with no pages; the null checks
			// cover the moments before the views are built.
			assertTrue(waitFor(() -> ReflectionHelpers.getField(f, "gridView2") != null
					&& ((GridView) ReflectionHelpers.getField(f, "gridView2")).getCount() == 4
					&& ((GridView) f.getView().findViewById(R.id.MiddleGridView)).getCount() == 0
					&& ((AdViewPager) f.getView().findViewById(R.id.viewpager)).getAdapter() != null
					&& ((AdViewPager) f.getView().findViewById(R.id.viewpager)).getAdapter().getCount() == 0));
		} finally {
			data.add("hotmarket", hot);
			data.add("adimg", entries);
			data.add("indexad", news);
		}
	}

	@Test
	public void recommendedEntryOpensWeb() {
		// Position 1 of the middle grid is expected to be the about-page entry.
		click((AdapterView<?>) fragment.getView().findViewById(R.id.MiddleGridView), 1);
		assertWeb(started(), "关于我们", "Public/about");
	}

	@Test
	public void quickSearchOpensFirstMatch() {
		TextView box = (TextView) fragment.getView().findViewById(R.id.edi_home_serch);
		View search = fragment.getView().findViewById(R.id.btn_home_serch);
		// Two spaces check that the keyword is trimmed before the empty check.
		box.setText("  ");
		search.performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // an empty keyword does nothing
		box.setText("茶叶");
		search.performClick();
		// A keyword that matches a news item opens that item, titled with the keyword itself.
		assertWeb(started(), "茶叶", "News/show/?id=3");
		box.setText("无此市场"); // no match: the stand-in's search page for the keyword
		search.performClick();
		assertWeb(started(), "无此市场", "Public/search?name=%E6%97%A0%E6%AD%A4%E5%B8%82%E5%9C%BA");
		answer("appethrough/list", "[]"); // a server that finds nothing says so
		try {
			// Clicks again with the unmatched keyword still in the box; the toast is awaited
			// rather than read at once.
			search.performClick();
			assertTrue(waitFor(() -> "没有找到对应的市场".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			answer("appethrough/list", null);
		}
	}

	@Test
	public void marketDirectListsAndSearches() {
		// Tapping the search box, not the button, opens Activity_zhida.
		fragment.getView().findViewById(R.id.edi_home_serch).performClick();
		final Activity zhida = next(Activity_zhida.class);
		final GridView names = (GridView) zhida.findViewById(R.id.mGridView);
		assertTrue(waitFor(() -> texts(names).contains("女装") && texts(names).contains("电子")));
		// Position 1 of the name grid is expected to be the name passed on as the shop screen's
		// name extra.
		click(names, 1);
		Intent shop = started();
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("童装", shop.getStringExtra("name"));
		((TextView) zhida.findViewById(R.id.txtKeyword)).setText("白马");
		zhida.findViewById(R.id.btnSearch).performClick();
		// The keyword search must list only matching markets; a market without the keyword is
		// checked absent.
		Activity all = next(AppAll.class);
		assertEquals("搜索", ((TextView) all.findViewById(R.id.meddle_title)).getText().toString());
		List<String> rows = texts(all.findViewById(R.id.mListView));
		assertTrue(rows.toString(), rows.contains("白马服装市场") && !rows.contains("中大布匹市场"));
		click((AdapterView<?>) all.findViewById(R.id.mListView), 0);
		// agora_id "1" identifies the market of the first row.
		assertEquals("1", started().getStringExtra("agora_id"));
		((TextView) zhida.findViewById(R.id.txtKeyword)).setText("无此市场");
		zhida.findViewById(R.id.btnSearch).performClick();
		assertEquals(View.VISIBLE, next(AppAll.class).findViewById(R.id.dizhi).getVisibility());
		JsonElement names2 = BackendServer.data().get("esearch"); // no names: an empty grid
		BackendServer.data().add("esearch", new JsonArray());
		try {
			fragment.getView().findViewById(R.id.edi_home_serch).performClick();
			GridView none = (GridView) next(Activity_zhida.class).findViewById(R.id.mGridView);
			// Waits for the adapter rather than a count, since a count of zero also holds before
			// any answer has arrived.
			assertTrue(waitFor(() -> none.getAdapter() != null));
			assertEquals(0, none.getCount());
		} finally {
			BackendServer.data().add("esearch", names2);
		}
	}

	@Test
	public void brandsOutletsAndDetails() {
		// the user stands in 天河: the 天河 outlet comes first
		Session.setLat(23.1325, home);
		Session.setLon(113.3232, home);
		// The position is stored before the brand screen opens, so the outlet order can be based
		// on it.
		fragment.getView().findViewById(R.id.iv_brand).performClick();
		final Activity brands = next(BrandActivity.class);
		assertTrue(waitFor(() -> texts(brands.findViewById(R.id.mListView)).contains("华衣")));
		assertTrue(!texts(brands.findViewById(R.id.mListView)).contains("乐居")); // its outlet is in 佛山
		click((AdapterView<?>) brands.findViewById(R.id.mListView), 0);
		final Activity outlets = next(BrandAddActivity.class);
		assertEquals("华衣", ((TextView) outlets.findViewById(R.id.meddle_title)).getText().toString());
		final GridView grid = (GridView) outlets.findViewById(R.id.mGridView);
		// Two children in a two-column grid: both outlets of the brand fill one row.
		assertTrue(waitFor(() -> grid.getChildCount() == 2));
		assertEquals(2, grid.getNumColumns());
		assertTrue(texts(grid).get(0), texts(grid).get(0).startsWith("华衣天河店"));
		click(grid, 0);
		Activity details = next(BrandDetails.class);
		List<String> seen = texts(details.getWindow().getDecorView());
		// Each text is checked on its own so the failure message names the missing one and lists
		// all seen texts.
		for (String s : new String[] { "华衣", "华衣天河店", "020-38882002", "天河路228号", "正品专柜。", "官网" }) {
			assertTrue(s + " in " + seen, seen.contains(s));
		}
		details.findViewById(R.id.brand_url).performClick();
		assertWeb(started(), "公司官网", "Ppdetails/show/id/2");
		// 拨打 asks, then dials
		details.findViewById(R.id.rel_call).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog message joins the number and the question with CRLF.
		assertEquals("020-38882002\r\n确定要拨打吗？", shadowOf(ask).getMessage().toString());
		// Only the positive button starts the dial Intent; started() waits for it.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = started();
		assertEquals("tel:020-38882002", call.getDataString());
		// the address navigates: without a map app the code offers to install one
		details.findViewById(R.id.rel_adress).performClick();
		assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Registering an activity with a VIEW filter on the map scheme lets the package manager
		// resolve the navigation Intent, so the second tap starts it instead of asking to install.
		ComponentName maps = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Navi");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("baidumap");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(home.getPackageManager()).addActivityIfNotPresent(maps);
		shadowOf(home.getPackageManager()).addIntentFilterForActivity(maps, filter);
		details.findViewById(R.id.rel_adress).performClick();
		String route = started().getDataString();
		// Checks only the leading digits of the latitude, leaving room for however many decimals
		// the app writes.
		assertTrue(route, route.contains("destination=latlng:23.13"));
		// an outlet with one photo and no position: its details show, its address tells so
		JsonObject baima = BackendServer.data().getAsJsonArray("ppdetails").get(0).getAsJsonObject();
		JsonElement photos = baima.get("list"), lat = baima.get("lat");
		JsonArray one = new JsonArray();
		one.add(photos.getAsJsonArray().get(0));
		baima.add("list", one);
		// An empty lat string leaves the outlet without a position, so the address tap must only
		// toast.
		baima.addProperty("lat", "");
		try {
			click((AdapterView<?>) brands.findViewById(R.id.mListView), 0);
			final GridView again = (GridView) next(BrandAddActivity.class).findViewById(R.id.mGridView);
			assertTrue(waitFor(() -> again.getChildCount() == 2));
			click(again, 1);
			Activity bare = next(BrandDetails.class);
			assertTrue(texts(bare.getWindow().getDecorView()).contains("华衣白马旗舰店"));
			bare.findViewById(R.id.rel_adress).performClick();
			assertEquals("商户位置错误", ShadowToast.getTextOfLatestToast());
		} finally {
			// Both members are put back even on failure, because other runs read this outlet's
			// photos and position.
			baima.add("list", photos);
			baima.add("lat", lat);
		}
	}
}
