/*
 * Shows one entry's details, received as the serialized "Am" extra, with up to three images from
 * the list Session holds. init must run first because it binds every view field used afterwards.
 * The back button closes the screen. The link row opens WebActivity with the entry's url, and the
 * phone row dials the entry's number through Common.makeAPhoneCall. The address row starts
 * navigation from the session position to the entry, but only when the entry's coordinates pass
 * the check in its listener.
 */
package com.daldanix.ecsh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.component.ImageLoader;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.BrandGridData;

public class BrandDetails extends MyActivity {
	private TextView brand_url;
	private BrandGridData brandData;
	private TextView name,brand_name, brand_call, brand_address, brand_intro;
	private ImageLoader imageLoader;
	private ImageView brand_image1, brand_image2, brand_image3;
	private RelativeLayout rel_adress,rel_call;
	private Button left_back;
	private  TextView meddle_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		init();
	
		meddle_title.setVisibility(View.VISIBLE);
		meddle_title.setText("详情");
		// The loader must exist before the image block below calls DisplayImage on it.
		imageLoader = new ImageLoader(getActivity());
		brandData = (BrandGridData) getIntent().getSerializableExtra("Am");
		// Without the extra, texts and images stay as laid out, but every click listener below is
		// still attached.
		if (brandData != null) {
			brand_name.setText(brandData.getBname());
			name.setText(brandData.getName());
			brand_name.setText(brandData.getBname());
			brand_call.setText(brandData.getTel());
			brand_address.setText(brandData.getAddress());
			brand_intro.setText(brandData.getDetails());

			// Image slots 0, 1 and 2 fill brand_image1 to brand_image3, as far as the list reaches.
			// A missing image or a null or empty path leaves that ImageView as laid out.
			if (Session.getListImage() != null) {

				if (Session.getListImage().size() > 0 && Session.getListImage().get(0).getPath() != null
						&& Session.getListImage().get(0).getPath().length() > 0) {

					imageLoader.DisplayImage(Session.getListImage().get(0)
							.getPath(), brand_image1, false);
				}

				if (Session.getListImage().size() > 1 && Session.getListImage().get(1).getPath() != null
						&& Session.getListImage().get(1).getPath().length() > 0) {
					imageLoader.DisplayImage(Session.getListImage().get(1)
							.getPath(), brand_image2, false);
				}
				if (Session.getListImage().size() > 2 && Session.getListImage().get(2).getPath() != null
						&& Session.getListImage().get(2).getPath().length() > 0) {
					imageLoader.DisplayImage(Session.getListImage().get(2)
							.getPath(), brand_image3, false);
				}

			}
		}
		left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 跳转网址
		brand_url.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("title", "公司官网");
				// The url is passed unchanged; WebActivity receives it together with a fixed page
				// title.
				intent.putExtra("url", brandData.getUrl());
				startActivity(intent);
			}
		});

		rel_adress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both coordinates must be numbers above zero. A missing or non-numeric value, or
				// one of 0 or below, is treated as an unknown location, and only a toast is shown.
				try {
					if (brandData.getLat() != null && brandData.getLng() != null
							&& Float.parseFloat(brandData.getLat()) > 0
							&& Float.parseFloat(brandData.getLng()) > 0) {
						startNavi();
					} else {
						showToast("商户位置错误");
					}
				} catch (NumberFormatException e) {
					showToast("商户位置错误");
				}

			}
		});

		rel_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The number is handed over as a string; Common.makeAPhoneCall decides how the
				// call is placed.
				Common.makeAPhoneCall(brandData.getTel().toString(), getActivity());
			}
		});

	}

	public void init() {
		rel_adress = (RelativeLayout) findViewById(R.id.rel_adress);
		rel_call = (RelativeLayout) findViewById(R.id.rel_call);
		meddle_title = (TextView) findViewById(R.id.meddle_title);
		left_back = (Button) findViewById(R.id.left_back);
		brand_name = (TextView) findViewById(R.id.brand_name);
		brand_url = (TextView) findViewById(R.id.brand_url);
		name = (TextView) findViewById(R.id.name);
		brand_call = (TextView) findViewById(R.id.brand_call);
		brand_address = (TextView) findViewById(R.id.brand_address);
		brand_intro = (TextView) findViewById(R.id.brand_intro);
		brand_image1 = (ImageView) findViewById(R.id.brand_image1);
		brand_image2 = (ImageView) findViewById(R.id.brand_image2);
		brand_image3 = (ImageView) findViewById(R.id.brand_image3);

	}
	/**
	 * Navigates from the session's position to the entry, labelling the destination with the
	 * entry's address. It parses the entry's coordinates again, so it relies on the address
	 * listener having already checked that they are positive numbers. Float keeps only about seven
	 * significant digits, so a value above 64 degrees is exact only to about five decimals.
	 */
	public void startNavi() {

		LatLng pt1 = new LatLng(Session.getLat(), Session.getLon());
		LatLng pt2 = new LatLng(Float.parseFloat(brandData.getLat()),
				Float.parseFloat(brandData.getLng()));
		// 构建 导航参数
		NaviPara para = new NaviPara();
		para.startPoint = pt1;
		para.startName = "我在这里";
		para.endPoint = pt2;
		para.endName = brandData.getAddress(); // 终点
		// If the navigation call throws because the map app is missing or too old, a dialog asks
		// whether to fetch the latest app. Confirming dismisses the dialog and calls
		// getLatestBaiduMapApp; cancelling only dismisses it.
		try {

			BaiduMapNavigation.openBaiduMapNavi(para, BrandDetails.this
					.getActivity());

		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(BrandDetails.this
					.getActivity());
			builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							BaiduMapNavigation
									.getLatestBaiduMapApp(BrandDetails.this
											.getActivity());

						}
					});

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.create().show();

		}

	}
	@Override
	protected int getContentView() {
		return R.layout.brand_details;
	}


}
