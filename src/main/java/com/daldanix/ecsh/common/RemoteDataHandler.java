/*
 * Fetches data from a remote HTTP server and turns the responses into maps, lists, JSON objects or
 * beans for the DataHandler interface. Each public getter takes a parameter map whose "m" and "a"
 * entries become path segments after accessURL. It then hands the map to one of three transports:
 * getContent4Post, a URLConnection form POST with a timestamp segment and a retry through the host
 * IP; getContent(url, params), an HttpClient POST that adds location and city from Session, or one
 * of two GET shortcuts; or getContent(url), a plain GET with an optional type query. Failures are
 * logged and become null, an empty result or a fixed JSON error body with status "0". The fields
 * matchValue and type are read by getResultList() and getContent(url), so they must be set before
 * those calls.
 */
package com.daldanix.ecsh.common;

import android.content.Context;
import android.util.Log;

import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.util.HttpUtil;
import com.daldanix.ecsh.util.StreamUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteDataHandler extends DataHandler {
	public static String url = "http://ecsh.example:8080/";
	/**
	 * Base address that request paths are appended to; both constructors set it from
	 * Common.getAccessUrl(), and each public request method reads it.
	 */
	private String accessURL = null;
	
	/**
	 * Keys copied out of each JSON object by getResultList(); when null, that method yields rows
	 * that are empty maps.
	 */
	private String[] matchValue = null;
	/**
	 * When non-empty, getContent(url) appends it as a "?type=" query parameter.
	 */
	private String type = null;
	private Context context;

	public RemoteDataHandler() {
		setAccessURL(Common.getAccessUrl());
	}
	
	public RemoteDataHandler(Context context) {
		setAccessURL(Common.getAccessUrl());
		this.context = context;
	}

	@Override
	public Map<String, Object> getData(Map<String,String> mapParam){
		// Goes through getContent(url, params), converts the parsed JSON object into a map and
		// also stores it in the inherited mData field.
		mData = Common.JSONObjectToMap(getResultJSONObject(mapParam),null);
		return mData;
	}
	
	@Override
	public JSONObject getJSONObject(Map<String,String> mapParam){
		return getResultJSONObject(mapParam);
	}

	@Override
	public String getString(Map<String,String> map) {
		// Returns the raw body; on network failures this is the fixed JSON error body rather than
		// an exception.
		return getContent(getAccessURL(), map);
	}

	@Override
	public void setAccessURL(String accessURL) {
		this.accessURL = accessURL;
	}

	public String getAccessURL() {
		return accessURL;
	}
	
	public void setMatchValue(String[] matchValue) {
		this.matchValue = matchValue;
	}
	
	public String[] getMatchValue() {
		return matchValue;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	@Override
	public String getValue(String condition) {
		Log.i("ecshdata","url:"+getAccessURL());
		// The condition string becomes the parameter map via Common.stringToMap; the null guard
		// below means callers get "" in place of null.
		String result = getContent4Post(getAccessURL(),Common.stringToMap(condition));
		if (result==null){
			result="";
		}
		return result;
	}

	@Override
	public Map<String, Object> getRow(String condition) {
		Map<String, Object> mapRow = new HashMap();
		// The "m" module value selects the table whose field list picks the JSON values, and only
		// the first parsed row is kept. A missing "m" entry or a body that is not a JSON array is
		// logged and leaves the map empty.
		Map param = Common.stringToMap(condition);
		String result = getContent4Post(getAccessURL(),param);
		try {
			JSONArray jsonArr = new JSONArray(result);
			String[] fields = (String[]) Model.Table.getFieldsByTbName(Model.Table.getTbNameByModule(param.get("m").toString()));
			mapRow.putAll(Common.JSONArrayToList(jsonArr, fields).get(0));
		} catch (Exception e) {
			Log.i("test", e.toString());
		}

		return mapRow;
	}

	@Override
	public List<Map<String, Object>> getAll(String condition) {
		// Same lookup as getRow but keeps every row; any failure is logged and the method returns
		// null.
		Map param = Common.stringToMap(condition);
		String result = getContent4Post(getAccessURL(),param);
		List<Map<String, Object>> listRows = null;
		try {
			JSONArray jsonArr = new JSONArray(result);

			String[] fields = (String[]) Model.Table.getFieldsByTbName(Model.Table.getTbNameByModule(param.get("m").toString()));
			listRows = Common.JSONArrayToList(jsonArr, fields);
		} catch (Exception e) {
			Log.i("test", e.toString());
		}
		return listRows;
	}

	public Object getResultValue(Class cls,Map param) {

		Object entivtyClass = null;
		Log.i("ecshdata","url:"+getAccessURL());
		String result = getContent4Post(getAccessURL(),param);
		Log.i("ecshdata","str:"+result);

		// Only a non-empty body is parsed; the JSON object is mapped onto an instance of cls, and
		// null comes back when the body is empty or conversion fails.
		if(result!=null&&!result.equals("")){
			try {
				JSONObject jsonObj = new JSONObject(result);
				entivtyClass = Common.JSONObjectToBean(jsonObj,cls);
			} catch (Exception e) {
				Log.i("ecshdata", e.toString());
			}
		}

		return entivtyClass;

	}
	
	public List<Object> getResultList(Class cls,Map param) { 
		Log.i("res","url:"+getAccessURL());
		String result = getContent4Post(getAccessURL(),param);
		Log.i("res","str:"+result);
		List<Object> listEntityClass = null;
		try {
			// Expects a JSON array; the connection error body is a JSON object, so it fails to
			// parse here and the method returns null.
			JSONArray jsonArr = new JSONArray(result);
			listEntityClass = Common.JSONArrayToBean(jsonArr, cls);
		} catch (Exception e) {
			Log.i("test", e.toString());
		}

		return listEntityClass;
		
	}
	 
	public JSONObject getResultJSONObject(Map param) {
		JSONObject jsonObj = null;
		try {	        
			// Uses the HttpClient transport; if the body is not a JSON object the exception is
			// logged and null is returned.
			String result = getContent(getAccessURL(),param);
			Log.i("ecshdata","str:数据"+result);
			jsonObj = new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("ecshdata","e:"+e.toString());
		}
		return jsonObj;
	}
	
	public String getResultSMS(String condition) { 
		try {
			Map param =new HashMap<String, Object>();
			// The condition is JSON object text whose top-level keys and values become the POST
			// parameters; a blank condition sends no parameters of its own, though getContent4Post
			// still adds "publish".
			if(condition!=null&&!condition.trim().equals("")){
				JSONObject obj  = new JSONObject(condition);
				 Iterator<String> it = obj.keys();
				 while(it.hasNext()){
					 String key = it.next();
					 Log.i("ecshdata","key:"+key);
				     Object value = obj.get(key);
				     Log.i("ecshdata","value:"+value);
				     param.put(key, value);
				 }
				 
			 }
		
			
			return getContent4Post(getAccessURL(),param);
		} catch (Exception e) {
			e.printStackTrace();			
			Log.i("ecshdata","e:"+e.toString());
		}
		try{		
			return null;	
		} catch (Exception e) {
			e.printStackTrace();			
			Log.i("test", e.toString());
		}
		return null;
	} 
	
	public List<Map<String, Object>> getResultList() {

		List<Map<String, Object>> data = null;
		String json = null;
		// Fetches with a plain GET, then builds one row per array element holding only the
		// matchValue keys, trimmed and with &ldquo; and &rdquo; turned into straight double
		// quotes. An empty body or "[]" returns null, and a parse failure partway through keeps
		// the rows added so far.
		String[] key = getMatchValue();
		json = getContent(getAccessURL());

		if (json.equals("[]") || json.equals("") || json == null) {
			return data;
		} else {
			data = new ArrayList<Map<String, Object>>();
			try {
				JSONArray jsonArr = new JSONArray(json);
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					Map<String, Object> row = new HashMap<String, Object>();
					if (key != null) {
						for (int j = 0; j < key.length; j++) {
							if (obj.has(key[j]))
								row.put(key[j], obj.getString(key[j]).trim()
										.replaceAll("&ldquo;", "\"")
										.replaceAll("&rdquo;", "\""));
						}
					}
					data.add(row);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return data;
	}

	private String getContent(String url) {
		// The type query is added only when type is non-empty; otherwise the URL is requested as
		// given.
		if (type == null || type.equals("")) {
		} else {
			url += "?type=" + type;
		}
		StringBuilder result = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		try {
			HttpConnectionParams.setConnectionTimeout(httpParams, 3000);// 请求超时
			HttpConnectionParams.setSoTimeout(httpParams, 5000);// 读取超时
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent(), "UTF-8"),
						8192);
				String line = null;
				while ((line = reader.readLine()) != null) {
					// Lines are rejoined with "\n" and the final trim drops the trailing newline;
					// if an exception occurs, whatever was read so far, possibly "", is returned.
					result.append(line + "\n");
				}
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//截去首尾空白
		return result.toString().trim();
	}

	/**
	 * Builds the path from "m" and "/a", so m=user and a=login request accessURL + "user/login".
	 * In the general case the caller's map is modified, since lng, lat and city_id from Session
	 * are written into it.
	 */
	private String getContent(String url, Map params) {
		//执行此函数的时候，向服务器提交数据源，然后返回字
		//符串，若是没有提交到数据，就返回此字符串
		String connection_error = "{\"status\":\"0\",\"info\":\"网络开小差了，请重试..\"}";      
		
		String result;
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		
		try {
			
			 //获得地址url和RequestName+ActionName
			String RequestName = "";
			
			String ActionName = "";
			if (params.get("m") != null) {
				url += params.get("m");
				RequestName+=params.get("m");
			}
			if (params.get("a") != null) {
				url += "/" + params.get("a");
				ActionName+="/" + params.get("a");
				
			}
			
						//可以获得是否在name的参数
						if (params.get("name")!=null) {
							
							System.out.println(url);
							Map nameParams=new HashMap();
							String name = (String) params.get("name");
							nameParams.put("name", name);
							nameParams.put("lng",Session.getLon()+"");
							nameParams.put("lat",Session.getLat()+"");
							result = HttpUtil.doGet("appsqinformation/list", nameParams);
							System.out.println("doPost"+result);
							System.out.println("object2"+name);
							return result;
						}
						else if(params.get("b")!=null){
							String info = null;
							StringBuilder urlme=new StringBuilder();
							urlme.append(url).append("?");
							Set<String> set=params.keySet();
							Iterator<String> iterator =set.iterator();
							while(iterator.hasNext()){
								String key=iterator.next();
								if (key.equals("m") || key.equals("a")){
								}else{
									try{
										urlme.append(key).append("=").append(URLEncoder.encode(params.get(key).toString(), "UTF-8")).append("&");
									}catch (Exception e) {
										Log.i("ecsh", "参数"+key+"错误");
									}
								}
							}	
							// "b" itself is non-null and always appended, so the buffer ends in
							// "&" and deleting the last character removes that separator.
							urlme.deleteCharAt(urlme.length()-1);
							try {
								HttpClient client=new DefaultHttpClient();
								HttpGet getme=new HttpGet(urlme.toString());
								HttpResponse response=client.execute(getme);
								int stateCode = response.getStatusLine().getStatusCode();
								if(stateCode == HttpStatus.SC_OK){
									HttpEntity entity= response.getEntity();
									InputStream isw = entity.getContent();
									info =StreamUtil.inputToString(isw);
								}
							} catch (Exception e){
								e.printStackTrace();
								System.out.println(connection_error);
							}
							return info;
						}
						
						// Location and city are only added when set: coordinates of zero or less
						// and an empty city id are left out.
						if (Session.getLon() > 0) {
							params.put("lng",Session.getLon());
							System.out.println("RemoteDataHandler");
							System.out.println(Session.getLon() );
						}
						if (Session.getLat() > 0) {
							params.put("lat",Session.getLat());
							System.out.println("RemoteDataHandler");
							System.out.println(Session.getLat());
						}
						if (Session.getCityId().length() > 0) {
							params.put("city_id", Session.getCityId());
							System.out.println("RemoteDataHandler");
							System.out.println(Session.getCityId());
						}
			//通用方式
			Set<String> set=params.keySet();
			Iterator<String> iterator =set.iterator();
			while(iterator.hasNext()){
				String key=iterator.next();
				
				// RequestName starts as "" and is never null, so this condition just keeps m and a
				// out of the form body because they are already in the path.
				if ((key.equals("m") &&RequestName!=null) || (key.equals("a")&& RequestName!=null)){
					
				}else{//通用方式
					try{
						// A key whose value is null throws here; it is logged and skipped, and the
						// remaining keys are still added.
						qparams.add(new BasicNameValuePair(key,params.get(key).toString()));
						System.out.println( "key "+key+" map.get(key).toString()) "+ params.get(key).toString());
					}catch (Exception e) {
						Log.i("ecsh", "参数"+key+"错误");
					}
				}
			}
			
		} catch (Exception e) {
			e.getStackTrace();
			Log.i("ecsh", "参数错误: "+e.getMessage());
			e.printStackTrace();
		}
		
		Log.i("ecsh", "url is: "+url);
		Log.i("ecsh", "params: "+qparams.toString());
		// Even if building the parameters threw, the POST is still sent with the URL and the pairs
		// gathered so far.
		HttpPost httpPost = new HttpPost(url);
		try {            
			HttpEntity entity = new UrlEncodedFormEntity(qparams,"UTF-8");
			httpPost.setEntity(entity);
			// The session id, when present, is sent as the server's session cookie so the request
			// is tied to the logged-in session.
			if (Session.getSessionId()!=null) {
				Log.i("ecsh", "SessionId is exist");
				httpPost.setHeader("Cookie","PHPSESSID=" + Session.getSessionId());				
				Log.i("ecsh", " Cookie PHPSESSID set");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		 
		String str = "";
			DefaultHttpClient httpCilent = new DefaultHttpClient();
			try {
				HttpResponse httpResponse = httpCilent.execute(httpPost);
				// A non-200 status leaves str as "", so callers get an empty string rather than
				// the error body.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity httpEntity = httpResponse.getEntity();
					str = EntityUtils.toString(httpEntity);
				}	
			} catch (UnknownHostException e) {
				e.printStackTrace();
				return connection_error;
			} catch (SocketTimeoutException ex) {
				ex.printStackTrace();
					Log.i("ecsh","SocketTimeoutException "+ex.getClass().getSimpleName());
				return connection_error;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				Log.i("ecsh","ClientProtocolException "+e.getClass().getSimpleName());
				return connection_error;
			} catch (IOException e) {
				e.printStackTrace();
				Log.i("ecsh","IOException "+e.getClass().getSimpleName());
				return connection_error;
			}catch (Exception e) {
				e.printStackTrace();
				Log.i("ecsh","Exception "+e.getClass().getSimpleName());
				return connection_error;
			}
			System.out.println("得到数据"+str.toString());
		return str;
	}

	/**
	 * When "m" or "a" is missing, the path falls back to "/Index" and "/index", and a
	 * "/timeMillis/<current millis>" segment is always appended. For example, m=goods with no "a"
	 * requests accessURL + "goods/index/timeMillis/<millis>". The caller's map gains a "publish"
	 * entry.
	 */
	public String getContent4Post(String url, Map params) {
		String connection_error = "{\"status\":\"0\",\"info\":\"网络开小差了，请重试..\"}";
		String coninfo = "";
		try {
			if (params.get("m") != null) {
				url = url + params.get("m");

			} else {
				url = url + "/Index";
			}
			if (params.get("a") != null) {
				url = url + "/" + params.get("a");
			} else {
				url = url + "/index";
			}
			url = url + "/timeMillis/" + System.currentTimeMillis();
			params.put("publish", Common.PUBLISH);
			Log.i("ecshdata", "url:" + url);
			URL realUrl = new URL(url);

			URLConnection connection = realUrl.openConnection();
			connection.setDoOutput(true);
			connection.setConnectTimeout(5000);
			// Enabling output and writing to this stream sends the parameters as a form body,
			// which makes the URLConnection request a POST.
			OutputStreamWriter out = new OutputStreamWriter(
					connection.getOutputStream());
			StringBuilder param = new StringBuilder();

			if (params != null) {
				Log.i("ecshdata","come to check map!");
				Set<String> keys = params.keySet();
				Iterator i = keys.iterator();
				int count = 0;
				while(i.hasNext()){
					Object k = i.next();
					// Pairs are joined with "&"; values are trimmed and UTF-8 URL-encoded, while
					// keys are written as they are.
					if (count > 0) {
						param.append("&"+k + "=" + URLEncoder.encode(params.get(k).toString().trim(), "UTF-8"));
					} else {
						param.append(k + "=" + URLEncoder.encode(params.get(k).toString().trim(), "UTF-8"));
					}
					count++;
				}
				Log.i("ecshdata", "param:" + param.toString());
				out.write(param.toString());
			}
			out.flush();

			// The response is decoded with the platform default charset and rebuilt line by line
			// with "\n" endings.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			StringBuilder results = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				results.append(line + "\n");
			}
			out.close();
			reader.close();
			Log.i("ecshdata", "results:" + results.toString());
			coninfo = results.toString();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			Log.i("ecshdata", "error:" + e.toString());
			Log.i("ecshdata", "result:" + coninfo);
			return connection_error;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			Log.i("ecsh", "SocketTimeoutException");
			return connection_error;
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("ecshdata", "error:" + e.toString());
			Log.i("ecshdata", "result:" + coninfo);
			return coninfo;
		}
		// With && binding tighter than ||, a non-blank body or a URL that already contains the
		// host IP is returned as it is. Otherwise the request is rebuilt from accessURL with the
		// host name replaced by Common.getHostNameIP(), and a retry whose URL contains the IP
		// returns its result even if it is blank.
		if (coninfo != null	&& !coninfo.trim().equals("")	|| url.indexOf(Common.getHostNameIP()) >= 0) {
			return coninfo;
		 } else {
			// 通过IP再次连接服务器
			String reurl = getAccessURL();
			reurl = reurl.replace(Common.getHostName(), Common.getHostNameIP());
			return getContent4Post(reurl, params);
			}
	}
}
