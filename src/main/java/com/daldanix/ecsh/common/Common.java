/*
 * Static helpers used across the app's screens, with no instance state. They cover configuration
 * values read lazily from string resources, and conversions between Cursor rows, maps, org.json
 * and fastjson objects, ContentValues and bean objects. They also cover Android utilities for
 * screen size, bitmaps, device identifiers, dialogs and network state. The bean conversions work
 * by reflection: the class's declared field names supply the keys, methods named "set" or "get"
 * plus the capitalized field name move the values, and changeClassType turns text into the
 * setter's boxed type. Timestamps throughout are Unix seconds, as produced by getSystemTime and
 * formatted by TimeStampDate.
 */
package com.daldanix.ecsh.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldanix.ecsh.R;
import com.daldanix.ecsh.adapter.AsyncImageLoader;
import com.daldanix.ecsh.model.EConvenienceAd;
import com.daldanix.views.MyDialog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common {
   public static final String DB_NAME="business.db3";						//默认数据库名称
   public static final String TAG = "ecshdata";                         //Log输出常用common
   public static String PUBLISH = "ok";								    //发布渠道
   public static String module = null;						            //模块名称
   public static String appname = null;									//APP名称
   public static String secretekey = null;								//secretekey秘钥
   public static String appkey = null;									//appkey
   public static String ukey = null;										//ukey
   public static String user_profit=null;
   /**
    * Status bar heights chosen by getStatusBarHeight(int): one for low density, one for medium
    * density, and the high value for every other density.
    */
   private static final int LOW_DPI_STATUS_BAR_HEIGHT = 19;
   private static final int MEDIUM_DPI_STATUS_BAR_HEIGHT = 25;
   private static final int HIGH_DPI_STATUS_BAR_HEIGHT = 38;
   public static final int BOTTOM_MENU_BAR_HEIGHT = 90;                 //底部菜单栏高度
   public static final int TOP_MENU_BAR_HEIGHT = 60;                    //头部标题栏高度
   public static final int INDEX_BANNER_HEIGHT = 275;                   //首页幻灯片高度
   
   /*得到模块名称*/
   public static String getModule(Context context){
	   // The resource value is cached in the static field on the first call and shared by every
	   // later caller. A null or blank cached value is read again, so assigning module a non-blank
	   // string beforehand overrides the resource.
	   if(module==null||module.trim().length()==0){
		   module =context.getResources().getString(R.string.mymodule);
	   }
	   return module;
   }
   public static String getAppName(Context context){
	   // Same lazy caching as getModule, backed by the app_name string resource.
	   if(appname==null||appname.trim().length()==0){
		   appname =context.getResources().getString(R.string.app_name);
	   }
	   return appname;
   }
   
   /*ukey*/
   public static String getUkey(Context context){
	   return "";
   }
   /*secretekey*/
   public static String getSecretekey(Context context){
	   // Cached like getModule; once filled, the static secretekey field is returned to every
	   // caller without touching resources again.
	   if(secretekey==null||secretekey.trim().length()==0){
		   secretekey =context.getResources().getString(R.string.secretekey);
	   }
	   return secretekey;
   }
   
   /*appkey*/
   public static String getAppkey(Context context){
	   return "";
   }
   
   /**
    * Read once when the class loads, from the system property ecsh.hostname with a built-in
    * default; getHostName and getAccessUrl both return this same value.
    */
   private static String hostname=System.getProperty("ecsh.hostname", "http://host.example:8080/");
   
   private static String hostname_ip="http://app.example/Api/";
   
   public static String getHostName(){
	   return hostname;
   }
   /*服务端接口地址*/
   public static String getHostNameIP(){
	   return hostname_ip;
   }
   public static String getLoginEncryptKey(){
	   return "";
   }
   /**
    * 应用的配置文件名字
    * @return
    */
   public  static String getSharedPreferencesFile(){
	   // Name of the SharedPreferences file that getOpenUDID reads its stored identifier from.
	   return "config";
   }
   
   public static String getAccessUrl(){
	   return hostname;
   }
   
   private static String image_folder="";
   
   private static String public_folder="http://app.example/Public/ecsh/Uploads/";
   
   /**
    * 返回图片存储路径
    * @return
    */
   public static String getImagePath(Context context){
	   // Joins image_folder, the module name resolved through getModule and a slash, so the result
	   // always ends with "/".
	   return image_folder+Common.getModule(context)+"/";
   }
   
   
   
   public static long getSystemTime(){
	   // Whole seconds since the Unix epoch, truncated. TimeStampDate multiplies by 1000 to get
	   // back to milliseconds, and converListsValue compares validdate values against this number.
	   return System.currentTimeMillis()/1000;
   }
   
   
  
   
   /**
    * 将Cursor数据转换为list对象
    * @param cursor
    * @param arg
    * @return
    */
   public static List<Map<String,Object>> converCursorToList(Cursor cursor,String[] arg){
	   // Reads from the cursor's current position onward with moveToNext, so a fresh cursor yields
	   // every row, and the cursor is left open for the caller. Every value is read with
	   // getString, so numbers arrive as strings. When arg is null, the cursor's column names are
	   // used and kept for all later rows.
	   List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
	   while(cursor.moveToNext()){
		   Map<String,Object> map=new HashMap<String,Object>();
		   if(arg==null){
			   arg=cursor.getColumnNames();
		   }
		   for(int i=0;i<arg.length;i++){
			   // Each name in arg must be a column of the cursor, since its index from
			   // getColumnIndex is passed straight to getString.
			   map.put(arg[i], cursor.getString(cursor.getColumnIndex(arg[i])));
		   }
		   list.add(map);
	   }
	   return list;
   }
   
   /**
    * 将Cursor数据转换为list对象
    * @param cursor
    * @param cls
    * @return
    */
   public static List<Map<String,Object>> converCursorToList(Cursor cursor,Class cls){
	   List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
	   // The declared field names of cls become the column keys, so a bean class decides which
	   // columns are read. A null cls, or a class with no declared fields, leaves arg null and
	   // falls back to all cursor columns in the loop below.
	   String[] arg=null;
	   if(cls!=null){
		   Field[] field=cls.getDeclaredFields();
		   if(field!=null && field.length>0){
			   arg=new String[field.length];
		   }
		   for(int i=0;i<field.length;i++){
			   arg[i]=field[i].getName();
		   }
	   }
	   while(cursor.moveToNext()){
		   Map<String,Object> map=new HashMap<String,Object>();
		   if(arg==null){
			   arg=cursor.getColumnNames();
		   }
		   for(int i=0;i<arg.length;i++){
			   map.put(arg[i], cursor.getString(cursor.getColumnIndex(arg[i])));
		   }
		   list.add(map);
	   }
	   return list;
   }
   
   /**
    * 将实体类中的数据转换为ContentValues，主要用于存储操作
    * @param ob
    * @param arg  需要取出的实体类字段名
    * @return
    */
   public static ContentValues BeanToContentValue(Object ob,String arg[]){
	   // Only names in arg that match a field declared directly on ob's class are read;
	   // getDeclaredFields does not return inherited fields, so those never match. For each match
	   // the public getter is called, e.g. field price gives getPrice, and its toString result is
	   // stored. A missing getter or a null return throws inside the try, is logged, and that key
	   // is left out.
	   String stt="";
	   ContentValues values=new ContentValues();
	   Class cls = ob.getClass();
	   Constructor[] cons=cls.getConstructors();
	   Field[] field=cls.getDeclaredFields();
	   for(int i=0;i<arg.length;i++){
		   for(int j=0;j<field.length;j++){
			   if(arg[i].equals(field[j].getName())){
				   try {
				   stt=field[j].getName();
					String fisrt=stt.substring(0,1);
					fisrt=fisrt.toUpperCase();
					String geter="get"+fisrt+stt.substring(1);
					Method method=cls.getMethod(geter, null);
					Log.i(Common.TAG, "key:"+arg[i]+",val:"+method.invoke(ob,null).toString());
					values.put(arg[i], method.invoke(ob,null).toString());
				   } catch (Exception e) {
						Log.i(Common.TAG, "error:"+e.toString());
						e.printStackTrace();
				  }   
			   }
		   }
	   }
	   return values;
   }
   
   /**
    * 格式化时间戳
    * @param time
    * @param dateFormate
    * @return
    */
   public static String TimeStampDate(String time,String dateFormate){
		// time is in Unix seconds. It is multiplied by 1000 for Date and formatted in the device's
		// default time zone; with a null format, "86400" gives "1970-01-02" when that zone is UTC.
		// Any failure, such as non-numeric text or an invalid pattern, makes the method return the
		// input unchanged.
		String date="";
		try{
			if(dateFormate==null){
				dateFormate="yyyy-MM-dd";
			}
			Long temp = Long.parseLong(time)*1000;  
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormate);  
			date = sdf.format(new Date(temp)); 
		}catch(Exception e){
			date=time;
		}
		return date;
	}
   /**
    * 将list中的时间戳转换为指定格式的时间
    * @param list
    * @param arg
    * @param dateFormate
    * @return
    */
   public static List<Map<String,Object>> converTimeStampByList(List<Map<String,Object>> list,String[] arg,String dateFormate){
	   // A null list returns null. Otherwise each map is changed in place, with every key in arg
	   // replaced by its date text from TimeStampDate, and the same map objects are collected into
	   // a new list, so the caller's list sees the change too. A map lacking one of the keys
	   // throws NullPointerException at toString.
	   List<Map<String,Object>> temp=null;
	   if(list==null){
		  
	   }else{
		   temp=new ArrayList<Map<String,Object>>();
		   String tempString="";
		   for(int i=0;i<list.size();i++){
			   Map<String,Object> mm=list.get(i);
			   for(int j=0;j<arg.length;j++){
		                tempString=TimeStampDate(mm.get(arg[j]).toString(),dateFormate);
		                mm.remove(arg[j]);
		                mm.put(arg[j], tempString);
			   }
			   temp.add(mm);
		    }
	
	   }
	   return temp;
   }
   
   
   /**
    * 将List中的Map复制到ContentValues
    * @param content
    * @param arg
    * @return
    */
   public static List ListToContentValues(List<Map<String,String>> content,String[] arg){
	   // Builds one ContentValues per map, in list order, storing each arg key as its toString. A
	   // key missing from a map throws inside the try and is printed, so only that column is
	   // skipped and the row is still added.
	   List value=new ArrayList();
	   Map<String,?> map;
	   int count=content.size();
	   for(int i=0;i<count;i++){
		   map=content.get(i);
		   ContentValues values=new ContentValues();
		   for(int j=0;j<arg.length;j++){
			   try{
			   values.put(arg[j], map.get(arg[j]).toString());
			   }catch(Exception e){
				   e.printStackTrace();
			   }
		   }
		   value.add(values);
	   }
	   
	  return value; 
   }
   
   
   /**
    * 将Map复制到ContentValues
    * @param map
    * @param arg
    * @return
    */
   public static ContentValues MapToContentValues(Map<String,?> map,String[] arg){
	   // Null or missing values are logged and left out rather than stored, so the result may hold
	   // fewer keys than arg.
	   ContentValues values=new ContentValues();
		   for(int j=0;j<arg.length;j++){
			   try{
				   if(map.get(arg[j])!=null){
					   values.put(arg[j], map.get(arg[j]).toString()); 
				   }else{
					   Log.i("ecsh","为空："+arg[j]);
				   }
			   }catch(Exception e){
				   e.printStackTrace();
			   }
		   }
	  return values; 
   }
   
   public static Map<String,String> MapToMap(Map<String,Object> content){
	   // Every entry is copied as a string, and null values become empty strings. The input map is
	   // cleared afterwards, so callers must not rely on its contents after this call.
	   Map<String,String> values=new HashMap<String,String>();
	   Set<String> keys=content.keySet();
	   for(String temp:keys){
		   if(content.get(temp)!=null){
			   values.put(temp, content.get(temp).toString()); 
		   }else{
			   values.put(temp, "");
		   }
	   }
	   content.clear();
	   return values; 
   }
   
   
   /**
    * Returns the names of the fields declared directly on cls, or null if reflection throws,
    * including when cls is null.
    */
   public static String[] getFields(Class cls){
	   String[] str=null;
	   try{
	   Field[] field=cls.getDeclaredFields();
	    str=new String[field.length];
	   for(int i=0;i<field.length;i++){
	   	       str[i]=field[i].getName();
	   	   }
	   }catch(Exception e){
		   str=null;
	   }
	   return str;
   }
   
   
   /**
    * json对象转换为map对象
    * @param jsonObj
    * @param arg
    * @return
    */
   public static Map<String,Object> JSONObjectToMap(JSONObject jsonObj,String[] arg){
	   // Each top-level key becomes one entry. A JSONArray value becomes a list of maps, one per
	   // element: with arg given, only those keys are copied as trimmed strings and absent ones
	   // are logged; otherwise every key is copied with its raw value. Any other value is stored
	   // through getString, so numbers and booleans become text. On any exception, such as a
	   // non-object array element, "data" (null) and "count" (0) are added to whatever was already
	   // built.
	   Map<String,Object> result=new HashMap<String,Object>();
	   try{
		   Iterator<?> it=jsonObj.keys();
		   String k="";
		   while(it.hasNext()){
			   k=it.next().toString();
			   if(jsonObj.get(k).getClass().equals(JSONArray.class)){
				   List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
				   JSONArray array=jsonObj.getJSONArray(k);
				   int length=array.length();
				   for(int i=0;i<length;i++){
					   JSONObject obj=array.getJSONObject(i);
					   Map<String,Object> map=new HashMap<String,Object>();
					   if(arg!=null){
						   for(int j=0;j<arg.length;j++){
						          if(obj.has(arg[j])){
						              map.put(arg[j], obj.getString(arg[j]).trim());
						          }else{
						        	  Log.i("ecshdata","has not obj:"+arg[j]);
						          }
					          }
					   }else{
						   Iterator<String> keys=obj.keys();
						   while(keys.hasNext()){
							   String key=keys.next();
							   Object value=obj.get(key);
							   map.put(key, value);
						   }
					   }
					   list.add(map);
				   }
				   result.put(k, list);
				   Log.i("ecsh","JSONArray："+k+" "+jsonObj.getString(k));
			   }else{
				   result.put(k, jsonObj.getString(k));
			   } 
		   }
		   
	   }catch(Exception e){
		   result.put("data", null);
		   result.put("count", 0);
		   e.printStackTrace();
		   Log.i(Common.TAG, "error:"+e.toString());
	   }
	   return result;
   }
   
   public static Map<String,Object> FastjsonObjectToMap(com.alibaba.fastjson.JSONObject jsonObj,String[] arg){
	   // Same conversion as JSONObjectToMap for fastjson objects, except that a null value is
	   // stored as an empty string instead of reaching getClass. Arrays are recognised by exact
	   // class, their elements must be objects, and any failure adds "data" and "count" to the
	   // partial result in the same way.
	   Map<String,Object> result=new HashMap<String,Object>();
	   try{
		   Iterator<String> it=jsonObj.keySet().iterator();
		   String k="";
		   while(it.hasNext()){
			   k=it.next().toString();
			   if(jsonObj.get(k)==null){
				   result.put(k, "");
			   }else if(jsonObj.get(k).getClass().equals(com.alibaba.fastjson.JSONArray.class)){
				   List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
				   com.alibaba.fastjson.JSONArray array=jsonObj.getJSONArray(k);
				   int length=array.size();
				   for(int i=0;i<length;i++){
					   com.alibaba.fastjson.JSONObject obj=array.getJSONObject(i);
					   Map<String,Object> map=new HashMap<String,Object>();
					   if(arg!=null){
						   for(int j=0;j<arg.length;j++){
						          if(obj.get(arg[j])!=null){
						              map.put(arg[j], obj.getString(arg[j]).trim());
						          }else{
						        	  Log.i("ecshdata","has not obj:"+arg[j]);
						          }
					          }
					   }else{
						   Iterator<String> keys=obj.keySet().iterator();
						   while(keys.hasNext()){
							   String key=keys.next();
							   Object value=obj.get(key);
							   map.put(key, value);
						   }
					   }
					   list.add(map);
				   }
				   result.put(k, list);
				   Log.i("ecsh","JSONArray："+k+" "+jsonObj.getString(k));
			   }else{
				   result.put(k, jsonObj.getString(k));
			   } 
		   }
		   
	   }catch(Exception e){
		   result.put("data", null);
		   result.put("count", 0);
		   e.printStackTrace();
		   Log.i(Common.TAG, "error:"+e.toString());
	   }
	   return result;
   }
   
   public static Map<String,Object> FastjsonObjectToMapByField(com.alibaba.fastjson.JSONObject jsonObj,String[] arg){
	   // Copies only the keys listed in arg whose values are non-null, each as a string; absent
	   // keys are simply missing from the result. A null arg throws at arg.length and ends in the
	   // catch with an empty map.
	   Map<String,Object> result=new HashMap<String,Object>();
	   try{
		   int length=arg.length;
		   for(int i=0;i<length;i++){
			   if(jsonObj.get(arg[i])!=null){
				   result.put(arg[i], jsonObj.getString(arg[i]));  
			   }
		   }
	   }catch(Exception e){
		   e.printStackTrace();
		   Log.i(Common.TAG, "error:"+e.toString());
	   }
	   return result;
   }
   
   /**
    * 通过抓取数字来获取折扣
    * @param text
    * @return
    */
   public static String CutOutDiscount(String text){
	   // Every character but digits and the decimal point is removed. For example, "8.5折" gives "8.5" and
	   // "9折" gives "9". Text without digits gives "".
	   Pattern pa = Pattern.compile("[^0-9.]");
       Matcher ma = pa.matcher(text);
       return ma.replaceAll("");
   }
   
   /**
    * 将JSONArray转换为list对象
    * @param jsonArray
    * @param arg
    * @return 
    */
   public static List<Map<String,Object>> JSONArrayToList(JSONArray jsonArray,String[] arg){
	   // Converts each element the same way as the array branch of JSONObjectToMap. A failure
	   // part-way, such as an element that is not an object, is logged, and the rows already built
	   // are returned.
	   List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
	   try{
		   for(int i=0;i<jsonArray.length();i++){
			   JSONObject obj=jsonArray.getJSONObject(i);
			   Map<String,Object> map=new HashMap<String,Object>();
			   if(arg!=null){
				   for(int j=0;j<arg.length;j++){
				          if(obj.has(arg[j])){
				              map.put(arg[j], obj.getString(arg[j]).trim());
				          }else{
				        	  Log.i("ecshdata","has not obj:"+arg[j]);
				          }
			          }
			   }else{
				   Iterator<String> keys=obj.keys();
				   while(keys.hasNext()){
					   String key=keys.next();
					   Object value=obj.get(key);
					   map.put(key, value);
				   }
			   }
			   list.add(map);
		   }
		   
	   }catch(Exception e){
		   e.printStackTrace();
		   Log.i(Common.TAG, "error:"+e.toString());
	   }
	   return list;
   }
   
   /**
    * 将jsonobject对像快速转换为实体对象
    * @param jo
    * @param cls
    * @return
    */
   public static Object JSONObjectToBean(JSONObject jo,Class cls){
	   // Each field declared on cls whose name is a key of jo is set through a setter named "set"
	   // plus the capitalized name, taking exactly the field's type. For example, field count of
	   // type Integer uses setCount(Integer) and receives Integer.parseInt of the JSON text. Any
	   // exception is printed, and ob is returned as built so far, or null if no object was
	   // created.
	   Constructor[] cons=cls.getConstructors();
	   Field[] field=cls.getDeclaredFields();
	   Object ob=null;
	   String value=null;
	   try{
		   for(int j=0;j<cons.length;j++){
			 // Only the public constructor without arguments builds the object; those that need
			 // arguments are skipped.
			 if(cons[j].getParameterTypes().length>0) continue;
			 ob=cons[j].newInstance(null);
			 for(int i=0;i<field.length;i++){
				 String stt=field[i].getName();
				 if(jo.has(stt)){
					   value =jo.getString(stt);
					   String fisrt=stt.substring(0,1);
					   fisrt=fisrt.toUpperCase();
					   String seter="set"+fisrt+stt.substring(1);
					   // getMethod needs the setter's parameter type to equal the field's declared
					   // type exactly; a setter taking any other type throws here and ends the
					   // whole loop.
					   Method method=cls.getMethod(seter, field[i].getType());
					   method.invoke(ob, changeClassType(value,field[i].getType().toString()));
				   }
			   }
		   }
	   }catch(Exception e){
		   e.printStackTrace();
	   }
	   return ob;
	   
   }
   

   /**
    * 将JSONArray转换为实体对象
    * @param array
    * @param cls
    * @return
    */
   public static List<Object> JSONArrayToBean(JSONArray array,Class cls){
	    Constructor[] cons=cls.getConstructors();
	    Field[] field=cls.getDeclaredFields();
	    List<Object> list=new ArrayList<Object>();
	    String value=null;
	    String seter="";
	    Method method;
	   try{
		   for(int j=0;j<array.length();j++){
			 // The public constructor without arguments builds each bean. Any failure ends the loop and
			 // returns the beans converted so far.
			 Object ob=cls.getConstructor().newInstance();
			 JSONObject jo=array.getJSONObject(j);
			 for(int i=0;i<field.length;i++){
				 String stt=field[i].getName();
				 if(jo.has(stt)){
					   // getString turns any JSON value into text, which changeClassType then
					   // parses into the setter's type.
					   value =jo.getString(stt);
					   String fisrt=stt.substring(0,1);
					   fisrt=fisrt.toUpperCase();
					   seter="set"+fisrt+stt.substring(1);
					   method=cls.getMethod(seter, field[i].getType());
					   method.invoke(ob, changeClassType(value,field[i].getType().toString()));
				   }
			   }
			   list.add(ob);
		   }
	   }catch(Exception e){
		   e.printStackTrace();
	   }
	   return list;
	   
   }
   
   
   /**
    * 将list<map>转换为实体集合
    * @param list
    * @param cls
    * @return
    */
   public static List<?> ListToBean(List<Map<String,Object>> list,Class cls){
	    // Builds one bean per map, in list order, through the public no-argument constructor. A
	    // field whose map value is null or missing keeps its default. A failed setter lookup or
	    // parse for one field is swallowed by the inner catch, so only that field is skipped. An
	    // exception outside the inner try, such as a class without a public no-argument
	    // constructor, returns the beans already built.
	    Constructor[] cons=cls.getConstructors();
	    Field[] field=cls.getDeclaredFields();
	    List<Object> tList=new ArrayList<Object>();
	   try{
		   for(int j=0;j<list.size();j++){
			 Object ob=cls.getConstructor().newInstance();
			 Map<String,Object> map=list.get(j);
			 for(int i=0;i<field.length;i++){
				 String stt=field[i].getName();
                  try{
                 	                 if(map.get(stt)!=null){
                 		                  String value=map.get(stt).toString();
                 		                  System.out.println("value "+value);
						       		      String fisrt=stt.substring(0,1);
						       		      fisrt=fisrt.toUpperCase();
						       		      String seter="set"+fisrt+stt.substring(1);
						       		      Method method=cls.getMethod(seter, field[i].getType());
						       		      System.out.println("field[i].getType() "+field[i].getType());
						       		      method.invoke(ob, changeClassType(value,field[i].getType().toString()));
									   }
                                   }catch(Exception e){}
					   
			   }
			   tList.add(ob);
		   }
	   }catch(Exception e){
		   e.printStackTrace();
	   }
	   return tList;
	   
   }
   
   
   
   /**
    * 将Map<String,Object>转换为MODLE
    * @param map
    * @param cls
    * @return
    */
   public static Object MapToBean(Map<String,Object> map,Class cls){
	    // Applies the same per-field rules as ListToBean to a single map. The field name is logged
	    // when its setter lookup or conversion fails, and null is returned if the public
	    // no-argument constructor cannot be used.
	    Constructor[] cons=cls.getConstructors();
	    Field[] field=cls.getDeclaredFields();
	    List<Object> tList=new ArrayList<Object>();
	    Object ob =null;
	   try{
			 ob=cls.getConstructor().newInstance();
			 for(int i=0;i<field.length;i++){
				 String stt=field[i].getName();
                  try{
                 	if(map.get(stt)!=null){
                 		String value=map.get(stt).toString();
				       	String fisrt=stt.substring(0,1);
				       	fisrt=fisrt.toUpperCase();
				       	String seter="set"+fisrt+stt.substring(1);
				       	Method method=cls.getMethod(seter, field[i].getType());
				       	method.invoke(ob, changeClassType(value,field[i].getType().toString()));
                                     }
                                   }catch(Exception e){
                                	   
                                	   Log.i("ecsh",stt+"字段不存在");
                                
                                   }
					   
			   }
	   }catch(Exception e){
		   e.printStackTrace();
	   }
	   return ob;
	   
   }

   /**
    * classType is the Class.toString() of the field type, e.g. "class java.lang.Integer". It is
    * matched by substring in the order String, Integer, Long, Double, Float, Boolean, so that
    * example is parsed with Integer.parseInt. A type matching none of these names receives the
    * text unchanged. Parse failures throw NumberFormatException to the caller, while
    * Boolean.parseBoolean gives false for anything other than "true" in any case.
    */
   private static Object changeClassType(String s,String classType){
	   String type=classType;
	   Object o =s;
	   if(type.indexOf("String")>-1){
		   s=s.toString();
		   o=s;
	   }else if(type.indexOf("Integer")>-1){
		   o=Integer.parseInt(s); 
	   }else if(type.indexOf("Long")>-1){
		   o=Long.parseLong(s); 
	   }else if(type.indexOf("Double")>-1){
		   o=Double.parseDouble(s); 
	   }else if(type.indexOf("Float")>-1){
		   o=Float.parseFloat(s); 
	   }else if(type.indexOf("Boolean")>-1){
		   o=Boolean.parseBoolean(s); 
	   }
	   return o;
   }
   
   /**从集合中获取最大的ID值
    * 
    * @param data
    * @param tab_id 主键ID
    * @param order desc 最大的在0 其他 最大的在末尾
    * @return
    */
   public static long getMaxId(List<Map<String,Object>> data,String tab_id,String order){
	   // Order "desc" reads the first row and any other value reads the last, so the list is
	   // expected to be sorted by tab_id; e.g. with "asc" and three rows, data.get(2) is read. An
	   // empty list throws IndexOutOfBoundsException and a null order throws NullPointerException.
	   // The id value must parse as a long.
	   if(tab_id==null||tab_id.equals("")){
		   tab_id="id";
		}
	   int position=0;
	   if(!order.equals("desc")){
		   position=data.size()-1;
	   }
	   Map map=data.get(position);
	   return Long.parseLong(map.get(tab_id).toString());
   }
   
   public static int getDrawableWidth(Resources res,int resources_id){
	   // The whole resource is decoded only to read its size. resources_id must name a bitmap
	   // resource, because decodeResource returns null when it cannot decode one.
	   Bitmap bitmap=BitmapFactory.decodeResource(res,resources_id);
	   return bitmap.getWidth();
   }
   
   public static int getDrawableHeight(Resources res,int resources_id){
	   Bitmap bitmap=BitmapFactory.decodeResource(res,resources_id);
	   return bitmap.getHeight();
   }

   /**
    * 状态栏高度暂不计算，始终返回0
    * @param activity
    * @return
    */
   public static int getStatusBarHeight(Activity activity){
	     DisplayMetrics dm = new DisplayMetrics();
	     activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	     return 0;
	   }
   
   /*按屏幕密度返回手机状态栏高度*/
   public static int getStatusBarHeight(int density) {
	   // Any density other than DENSITY_LOW or DENSITY_MEDIUM, such as DENSITY_HIGH or
	   // DENSITY_XHIGH, keeps the default HIGH_DPI_STATUS_BAR_HEIGHT.
	   int statusBarHeight = HIGH_DPI_STATUS_BAR_HEIGHT;
		 switch (density) {
		 
		 case DisplayMetrics.DENSITY_LOW:
			 statusBarHeight = LOW_DPI_STATUS_BAR_HEIGHT;
			 break;
		 case DisplayMetrics.DENSITY_MEDIUM:
			 statusBarHeight = MEDIUM_DPI_STATUS_BAR_HEIGHT;
			 break;
		 }
		   
		   return statusBarHeight;

       }
 
	   /**
	    * 退出应用
	    */
	   public static void exitDialog(final Activity activity){
		   // Delegates to the two-argument overload, passing the exit string resource as tip.
		   exitDialog(activity,activity.getResources().getString(R.string.exit));
	   }
	   public static int getWidth(Context context){
		   // Size in pixels of the default display of the window manager.
		   WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);  
			return wm.getDefaultDisplay().getWidth();
	   }
	   
	   public static int getHeight(Context context){
		   WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);  
			return wm.getDefaultDisplay().getHeight();
	   }
   
	   /**
	    * 退出应用
	    */
	   public static void exitDialog(final Activity activity,String tip){
		   
		   // Inflates the exit layout and uses its two text views as buttons. Cancel only
		   // dismisses the dialog; OK dismisses it, finishes activity and then kills the whole
		   // process, which ends every activity and service running in it.
		   View view=View.inflate(activity, R.layout.dialog_systemexit,null);
		   TextView tv_systemexit_cancle= (TextView) view.findViewById(R.id.tv_systemexit_cancle);
		   TextView tv_systemexit_ok= (TextView) view.findViewById(R.id.tv_systemexit_ok);
		   final MyDialog builder=new MyDialog(activity,1000,500,view,R.style.showLoading);
		   tv_systemexit_cancle.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					builder.dismiss();
				}
			});
		   tv_systemexit_ok.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					builder.dismiss();
					// 关闭窗体
					activity.finish();
					// 系统退出
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
		   builder.show();
		   
		   }
	   
	   
	   /**
	    * 网络判断
	    * @param c
	    * @param toast
	    * @return
	    */
		public static boolean netwrokChecking(Context c,boolean toast) {
			// Returns false when there is no active network or the active one reports it is not
			// available, first showing the network_error toast if toast is true. Querying
			// ConnectivityManager needs the ACCESS_NETWORK_STATE permission.
			ConnectivityManager cwjManager = (ConnectivityManager) c
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cwjManager.getActiveNetworkInfo();
			if (info == null || !info.isAvailable()) {
				if(toast){
					Toast.makeText(c, R.string.network_error, Toast.LENGTH_LONG).show();
				}
				return false;
			}
			return true;
		}
		/*设置listview高度为屏幕高度减去底部菜单栏、头部标题栏和状态栏的高度*/
		public static ListView setListViewHeight(android.app.Activity activity,ListView listview) {
			WindowManager wm = activity.getWindowManager();
			Display display =wm.getDefaultDisplay();
			int height=display.getHeight();
			ViewGroup.LayoutParams lp = listview.getLayoutParams();
			// For example, a 1280-pixel display gives 1280 - 90 - 60 - 0 = 1130, because
			// getStatusBarHeight(activity) contributes 0. The ListView must already have layout
			// params, since the object from getLayoutParams is changed in place and set back.
			lp.height = height-BOTTOM_MENU_BAR_HEIGHT-TOP_MENU_BAR_HEIGHT-getStatusBarHeight(activity);
			Log.i(Common.TAG, "height:"+lp.height);
			listview.setLayoutParams(lp);
			return listview;
		}
   
   /**
    * 转换list中的状态值和时间戳，并计算剩余天数
    * @param list
    * @param dateFormate
    * @return
    */
   public static List<Map<String,Object>> converListsValue(List<Map<String,Object>> list,String dateFormate){
	   // A null list returns null. Each map is rewritten in place: status values 0 and 1 become
	   // display labels, createdate and validdate are formatted with TimeStampDate, and a
	   // remainingtime key is added, which stays empty when the map has no validdate.
	   List<Map<String,Object>> temp=null;
	   if(list==null){
		  
	   }else{
		   temp=new ArrayList<Map<String,Object>>();
		   String tempString=null;
		   for(int i=0;i<list.size();i++){
			   Map<String,Object> mm=list.get(i);
			   String remainingtime="";
			   Set<String> set=mm.keySet();
			   for(String s:set){
				   if(s.equals("status")){
					   int status=Integer.parseInt(mm.get(s).toString());
					   Log.i("ecshdata", "status:"+status);
					   if(status==0){
						   tempString="已使用";
					   }else if(status==1){
						   tempString="未使用";
					   }
					   mm.put(s, tempString);
				   }
				 if(s.equals("validdate")){
					 // validdate is compared while it is still a raw timestamp, before the
					 // formatting step below replaces it in the same pass. Days are whole days by
					 // integer division, e.g. a validdate 1000000 seconds ahead gives 1000000 /
					 // 86400 = 11.
					 if(Long.parseLong(mm.get(s).toString())>getSystemTime()){
						 remainingtime="剩余["+(Long.parseLong(mm.get(s).toString())-getSystemTime())/86400+"]天";  
					 }else{
						 remainingtime="已过期";
					 }
					  
				 }
				   
				   
				   // A null value throws inside the try and is printed, so that key keeps its
				   // original value.
				   if(s.equals("createdate")||s.equals("validdate")){
					  try{
							tempString=mm.get(s).toString();
							tempString=TimeStampDate(tempString,dateFormate);
			                mm.put(s, tempString);
					  }catch(Exception e){
						  e.printStackTrace();
					  }
				      Log.i("ecshdata", "finish");
				   }
			   }
			   mm.put("remainingtime", remainingtime);
			   temp.add(mm);
		    }
	
	   }
	   return temp;
   }
   
   
   /**
    * 将json格式的字符串转换为map
    * @param jsonString
    * @return
    */
   public static Map stringToMap(String jsonString){
	   // Null or blank input gives an empty map, and text that is not a JSON object gives null.
	   // Values are the raw org.json values, so nested objects and arrays stay as JSONObject and
	   // JSONArray.
	   Map<String,Object> mapTypes=null;
	   try{
		   mapTypes= new HashMap<String,Object>();
		    if(jsonString==null || jsonString.trim().equals("")){
		    	return mapTypes;
		    }
		   org.json.JSONObject obj=new org.json.JSONObject(jsonString);    
		    String key="";
		    Object value=null;
		    Iterator<String> it=obj.keys();
		    	while(it.hasNext()){
		    		key=it.next();
		    		Log.i("ecshdata", "key:"+key);
		    		value=obj.get(key);
		    		Log.i("ecshdata", "value:"+value);
		    		mapTypes.put(key, value);
		    	}
		    return mapTypes;
	   }catch(Exception e){
		   e.printStackTrace();
		   Log.i(Common.TAG, "e:"+e.toString());
	   }
	   return null;
	}
   
   
   /**
    * 获取扩展卡路径
    * @param mPath
    * @return
    */
   public static File getsdCardPath(String mPath){
	  // mPath is appended to the external storage root as it stands, so it should begin with a
	  // separator, e.g. "/ecsh/img". The directory is created when missing. Null is returned when
	  // external storage is not mounted or building the File throws.
	  boolean sdCardExist = Environment.getExternalStorageState()  
              .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
	   File sdFile=null;
	   if   (sdCardExist)   
	   {                               
	      String path=Environment.getExternalStorageDirectory().toString();
	      if(mPath!=null){
	    	  path=path+mPath;
	      }
	      try {
	    	  
	    	  sdFile=new File(path);
	    	  if(!sdFile.exists()){
	    		  sdFile.mkdirs(); 
	    	  }
	      } catch (Exception e) {
	    	  sdFile=null;
	      }
	  }    
	  return sdFile;  
   }
   
   
   public static String getImgSizeByDp(Activity activity){
	   String size="";
	    DisplayMetrics dm = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int heightPixels = dm.heightPixels;
	return size;
	   
   }
   
   

   
 
 
   /**预加载数据
    * 
    * @param context
    * @param list
    * @param tbInfo
    */
   public static void loaderImg(Context context,List<Map<String,Object>> list,String[] tbInfo){
	   // tbInfo[0] names the map key whose value is the base URL, and every later entry is a
	   // suffix appended to it, so each row is loaded once per suffix. For example, tbInfo
	   // {"savename", "!w320"} and a row whose savename is "a.jpg" loads "a.jpg!w320". A null
	   // tbInfo does nothing.
	   if(tbInfo!=null){
		   String url="";
		   // When the key is savename, only rows whose type equals "image" are loaded, and other
		   // rows are logged and skipped. A row with no type value throws NullPointerException at
		   // equals.
		   if("savename".equals(tbInfo[0])){
			   for(int i=1;i<tbInfo.length;i++){
				   for(int j=0;j<list.size();j++){
					   if(!list.get(j).get("type").equals("image")){
						   Log.i("ecsh","type is: "+list.get(j).get("type"));
					   }else{
						url=list.get(j).get(tbInfo[0]).toString()+tbInfo[i];
						AsyncImageLoader imageLoader = new AsyncImageLoader(1,1,1L);
						imageLoader.loadDrawable(context,
						   url, new AsyncImageLoader.ImageCallback() {
									
									@Override
									public void imageLoaded(Drawable imageDrawable,
											String imageUrl) {
										int width=0;
										if(imageDrawable!=null){
										 width=imageDrawable.getIntrinsicWidth();
										}
									}
							});
					   }
				  }
			   }
		   }else{
			   // For any other key every row is loaded without a type check, and each URL whose
			   // drawable has a positive intrinsic width is logged.
			   for(int i=1;i<tbInfo.length;i++){
				   for(int j=0;j<list.size();j++){
					   url=list.get(j).get(tbInfo[0]).toString()+tbInfo[i];
						AsyncImageLoader imageLoader = new AsyncImageLoader(1,1,1L);
						imageLoader.loadDrawable(context,
						   url, new AsyncImageLoader.ImageCallback() {
									
									@Override
									public void imageLoaded(Drawable imageDrawable,
											String imageUrl) {
										int width=0;
										if(imageDrawable!=null){
										 width=imageDrawable.getIntrinsicWidth();
										 if(width>0){
											 Log.i("ecsh","url is: "+imageUrl);	 
										 }
										}
									}
							});
						
					}
			   } 
		   }
		}
	   
   }
   
   /**
	 * 将dp转成px单位
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
		// 10 dp at density 1.5 gives (int)(15 + 0.5) = 15, and at density 2.75 gives (int)(27.5 +
		// 0.5) = 28.
		final float scale = context.getResources().getDisplayMetrics().density;
		System.out.println("未知"+scale);
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dip2px with the same rounding, e.g. 15 px at density 1.5 gives (int)(10 +
		// 0.5) = 10.
		return (int) (pxValue / scale + 0.5f);
	}

	 /** 
     * 将sp值转换为px值，保证文字大小不变 
     * @param context
     * @param spValue 
     * @return 
     */ 
    public static int sp2px(Context context, float spValue) { 
        // scaledDensity includes the user's font size setting, so the same sp value gives more
        // pixels when the system font is enlarged.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f); 
    } 
   
	public static void openSetCenter(Context context){
		// Above API level 10 the general settings screen opens; on level 10 and below, the
		// wireless settings screen opens instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ) {
			context.startActivity(new Intent(Settings.ACTION_SETTINGS));
		} else {
			context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
    }
	
	/**
	 * 
	 * [获取应用程序版本名称信息]
	 * 
	 * @param context
	 * @return 当前应用的版本名称
	 */
	public static String getVersionName(Context context) {
		// An empty string is returned when the package lookup throws.
		String versionName = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionName = info.versionName;
		} catch (Exception e) {

		}
		return versionName;
	}
	/**
	 * 获取当前应用的versionCode 
	 * 
	 * @param context
	 * @return 当前应用的version_code 
	 */
	public static int getVersionCode(Context context) {
		PackageManager manager = context.getPackageManager();
		// -1 is returned if the package lookup throws.
		int versionCode = -1;
		try {
			PackageInfo info = manager.getPackageInfo(
					context.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {

		}
		return versionCode;
	}

  public static Bitmap resizeBitmap(Bitmap bitmap,int w){
	    // Scales to width w and keeps the aspect ratio. For example, 800x600 with w 400 gives
	    // newHeight 400 * 0.75 = 300 and a scale of 0.5 on both axes. When scaling happens the
	    // input bitmap is recycled, so callers must use only the returned bitmap; when the width
	    // already equals w, the same object comes back.
	    int width = bitmap.getWidth();
	    int newWidth = w;
	    if(width!=newWidth){
	    int height = bitmap.getHeight();
	    int newHeight = (int)(newWidth * ((float)height / width));
	    float scaleWidth = ((float) newWidth) / width;  
	    float scaleHeight = ((float) newHeight) / height; 
	    Matrix matrix = new Matrix();  
	    matrix.postScale(scaleWidth, scaleHeight); 
	   Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	   bitmap.recycle();
	   bitmap = resizedBitmap;
	    }
	   return bitmap;
  }

	/**
	 * 取出UUID
	 * 
	 * @param context
	 * @return
	 */
	public static String getUUID(Context context) { // 需要android.permission.READ_PHONE_STATE权限
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// String concatenation turns a null id into the text "null", so missing values still hash.
		// The UUID's most significant 64 bits come from the ANDROID_ID hash, and the least
		// significant bits from the device id hash shifted into the upper half and ORed with the
		// SIM serial hash, so the same inputs always give the same UUID. getDeviceId and
		// getSimSerialNumber need READ_PHONE_STATE.
		final String tmDevice = "" + tm.getDeviceId();
		final String tmSerial = "" + tm.getSimSerialNumber();
		final String androidId = ""
				+ android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
		final UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		final String uniqueId = deviceUuid.toString();
		Log.i("debug", "uuid=" + uniqueId);
		return uniqueId;
	}

	/**
	 * 获取手机的IMEI号码 需要<uses-permission
	 * android:name="android.permission.READ_PHONE_STATE" />这里要加权限
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		String imei = "";
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId(); // IMEI
		if (imei == null || imei.equals("")) { // 获取不到IMEI的设备，改用OpenUDID
			imei = Common.getOpenUDID(context);
		}
		return imei;
	}
	
	
	//先读取SharedPreferences中保存的openudid，没有则使用UUID
	public static String getOpenUDID(Context context){
		// This method only reads "openudid" and never writes the
		// generated UUID back, so the fallback is only as stable as the getUUID inputs.
		String udid=context.getSharedPreferences(Common.getSharedPreferencesFile(), Context.MODE_PRIVATE)
				.getString("openudid", null);
		// Any stored value is returned as it is; only a missing key, read as null, falls back to
		// getUUID.
		if (udid == null)
		{
			udid = getUUID(context);
		}

		return udid;
	}
	
	/**
	 * 
	 * @param bitmap
	 * @return 返回480宽度的图片
	 */
	
	
	  public static Bitmap resizeBitmap480(Bitmap bitmap){
		    // Only shrinks. An image wider than 480 is scaled to width 480 with its aspect ratio
		    // kept, e.g. 960x720 becomes 480x360, and the original is recycled. Narrower or equal
		    // images are returned untouched.
		    int width = bitmap.getWidth(), height = bitmap.getHeight();
		    int newWidth = 480;
		    Log.i("ecsh", "擦擦擦: "+width+" "+newWidth);
		    if(width>newWidth){
		    int newHeight = (int)(newWidth * ((float)height / width));
		    float scaleWidth = ((float) newWidth) / width;  
		    float scaleHeight = ((float) newHeight) / height; 
		    Matrix matrix = new Matrix();  
		    matrix.postScale(scaleWidth, scaleHeight); 
		   Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		   Log.i("ecsh", "擦擦擦: "+width+" "+height+" "+newWidth+" "+newHeight);
			   bitmap.recycle();
		   return resizedBitmap;
		    }
		   else{
			   return bitmap;
		   }
	  }
	  
	  /*通过界面的名称匹配图片大小*/
		public static String getImgSize(String action,boolean isWifi){
			/*wifi环境大图*/
			Map<String,String> bigSize=new HashMap<String,String>();
			// Suffixes are looked up by screen name, with the larger widths used on Wi-Fi. For
			// example, "Ad" gives "!w720" on Wi-Fi and "!w320" otherwise, while "ArticleList"
			// gives "!128x128" in both cases. An unknown name gives an empty string, and both maps
			// are rebuilt on every call.
			bigSize.put("ArticleList", "!128x128");//文章列表
			bigSize.put("VideoList", "!w720");//视频
			bigSize.put("Ad", "!w720");//广告
			bigSize.put("FeedbackList", "!w720");//反馈
			bigSize.put("PhotoShow", "!w720");//图集
			bigSize.put("ProductShow", "!w720");//产品
			
			/*非WIFI环境小图*/
			Map<String,String> smallSize=new HashMap<String,String>();
			smallSize.put("ArticleList", "!128x128");//文章列表
			smallSize.put("Ad", "!w320");//广告
			smallSize.put("VideoList", "!w320");//视频
			smallSize.put("FeedbackList", "!w320");//反馈
			smallSize.put("PhotoShow", "!w320");//图集
			smallSize.put("ProductShow", "!w320");//产品
			String size;
			if(isWifi){
				size=bigSize.get(action);
			}else{
				size=smallSize.get(action);
			}
			if(size==null){
				size="";
			}
			return size;
		}
		
		
		public static void makeAPhoneCall(String number,Context context){

			// Copied into final locals so that the anonymous click listener below can capture
			// them.
			final Context mContext=context;
			final String n=number;
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	    	// A blank number only shows a toast, and a null number throws NullPointerException at
	    	// trim. Otherwise a confirmation dialog shows the number: the Call button starts
	    	// ACTION_CALL with a tel: URI, which dials directly and needs the CALL_PHONE
	    	// permission, and Cancel only closes the dialog.
	    	if(number.trim().length()==0){
	    		Toast.makeText(mContext, "号码错误", Toast.LENGTH_SHORT).show();
	    	}else{
				builder.setTitle(R.string.tip);  
				builder.setMessage(number+"\r\n确定要拨打吗？");
				builder.setPositiveButton(R.string.Call,  
						new DialogInterface.OnClickListener() {  
		
									@Override  
									public void onClick(DialogInterface dialog,  
											int which) {  
										dialog.dismiss();
										Intent phoneIntent = new Intent(Intent.ACTION_CALL, 
												Uri.parse("tel:" +n));
										mContext.startActivity(phoneIntent);
								      
									}  
						});  
				
				builder.setNegativeButton(R.string.Cancel, null);
				builder.create().show();
	    	}
			
			}
		public static int getStateBarHeight(Context context) {
			// Reads the platform's internal dimen status_bar_height by reflection on
			// com.android.internal.R$dimen and turns it into pixels with getDimensionPixelSize.
			// Any failure, such as the class not being reachable, is printed and 0 is returned.
			Class<?> c = null;
			Object obj = null;
			Field field = null;
			int resourceId = 0, statusBarHeight = 0;
			try {
				c = Class.forName("com.android.internal.R$dimen");
				obj = c.newInstance();
				field = c.getField("status_bar_height");
				resourceId = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = context.getResources()
						.getDimensionPixelSize(resourceId);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return statusBarHeight;
		}

		public static List<EConvenienceAd> AdJson(String json) {
			
			// json must be a JSON array; otherwise adlist stays null and null is returned. Each
			// element adds at most one ad through getAdjsonObject, so an element lacking a field
			// is skipped while the others still load.
			List<EConvenienceAd>adlist=null;
			 try {
				 JSONArray array=new JSONArray(json);
				 adlist=new ArrayList<EConvenienceAd>();
					for(int i = 0; i < array.length(); i++)
					{
						JSONObject jsonObject = array.getJSONObject(i);
						adlist.addAll(getAdjsonObject(jsonObject));
					}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return adlist;
		}

		public static List<EConvenienceAd> getAdjsonObject(JSONObject jsonObject) {
			// All five keys (sort, status, name, path and url) must be present. getString throws
			// on any missing one, and the list then comes back empty, because the ad is added only
			// after every setter has run.
			List<EConvenienceAd>list=new ArrayList<EConvenienceAd>();
			try {
				 EConvenienceAd ad=new EConvenienceAd();
				 String sort=jsonObject.getString("sort");
				 String status=jsonObject.getString("status");
				 String name=jsonObject.getString("name");
				 String path=jsonObject.getString("path");
				 String url=jsonObject.getString("url");
				 
				 ad.setName(name);
				 ad.setPath(path);
				 ad.setSort(sort);
				 ad.setStatus(status);
				 ad.setUrl(url);
				 list.add(ad);
				 System.out.println("json 已经执行");
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			return list;
		}
		
		
		public static Map<String,String> getSmsCode(String str){
			// status and code must be integers or numeric strings. Both are read before either is
			// stored, so a missing code leaves the map empty rather than half-filled.
			Map<String,String> map = new HashMap<String,String>();
			try {
				JSONObject object = new JSONObject(str);
				String status = object.getInt("status")+"";
				String code = object.getInt("code")+"";
				map.put("status", status);
				map.put("code", code);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}
		
		
	public static Map<String,String> getStutas(String str){
		// Reads the upper-case key STATUS, unlike getXioaoStutas, which reads lower-case status. A
		// missing key or unparsable input leaves the map empty.
		Map<String,String> map = new HashMap<String,String>();
		try {
			JSONObject object = new JSONObject(str);
			String status = object.getInt("STATUS")+"";
			map.put("status", status);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	public static Map<String,String> getSussess(String str){
		// The key sussess is read and stored under the same spelling, and any value type is turned
		// into text by getString.
		Map<String,String> map = new HashMap<String,String>();
		try {
			JSONObject object = new JSONObject(str);
			String sussess = object.getString("sussess");
			map.put("sussess", sussess);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	
	public static Map<String,String> getXioaoStutas(String str){
		// The integer is stored as its decimal text, e.g. 1 becomes "1".
		Map<String,String> map = new HashMap<String,String>();
		try {
			JSONObject object = new JSONObject(str);
			String status = object.getInt("status")+"";
			map.put("status", status);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	

	public static List<Map<String, Object>> jsontoMap(String str) {
		// Expects an object with a data array of objects whose values are all strings. The cast to
		// String fails on a number or nested value, and being caught as Exception, this ends
		// parsing with the rows completed so far.
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	
		try {
			JSONObject object = new JSONObject(str);
			JSONArray  array = object.getJSONArray("data");
			for(int i=0;i<array.length();i++){
			
				JSONObject useObject = array.getJSONObject(i);
					Iterator<String> iterator = useObject.keys();
					Map<String,Object> map = new HashMap<String,Object>();
					while (iterator.hasNext()) {
						String key = String.valueOf(iterator.next());
						String value = (String) useObject.get(key);
						map.put(key, value);
					}
					list.add(map);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	public static List<Map<String, String>> jsonToName(String str) {
		// Converts a top-level array the same way jsontoMap converts its data array. Only
		// JSONException is caught here, so a ClassCastException from a non-string value reaches
		// the caller.
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
	
		try {
			JSONArray  array= new JSONArray(str);
			for(int i=0;i<array.length();i++){
			
				JSONObject useObject = array.getJSONObject(i);
					Iterator<String> iterator = useObject.keys();
					Map<String,String> map = new HashMap<String,String>();
					while (iterator.hasNext()) {
						String key = String.valueOf(iterator.next());
						String value = (String) useObject.get(key);
						map.put(key, value);
					}
					list.add(map);	
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
		
	}
	
	
	public static Map<String,String> getCitiId(String str){
		// Each element overwrites cityId, so the last element's city_id is returned, and an empty
		// data array gives an empty string. A missing data key, or a missing city_id in any
		// element, leaves the map empty.
		Map<String,String> map = new HashMap<String,String>();
		try {
			JSONObject object = new JSONObject(str);
			String cityId = "";
			JSONArray array = object.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject useObject= array.getJSONObject(i);
					cityId  = useObject.getString("city_id");
				}
			map.put("city_id", cityId);
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
		
	}
	
}
