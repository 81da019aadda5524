/*
 * Shows one web page in a WebView, with a title bar, a reload overlay and an optional
 * back/reload/forward bar. onCreate sets up the WebView settings and download handling, then calls
 * init(). init() takes the title and URL from preset fields or Intent extras, installs the page
 * and chrome clients, shows the progress dialog and starts the load. The page client sends tel:,
 * sms:, mailto: and some hosts away from the WebView, and it drives the progress dialog, the
 * finished flag and the reload overlay. The chrome client swaps full-screen custom views in for
 * the WebView and asks the user about geolocation.
 */
package com.daldanix.ecsh;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.common.LogFormat;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.component.ProDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.lang.reflect.Field;
import java.net.URLDecoder;

/**
 * progressDialog, getActivity(), showProgressDialog, hideProgressDialog and showToast are not
 * declared here, so they are inherited from MyActivity. The activity also serves as click listener
 * for the navigation bar buttons.
 */
public class WebActivity extends MyActivity implements OnClickListener {

	protected WebView webView;
	protected RelativeLayout webViewController;
	private Button left_back;
	private ImageView menu_right;
	private TextView meddle_title;
	/**
	 * init() reads the url extra only while this is null, so a subclass that sets it before init()
	 * runs takes precedence. The share action uses it as the target link.
	 */
	protected String url;
	/**
	 * Like url, a value preset before init() wins over the title extra; it is also the share
	 * title.
	 */
	protected String title;
	private LinearLayout layoutReload;
	private ImageView imgReload;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutReload = (LinearLayout) findViewById(R.id.layoutReload);
		imgReload = (ImageView) findViewById(R.id.imgReload);
		// Starts hidden and is shown only by onReceivedError; tapping the image hides it again and
		// reloads the current page.
		layoutReload.setVisibility(View.INVISIBLE);
		imgReload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutReload.setVisibility(View.INVISIBLE);
				webView.reload();				
			}
		});
		webView = (WebView) findViewById(R.id.mWebView);
		webView.setBackgroundColor(getResources().getColor(R.color.transparent));
		WebSettings webSettings = webView.getSettings();
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setDatabaseEnabled(true);
		// The app-private directory named "database" is used only as the geolocation permission
		// store below.
		String dir = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();

		webView.getSettings().setGeolocationEnabled(true);

		webView.getSettings().setGeolocationDatabasePath(dir);

		webView.getSettings().setDomStorageEnabled(true);


        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        try {
            // setDisplayZoomControls exists only above API 10. On older versions the reflection
            // helper swaps in a hidden zoom controller instead. Any failure is logged and leaves
            // the default zoom controls in place.
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){
                webSettings.setDisplayZoomControls(false);
            }else{
                this.setZoomControlGone(webView);
            }

        }catch (Exception e){
            Log.e("ecshdata", "异常");
        }
        // Downloads are not handled in the WebView; WebViewDownLoadListener passes them to another
        // app.
        webView.setDownloadListener(new WebViewDownLoadListener());
		// Order matters here. init() reads webView, so webView must be assigned above. A subclass's
		// init() may wait for its data (NewsShowActivity), so menu_right is looked up here.
		init();
        (menu_right = (ImageView) findViewById(R.id.menu_right)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Menu item 0 shares the current page and item 1 ends the process; the negative
				// button only closes the dialog.
				AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
				builder.setTitle("请选择以下功能");
				builder.setItems(new String[]{"分享","关闭"},new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which){
                            case 0:{
                                // Weixin friend content and Weixin circle content get the same
                                // title, fixed message, current url and app icon. Each platform
                                // needs its own handler registered with the SDK before openShare.
                                UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
                                String ecsh_domain = url;
                                UMImage mediaImage = new UMImage(WebActivity.this,R.drawable.icon);
                                String appId = getResources().getString(R.string.weixin_appid);
                                String appname = getResources().getString(R.string.app_name);
                                String message = "e市场";
                                UMWXHandler wxHandler = new UMWXHandler(WebActivity.this, appId);
                                wxHandler.addToSocialSDK();
                                wxHandler.showCompressToast(false);
                                WeiXinShareContent weixinContent = new WeiXinShareContent();
                                weixinContent.setTitle(title);
                                weixinContent.setShareContent(message);
                                weixinContent.setTargetUrl(ecsh_domain);
                                weixinContent.setShareImage(mediaImage);
                                mController.setShareMedia(weixinContent);
                                UMWXHandler  wxCircleHandler = new UMWXHandler(WebActivity.this, appId);
                                wxCircleHandler.setToCircle(true);
                                wxCircleHandler.addToSocialSDK();
                                wxCircleHandler.showCompressToast(false);
                                CircleShareContent circleMedia = new CircleShareContent();
                                circleMedia.setTitle(title);
                                circleMedia.setShareContent(message);
                                circleMedia.setTargetUrl(ecsh_domain);
                                circleMedia.setShareImage(mediaImage);
                                mController.setShareMedia(circleMedia);
                                LoginActivity.isShare=true;
                                // Limits the share panel to the two Weixin platforms configured
                                // above.
                                mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE);

                                mController.openShare(WebActivity.this, false);
                                break;
                            }
                            case 1:
                                // Terminates the whole process, not just this activity, so
                                // activities beneath it in the stack go too.
                                System.exit(0);
							break;
                            default:
                                break;
						}
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});

	}

    //隐藏webview缩放按钮
    public void setZoomControlGone(View  view){
        // Replaces WebView's private mZoomButtonsController field with a fresh controller whose
        // zoom controls are GONE. A missing field or a view that is not a WebView ends up in a
        // catch block and changes nothing.
        Class classType;
        Field field;
        try {
            classType = WebView.class;
            field = classType.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(view,mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch ( SecurityException e ) {
            e.printStackTrace();
        } catch ( NoSuchFieldException e ) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point used by onCreate; subclasses may override it, for example to defer init(boolean)
     * until their data arrives.
     */
    protected void init() {

		init(false);
	}

	protected void init(boolean showRightBtn) {
		Intent intent = getIntent();
		title = (title == null ? intent.getStringExtra("title") : title);
		left_back = (Button) findViewById(R.id.left_back);
		menu_right = (ImageView) findViewById(R.id.menu_right);
		// The menu icon and its visibility are set every time, whatever showRightBtn holds.
		menu_right.setBackgroundResource(R.drawable.add_btn);
		meddle_title = (TextView) findViewById(R.id.meddle_title);
		meddle_title.setText(title);
		left_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
			
		menu_right.setVisibility(View.VISIBLE);

		url = url == null ? intent.getStringExtra("url") : url;
		// Fallback when neither a preset nor the url extra gives a non-empty URL: host name + the
		// str extra + "/ukey/" + the key. A missing str extra is concatenated as the text "null".
		if( url == null || url.equals("")){
			url = Common.getHostName() + intent.getStringExtra("str")+"/ukey/"+Common.getUkey(this);
		}
	
		webView.requestFocus(View.FOCUS_DOWN);
		WebSettings ws = webView.getSettings();
		ws.setUserAgentString(ws.getUserAgentString());

		Log.v(LogFormat.tag, ws.getUserAgentString()+LogFormat.e());

        // m_chromeClient is a field initializer, so it already exists by the time onCreate reaches
        // init().
        webView.setWebChromeClient(m_chromeClient);
        webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the URL. mailto: links are
				// consumed with no further action. Every other URL falls through to the default,
				// which returns false, so the WebView loads it.
				boolean result; 

				if (url.startsWith("tel:")) {
					// Kept in a field because the dialog's positive button reads it later, when
					// tapped.
					phone=url;
					AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
					builder.setTitle(R.string.tip);
					builder.setMessage("确定要拨打吗？");
					builder.setPositiveButton(R.string.Call, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_CALL places the call directly with the tel: URI rather than
							// opening the dialer.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phone));  
							startActivity(intent);
						}
					});
					builder.setNegativeButton(R.string.Cancel, null);
					builder.create().show();
					result = true;
					
				} else if (url.startsWith("sms:")) {
					String message = URLDecoder.decode(url);
					// The URL is decoded before slicing, so escaped text in the body arrives
					// readable. What stands between "sms:" and "?body=" is the recipient and what
					// follows is the body: "sms:123?body=hi" gives "123" and "hi", "sms:?body=hi" no
					// recipient and "sms:123" no body.
					int bodyIndex = message.indexOf("?body=");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// 4 is the length of "sms:" and 6 the length of "?body=".
					intent.putExtra("address", message.substring(4, bodyIndex > -1 ? bodyIndex : message.length()));
					intent.putExtra("sms_body", bodyIndex > -1 ? message.substring(bodyIndex + 6) : ""); 
					intent.setType("vnd.android-dir/mms-sms");  
					startActivity(intent);
			        result = true;
				} else if (url.startsWith("mailto:")) { 
					result = true;
				} else if (url.startsWith("mqqwpa:") || url.startsWith("http://wpa.qq.com/") || url.startsWith("http://www.myapp.com/") || url.startsWith("http://a.myapp.com/")) { 
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
					startActivity(intent);
					result = true;
				} else {
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.e("ecsh", "onPageStarted开始");
				super.onPageStarted(view, url, favicon);
				// Every page start, redirects included, shows the dialog; onPageFinished or
				// onReceivedError hides it.
				WebActivity.this.showProgressDialog();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.e("ecsh", "onPageFinished结束");
				super.onPageFinished(view, url);
				WebActivity.this.hideProgressDialog();
				// Set after the first finished page and never reset here; it is protected so
				// subclasses can check it.
				WebActivity.this.finished = true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.e("ecsh", "onPageFinished错误");
				WebActivity.this.hideProgressDialog();
				// Reveals the reload overlay; its image retries with webView.reload().
				layoutReload.setVisibility(View.VISIBLE);
				showToast("数据加载失败，请点击刷新按钮重试！");
			}
		});

		// Created and shown before loadUrl, so the dialog is already up before the first page
		// starts.
		progressDialog = ProDialog.setProgressDialog(this);
		progressDialog.show();
		Log.e("ecshdata", "WebView url:" + url);
		webView.loadUrl(url);
		webViewController = (RelativeLayout) findViewById(R.id.webViewController);
		// The navigation bar is optional in the layout. When hidden, its height is set to 0,
		// because INVISIBLE alone would still take up space.
		if (webViewController != null) {
			if (intent.getBooleanExtra("showViewController", false)) {
				showViewController();
			} else {
				webViewController.setVisibility(View.INVISIBLE);
				webViewController.getLayoutParams().height = 0;
			}
		}
	}

	/**
	 * Makes the bar visible and routes its three buttons to this activity's onClick.
	 */
	protected void showViewController() {
		webViewController.setVisibility(View.VISIBLE);
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		ImageButton btnReload = (ImageButton) findViewById(R.id.btnReload);
		btnReload.setOnClickListener(this);
		ImageButton btnForward = (ImageButton) findViewById(R.id.btnForward);
		btnForward.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			webView.goBack();
			break;
		case R.id.btnForward:
			webView.goForward();
			break;
		case R.id.btnReload:
			webView.reload();
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// On platform versions where WebView has no public onPause or onResume, the call throws
		// NoSuchMethodError, which is only logged.
		try {
			webView.onPause();
		} catch (NoSuchMethodError e) {
			Log.e("ecshdata", "Error:" + NoSuchMethodError.class.getSimpleName());
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			webView.onResume();
		} catch (NoSuchMethodError e) {
			Log.e("ecshdata", "Error:" + NoSuchMethodError.class.getSimpleName());
		}
	}
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity is torn down, so no window is left attached
		// to it; the WebView leaves its parent and releases what it holds.
		this.hideProgressDialog();
		// Dropped so the activity no longer holds the dialog once it is dismissed.
		progressDialog = null;
		if (webView.getParent() != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		webView.destroy();
		super.onDestroy();
	}
	@Override
	public int getContentView() {
		return R.layout.activity_web;
	}

	private String phone = "";

	protected boolean finished = false;
	/**
	 * Full-screen custom views, such as video, take the WebView's place in the same parent. myView
	 * and myCallback track the one shown. If a callback is already held, onShowCustomView just
	 * reports the old view hidden and clears the state; the new view is not shown.
	 * onHideCustomView puts the WebView back at the end of the parent's children, not at its old
	 * index.
	 */
	private WebChromeClient m_chromeClient = new WebChromeClient() { 
		private View myView = null; 
		private CustomViewCallback myCallback = null; 
		@Override 
		public void onHideCustomView() { 
			Thread.currentThread().getId(); 
			if (myView != null) { 
				if (myCallback != null) { 
					myCallback.onCustomViewHidden(); 
					myCallback = null; 
				} 
				ViewGroup parent = (ViewGroup) myView.getParent(); 
				parent.removeView(myView); 
				parent.addView(webView); 
				myView = null; 
			} 
		} 

		@Override 
		public void onShowCustomView(View view, CustomViewCallback callback) { 
			if(myCallback != null) { 
				myCallback.onCustomViewHidden(); 
				myCallback = null; 
			} else { 
				Thread.currentThread().getId(); 
				ViewGroup parent = (ViewGroup) webView.getParent(); 
				parent.getClass().getName(); 
				parent.removeView(webView); 
				parent.addView(view); 
				myView = view; 
				myCallback = callback; 
			} 

		} 

		@Override 
		public void onGeolocationPermissionsHidePrompt() { 
			super.onGeolocationPermissionsHidePrompt(); 
		} 

		@Override 
		public void onGeolocationPermissionsShowPrompt(String origin, 
				GeolocationPermissions.Callback callback) { 
			final String requestOrigin = origin;
			final GeolocationPermissions.Callback requestCallback = callback;
			// Allow, deny and cancel each answer the callback once with retain set to false, so
			// the origin is asked again on its next request.
			AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
			builder.setTitle(R.string.tip);
			builder.setMessage(requestOrigin + " 请求获取您的位置信息，是否允许？");
			builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					requestCallback.invoke(requestOrigin, true, false);
				}
			});
			builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					requestCallback.invoke(requestOrigin, false, false);
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					requestCallback.invoke(requestOrigin, false, false);
				}
			});
			builder.create().show();
			super.onGeolocationPermissionsShowPrompt(origin, callback);		 
		} 
	}; 

	/**
	 * Passes the download URL to any app that handles ACTION_VIEW for it. The user agent,
	 * disposition, MIME type and length are ignored.
	 */
	private class WebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
									String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
