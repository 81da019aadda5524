/*
 * Shows one MarketCategory passed as the "shop" extra: its text fields, rating and cover image.
 * Tapping the cover opens its photo list, the phone field dials, the address button starts Baidu
 * Map navigation, and showMoreReview opens ReviewActivity. Navigation runs only after the address
 * click handler has checked the coordinates.
 */
package com.daldanix.ecsh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.component.ImageLoader;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.MarketCategory;

/**
 * 商户详情：名称、地址、营业时间、折扣、评分、图片、电话、导航和评论。
 */
public class MarketShowActivity extends MyActivity {
	private MarketCategory shop;

	@Override
	public int getContentView() {
		return R.layout.activity_shop_show;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "shop" extra is required. Without it, the first getter call below throws
		// NullPointerException.
		shop = (MarketCategory) getIntent().getSerializableExtra("shop");
		setHeader("商户详情");
		((TextView) findViewById(R.id.txtShopName)).setText(shop.getName());
		((TextView) findViewById(R.id.txtAddress)).setText(shop.getAddress());
		((TextView) findViewById(R.id.txtBushour)).setText(shop.getBushour());
		((TextView) findViewById(R.id.disco)).setText(shop.getDiscount());
		((TextView) findViewById(R.id.txtDetail)).setText(shop.getIntroduce());
		// The rating is set only for a non-empty avgmark. For example, "4.5" gives 4.5 stars, and
		// a non-numeric string throws NumberFormatException.
		if (shop.getAvgmark() != null && shop.getAvgmark().length() > 0) {
			((RatingBar) findViewById(R.id.ratingbar)).setRating(Float.parseFloat(shop.getAvgmark()));
		}
		ImageView shop_cover = (ImageView) findViewById(R.id.shop_cover);
		new ImageLoader(this).DisplayImage(shop.getPath(), shop_cover, false);
		shop_cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), ShopPhotoActivity.class);
				i.putExtra("shoplist", shop.getList());
				i.putExtra("title", "商户图片");
				startActivity(i);
			}
		});
		findViewById(R.id.txtTel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null phone number is passed on as an empty string.
				Common.makeAPhoneCall(shop.getTel() == null ? "" : shop.getTel(), getActivity());
			}
		});
		findViewById(R.id.btnAddress).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigation needs both coordinates present and parsing above 0. Zero or negative
				// values show "商户位置错误" instead, and a non-numeric value throws.
				if (shop.getLat() != null && shop.getLng() != null
						&& Float.parseFloat(shop.getLat()) > 0 && Float.parseFloat(shop.getLng()) > 0) {
					startNavi();
				} else {
					showToast("商户位置错误");
				}
			}
		});
		findViewById(R.id.showMoreReview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String shop_id = getIntent().getStringExtra("shop_id");
				Intent i = new Intent(getActivity(), ReviewActivity.class);
				// The "shop_id" extra takes priority. The shop's sqinformation_id is used only
				// when that extra is absent.
				i.putExtra("shop_id", shop_id != null ? shop_id : shop.getSqinformation_id());
				startActivity(i);
			}
		});
	}

	/**
	 * 启动百度地图导航(Native)
	 */
	public void startNavi() {
		NaviPara para = new NaviPara();
		// The start point is the latitude and longitude held in Session.
		para.startPoint = new LatLng(Session.getLat(), Session.getLon());
		para.startName = "我在这里";
		para.endPoint = new LatLng(Float.parseFloat(shop.getLat()), Float.parseFloat(shop.getLng()));
		para.endName = shop.getAddress();
		try {
			BaiduMapNavigation.openBaiduMapNavi(para, getActivity());
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					BaiduMapNavigation.getLatestBaiduMapApp(getActivity());
				}
			});
			builder.setNegativeButton("取消", null);
			builder.create().show();
		}
	}
}
