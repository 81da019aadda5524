/*
 * Opens a map with a marker at the "lat" and "lng" float extras, labelled with the "address"
 * extra. "name" becomes the header.
 */
package com.daldanix.ecsh;

import android.os.Bundle;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.daldanix.ecsh.component.MyActivity;

/**
 * 在地图上标出一个地点（lat、lng 为 float，name、address）。
 */
public class MapActivity extends MyActivity {

	@Override
	public int getContentView() {
		return R.layout.activity_map;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader(getIntent().getStringExtra("name"));
		// Missing coordinate extras default to 0, which puts the marker at 0,0.
		LatLng point = new LatLng(getIntent().getFloatExtra("lat", 0), getIntent().getFloatExtra("lng", 0));
		((MapView) findViewById(R.id.bmapView)).setMarker(point, getIntent().getStringExtra("address"));
	}
}
