/*
 * Collects a new shipping address from a form and posts it to the server. The region is not typed:
 * tapping the area field opens ActNewListChose with request code 10161, and onActivityResult
 * copies back the display text and the province, city and area ids. The title's save action and
 * tv_save call checkStatus with "0", while the default button calls it with "1". checkStatus
 * checks the login token and each field in order, and only then calls addAddressAction. On success
 * the activity returns RESULT_OK and finishes, so a caller waiting on that result can reload.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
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
import com.android.kangqi.youping.model.BaseEntity;
import com.android.kangqi.youping.model.MyAddressModel;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

/**
 * 收货地址--添加
 * */
public class ActAddress extends BaseActivity implements View.OnClickListener{

	private ImageView iv_back;
	private TextView tv_name;
	private TextView tv_save;
	private EditText et_username;
	private EditText et_phone;
	private TextView et_area;
	private ImageView tv_local;
	private EditText et_address;
	private Button bt_setdefault;
	/**
	 * These ids are set only in onActivityResult and stay null until a region has been picked.
	 */
	private String provinceId;
	private String cityId;
	private String areaId;
	private SecondTitleView st_title;
	private LinearLayout ll_del;
	private TextView tv_del;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_addaddress);
		initView();
	}

	private void initView() {
		
		st_title=(SecondTitleView) findViewById(R.id.st_title);
		st_title.setTitle("添加收货地址");
		st_title.setBackListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActAddress.this.finish();
			}
		});
		// This save action and tv_save both submit the address as non-default.
		st_title.setMore("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkStatus("0");
			}
		});
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_save = (TextView) findViewById(R.id.tv_save);
		et_username = (EditText) findViewById(R.id.et_username);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_area = (TextView) findViewById(R.id.et_area);
		tv_local = (ImageView) findViewById(R.id.tv_local);
		et_address = (EditText) findViewById(R.id.et_address);
		ll_del = (LinearLayout) findViewById(R.id.ll_del);
		// The delete row stays hidden, since this screen only adds addresses.
		ll_del.setVisibility(View.GONE);
		bt_setdefault = (Button) findViewById(R.id.bt_setdefault);
		
		iv_back.setOnClickListener(this);
		tv_local.setOnClickListener(this);
		bt_setdefault.setOnClickListener(this);
		et_area.setOnClickListener(this);
		tv_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_save:
			checkStatus("0");
			break;
		case R.id.et_area:
			Intent intent = new Intent(this, ActNewListChose.class);
			// Request code 10161 is matched in onActivityResult to read the chosen region.
			startActivityForResult(intent, 10161);
			break;
		case R.id.bt_setdefault:
			// Saves the address and marks it as the default in one step, using the same checks as
			// a plain save.
			checkStatus("1");
			break;
		}
	}

	/**添加收货地址*/
	private void addAddressAction(String shipName, String street,
			String phoneNumber, String isDefault) {
		// The dialog is dismissed in both the success and the failure callback.
		showWaitingDialog();
		HttpClientAsync httpClient = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("shipName", shipName);
		params.put("street", street);
		params.put("phoneNumber", phoneNumber);
		params.put("isDefault", isDefault);
		// sectionId comes from the picker's area id, not from the text shown in et_area.
		params.put("sectionId", areaId);
		params.put("cityId", cityId);
		params.put("provinceId", provinceId);
		params.put("token", ShareCookie.getToken());
		httpClient.post(IpAddress.getUrl("/AddNewAddress.htm"), params, new HttpCallBack() {
			
			@Override
			public void onHttpSuccess(Object obj) {
				dismissWaitingDialog();
				BaseEntity baseEntity = (BaseEntity) obj;
				// The toast appears only for a non-null parsed body, but setting the result and
				// finishing below happen either way.
				if (baseEntity != null) {
					ToastUtil.showMessage("添加收货地址成功");
				}
				// RESULT_OK is what the list screens check after launching this with request code
				// 10086, and it makes them reload their addresses.
				ActAddress.this.setResult(RESULT_OK);
				finish();
			}
			
			@Override
			public void onHttpStarted() {
			}
			
			@Override
			public void onHttpFailure(Exception error, String message) {
				// On failure the form stays open with its input, so the user can try again.
				ToastUtil.showError(message);
				dismissWaitingDialog();
			}
		}, BaseEntity.class);
	}

	private void checkStatus(String isDefault) {
		String shipName = et_username.getText().toString().trim();
		String street = et_address.getText().toString().trim();
		String phoneNumber = et_phone.getText().toString().trim();
		// The region text is filled only by the picker, so an empty value means no region was
		// chosen.
		String sectionId = et_area.getText().toString().trim();
		// Without a token the login screen opens and nothing is sent. The remaining checks run in
		// order, and only the first one that fails shows a toast.
		if (StringUtils.isEmpty(ShareCookie.getToken())) {
			showActivity(ActLogin.class, false);
		}else if (StringUtils.isEmpty(shipName)) {
			ToastUtil.showMessage("请输入收货人姓名");
		} else if (StringUtils.isEmpty(sectionId)) {
			ToastUtil.showMessage("请选择所在地区");
		} else if (StringUtils.isEmpty(street)) {
			ToastUtil.showMessage("请输入详细地址");
		} else {
			if (StringUtils.isEmpty(phoneNumber)) {
				ToastUtil.showMessage("请输入手机号码");
			}else if(phoneNumber.length()!=11){
				ToastUtil.showMessage("手机号码有误");
			} else {
				addAddressAction(shipName, street, phoneNumber, isDefault);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, or a picker closed without RESULT_OK, leave the region fields
		// unchanged.
		if(resultCode == RESULT_OK && requestCode == 10161){//选择地区后返回
			MyAddressModel addressModel =(MyAddressModel) data.getSerializableExtra("data");
			if(addressModel!=null){
				et_area.setText(addressModel.getAddress());
				provinceId = addressModel.getProvinceId();
				cityId = addressModel.getCityId();
				areaId = addressModel.getAreaId();
			}
		}
	}
}
