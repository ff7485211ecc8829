/*
 * Edits a saved delivery address that arrives as a serialized AddressModel in the "data" extra;
 * without that extra the screen closes at once. The form fields and the province/city/area ids
 * start from that model. Picking a new area through ActNewListChose (request 10161) replaces the
 * ids, the area text and the coordinates. Every save path goes through checkStatus, which checks
 * the login and the three text fields before editAddressAction posts the update, while
 * delAddressAction posts a delete. Both requests set RESULT_OK and finish on success, and stay on
 * this screen with an error toast on failure.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.AddressModel;
import com.android.kangqi.youping.model.BaseEntity;
import com.android.kangqi.youping.model.MyAddressModel;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.ScreenInfo;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

/**
 * 编辑收货地址
 * 
 */
public class ActEditAddress extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_name;
	private ImageView tv_local;
	private TextView tv_save, tv_del;
	private Intent intent;
	/**
	 * The address being edited; both the update and the delete send its addressId.
	 */
	private AddressModel model;
	private Button bt_setdefault;
	/**
	 * Region ids sent with the update. They start from the model, a picker result overwrites all
	 * three, and empty ones are left out of the request.
	 */
	private String provinceId, cityId, areaId;
	/**
	 * These stay at 0 unless an area picker result sets them, and are sent with the update only
	 * once an area has been picked.
	 */
	private double longitude, latitude;
	private boolean areaPicked;
	private LinearLayout ll_buttom;
	private SecondTitleView st_title;
	private EditText et_username, et_phone, et_address;
	private TextView et_area;
	private View timepickerview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_addaddress);
		initView();
	}

	private void initView() {
		st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setTitle("编辑收货地址");
		st_title.setBackListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		st_title.setMore("保存",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The title "save" keeps the current default status; tv_save sends "0" and bt_setdefault sends "1".
				checkStatus(model != null && model.getIsDefault() == 1 ? "1" : "0");
			}
		});
		ll_buttom = (LinearLayout) findViewById(R.id.ll_buttom);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_save = (TextView) findViewById(R.id.tv_save);
		et_username = (EditText) findViewById(R.id.et_username);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_area = (TextView) findViewById(R.id.et_area);
		tv_local = (ImageView) findViewById(R.id.tv_local);
		et_address = (EditText) findViewById(R.id.et_address);
		tv_del = (TextView) findViewById(R.id.tv_del);
		tv_del.setOnClickListener(this);
		bt_setdefault = (Button) findViewById(R.id.bt_setdefault);
		iv_back.setOnClickListener(this);
		tv_local.setOnClickListener(this);
		bt_setdefault.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		et_area.setOnClickListener(this);

		tv_name.setText("编辑收货地址");
		tv_save.setText("保存");
		bt_setdefault.setText("设置默认并保存");
		intent = getIntent();
		// Without the "data" extra, nothing is filled in and the activity finishes.
		if (intent.hasExtra("data")) {
			timepickerview = LayoutInflater.from(this).inflate(
					R.layout.province_select, null);
			new ScreenInfo(this);
			model = (AddressModel) intent.getSerializableExtra("data");
			if (model != null) {
				provinceId=model.getProvinceId();
				cityId=model.getCityId();
				areaId=model.getSectionId();
				et_username.setText(model.getShipName());
				et_phone.setText(model.getPhoneNumber());
				et_address.setText(model.getStreet());
				et_area.setText(StringUtils.getDefaultString(model.getProvinceName()) + " "
						+ StringUtils.getDefaultString(model.getCityName()) + " "
						+ StringUtils.getDefaultString(model.getSectionName()));
				if (model.getIsDefault() == 1) {
					// 默认地址
					ll_buttom.setVisibility(View.GONE);
				} else {
					// 非默认地址
					ll_buttom.setVisibility(View.VISIBLE);
				}
			}
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_del:
			// 删除地址
			delAddressAction(model.getAddressId());
			break;
		case R.id.tv_save:
			checkStatus("0");
			break;
		case R.id.et_area:
			// 选省份
			Intent intent = new Intent(ActEditAddress.this,
					ActNewListChose.class);
			// Request code 10161 is matched in onActivityResult to pick up the chosen region.
			startActivityForResult(intent, 10161);
			break;

		case R.id.bt_setdefault:

			checkStatus("1");
			break;
		default:
			break;
		}
	}

	private void editAddressAction(String shipName, String detailAddress,
			String phoneNumber, String isDefault) {
		// The waiting dialog is dismissed in both the success and failure callbacks.
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("shipName", shipName);
		params.put("addressId", model.getAddressId());
		params.put("phoneNumber", phoneNumber);
		params.put("street", detailAddress);
		params.put("isDefault", isDefault);
		params.put("token", ShareCookie.getToken());
		if (areaPicked) {
			params.put("longitude", longitude);
			params.put("latitude", latitude);
		}
		// Empty region ids are omitted instead of being sent as blank values.
		if (!StringUtils.isEmpty(areaId))
			params.put("sectionId", areaId);
		if (!StringUtils.isEmpty(cityId))
			params.put("cityId", cityId);
		if (!StringUtils.isEmpty(provinceId))
			params.put("provinceId", provinceId);
		client.post(IpAddress.getUrl("/UpdateMyAddress.htm"), params,
				new HttpCallBack() {
					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object obj) {
						dismissWaitingDialog();
						// RESULT_OK is set and the screen closes whenever the request succeeds,
						// even if the body parsed to null; only the toast depends on the entity.
						BaseEntity be = (BaseEntity) obj;
						if (be != null) {
							ToastUtil.showMessage("编辑收货地址成功");
						}
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onHttpFailure(Exception exception, String errMsg) {
						// On failure the screen stays open with the user's input intact, so saving
						// can be tried again.
						ToastUtil.showError(errMsg);
						dismissWaitingDialog();
					}
				}, BaseEntity.class);
	}

	/**
	 * The checks run in order and stop at the first failure. A missing token opens the login
	 * screen; after that the name, the detail address and the phone must each be non-empty once
	 * trimmed. Only when all pass is the update posted with the given isDefault flag.
	 */
	private void checkStatus(String isDefault) {
		String shipName = et_username.getText().toString().trim();
		String detailAddress = et_address.getText().toString().trim();
		String phoneNumber = et_phone.getText().toString().trim();
		//校验数据
		if (StringUtils.isEmpty(ShareCookie.getToken())) {
			//未登录
			showActivity(ActLogin.class, false);
		} else if (StringUtils.isEmpty(shipName)) {
			ToastUtil.showMessage("请输入收货人姓名");
		} else if (StringUtils.isEmpty(detailAddress)) {
			ToastUtil.showMessage("请输入详细地址");
		} else if (StringUtils.isEmpty(phoneNumber)) {
			ToastUtil.showMessage("请输入手机号码");
		} else {
			editAddressAction(shipName, detailAddress, phoneNumber,
					isDefault);
		}
	}
	/**
	 * A missing token opens the login screen instead of calling the server.
	 */
	private void delAddressAction(String addressId) {
		if (StringUtils.isEmpty(ShareCookie.getToken())) {
			Intent intent = new Intent(this, ActLogin.class);
			startActivity(intent);
		} else {
			showWaitingDialog();
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("token", ShareCookie.getToken());
			params.put("addressId", addressId);
			client.post(IpAddress.getUrl("/DeleteAddress.htm"), params,
					new HttpCallBack() {
						@Override
						public void onHttpStarted() {
						}

						@Override
						public void onHttpSuccess(Object obj) {
							BaseEntity be = (BaseEntity) obj;
							if (be != null) {
								ToastUtil.showMessage("删除成功");
								// On a successful delete, the locally stored address for the
								// current user is also cleared through ShareCookie.
								ShareCookie.delAddress(ShareCookie.getUserId());
							}
							dismissWaitingDialog();
							setResult(RESULT_OK);
							finish();
						}

						@Override
						public void onHttpFailure(Exception exception,
								String errMsg) {
							ToastUtil.showError(errMsg);
							dismissWaitingDialog();
						}
					}, BaseEntity.class);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is read only for request 10161 with RESULT_OK; the picker's "data" extra
		// holds a MyAddressModel, and a null model leaves the current region unchanged.
		if (resultCode == RESULT_OK && requestCode == 10161) {
			MyAddressModel address = (MyAddressModel) data
					.getSerializableExtra("data");
			if (address != null) {
				et_area.setText(address.getAddress());
				provinceId = address.getProvinceId();
				cityId = address.getCityId();
				areaId = address.getAreaId();
				latitude = address.getLatitude();
				longitude = address.getLongitude();
				areaPicked = true;
			}
		}
	}
}
