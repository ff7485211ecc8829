/*
 * Lets the user choose a province, city and area from lists loaded from the server, or start from
 * the device's location, and hands the choice back as a MyAddressModel in the "data" result extra.
 * onCreate starts the location client and loads the top-level list with no parent id. Each item
 * tap fills the first empty level among provinceId, cityId and areaId. The screen then either
 * loads that item's children or, when the item has none or the area level was the one filled,
 * returns the result. The first location fix that has a province name resolves province and city
 * ids by name and shows a location bar. Tapping that bar copies those ids and sets isLocation, so
 * an empty child list returns at once.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.AddressAdapter;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.model.MyAddressModel;
import com.android.kangqi.youping.model.ProvenceEntity;
import com.android.kangqi.youping.model.ProvenceModel;
import com.android.kangqi.youping.model.SyncAddressEntity;
import com.android.kangqi.youping.model.SyncAddressModel;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import datetime.util.StringUtil;

import java.util.ArrayList;

public class ActNewListChose extends BaseActivity {

	@ViewInject(R.id.st_title)
	private SecondTitleView st_title;
	@ViewInject(R.id.fr_mg)
	private FrameLayout fr_mg;
	@ViewInject(R.id.lv_address)
	private ListView lv_address;
	private AddressAdapter adapter;
	@ViewInject(R.id.ll_loaction)
	private LinearLayout ll_loaction;

	@ViewInject(R.id.tv_msg)
	private TextView tv_msg;

	@ViewInject(R.id.tv_msg1)
	private TextView tv_msg1;

	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;

	/**
	 * Mode and coordinate type are handed to LocationClientOption in InitLocation.
	 */
	private LocationMode tempMode = LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";

	/**
	 * The coordinates are set only by the location callback, and only while no province is chosen;
	 * otherwise they keep their 0.0 default and go into the result as such.
	 */
	private double latitude;
	private double longitude;
	/**
	 * The names start as empty strings and the ids start null; the item handler fills the first id
	 * that StringUtil.isEmpty reports as empty.
	 */
	private String provinceName = "";
	private String cityName = "";
	private String areaName = "";

	private String provinceId;
	private String cityId;
	private String areaId;

	/**
	 * Set when the location bar is tapped and never cleared. From then on, an empty child list
	 * makes getAddressRemote return the current selection instead of refreshing the list.
	 */
	private boolean isLocation = false;
	// 定位省
	private String locationProvinceName = "";

	/**
	 * Filled from each BDLocation together with the province name. It is shown in tv_msg1 and
	 * copied into cityName when the location bar is tapped.
	 */
	private String locationCityName = "";

	// 定位省id
	private String locationProvinceId;

	// 定位市id
	private String locationCityId;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_newlistchose);
		// Fills the @ViewInject fields. It has to run after setContentView and before st_title is
		// used on the next lines.
		ViewUtils.inject(this);
		adapter = new AddressAdapter(ActNewListChose.this);
		st_title.setTitle("选择地址");
		st_title.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 定位
		InitLocation();

		// The adapter is attached before the first getAddressRemote, so putNewData in the callback
		// reaches the visible list.
		lv_address.setAdapter(adapter);

		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				SyncAddressModel bean = adapter.getItem(arg2);
				if (bean != null) {
					// Once the user picks by hand, the selected-address text is shown and the
					// location bar is hidden.
					fr_mg.setVisibility(View.VISIBLE);
					tv_msg.setVisibility(View.VISIBLE);
					ll_loaction.setVisibility(View.GONE);

					// If the item has children, the first empty level is filled and the item's
					// children are loaded. For example, with the province set and the city empty,
					// tapping a city sets cityId, shows province plus city, and lists that city's
					// areas. If all three levels are already set, no field changes and only the
					// children load.
					if (bean.isHasChild()) {

						// 有下级地址
						// 1.判断哪个为空
						if (StringUtil.isEmpty(provinceId)) {
							// 省
							provinceId = bean.getAddressId();
							provinceName = bean.getName();
							
							
							showMsge();
						} else if (StringUtil.isEmpty(cityId)) {
							// 市
							cityId = bean.getAddressId();

							cityName = bean.getName();
							
							
							showMsge();
						} else if (StringUtil.isEmpty(areaId)) {
							// 区
							areaId = bean.getAddressId();

							areaName = bean.getName();
							
							showMsge();
							// 返回
							initMoldeAndBack();
							// Filling the area level ends the pick, so its children are never
							// fetched.
							return;
						}
						
						
						// Replaces the list with the tapped item's children, whichever branch
						// above ran.
						getAddressRemote(bean.getAddressId());
						
						

					} else {
						// 无下级地址
						if (StringUtil.isEmpty(provinceId)) {
							// 省
							provinceId = bean.getAddressId();
							provinceName = bean.getName();
						} else if (StringUtil.isEmpty(cityId)) {
							// 市
							cityId = bean.getAddressId();
							cityName = bean.getName();
						} else if (StringUtil.isEmpty(areaId)) {
							// 区
							areaId = bean.getAddressId();

							areaName = bean.getName();
						}
						
						// An item without children ends the pick at whatever depth was reached.
						// For example, a province with no cities returns with the city and area
						// still unset.
						showMsge();
						// 返回
						initMoldeAndBack();
					}

				}
			}
		});

		// 加载地址
		getAddressRemote("");

		ll_loaction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// From here, an empty child list ends the screen (see getAddressRemote) instead of
				// leaving the user on a blank list.
				isLocation = true;
				provinceId = locationProvinceId;
				cityId = locationCityId;
				provinceName = locationProvinceName;
				cityName = locationCityName;
				// The area is cleared so that picking restarts one level below the located city.
				areaId = "";
				areaName = "";
				// A city id of "0" counts as no city: the province's children are listed
				// instead, and the city is picked from them.
				if (!StringUtil.isEmpty(cityId) && !"0".equals(cityId)) {
					getAddressRemote(cityId);
				} else {
					// The chained assignment clears both the city id and the city name, so the
					// next tap fills the city level.
					cityId = cityName = "";
					getAddressRemote(provinceId);
				}

			}
		});

	}

	private void showMsge() {
		tv_msg.setText(getadddressMsg());
	}

	/**
	 * Joins the three names with no separator after passing each through
	 * StringUtils.getDefaultString. With province "P", city "C" and no area, the result is "P" +
	 * "C" + the default for the empty area.
	 */
	private String getadddressMsg() {
		return StringUtils.getDefaultString(provinceName)
				+ StringUtils.getDefaultString(cityName)
				+ StringUtils.getDefaultString(areaName);
	}

	/**
	 * Builds the result from the current ids, the joined name and the coordinates. It puts the
	 * model under "data" with RESULT_OK and finishes. putExtra compiles only because
	 * MyAddressModel is Serializable or Parcelable.
	 */
	private void initMoldeAndBack() {
		MyAddressModel model = new MyAddressModel();

		model.setProvinceId(provinceId);
		model.setCityId(cityId);
		model.setAreaId(areaId);
		model.setAddress(getadddressMsg());
		model.setLatitude(latitude);
		model.setLongitude(longitude);

		Intent intent = new Intent();
		intent.putExtra("data", model);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * The listener is registered before start so that the first fix reaches it. A 5000 ms scan
	 * span asks for a fix every five seconds until stop. setIsNeedAddress(true) asks for the
	 * address fields that the listener reads through getProvince and getCity.
	 */
	private void InitLocation() {
		mLocationClient = new LocationClient(this.getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		// 注册监听函数
		mLocationClient.registerLocationListener(mMyLocationListener);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 设置坐标类型

		option.setScanSpan(5000);// 设置定时定位的时间间隔。单位ms
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * Both names are stored before the empty check. When the province is empty, the method returns
	 * before stop(), so the client keeps delivering fixes each scan span.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			locationProvinceName = location.getProvince();
			locationCityName = location.getCity();
			if (StringUtils.isEmpty(locationProvinceName)) {
				return;
			}
			// A fix is applied only while the user has not chosen a province yet. Later fixes are
			// not received, because the client stops below.
			if (StringUtil.isEmpty(provinceId)) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				// 通过省市名称获取地址Id
				getId(locationProvinceName, locationCityName);

				fr_mg.setVisibility(View.VISIBLE);
				tv_msg.setVisibility(View.GONE);
				ll_loaction.setVisibility(View.VISIBLE);
				tv_msg1.setText(locationProvinceName + locationCityName);
			}

			// Reached by the first fix that has a province name, so that single fix is the one
			// used.
			mLocationClient.stop();
		}

	}

	@Override
	protected void onStop() {
		// Also stops here, because the client is still running if no fix with a province name has
		// arrived.
		mLocationClient.stop();
		super.onStop();
	}

	/**
	 * An empty parentId leaves the parameter out, which asks for the top-level list, as onCreate
	 * does. The waiting dialog shown here is dismissed on every success path and on failure.
	 */
	private void getAddressRemote(String parentId) {

		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();

		if (!StringUtil.isEmpty(parentId)) {
			params.put("parentId", parentId);
		}

		client.post(IpAddress.getUrl("/syncAddressList.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object obj) {
						SyncAddressEntity entity = (SyncAddressEntity) obj;

						if (entity != null) {
							ArrayList<SyncAddressModel> data = entity.getData();
							// An empty result ends the screen only in location mode. Otherwise it
							// still goes to putNewData.
							if (data == null || data.size() == 0) {
								if (isLocation) {
									initMoldeAndBack();
									dismissWaitingDialog();
									return;
								}
							}

							adapter.putNewData(data);
						}
						dismissWaitingDialog();
					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						ToastUtil.showError(message);
						dismissWaitingDialog();
					}
				}, SyncAddressEntity.class);

	}

	/**
	 * Sends the located province and city names to /parseAddress.htm and stores the ids that come
	 * back. No waiting dialog is shown, because it runs from the location callback and not from a
	 * user action.
	 */
	private void getId(String provenceName, String cityName) {

		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();

		params.put("provenceName", provenceName);
		params.put("cityName", cityName);

		client.post(IpAddress.getUrl("/parseAddress.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object obj) {
						ProvenceEntity entity = (ProvenceEntity) obj;

						if (entity != null) {
							ProvenceModel data = entity.getData();
							if (data != null) {
								locationProvinceId = data.getProvinceId();
								locationCityId = data.getCityId();
							}

						}

					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						// On failure only a toast is shown, and the location ids keep their
						// earlier values.
						ToastUtil.showError(message);
					}
				}, ProvenceEntity.class);

	}
}
