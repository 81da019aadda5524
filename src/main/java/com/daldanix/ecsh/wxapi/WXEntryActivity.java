/*
 * Receives WeChat SDK callbacks for shares and logins started elsewhere in the app and turns them
 * into app state. onCreate builds the API object and hands it the launching intent, which leads
 * the SDK to call onResp. On success, static flags pick one of three paths: a plain share reports
 * and closes; a task share records the share with the app server and may open Activity_Active;
 * anything else is treated as a login. For a login, the code is exchanged on a background thread
 * for a token and the user's profile, which is saved through Session, and a handler message then
 * closes the activity.
 */
package com.daldanix.ecsh.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.daldanix.ecsh.Activity_Active;
import com.daldanix.ecsh.Activity_TaskDetails;
import com.daldanix.ecsh.LoginActivity;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.User;
import com.daldanix.ecsh.util.HttpUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	public static final String TAG = "WXEntryActivity";
	/**
	 * Set from the login response before loadWXUserInfo starts, and read by its background thread;
	 * it holds an empty string until the first successful login.
	 */
	public static String WX_CODE = "";
	/**
	 * Set to true just before Activity_Active is started, after the server accepts a share;
	 * nothing here resets it.
	 */
	public static boolean isFromWX = false;
	
	// IWXAPI 是第三方app和微信通信的openapi接口
    IWXAPI api;
    
    /**
     * The field is initialised while the activity is built on the main thread, so handleMessage
     * runs there and can call finish; message 1 is sent both after a saved login and when the
     * profile fetch fails.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    User obj = (User) msg.obj;
                    WXEntryActivity.this.finish();
                    break;
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, LoginActivity.WX_APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "被拒绝!", Toast.LENGTH_LONG).show();
                finish();
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "取消!", Toast.LENGTH_LONG).show();
                finish();
                break;

            case BaseResp.ErrCode.ERR_OK:
            	// LoginActivity.isShare is tested first and is not cleared here, so while it stays
            	// true every successful response is handled as a plain share.
            	if(LoginActivity.isShare){
            		Toast.makeText(this, "分享成功!", Toast.LENGTH_LONG).show();
            		finish();
            		return;
            	}
            	if(Activity_TaskDetails.isShare){
            		// Clearing the flag before the request means a later success callback falls
            		// through to the login path, even if this request fails.
            		Activity_TaskDetails.isShare = false;
            		SharedPreferences preferences = getSharedPreferences("share", Context.MODE_PRIVATE);
            		String s_id= preferences.getString("shareproduct_id", "");
            		RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
					// Session.getUserInfo() must return a user here; s_id is empty when no product
					// id was stored in the share preferences.
					String url = Common.getHostName() + "appshareproduct/share?uid=" + Session.getUserInfo().getUid() + "&s_id=" + s_id;
					Request<String> stringRequest = new StringRequest(url,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									try {
										// A body that is not JSON, or that has no integer status,
										// throws JSONException, which is only logged, so no toast
										// appears and the activity stays open.
										final int code = new JSONObject(response).getInt("status");
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												if(code==1){
													Toast.makeText(WXEntryActivity.this, "分享成功!",Toast.LENGTH_LONG).show();
													finish();
													isFromWX = true;
													startActivity(new Intent(WXEntryActivity.this, Activity_Active.class));
												}else{
													Toast.makeText(WXEntryActivity.this, "分享失败!",Toast.LENGTH_LONG).show();
												}
											}
										});
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Toast.makeText(WXEntryActivity.this, "网络错误!",Toast.LENGTH_LONG).show();
								}
					});
					queue.add(stringRequest);
            		return;
            	}
                // Any other success is assumed to answer a login request; a response of another
                // type would throw ClassCastException here.
                SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                //获取到CODE
                WX_CODE = sendResp.code;
                loadWXUserInfo();
                // Shown at once, before the background profile fetch has finished or failed.
                Toast.makeText(this, "登录成功!", Toast.LENGTH_LONG).show();
                break;

            default:
            	// Other error codes show this toast but leave the activity open.
            	Toast.makeText(this, "失败!", Toast.LENGTH_LONG).show();
            	break;
        }
    }

    /**
     * 获取openid、accessToken及微信用户信息并保存
     */
    private void loadWXUserInfo() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + LoginActivity.WX_APP_ID +
                        "&secret=" + LoginActivity.WX_SECRET +
                        "&code=" + WX_CODE +
                        "&grant_type=authorization_code";//获取openid accessToken值用于后期操作
                // A null result ends the thread silently: no message is sent, so the activity is
                // not closed.
                String json = HttpUtil.doGet(url);

                if (json != null) {

                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
                    String access_token = jsonObject.getString("access_token");
                    String openid = jsonObject.getString("openid");

                    String requestUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="
                            + access_token + "&openid=" + openid;
                    //获取个人信息
                    String userMsg = HttpUtil.doGet(requestUrl);

                    jsonObject = JSON.parseObject(userMsg);
                    // 取不到用户信息（网络错误或 access_token 无效）时不登录，关闭本页
                    if (jsonObject == null || jsonObject.containsKey("errcode")) {
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    Log.i("LoginActivity", jsonObject.toString());

                    String nicheng = jsonObject.getString("nickname");
                    jsonObject.getString("city");
                    String touxiang = jsonObject.getString("headimgurl");
                    
        			// Only the nickname and avatar are filled; other User fields keep their
        			// defaults.
        			User info = new User();
        			info.setNickname(nicheng);
        			info.setAvatar(touxiang);
        			
        			Log.i(TAG, info.toString());
                    // 保存微信用户信息
        			Session.setUser(info, WXEntryActivity.this);
        			
        			// Sent after Session.setUser returns, so the activity finishes only once the
        			// user is stored.
        			Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = info;
                    handler.sendMessage(msg);

                    com.umeng.socialize.utils.Log.i(TAG, "微信昵称 " + nicheng);
                    com.umeng.socialize.utils.Log.i(TAG, "微信头像地址 " + touxiang);
                }
            }
        }).start();
    }
    
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is retargeted to LoginActivity and given LoginActivity's WX_CODE rather than
        // this class's; it then becomes the current intent and is passed to the SDK again, so
        // onResp can run once more.
        intent.setClass(this, LoginActivity.class);
        intent.putExtra("WX_CODE", LoginActivity.WX_CODE);
        this.setIntent(intent);
        this.setIntent(intent);
        api.handleIntent(intent, this);
    }
}
