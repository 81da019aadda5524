/*
 * Exercises the market and nearby tabs and the screens they open, under Robolectric against the
 * local backend data: lists by city, merchants and their reviews, enterprises, category filtering,
 * favourites and business search. Session city and login are reset both before and after each
 * test, so every test starts in the GZ city, logged out. Helpers wait for texts, tap rows by their
 * text, confirm dialogs and host fragments in a bare FragmentActivity; started() here does not
 * wait, so it is called after a wait or a click whose Intent starts at once. Tests that override
 * server answers or data restore them in finally blocks.
 */
package com.daldanix.ecsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.daldanix.ecsh.adapter.MultiItemAdapter;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.AppData;
import com.daldanix.ecsh.model.LightData;
import com.daldanix.ecsh.model.Shop;
import com.daldanix.ecsh.model.ShopCategory;
import com.daldanix.ecsh.model.User;
import com.daldanix.ecsh.model.UserInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/** Jobs of the 市场 and 附近 tabs: city, markets, merchants, enterprises, reviews (issue 5). */
public class MarketJobsTest extends AppTestBase {
	/**
	 * Opaque city ids; the city pickers are expected to store SZ after the second city is chosen.
	 */
	static final String GZ = "e7ec6afd60dd424fbc14a0241c10ebb0", SZ = "5b2c9e1f0a6d4f3b8e7c1d2a3b4c5d6e";

	/**
	 * Running both before and after each test keeps a changed city or a login from leaking into
	 * the next test.
	 */
	@Before
	@After
	public void guangzhouLoggedOut() {
		Session.setCityId(GZ, RuntimeEnvironment.getApplication());
		Session.setCityName("广州", RuntimeEnvironment.getApplication());
		Session.setUser(null);
		Session.setUserInfo(null);
		Session.setSessionId(null);
	}

	/** Waits until the texts under the view contain all the given texts. */
	static void waitTexts(final View v, final String... want) {
		// The failure message lists the texts found and the ones wanted, so a timeout shows what
		// was missing.
		assertTrue(texts(v) + " lacks " + java.util.Arrays.toString(want), waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// containsAll needs each wanted text as a whole entry of texts(v), not as a
				// substring of one.
				return texts(v).containsAll(java.util.Arrays.asList(want));
			}
		}));
	}

	/** Back to an activity after the screen it started has closed. */
	static void back(Activity a) {
		// Pausing and then resuming runs the activity's onResume again, as when a started screen
		// closes; the trivial wait is used only for the pass it makes.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		waitFor(() -> true);
	}

	/** Picks a city in the picker the given view opens; returns the picker's result code. */
	static int pickCity(View cityLabel, Class<? extends Activity> picker, String name) {
		cityLabel.performClick();
		Activity city = next(picker);
		final ListView list = (ListView) city.findViewById(R.id.list_view);
		waitTexts(list, name);
		// indexOf yields the item position only if each row adds exactly one text and the list
		// starts at the top; the city lists are assumed to meet that.
		int pos = texts(list).indexOf(name);
		shadowOf(list).performItemClick(pos);
		// The picker must finish itself on a pick; both callers expect result code 1.
		assertTrue(city.isFinishing());
		return shadowOf(city).getResultCode();
	}

	@Test
	public void marketsOfTheCityReloadForAChosenCity() {
		HomeFragmentActivity home = startApp();
		// mTabHost is static on HomeFragmentActivity, so the tab is switched without going through
		// home.
		HomeFragmentActivity.mTabHost.setCurrentTab(1);
		View root = home.getWindow().getDecorView();
		waitTexts(root, "服装市场", "白马服装市场", "137次", "布料辅料");
		// 服装市场 has two markets: its third cell shows no favourite icon
		assertEquals(null, ((android.widget.ImageView) home.findViewById(R.id.tj_favorite2)).getDrawable());
		HomeFragmentActivity.mTabHost.setCurrentTab(2);
		waitTexts(root, "广州华衣服饰有限公司");
		View nearby = ((NearbyManage) home.getSupportFragmentManager().findFragmentByTag("news")).findViewById(R.id.layoutCity);
		// Picking a city both returns result 1 and stores the new id in the session before home
		// resumes.
		assertEquals(1, pickCity(nearby, ActivityCity.class, "深圳"));
		assertEquals(SZ, Session.getCityId(home));
		// The lists are expected to reload for the new city once home resumes.
		back(home);
		waitTexts(root, "深圳", "深圳芯联微电子有限公司");
		assertTrue(!texts(root).contains("广州华衣服饰有限公司"));
		HomeFragmentActivity.mTabHost.setCurrentTab(1);
		waitTexts(root, "深圳", "华强北电子市场", "东门商业街");
		// the last section's title stands above its markets
		assertTrue(texts(root).indexOf("服装市场") < texts(root).indexOf("东门商业街"));
		assertTrue(!texts(root).contains("白马服装市场"));
	}

	@Test
	public void marketsTellAFailedLoad() {
		// A non-JSON body for the market list must end in the network-error toast with no progress
		// dialog left open.
		answer("appagora/applist", "<html>500</html>");
		try {
			startApp();
			HomeFragmentActivity.mTabHost.setCurrentTab(1);
			waitToast("网络异常");
			assertTrue(noProgress());
		} finally {
			answer("appagora/applist", null);
		}
	}

	/** Lets 600 ms pass, so that a second tap is no double click. */
	static void pause() {
		// Measured in wall-clock time; waitFor keeps polling until the deadline has passed.
		final long end = System.currentTimeMillis() + 600;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/**
	 * Unlike HomeJobsTest.started(), this takes the next started Intent at once and returns null
	 * when none is queued.
	 */
	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void waitToast(final String text) {
		assertTrue("toast " + text, waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
	}

	/** Taps the row of a list that shows the text. */
	static void tapRow(AbsListView list, String text) {
		waitTexts(list, text);
		// Only visible children are searched; the adapter position is the first visible position
		// plus the child index, and if no visible row holds the text nothing is clicked.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				return;
			}
		}
	}

	/** Confirms the latest dialog and returns the Intent its button started. */
	static Intent confirm(String message) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The message is matched by substring, so text around the number or name is allowed.
		assertTrue(shadowOf(d).getMessage().toString().contains(message));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The trivial wait gives the button's work a pass before the Intent is read, since
		// started() here does not wait.
		waitFor(() -> true);
		return started();
	}

	static Fragment host(Fragment f) {
		// A bare FragmentActivity, set up through resume, hosts the fragment in
		// android.R.id.content; executePendingTransactions makes the commit take effect before
		// return, so the fragment's views can be looked up at once.
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		return f;
	}

	/** True when no progress dialog is showing. */
	static boolean noProgress() {
		// Scans every dialog shown so far and passes when no ProgressDialog among them is still
		// showing.
		return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing());
	}

	static void logIn() {
		// Puts a user with uid 1 in the session, the uid the saved review is later checked for.
		User u = new User();
		u.setUid("1");
		Session.setUser(u);
	}

	@Test
	public void merchantsOfAMarketAndTheirReviews() {
		HomeFragmentActivity home = startApp();
		HomeFragmentActivity.mTabHost.setCurrentTab(1);
		waitTexts(home.getWindow().getDecorView(), "白马服装市场");
		// A recycled row rebound to a section with fewer markets, or none, keeps nothing of the row before.
		ListView apps = (ListView) home.findViewById(R.id.tj_serch_all).getParent().getParent().getParent();
		// Binding row 0 and then rebinding the same view to position 1 mimics the list recycling a
		// row.
		View row = apps.getAdapter().getView(0, null, apps);
		apps.getAdapter().getView(1, row, apps);
		// The second section is expected to have fewer markets, so the name left from row 0 must
		// be gone.
		assertTrue(texts(row).contains("中大布匹市场") && !texts(row).contains("十三行服装批发市场"));
		// performClick returns false when no click listener is set, so the emptied cell must have
		// lost its handler.
		assertTrue(!row.findViewById(R.id.tj_favorite1).performClick());
		LightData none = new LightData();
		none.setTitle("空");
		// A fresh adapter over two entries with an empty map of markets binds the row to a section
		// without any.
		new MultiItemAdapter(home, new LinkedList<LightData>(Arrays.asList(none, none)), null, new HashMap<String, List<AppData>>(), 9).getView(0, row, apps);
		// Only the section title and the all label remain in the rebound row.
		assertEquals(Arrays.asList("空", "全部"), texts(row));
		assertTrue(!row.findViewById(R.id.tj_serch_all).performClick());
		home.findViewById(R.id.tj_serch_all).performClick();
		Intent all = started();
		assertEquals(AppAll.class.getName(), all.getComponent().getClassName());
		assertEquals("服装市场", all.getStringExtra("title"));
		home.findViewById(R.id.tj_favorite).performClick();
		ShopActivity market = (ShopActivity) next(ShopActivity.class);
		View root = market.getWindow().getDecorView();
		waitTexts(root, "白马服装市场", "白马丽人服饰", "白马服装市场3楼A12", "潮流男装坊");
		// A merchant of another market must not be listed.
		assertTrue(!texts(root).contains("十三行童装馆"));
		// The ad image must have loaded before it is clicked to open the ad's web page.
		assertTrue(waitFor(() -> ((android.widget.ImageView) market.findViewById(R.id.defaultImg)).getDrawable() != null));
		market.findViewById(R.id.defaultImg).performClick();
		Intent ad = started();
		assertEquals("白马春装上新", ad.getStringExtra("title"));
		assertEquals(WebActivity.class.getName(), ad.getComponent().getClassName());
		tapRow((ListView) market.findViewById(R.id.mListView), "白马丽人服饰");
		Activity show = next(MarketShowActivity.class);
		root = show.getWindow().getDecorView();
		assertTrue(texts(root).containsAll(java.util.Arrays.asList("白马丽人服饰", "白马服装市场3楼A12", "09:00-18:00", "9.5", "主营时尚女装，支持混批。")));
		show.findViewById(R.id.txtTel).performClick();
		assertEquals("tel:020-86681001", confirm("020-86681001").getDataString());
		show.findViewById(R.id.btnAddress).performClick();
		// No map app is registered in this test, so confirming the address dialog starts a web
		// address instead.
		assertEquals("http://map.baidu.com/zt/client/index/", confirm("百度地图").getDataString());
		show.findViewById(R.id.shop_cover).performClick();
		Activity photos = next(ShopPhotoActivity.class);
		// The merchant has three photos in the backend data.
		assertTrue(waitFor(() -> ((AbsListView) photos.findViewById(R.id.mGridView)).getCount() == 3));

		show.findViewById(R.id.showMoreReview).performClick();
		ReviewActivity reviews = (ReviewActivity) next(ReviewActivity.class);
		waitTexts(reviews.findViewById(R.id.mListView), "款式新，老板很耐心。", "价格实惠，拿货方便。");
		// The user is set only now, after the reviews screen opened, and before the input screen.
		logIn();
		reviews.findViewById(R.id.menu_right).performClick();
		ReviewInputActivity input = (ReviewInputActivity) next(ReviewInputActivity.class);
		View submit = input.findViewById(R.id.btnSubmit);
		submit.performClick();
		// Empty fields are refused in turn, the score first, each with its own toast.
		waitToast("请选择分数");
		((RatingBar) input.findViewById(R.id.score)).setRating(4);
		pause();
		submit.performClick();
		waitToast("请输入评论内容");
		((EditText) input.findViewById(R.id.content)).setText("面料好，发货快。");
		pause();
		submit.performClick();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "点评成功!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
		// The saved review is read back from the backend data; setRating(4) reaches it as the text
		// 4.0.
		String saved = BackendServer.data().getAsJsonArray("review").toString();
		assertTrue(saved, saved.contains("\"sqid\":\"1\",\"uid\":\"1\"") && saved.contains("面料好，发货快。") && saved.contains("\"score\":\"4.0\""));
		// an empty answer, then no login: each is told and the screen is free again
		answer("appreview/save", "");
		try {
			pause();
			submit.performClick();
			waitToast("网络异常");
			assertTrue(waitFor(() -> noProgress()));
		} finally {
			answer("appreview/save", null);
		}
		// Logging out while the input screen stays open checks that login is tested on each
		// submit.
		Session.setUser(null);
		pause();
		submit.performClick();
		waitToast("您还未登陆~!");
		assertTrue(waitFor(() -> noProgress()));
	}

	@Test
	public void nearbyMerchantsByDistance() {
		HomeFragmentActivity home = startApp();
		HomeFragmentActivity.mTabHost.setCurrentTab(2);
		waitTexts(home.getWindow().getDecorView(), "广州华衣服饰有限公司");
		// The trivial wait that follows lets the tap's fragment change take effect before it is
		// looked up.
		home.findViewById(R.id.bt_cart_low).performClick();
		waitFor(() -> true);
		// The fragment is found by type among all fragments of home, not by tag.
		final NearbyBusiness nearby = (NearbyBusiness) home.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof NearbyBusiness).findFirst().get();
		final ListView list = (ListView) nearby.findViewById(R.id.mListView);
		waitTexts(list, "一德海味行", "十三行童装馆");
		java.util.List<String> t = texts(list);
		assertEquals("一德海味行", t.get(0));
		// The nearest merchant comes first with its distance of 1.3km, above the farther one.
		assertTrue(t.toString(), t.contains("1.3km") && t.indexOf("一德海味行") < t.indexOf("十三行童装馆"));
		tapRow(list, "一德海味行");
		Intent show = started();
		assertEquals("7", show.getStringExtra("shop_id"));
		// Builds the merchant screen from the captured Intent itself, so its shop_id must pass on
		// to the reviews Intent checked below.
		Activity merchant = Robolectric.buildActivity(MarketShowActivity.class, show).setup().get();
		waitTexts(merchant.getWindow().getDecorView(), "一德海味行");
		merchant.findViewById(R.id.showMoreReview).performClick();
		assertEquals("7", started().getStringExtra("shop_id"));
	}

	@Test
	public void enterprisesTheirDetailsAndSearch() {
		HomeFragmentActivity home = startApp();
		HomeFragmentActivity.mTabHost.setCurrentTab(2);
		View root = home.getWindow().getDecorView();
		waitTexts(root, "广州华衣服饰有限公司", "服装制造", "500万", "2012-03-15");
		home.findViewById(R.id.btnSearch).performClick();
		// An empty keyword only toasts.
		waitToast("请输入关键字");
		tapRow((ListView) home.findViewById(R.id.mListView), "广州岭南茶业有限公司");
		ShopShowActivity show = (ShopShowActivity) next(ShopShowActivity.class);
		View page = show.getWindow().getDecorView();
		assertTrue(texts(page).toString(), texts(page).containsAll(java.util.Arrays.asList("企业信息", "广州岭南茶业有限公司",
				"茶叶种植、加工与销售。", "2009-11-02", "300万")));
		show.findViewById(R.id.menu_right).performClick();
		Intent web = started();
		assertEquals("公司官网", web.getStringExtra("title"));
		// The site url ends with the enterprise id path.
		assertTrue(web.getStringExtra("url").endsWith("/Enterprise/show/id/3"));
		show.findViewById(R.id.txtTel).performClick();
		assertEquals("tel:020-81000003", confirm("020-81000003").getDataString());
		// Registering an activity with a VIEW filter on the map scheme makes the navigation Intent
		// resolve, so the address tap starts it directly.
		ComponentName maps = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Navi");
		IntentFilter navi = new IntentFilter(Intent.ACTION_VIEW);
		navi.addCategory(Intent.CATEGORY_DEFAULT);
		navi.addDataScheme("baidumap");
		shadowOf(show.getPackageManager()).addActivityIfNotPresent(maps);
		shadowOf(show.getPackageManager()).addIntentFilterForActivity(maps, navi);
		show.findViewById(R.id.btnAddress).performClick();
		String route = started().getDataString();
		assertTrue(route, route.contains("destination=latlng:23.08"));
		show.findViewById(R.id.company_listimage).performClick();
		Activity photos = next(ShopPhotoActivity.class);
		AbsListView grid = (AbsListView) photos.findViewById(R.id.mGridView);
		assertTrue(waitFor(() -> grid.getChildCount() == 3));
		// Opening the second of three photos must read 2 / 3: the position is shown one-based over
		// the count.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		waitTexts(next(PhotoShowActivity.class).getWindow().getDecorView(), "2 / 3");
		// openMap() is called directly, not through a view.
		show.openMap();
		waitTexts(next(MapActivity.class).getWindow().getDecorView(), "广州岭南茶业有限公司");

		((EditText) home.findViewById(R.id.txtKeyword)).setText("茶");
		home.findViewById(R.id.btnSearch).performClick();
		waitTexts(root, "芳村老茶庄");
		assertTrue(!texts(root).contains("广州华衣服饰有限公司"));
		Shop unplaced = new Shop(); // no position: the address only tells so
		unplaced.setLat("");
		unplaced.setLng("");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ShopShowActivity.class).putExtra("shop", unplaced);
		// The activity is built straight from an Intent carrying a Shop with empty coordinates.
		Robolectric.buildActivity(ShopShowActivity.class, it).setup().get().findViewById(R.id.btnAddress).performClick();
		assertEquals("商户位置错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void merchantsByName() {
		// With only a name extra, ShopActivity searches by name: the banner pager is hidden and
		// one merchant matches.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("name", "丽人");
		ShopActivity a = Robolectric.buildActivity(ShopActivity.class, i).setup().get();
		waitTexts(a.getWindow().getDecorView(), "丽人", "白马丽人服饰");
		assertEquals(View.GONE, a.findViewById(R.id.layout_viewpager).getVisibility());
		assertEquals(1, ((ListView) a.findViewById(R.id.mListView)).getCount());
	}

	@Test
	public void shopReviewFragmentAsksForLogin() {
		// A bare Shop with no id is passed to the constructor.
		ShopReviewFragment f = (ShopReviewFragment) host(new ShopReviewFragment(new Shop()));
		f.findViewById(R.id.btnAddReview).performClick();
		waitToast("您还未登陆~!");
		// Logged out, the add-review tap opens the login screen after the toast.
		assertEquals(RegLoginActivity.class.getName(), started().getComponent().getClassName());
		UserInfo u = new UserInfo();
		u.setUid("1");
		// The fragment's check is satisfied by UserInfo, while the input screen below needs User,
		// so both are set.
		Session.setUserInfo(u);
		f.findViewById(R.id.btnAddReview).performClick();
		Intent input = started();
		assertEquals(ReviewInputActivity.class.getName(), input.getComponent().getClassName());
		// it gives no shop id: a review can't be saved, which the screen tells
		logIn();
		ReviewInputActivity review = Robolectric.buildActivity(ReviewInputActivity.class, input).setup().get();
		((RatingBar) review.findViewById(R.id.score)).setRating(4);
		((EditText) review.findViewById(R.id.content)).setText("好");
		review.findViewById(R.id.btnSubmit).performClick();
		waitToast("评论提交失败!");
		assertTrue(waitFor(() -> noProgress()));
		// turned, the page keeps its shop
		Shop shop = new Shop();
		shop.setName("白马丽人服饰");
		ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
		page.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShopReviewFragment(shop), "review").commit();
		page.get().getSupportFragmentManager().executePendingTransactions();
		// recreate() destroys and rebuilds the activity; the fragment restored under the tag
		// review must still hold the shop given to its constructor.
		page.recreate();
		assertEquals("白马丽人服饰", ((ShopReviewFragment) page.get().getSupportFragmentManager().findFragmentByTag("review")).shop.getName());
	}

	@Test
	public void shopCategoriesWithFilterAndCity() throws Exception {
		final ShopCategoryFragment f = (ShopCategoryFragment) host(new ShopCategoryFragment());
		final AbsListView grid = (AbsListView) f.findViewById(R.id.mGridView);
		// Six categories show unfiltered; typing the keyword narrows them to two.
		assertTrue(waitFor(() -> grid.getCount() == 6));
		TextView keyword = (TextView) f.findViewById(R.id.txtKeyword);
		keyword.setText("电");
		assertTrue(waitFor(() -> grid.getCount() == 2));
		// cleared and typed again before the grid catches up: the last text's rows stay
		keyword.setText("");
		Thread.sleep(1000);
		keyword.setText("电");
		Thread.sleep(1000);
		assertTrue(waitFor(() -> grid.getCount() == 2));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent shop = started();
		assertEquals("电子", ((ShopCategory) shop.getSerializableExtra("category")).getCat_name());
		assertEquals("market", shop.getStringExtra("source"));
		Activity shops = Robolectric.buildActivity(ShopActivity.class, shop).setup().get();
		waitTexts(shops.getWindow().getDecorView(), "电子", "华强电子元件");
		assertEquals(1, ((ListView) shops.findViewById(R.id.mListView)).getCount());
		assertEquals(1, pickCity(f.findViewById(R.id.layoutCity), CityActivity.class, "佛山"));
		// Hands the picker's result code 1 to the host activity, after which the fragment must
		// show the picked city.
		shadowOf(f.getActivity()).receiveResult(new Intent(f.getActivity(), CityActivity.class), 1, null);
		waitTexts(f.findViewById(R.id.txtCityName), "佛山");

		ShopCategory c = new ShopCategory();
		c.setCat_name("服装");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopScrollActivity.class).putExtra("category", c);
		Activity scroll = Robolectric.buildActivity(ShopScrollActivity.class, i).setup().get();
		waitTexts(scroll.getWindow().getDecorView(), "服装", "返回");
		// One child in layoutAllfb for a category passed by Intent.
		assertEquals(1, ((android.view.ViewGroup) scroll.findViewById(R.id.layoutAllfb)).getChildCount());
	}

	@Test
	public void myFavouriteShops() {
		// Logs in through the real login form; the activity finishing marks success.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.txt_login_user)).setText("13800000000");
		((EditText) login.findViewById(R.id.txt_login_psw)).setText("123456");
		login.findViewById(R.id.btn_login_submit).performClick();
		assertTrue(waitFor(() -> login.isFinishing()));
		MyShopActivity a = Robolectric.buildActivity(MyShopActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.mListView);
		waitTexts(list, "广州华衣服饰有限公司", "广州岭南茶业有限公司", "白云区机场路1230号", "4.5");
		assertEquals(2, list.getCount());
		tapRow(list, "广州岭南茶业有限公司");
		// The tap starts the shop screen for a result, so its Intent comes from the activity's
		// for-result queue, not the application's.
		Intent show = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("广州岭南茶业有限公司", ((Shop) show.getSerializableExtra("shop")).getName());
	}

	@Test
	public void businessSearchAndEnterprisePage() {
		BusinessActivity a = Robolectric.buildActivity(BusinessActivity.class).setup().get();
		EditText text = (EditText) a.findViewById(R.id.business_txtKeyword);
		View search = a.findViewById(R.id.business_btnSearchs);
		ListView list = (ListView) a.findViewById(R.id.business_listview);
		text.setText("没有这个");
		search.performClick();
		waitToast("没有找到对应的商家或者企业");
		// The request queue is captured after the first search so the next search can be checked
		// to reuse it.
		Object queue = ReflectionHelpers.getField(a, "requestQueue");
		text.setText("茶");
		search.performClick();
		waitTexts(list, "芳村老茶庄", "芳村茶叶市场B座", "广州岭南茶业有限公司");
		assertSame(queue, ReflectionHelpers.getField(a, "requestQueue")); // one queue for all searches
		tapRow(list, "芳村老茶庄");
		Activity shop = next(ShopShowActivity.class);
		waitTexts(shop.getWindow().getDecorView(), "芳村老茶庄", "普洱、单丛、铁观音。", "官网");
		shop.findViewById(R.id.txtTel).performClick();
		assertEquals("020-81501008\r\n确定要拨打吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		shop.findViewById(R.id.company_listimage).performClick();
		// The photo screen gets the merchant's photo list as a string extra, which must name this
		// merchant's first upload path.
		String photos = next(ShopPhotoActivity.class).getIntent().getStringExtra("shoplist");
		assertTrue(photos, photos.contains("Uploads/sq/8_1.png"));
		// The business screen's list stays usable after the shop screen opened, so its next row is
		// tapped directly.
		tapRow(list, "广州岭南茶业有限公司");
		Activity e = next(EnterpriseActivity.class);
		View root = e.getWindow().getDecorView();
		waitTexts(root, "企业直达", "拨打", "企业介绍");
		assertTrue(texts(root).toString(), texts(root).stream().anyMatch(s -> s.contains("芳村老茶庄")));
		e.findViewById(R.id.top_menu_right).performClick();
		// The top-right menu dials at once, with no confirm dialog.
		assertEquals("tel:020-81000003", started().getDataString());
		e.findViewById(R.id.index_nav_txt2).performClick();
		// The second nav item switches to a grid of three items.
		assertTrue(waitFor(() -> ((AbsListView) e.findViewById(R.id.enterprise_gridView)).getCount() == 3));
		// turned, the page shows the enterprise again
		ActivityController<EnterpriseActivity> turned = Robolectric.buildActivity(EnterpriseActivity.class, e.getIntent()).setup();
		assertTrue(waitFor(() -> texts(turned.get().getWindow().getDecorView()).stream().anyMatch(s -> s.contains("芳村老茶庄"))));
		// recreate() destroys and rebuilds the activity; the wait then reads the new instance
		// through turned.get().
		turned.recreate();
		assertTrue(waitFor(() -> texts(turned.get().getWindow().getDecorView()).stream().anyMatch(s -> s.contains("芳村老茶庄"))));
		text.setText("");
		search.performClick();
		// An empty keyword empties the list at once, so the count is checked without waiting.
		assertEquals(0, list.getCount());
	}
}
