/*
 * Shows a Baidu map centred on the device's first location fix, turns that fix into a sign-in
 * address, and shows the current user's sign-in details fetched from the server. onCreate sets up
 * the map, starts location through LocByClient and requests the details. The location listener
 * reverse-geocodes only the first fix, and its callback fills the shared result bean through
 * ShowMyLocation. That bean is replaced by the first nearby POI or by an address picked in
 * SignActivity (request 1179), and is passed with the details to SignUserActivity (request 1177).
 * A successful return from SignUserActivity fetches the details again.
 */
package com.fenvoza.eve.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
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
import com.fenvoza.crm.activity.SignActivity;
import com.fenvoza.crm.model.SignResultBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.UserSignDetails;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;
import com.fenvoza.eve.view.XCRoundImageView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

@SuppressLint({ "SimpleDateFormat", "InflateParams", "ShowToast", "ResourceAsColor" })
public class SignInActivity extends BaseActivity implements OnRequstFinishInterface {
	MapView mMapView;
	LocationClient mLocClient;
	TextView tv_add_name;
	TextView tv_address_content;
	private ImageView iv_sign;

	// The sign-in location shared by the map callbacks, the address picker and SignUserActivity;
	// ShowMyLocation and onActivityResult replace the object rather than editing its fields.
	public SignResultBean result;
	// True until the first fix arrives; the listener uses it to geocode once and to stop the
	// client on the next callback.
	boolean isFirst = true;
	public List<PoiInfo> poiInfos;
	TextView tv_address;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_signin1);

		iv_sign = (ImageView) findViewById(R.id.iv_sign);
		mMapView = (MapView) findViewById(R.id.bmapView);

		// Zoom 18 is applied before any fix so the map opens at street scale; ShowMyLocation
		// applies it again after moving.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18.0f);
		mMapView.getMap().setMapStatus(msu);

		setCenterTitle("签到");
		setRightButtonText("统计");

		// After the child at index 1 is removed, a ZoomControls child must still be found, because
		// zoom is dereferenced below without a null check.
		mMapView.removeViewAt(1);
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

		poiInfos = new ArrayList<>();

		result = new SignResultBean();

		LocByClient();

		findViewById(R.id.tv_address).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(SignInActivity.this,
								SignActivity.class);
						// 1179 is matched in onActivityResult to read the picked address bean.
						startActivityForResult(intent, 1179);
					}
				});
		
		iv_sign.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// u is set only when the details request returns, so a tap before that passes a
				// null UserSignDetails.
				Intent intent = new Intent(SignInActivity.this,SignUserActivity.class);
				intent.putExtra("SignResultBean", result);
				intent.putExtra("UserSignDetails", u);
				// The same code 1177 also tags the HTTP details request, but the two arrive
				// through different callbacks; RESULT_OK here triggers a refetch.
				startActivityForResult(intent, 1177);
			}
		});

		GetUserSignDetails();
	}

	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.btn_right:
			Intent intent = new Intent(this, SignStatisticsActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * LocByClient:自动发起定位请求
	 */
	public void LocByClient() {
		// 开启定位图层
		mMapView.getMap().setMyLocationEnabled(true);
		mLocClient = new LocationClient(this); // 声明LocationClient类
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// map view 销毁后不在处理新接收的位置
				if (location == null || mMapView == null)
					return;
				// With a 10000 ms scan span, the second fix arrives about ten seconds after start,
				// and it stops the client and the location layer.
				if (!isFirst) {
					mLocClient.stop();
					mMapView.getMap().setMyLocationEnabled(false);
				} else {
					isFirst = false;
					// The raw fix is stored first because result.getLocation() supplies the point
					// for the reverse geocode below.
					result.latitude = location.getLatitude();
					result.longitude = location.getLongitude();
					GeoCoder searchGeocoder = GeoCoder.newInstance();
					searchGeocoder
							.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

								@Override
								public void onGetReverseGeoCodeResult(
										ReverseGeoCodeResult result) {
									if (mMapView == null)
										return;
									if (result == null
											|| result.error != SearchResult.ERRORNO.NO_ERROR) {
										showToast("抱歉，未能找到结果");
									} else {
										// 获取定位点的坐标地址
										SignInActivity.this.result.latitude = result
												.getLocation().latitude;
										SignInActivity.this.result.longitude = result
												.getLocation().longitude;
										SignInActivity.this.result.address = result
												.getAddress();
										// Kept for ShowMyLocation, which signs in at the first POI
										// when the list is non-empty.
										poiInfos = result.getPoiList();
										ShowMyLocation(true);
									}
								}

								@Override
								public void onGetGeoCodeResult(
										GeoCodeResult result) {

								}
							});
					searchGeocoder
							.reverseGeoCode(new ReverseGeoCodeOption()
									.location(SignInActivity.this.result
											.getLocation()));
				}

			}
		});
		// 定位初始化
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Fixes repeat every 10 seconds; only the first is used, as the isFirst check shows.
		option.setScanSpan(10000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	public void ShowMyLocation(boolean isTip) {
		// The bounds hold one point, so their centre is that point itself.
		LatLngBounds bounds = new LatLngBounds.Builder().include(
				result.getLocation()).build();
		mMapView.getMap().setMapStatus(
				MapStatusUpdateFactory.newLatLng(bounds.getCenter()));
		OverlayOptions ooB = new MarkerOptions()
				.position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_gcoding)).zIndex(5);
		mMapView.getMap().addOverlay(ooB);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(result
				.getLocation());
		mMapView.getMap().animateMapStatus(u);
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18.0f);
		mMapView.getMap().setMapStatus(msu);

		// With POIs, a fresh bean from the first POI replaces the geocoded address and fills both
		// text views; with none, result keeps the geocoded address but the text views are left
		// unchanged.
		if (poiInfos != null && poiInfos.size() > 0) {
			result = new SignResultBean();
			PoiInfo poiInfo = poiInfos.get(0);
			result.address = poiInfo.address;
			result.name = poiInfo.name;
			result.latitude = poiInfo.location.latitude;
			result.longitude = poiInfo.location.longitude;

			setValue(R.id.tv_address_content, result.address);
			setValue(R.id.tv_add_name, result.name);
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
			// The client is stopped before it is dropped so no further fixes reach the listener.
			mLocClient.stop();
			mLocClient = null;
		}
		// 销毁地图
		if (mMapView != null) {
			mMapView.getMap().setMyLocationEnabled(false);
			mMapView.onDestroy();
			// Nulling the map makes the pending location and geocode callbacks return early.
			mMapView = null;
		}
		super.onDestroy();
	}

	private void GetUserSignDetails() {
		AjaxParams params = new AjaxParams();
		// No parameters are sent; 1177 routes the response to finished.
		HttpUtils.getData(1177, this,
				UrlUtil.getUrl("api/UserSign/GetUserSignDetails", this),
				params, this, false);
	}

	private UserSignDetails u;

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 1177:
			System.out.println(result);
			// fastjson maps the response body onto UserSignDetails, whose fields init reads
			// directly.
			u = JSON.parseObject(result, UserSignDetails.class);
			init();
			break;
		default:
			break;
		}
	}

	public void init() {
		setValue(R.id.tv_name, u.UserName);
		// Appending an empty string turns the count into text for setValue.
		setValue(R.id.tv_count, u.SignCount + "");
		setValue(R.id.tv_time, u.CurrentDate + "   " + u.CurrentTime);
		FinalBitmap fb = FinalBitmap.create(this);
		Bitmap failBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.user_photo);
		XCRoundImageView headImageView = (XCRoundImageView) findViewById(R.id.userlog);
		// The default photo is shown both while loading and when the Url fails to load.
		fb.display(headImageView, u.Url, failBitmap, failBitmap);
	}

	@Override
	public void failure() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1179:
			if (resultCode == Activity.RESULT_OK) {
				// The picker must return a SignResultBean under "sign_result"; this is read only
				// on RESULT_OK.
				result = (SignResultBean) data.getSerializableExtra("sign_result");
				setValue(R.id.tv_address_content, result.address);
				setValue(R.id.tv_add_name, result.name);
			}
			break;
		case 1177:
			if (resultCode == Activity.RESULT_OK) {
				GetUserSignDetails();
			}
			break;
		}
	}
}
