/*
 * Lets the user check in at a place picked on a Baidu map, or only displays an earlier check-in.
 * When no "result" extra arrives, onCreate starts LocByClient. The first location fix is
 * reverse-geocoded, and the returned address and nearby POIs fill the shared result and poiInfos
 * fields. ShowMyLocation then marks the spot and fills the POI list, and the sign button sends the
 * chosen entry back as "sign_result" with RESULT_OK. When a "result" extra is given, the picking
 * controls are hidden and ShowMyLocation(true) shows that place with a bubble.
 */
package com.fenvoza.crm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fenvoza.crm.adapter.SelectSignAdapter;
import com.fenvoza.crm.model.SignResultBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位签到
 * 
 */
@SuppressLint({ "SimpleDateFormat", "InflateParams", "ShowToast",
		"ResourceAsColor" })
public class SignActivity extends BaseActivity {

	MapView mMapView;

	LocationClient mLocClient;

	SelectSignAdapter selectSignAdapter;

	// Gates the location listener: true means the next fix is geocoded, false means the next fix
	// stops the client. The refresh button sets it back to true.
	boolean isFirst = true;

	// Used by both modes: it is the point drawn on the map, and while picking it is filled in by
	// the location and geocode callbacks.
	public SignResultBean result;

	// POIs from the latest reverse geocode; ShowMyLocation builds the list adapter only when this
	// list is non-empty.
	public List<PoiInfo> poiInfos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu map SDK must be initialized before setContentView inflates the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_sign);
		mMapView = (MapView) findViewById(R.id.bmapView);
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18.0f);
		mMapView.getMap().setMapStatus(msu);
		setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
		setValue(R.id.crm_title, "地点签到");
		mMapView.removeViewAt(1);
		// 隐藏缩放控件
		int childCount = mMapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < childCount; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);

		poiInfos = new ArrayList<PoiInfo>();
		Intent intent = getIntent();
		if (intent != null) {
			result = (SignResultBean) intent.getSerializableExtra("result");
		}
		// No passed-in check-in means picking mode; an empty bean is created so the callbacks have
		// somewhere to write coordinates.
		if (result == null) {
			result = new SignResultBean();
			setViewVisibility(R.id.crm_title_right_tv, View.VISIBLE);
			final TextView crm_title_right_tv = (TextView) this
					.findViewById(R.id.crm_title_right_tv);
			crm_title_right_tv.setVisibility(View.VISIBLE);
			crm_title_right_tv
					.setBackgroundResource(R.drawable.edittextview_border_white);
			crm_title_right_tv.setText("刷新");
			crm_title_right_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showToast("正在刷新，请等待！");
					// Resetting the flag before LocByClient makes the new client geocode its first
					// fix again instead of stopping at once.
					isFirst = true;
					LocByClient();
				}
			});

			this.findViewById(R.id.sign).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 地点列表尚未加载
							if (selectSignAdapter == null) {
								showToast("请选择签到地点！");
								return;
							}
							// The adapter keeps the entry the user tapped in its result field,
							// which is null until a row is chosen.
							SignResultBean selected = selectSignAdapter.result;
							if (selected == null) {
								showToast("请选择签到地点！");
							} else {
								result = selected;
								Intent resultIntent = new Intent();
								resultIntent.putExtra("sign_result", result);
								SignActivity.this.setResult(RESULT_OK,
										resultIntent);
								finish();
							}
						}
					});
			LocByClient();
		} else {
			setViewVisibility(R.id.tv_category_title, View.GONE);
			setViewVisibility(R.id.line, View.GONE);
			setViewVisibility(R.id.poi_list, View.GONE);
			setViewVisibility(R.id.sign, View.GONE);
			setViewVisibility(R.id.crm_title_right_tv, View.GONE);
			ShowMyLocation(true);
		}
	}

	public void LocByClient() {
		// 开启定位图层
		mMapView.getMap().setMyLocationEnabled(true);
		// Stops any running client so that a refresh does not leave two clients reporting fixes.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(this);
		// 注册监听函数
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// mMapView is nulled in onDestroy, so this return drops fixes that arrive after
				// the screen is gone.
				if (location == null || mMapView == null) {
					return;
				}
				// 判断坐标返回
				if (!isFirst) {
					mLocClient.stop(); // 停止定位
					mMapView.getMap().setMyLocationEnabled(false); // 关闭定位图层
				} else {
					isFirst = false;
					result.latitude = location.getLatitude();
					result.longitude = location.getLongitude();
					// 方位编码
					GeoCoder searchGeocoder = GeoCoder.newInstance();
					OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
						// 拿到返回的POI点
						@Override
						public void onGetReverseGeoCodeResult(
								ReverseGeoCodeResult codeResult) {
							if (mMapView == null)
								return;
							if (codeResult != null
									&& codeResult.error == SearchResult.ERRORNO.NO_ERROR) {// 拿到返回的结果
								// The geocoder's own location overwrites the raw fix, so the
								// marker and the returned check-in both use the geocoded point.
								result.latitude = codeResult.getLocation().latitude;
								result.longitude = codeResult.getLocation().longitude;
								result.address = codeResult.getAddress();
								poiInfos = codeResult.getPoiList();
								ShowMyLocation(false);
							} else {
								showToast("抱歉，未能找到结果");
							}
						}

						@Override
						public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

						}
					};
					// 设置地方编码信息监听者
					searchGeocoder.setOnGetGeoCodeResultListener(listener);
					// 获取地方编码数据
					searchGeocoder.reverseGeoCode(new ReverseGeoCodeOption()
							.location(result.getLocation()));
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll asks for coordinates in Baidu's latitude/longitude system, which matches the map
		// they are drawn on.
		option.setCoorType("bd09ll");
		option.setScanSpan(10000);
		mLocClient.setLocOption(option);
		// 开启定位
		mLocClient.start();
	}

	public void ShowMyLocation(boolean isTip) {
		// 设置中心点
		LatLngBounds bounds = new LatLngBounds.Builder().include(
				result.getLocation()).build();
		mMapView.getMap().setMapStatus(
				MapStatusUpdateFactory.newLatLng(bounds.getCenter()));
		// 显示在地图上
		// 显示标记
		OverlayOptions ooB = new MarkerOptions().position(result.getLocation())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding))
				.zIndex(5);
		mMapView.getMap().addOverlay(ooB);
		// 是否显示标记气泡
		if (isTip) {
			TextView infoView = new TextView(getApplicationContext());
			infoView.setBackgroundResource(R.drawable.info_bubble);
			infoView.setText(result.name + "\n" + result.address);
			infoView.setTextColor(R.color.black);
			InfoWindow mInfoWindow = new InfoWindow(infoView,
					result.getLocation(), -70);
			mMapView.getMap().showInfoWindow(mInfoWindow);
		}
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(result
				.getLocation());
		mMapView.getMap().animateMapStatus(u);

		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18.0f);
		mMapView.getMap().setMapStatus(msu);
		// With no POIs, selectSignAdapter is not rebuilt; if it was never set, the sign button
		// keeps reporting that no place is chosen.
		if (poiInfos != null && poiInfos.size() > 0) {
			selectSignAdapter = new SelectSignAdapter(this, poiInfos);
			((ListView) this.findViewById(R.id.poi_list))
					.setAdapter(selectSignAdapter);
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
		// 退出时销毁定位
		if (mLocClient != null) {
			mLocClient.stop();
			mLocClient = null;
		}
		if (mMapView != null) {
			// 关闭定位图层
			mMapView.getMap().setMyLocationEnabled(false);
			mMapView.onDestroy();
			mMapView = null;
		}
		super.onDestroy();
	}
}
