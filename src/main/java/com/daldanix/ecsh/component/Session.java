/*
 * Keeps app-wide state in static fields of the Application subclass, so any screen can read the
 * current user, location, city and shared objects without passing them around. Most members are
 * plain static accessors. The variants that take a Context also write values into the one
 * SharedPreferences file named by Common. Their getters fall back to that file when the value in
 * memory is unset, and cache what they read. onCreate sets up the map SDK, the sharing SDK and the
 * Volley request queue, so getRequestQueue returns null before it has run.
 */
package com.daldanix.ecsh.component;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.widget.TabHost;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.model.Ad;
import com.daldanix.ecsh.model.ImageCollection;
import com.daldanix.ecsh.model.User;
import com.daldanix.ecsh.model.UserInfo;
import com.daldanix.ecsh.model.WxUserInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Session extends Application {
	private static final String TAG = "Session";
	
	private static LinkedList<ImageCollection> listImage;

	private static WxUserInfo wxUserInfo;

	private static int sqliteVersionCode;

	private static String IMEI;

	private static String account;// 当前登陆的用户名称

	/**
	 * The only instance field; it is reached through the Application object rather than
	 * statically, unlike every other piece of state here.
	 */
	private int update = 0;

	private static String sessionId;
	
	private static TabHost tabHost;

	private static RequestQueue queue; 

	/**
	 * Null means not yet known; the getters substitute a fixed default instead of returning null.
	 */
	private static String cityId = null;
	private static String cityName = null;
	
	private static List<Ad> adlist;
	
	/**
	 * 0.0 marks an unknown coordinate; the Context getters treat anything below 1.0 as unset and
	 * reload it from preferences.
	 */
	private static double lat = 0.0;
	private static double lon = 0.0;
	
	private static List<Map<String, Object>> photoList;
	//判断是否需要实时刷新定位坐标。
	public static boolean reLocation;

	private static String text = "my test";
	private static List<Map<String, Object>> appIconList = null;
	
	private static boolean isRunning = false;
	private static boolean initFinished = false;
	private static String id = null;
	private static String ukey = null;
	private static String[] villageList;
	
	private static User user;
	private static UserInfo userInfo;
	
	private static boolean turnOnGPS = true;
	
	private static int appUpdateState;
	
	public static User getCachedUser(){
		return user;
	}
	/**
	 * When nothing is cached and the stored uid is non-empty, a User is rebuilt from the stored
	 * keys and cached through the one-argument setUser, so later calls skip the file. Status
	 * defaults to 10 when absent. A missing or empty uid returns null and caches nothing, so each
	 * call rereads the file until a user is set.
	 */
	public static User getUser(Context context){
		User result = getCachedUser();
		if(result == null){
			// 如果当前user内存为空，说明程序刚启动，开始读取配置文件里面的uid,并且在setUser()里面保持到内存中。
			SharedPreferences sp = context.getSharedPreferences(Common.getSharedPreferencesFile(), Activity.MODE_PRIVATE);  
			String _u = sp.getString("uid", null);
			if(_u != null && !_u.equals("")){
				result = new User();
				result.setUid(sp.getString("uid", ""));
				result.setNickname(sp.getString("nickname", ""));
				result.setAvatar(sp.getString("avatar", ""));
				result.setPhonenum(sp.getString("phonenum", ""));
				result.setPassword(sp.getString("password", ""));
				result.setStatus(sp.getInt("status", 10));
				setUser(result);
			}
			
		}
		return result;
	}
	
	
	/**
	 * Changes memory only, so the user is not restored after the process restarts.
	 */
	public static void setUser(User _user){
		user = _user;
	}
	/**
	 * Null clears both memory and the stored keys, ending the login across restarts. The uid,
	 * nickname, avatar and phonenum keys are the same ones setUserInfo writes, so either method
	 * overwrites or clears the other's copy of them.
	 */
	public static void setUser(User _user, Context context){
		
		user = _user;
		
		// 持久化设置用户的属性信息到配置文件中。
		SharedPreferences sp = context.getSharedPreferences(Common.getSharedPreferencesFile(), Activity.MODE_PRIVATE);
		Editor editor = sp.edit();
		
		if(_user == null){
			editor.remove("uid");
			editor.remove("nickname");
			editor.remove("avatar");
			editor.remove("phonenum");
			editor.remove("password");
			editor.remove("status");
			editor.commit();
		}else{
			editor.putString("uid", _user.getUid());
			editor.putString("nickname", _user.getNickname());
			editor.putString("avatar", _user.getAvatar());
			editor.putString("phonenum", _user.getPhonenum());
			// The password is never persisted and any earlier stored value is dropped, so a User
			// rebuilt by getUser gets the empty default.
			editor.remove("password");
			editor.putInt("status", _user.getStatus());
			// commit writes to disk synchronously before returning, so a following getUser in a
			// new process sees these values.
			editor.commit();
		}
		
	}





	public static LinkedList<ImageCollection> getListImage() {
		return listImage;
	}



	public static void setListImage(LinkedList<ImageCollection> listImage) {
		Session.listImage = listImage;
	}



	public static WxUserInfo getWxUserInfo() {
		return wxUserInfo;
	}



	public static void setWxUserInfo(WxUserInfo wxUserInfo) {
		Session.wxUserInfo = wxUserInfo;
	}



	public static int getSqliteVersionCode() {
		return sqliteVersionCode;
	}



	public static void setSqliteVersionCode(int sqliteVersionCode) {
		Session.sqliteVersionCode = sqliteVersionCode;
	}



	public static String getIMEI() {
		return IMEI;
	}



	public static void setIMEI(String iMEI) {
		IMEI = iMEI;
	}



	public static String getAccount() {
		return account;
	}



	public static void setAccount(String account) {
		Session.account = account;
	}



	
	public static void setSessionId(String sessionId) {
		Session.sessionId = sessionId;
	}



	public static String getSessionId() {
		return sessionId;
	}



	public static boolean getReLocation() {
		return reLocation;
	}



	public static void setReLocation(boolean reLocation) {
		Session.reLocation = reLocation;
	}



	@Override
	public void onCreate() {
		super.onCreate();
		// super.onCreate runs first, then the SDKs are set up before any activity can use them.
		SDKInitializer.initialize(this);
		ShareSDK.initSDK(this,"YOUR_SHARESDK_APP_KEY");
		// The queue is built from the application context so it is not tied to any single
		// activity's lifetime.
		queue = Volley.newRequestQueue(getApplicationContext());
	}


	public static RequestQueue getRequestQueue(){ 
		return queue; 
	}
	

	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		super.onTerminate();
	}


	public int getUpdate() {
		return update;
	}

	public void setUpdate(int update) {
		this.update = update;
	}

	
	/**
	 * The memory copy keeps the full double, but the file stores a float of about seven
	 * significant digits. A value reloaded after a restart can therefore differ slightly in its
	 * last digits.
	 */
	public static void setLat(double _lat, Context context){
		lat = _lat;
		SharedPreferences sp = context.getSharedPreferences(Common.getSharedPreferencesFile(), Activity.MODE_PRIVATE);  
		Editor e = sp.edit();
		e.putFloat("lat", (float)_lat);
		e.commit();
	}
	public static double getLat(){
		return lat;
	}
	/**
	 * Any cached value below 1.0, including the initial 0.0, is treated as unset and reloaded from
	 * the "lat" key, defaulting to 0.0. For example, a cached 0.5 is replaced by the stored value,
	 * while 23.1 is returned as is.
	 */
	public static double getLat(Context context){
		if(lat < 1.0){
			SharedPreferences sp = context.getSharedPreferences(Common.getSharedPreferencesFile(), Activity.MODE_PRIVATE);  
			lat = sp.getFloat("lat", 0.0f);
			android.util.Log.i("ecsh", "经度：" + lat);
		}
		android.util.Log.i("ecsh", "经度 - " + lat);
		return lat;
	}
	
	
	/**
	 * Persisted under the key "lng", which getLon(Context) reads back; the key name differs from
	 * the field name.
	 */
	public static void setLon(double _lng, Context context){
		lon = _lng;
		SharedPreferences sp = context.getSharedPreferences(Common.getSharedPreferencesFile(), Activity.MODE_PRIVATE);  
		Editor e = sp.edit();
		e.putFloat("lng", (float)_lng);
		e.commit();
	}
	public static double getLon(){
		return lon;
	}
	/**
	 * Uses the same below-1 rule as getLat(Context): a cached 0.0 triggers a read of "lng", and a
	 * missing key leaves 0.0.
	 */
	public static double getLon(Context context){
		if(lon < 1){
			SharedPreferences sp = context.getSharedPreferences(Common.getSharedPreferencesFile(), Activity.MODE_PRIVATE);  
			lon = sp.getFloat("lng", 0.0f);
			android.util.Log.i("ecsh", "纬度：" + lon);
		}
		android.util.Log.i("ecsh", "纬度 - " + lon);
		return lon;
	}






	public static TabHost getTabHost() {
		return tabHost;
	}



	public static void setTabHost(TabHost tabHost) {
		Session.tabHost = tabHost;
	}



	public static String getText() {
		return text;
	}



	public static void setText(String text) {
		Session.text = text;
	}
	
	

	public static void setAppIconList(List<Map<String, Object>> list){
		appIconList = list;
	}
	public static List<Map<String, Object>> getAppIconList(){
		return appIconList;
	}

	
	public static void setIsRunning(boolean bl){
		isRunning = bl;
	}
	public static boolean getIsRunning(){
		return isRunning;
	}



	public static void setInitFinished(boolean bl){
		initFinished = bl;
	}
	public static boolean getInitFinished(){
		return initFinished;
	}



	public static void setId(String s){
		id = s;
	}
	public static String getId() {
		return id;
	}
	public static void setUkey(String k){
		ukey = k;
	}
	public static String getUkey(){
		return ukey;
	}
	public static void setVillageList(String[] v){
		villageList = v;
	}
	public static String[] getVillageList() {
		return villageList;
	}
	public static List<Ad> getAdlist() {
		return adlist;
	}
	public static void setAdlist(List<Ad> adlist) {
		Session.adlist = adlist;
	}


	public static int getAppUpdateState() {
		return appUpdateState;
	}


	public static void setAppUpdateState(int appUpdateState) {
		Session.appUpdateState = appUpdateState;
	}


	public static UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * Follows the same rebuild-and-cache pattern as getUser and also needs a non-empty stored uid.
	 * Because uid is shared with setUser, a uid saved only by setUser yields a UserInfo whose
	 * email, intro, token and other unshared fields are all "".
	 */
	public static UserInfo getUserInfo(Context context){
		UserInfo result = getUserInfo();
		if(result == null){
			// 如果当前useruinf内存为空，说明程序刚启动，开始读取配置文件里面的uid,并且在setUserInfo()里面保持到内存中。
			SharedPreferences sp = context.getSharedPreferences(Common.getSharedPreferencesFile(), Activity.MODE_PRIVATE);  
			String _u = sp.getString("uid", null);
			if(_u != null && !_u.equals("")){
				result = new UserInfo();
				result.setUid(sp.getString("uid", ""));
				result.setAvatar(sp.getString("avatar", ""));
				result.setNickname(sp.getString("nickname", ""));
				result.setEmail(sp.getString("email", ""));
				result.setPhonenum(sp.getString("phonenum", ""));
				result.setIntro(sp.getString("intro", ""));
				result.setFavorites(sp.getString("favorites", ""));
				result.setReviews(sp.getString("reviews", ""));
				result.setGender(sp.getString("gender", ""));
				result.setToken(sp.getString("token", ""));
				result.setCity(sp.getString("city", ""));
				setUserInfo(result);
			}
			
		}
		return result;
	}

	public static void setUserInfo(UserInfo userInfo) {
		Session.userInfo = userInfo;
	}
	/**
	 * Null removes all eleven keys, including uid, avatar, nickname and phonenum, which the User
	 * written by setUser also relies on.
	 */
	public static void setUserInfo(UserInfo userInfo, Context context) {
		Session.userInfo = userInfo;

		// 持久化设置用户的属性信息到配置文件中。
		SharedPreferences sp = context.getSharedPreferences(Common.getSharedPreferencesFile(), Activity.MODE_PRIVATE);
		Editor editor = sp.edit();
		
		if(userInfo == null){
			editor.remove("uid");
			editor.remove("avatar");
			editor.remove("nickname");
			editor.remove("email");
			editor.remove("phonenum");
			editor.remove("intro");
			editor.remove("favorites");
			editor.remove("reviews");
			editor.remove("gender");
			editor.remove("token");
			editor.remove("city");
			editor.commit();
		}else{
			editor.putString("uid", userInfo.getUid());
			editor.putString("avatar", userInfo.getAvatar());
			editor.putString("nickname", userInfo.getNickname());
			editor.putString("email", userInfo.getEmail());
			editor.putString("phonenum", userInfo.getPhonenum());
			editor.putString("intro", userInfo.getIntro());
			editor.putString("favorites", userInfo.getFavorites());
			editor.putString("reviews", userInfo.getReviews());
			editor.putString("gender", userInfo.getGender());
			editor.putString("token", userInfo.getToken());
			editor.putString("city", userInfo.getCity());
			editor.commit();
		}
	}


	/**
	 * Updates memory and the "city_id" key together, so both getCityId variants agree afterwards.
	 */
	public static void setCityId(String cityId, Context context) {
		Session.cityId = cityId;
		SharedPreferences sp = context.getSharedPreferences(Common.getSharedPreferencesFile(), Activity.MODE_PRIVATE);
		sp.edit().putString("city_id", cityId).commit();
	}
	/**
	 * Returns the fixed default without caching it or reading preferences, so before
	 * getCityId(Context) or setCityId runs it can disagree with the stored id.
	 */
	public static String getCityId(){
		return ((cityId == null) ? "e7ec6afd60dd424fbc14a0241c10ebb0":cityId);
	}
	/**
	 * A missing or empty stored id is replaced by the fixed default, and that default is cached.
	 * Once cityId is non-null the file is never reread, even if another writer changes it.
	 */
	public static String getCityId(Context context){
		String result = null;
		if(cityId == null){
			SharedPreferences sp = context.getSharedPreferences(Common.getSharedPreferencesFile(), Activity.MODE_PRIVATE);
			String cid = sp.getString("city_id", null);
			if(cid != null && !cid.equals("")){
				cityId = cid;
			} else {
				cityId = "e7ec6afd60dd424fbc14a0241c10ebb0";
			}
			result = cityId;
		}else{
			result = cityId;
		}
		return result;
	}


	/**
	 * Writes memory and "city_name" together, mirroring setCityId.
	 */
	public static void setCityName(String cityName, Context context) {
		Session.cityName = cityName;
		SharedPreferences sp = context.getSharedPreferences(Common.getSharedPreferencesFile(), Activity.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putString("city_name", cityName);
		e.commit();
	}
	/**
	 * Like getCityId(), it supplies the fixed default name without caching, so the stored name is
	 * ignored until the Context variant runs.
	 */
	public static String getCityName(){
		return ((cityName == null) ? "广州" : cityName);
	}
	/**
	 * An empty or missing stored name falls back to the fixed default and is cached, so later
	 * calls return it without touching preferences.
	 */
	public static String getCityName(Context context){
		String result = null;
		if(cityName == null){
			SharedPreferences sp = context.getSharedPreferences(Common.getSharedPreferencesFile(), Activity.MODE_PRIVATE);
			String cname = sp.getString("city_name", null);
			if(cname != null && !cname.equals("")){
				cityName = cname;
			}else{
				cityName = "广州";
			}
			result = cityName;
		}else {
			result = cityName;
		}
		return result;
	}


	/**
	 * Starts as true until setTurnOnGPS changes it; it is never persisted, so it resets on every
	 * process start.
	 */
	public static boolean isTurnOnGPS() {
		return turnOnGPS;
	}


	public static void setTurnOnGPS(boolean turnOnGPS) {
		Session.turnOnGPS = turnOnGPS;
	}


	public static List<Map<String, Object>> getPhotoList() {
		return photoList;
	}


	public static void setPhotoList(List<Map<String, Object>> photoList) {
		Session.photoList = photoList;
	}

}
