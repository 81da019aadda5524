/*
 * Shows one company's details and connects its buttons to a web page, a phone call, a photo screen
 * and map navigation. onCreate takes the Shop from the intent or fetches it as JSON with Volley,
 * and in both cases init() fills the text views and sets the site, phone and address listeners.
 * Every listener reads the shared shop field when it is tapped, not when it is set up. The address
 * button checks the coordinates and passes them to startNavi(), which opens the Baidu Map app or
 * offers to install it.
 */
package com.daldanix.ecsh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.component.MyFragmentActivity;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.Shop;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Company detail screen for one Shop passed in the intent, or loaded by its "shop_id".
 */
public class ShopShowActivity extends MyFragmentActivity {
	private static final String TAG="ShopShowActivity";
	private ImageView company_listimage,company_guanzhu,company_share;
	private Button left_back,menu_right;
	private TextView meddle_title;
	/**
	 * Set either from the intent or from the network response, and null until then; every click
	 * handler dereferences it.
	 */
	private Shop shop;
	private Model shopModel;
	boolean isfavorite=false;//是否已关注
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is placed in the window, so this
		// comes ahead of super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		left_back=(Button) findViewById(R.id.left_back);
		menu_right=(Button) findViewById(R.id.menu_right);
		meddle_title =(TextView) findViewById(R.id.meddle_title);
		company_listimage=(ImageView) findViewById(R.id.company_listimage);
		company_guanzhu=(ImageView) findViewById(R.id.company_guanzhu);
		company_share=(ImageView) findViewById(R.id.company_share);
		meddle_title.setText("企业信息");
		left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent=getIntent();
		// A serialized Shop under "shop" fills the screen at once; a "shop_id" alone is loaded
		// first, and init() fills the screen when the record arrives.
		if(intent.getSerializableExtra("shop")!=null){
			shop=(Shop) intent.getSerializableExtra("shop");
			init();
		}else{
			String url = Common.getHostName() + "appshopcompany/findshop?sid=" + intent.getStringExtra("shop_id");
			// No error listener is passed, so if the request fails, init() never runs and the
			// screen keeps its layout defaults.
			Volley.newRequestQueue(getActivity()).add(new JsonObjectRequest(Request.Method.GET, url, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// Gson maps the response's top-level JSON keys onto the Shop fields of
							// the same name.
							shop = new Gson().fromJson(response.toString(), Shop.class);
							// Volley delivers responses on the main thread, so init() can touch
							// views here.
							init();
						}
					}, null));
		}
		company_listimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//展开图片
				Intent i=new Intent(getActivity(),ShopPhotoActivity.class);
				// Sends the Shop's picture list under "shoplist" for ShopPhotoActivity to show.
				i.putExtra("shoplist", shop.getList());
				i.putExtra("title","企业图谱");
				startActivity(i);
			}
		});
	}
	@Override
	public int getContentView() {
		
		return R.layout.activity_company_inside;
	}
	/**
	 * Binds the held Shop to the screen, so shop must already be set; it runs straight from
	 * onCreate or from the network callback.
	 */
	void init(){
    	 menu_right.setVisibility(View.VISIBLE);
    	 menu_right.setText("官网");
         menu_right.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View view) {
 				Intent intent = new Intent();
 				intent.setClass(getActivity(), WebActivity.class);
 				intent.putExtra("title", "公司官网");
 				intent.putExtra("url", shop.getUrl());
 				startActivity(intent);
 			}
 		});
		
        Button txtTel =(Button)findViewById(R.id.txtTel);
        txtTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.makeAPhoneCall(shop.getTel().toString(),getActivity());
			}
		});
        TextView  txtShopName =(TextView)findViewById(R.id.txtShopName);
        txtShopName.setText(shop.getName());
        TextView  txtDetail =(TextView)findViewById(R.id.txtDetail);
        txtDetail.setText(shop.getIntroduction());
        TextView  txtBushour =(TextView)findViewById(R.id.txtBushour);
        txtBushour.setText(shop.getRange());
        TextView txtCreatetime = (TextView)findViewById(R.id.createtime);
        txtCreatetime.setText(shop.getCreatetime());
        TextView username = (TextView)findViewById(R.id.username);
        username.setText(shop.getUsername());
        TextView sy = (TextView)findViewById(R.id.sy);
        sy.setText(shop.getSy());
        TextView money = (TextView)findViewById(R.id.money);
        money.setText(shop.getMoney());

        Button txtAddress =(Button)findViewById(R.id.btnAddress);
        txtAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    // Navigation starts only when both coordinates parse to values above zero; "0", a
			    // negative value, a missing one or text that is not a number shows the error toast.
			    try {
			    	// The null checks come first and && stops early, because
			    	// Float.parseFloat(null) throws NullPointerException, which the catch below
			    	// does not handle; for example, lat "31.2" with lng "121.5" starts navigation.
			    	if(shop.getLat() != null && shop.getLng() != null && Float.parseFloat(shop.getLat()) >0 && Float.parseFloat(shop.getLng()) >0 ){
			    		startNavi();
			    	}
			    	else{
			    		showToast("商户位置错误");
			    	}
			    } catch (NumberFormatException e) {
			    	showToast("商户位置错误");
			    }
			    
			}
		});
        
	}
	/**
	 * Packs the coordinates as float extras, so the receiving screen reads them as floats; both
	 * strings must already parse, because parseFloat throws otherwise.
	 */
	void openMap(){
		 Intent intent = new Intent(getActivity(), MapActivity.class);
		 intent.putExtra("lat", Float.parseFloat(shop.getLat()));
		 intent.putExtra("lng", Float.parseFloat(shop.getLng()));
		 intent.putExtra("name", shop.getName());
		 intent.putExtra("address", shop.getAddress());
		 startActivity(intent);
	}
	/**
		 * 启动百度地图导航(Native)
		 */
		public void startNavi() {
		    // The start point is the position stored in Session, and the end point is the Shop's
		    // coordinates; LatLng takes latitude first, then longitude.
		    LatLng pt1 = new LatLng(Session.getLat(), Session.getLon());
		    LatLng pt2 = new LatLng(Float.parseFloat(shop.getLat()), Float.parseFloat(shop.getLng()));
		        NaviPara para = new NaviPara();
		        para.startPoint = pt1;
		        para.startName = "我在这里";
		        para.endPoint = pt2;
		        para.endName = shop.getAddress();
		        try {
		            // Hands the route to the installed Baidu Map app; if that app is missing or
		            // cannot navigate, the SDK throws the exception handled below.
		            BaiduMapNavigation.openBaiduMapNavi(para, getActivity());
		        } catch (BaiduMapAppNotSupportNaviException e) {
		            e.printStackTrace();
		            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		            builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
		            builder.setTitle("提示");
		            builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {

		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                    dialog.dismiss();
		                    // Confirming starts the SDK's flow for getting the current map app;
		                    // cancelling only closes the dialog.
		                    BaiduMapNavigation.getLatestBaiduMapApp(getActivity());
		                }
		            });
		            builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                    dialog.dismiss();
		                }
		            });
		            builder.create().show();
		        }
		    }

}
