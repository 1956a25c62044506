package com.fenvoza.eve.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.UserSigns;

import java.util.ArrayList;

/**
 * 地图 of SignStatistics1Activity: the day's signs it passed ("Signs") as markers on the map, at
 * their X (longitude) and Y (latitude); the map is centred on the first one.
 */
public class SignStatistics3Activity extends BaseActivity {
	private MapView mMapView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialised before setContentView, because the layout inflates a MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_sign_map);
		setCenterTitle("签到地图");
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));

		ArrayList<UserSigns> signs = (ArrayList<UserSigns>) getIntent().getSerializableExtra("Signs");
		LatLng first = null;
		for (UserSigns sign : signs) {
			// A sign without coordinates cannot be placed.
			if (TextUtils.isEmpty(sign.X) || TextUtils.isEmpty(sign.Y)) {
				continue;
			}
			LatLng point = new LatLng(Double.parseDouble(sign.Y), Double.parseDouble(sign.X));
			OverlayOptions ooB = new MarkerOptions().position(point)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)).zIndex(5);
			mMapView.getMap().addOverlay(ooB);
			if (first == null) {
				first = point;
			}
		}
		if (first != null) {
			mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(first));
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
