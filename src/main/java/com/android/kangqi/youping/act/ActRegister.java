/*
 * Registration screen: it collects a phone number, a texted verification code and a password,
 * posts them to the register endpoint, and on success stores the returned user and opens the home
 * screen. The code button sends a request to the captcha endpoint. Once that request starts with a
 * network present, initTime disables the button and backTimer counts down 60 seconds before
 * onFinish re-enables it. The activity is itself the click and checkbox listener. The timer field
 * is shared with onDestroy so that a running countdown stops with the screen.
 */
package com.android.kangqi.youping.act;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.SuperEntity;
import com.android.kangqi.youping.model.UserEntity;
import com.android.kangqi.youping.model.UserMode;
import com.android.kangqi.youping.util.NetWorkUtil;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import datetime.util.StringUtil;

public class ActRegister extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private ImageView iv_back;
	private LinearLayout ll_back;
	private LinearLayout ll_login;
	private EditText et_name;
	private EditText et_verify;
	private TextView tv_getverify;
	private EditText et_pwd;
	private CheckBox cb_showPwd;
	private Button bt_login;
	private Button bt_regist;
	private TextView tv_login;
	/**
	 * The latest countdown started by initTime; it stays null until the first code request starts.
	 */
	private backTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);
		initView();

	}

	@Override
	protected void onDestroy() {
		// Cancelling keeps onTick and onFinish from writing to the views of a destroyed activity;
		// the field is null when no code was ever requested.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_login = (LinearLayout) findViewById(R.id.ll_login);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_name = (EditText) findViewById(R.id.et_name);
		et_verify = (EditText) findViewById(R.id.et_verify);
		tv_getverify = (TextView) findViewById(R.id.tv_getverify);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		// The password starts masked, which matches the checkbox's unchecked state handled in
		// onCheckedChanged.
		et_pwd.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		cb_showPwd = (CheckBox) findViewById(R.id.cb_showPwd);
		bt_login = (Button) findViewById(R.id.bt_login);
		bt_regist = (Button) findViewById(R.id.bt_regist);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		cb_showPwd.setOnCheckedChangeListener(this);
		tv_getverify.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		bt_regist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_getverify:// 获取验证码
			String data = et_name.getText().toString();
			// Only emptiness is checked here; the 11-character length rule is applied later, when
			// registering.
			if (!StringUtils.isEmpty(data)) {
				getCaptchaAction(data);
			} else {
				ToastUtil.showMessage("请输入手机号码");
			}
			break;
		case R.id.tv_login:
			showActivity(ActLogin.class, true);
			break;
		case R.id.bt_regist:// 注册
			cheRegister();
			break;
		}
	}

	private void initTime() {
		// Removing the listener as well as disabling the view blocks repeat requests until
		// backTimer.onFinish restores both.
		tv_getverify.setOnClickListener(null);
		tv_getverify.setTextColor(Color.BLACK);
		tv_getverify.setBackgroundResource(R.drawable.bg_getverify2);
		tv_getverify.setEnabled(false);
		// A new timer is made on each call, and the field keeps only the newest, so onDestroy
		// cancels that one.
		timer = new backTimer();
		timer.start();
	}
	/**
	 * 显示隐藏密码
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			et_pwd.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			et_pwd.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		// Forces a redraw so the new masking shows at once.
		et_pwd.postInvalidate();
	}
	/**
	 * 校验注册
	 */
	private void cheRegister() {
		String phoneNum = et_name.getText().toString();
		String password = et_pwd.getText().toString();
		String captcha = et_verify.getText().toString();
		// The checks run in order and stop at the first failure, so only one message appears; for
		// example, a 10-digit number with no password reports the number, not the password. Only
		// the length is tested, so any 11 characters pass.
		if (StringUtil.isEmpty(phoneNum)) {
			ToastUtil.showMessage("请输入手机号");
		} else {
			if (phoneNum.length() != 11) {
				ToastUtil.showMessage("手机号码有误");
			} else if (StringUtil.isEmpty(password)) {
				ToastUtil.showMessage("请输入密码");
			} else if (StringUtil.isEmpty(captcha)) {
				ToastUtil.showMessage("请输入验证码");
			} else {
				// 发送注册请求
				registerAction(phoneNum, password, captcha);
			}
		}
	}

	/**
	 * 发送注册请求
	 */
	private void registerAction(String phoneNum, String password,
			String captcha) {
		// The dialog is closed in both the success and the failure callbacks.
		this.showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("userName", phoneNum);
		params.put("password", password);
		params.put("captcha", captcha);
		client.post(IpAddress.getUrl("/UserRegister.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object obj) {
						UserEntity entity = (UserEntity) obj;
						UserMode model = entity.getData();
						// When the response has no user data, nothing is saved and the login flag
						// is not set, yet the home screen still opens.
						if (model != null) {
							ShareCookie.saveUserInfo(model);// 保存登录
							ShareCookie.setLoginAuth(true);

						}
						ActRegister.this.showActivity(ActHome.class, true);
						ActRegister.this.dismissWaitingDialog();
					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						ActRegister.this.dismissWaitingDialog();
						ToastUtil.showError(message);
					}

				}, UserEntity.class);
	}

	/**
	 * 发送验证码
	 */
	private void getCaptchaAction(String userName) {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("userName", userName);
		params.put("sendType", "1");
		client.post(IpAddress.getUrl("/SendCaptcha.htm"), params,
				new HttpCallBack() {
					@Override
					public void onHttpStarted() {
						// The countdown starts only when a connection exists. It is not stopped if
						// the request then fails, so the button stays locked until the 60 seconds
						// run out.
						if (NetWorkUtil.isNetworkConnected(getBaseContext())) {
							initTime();
						}
					}

					@Override
					public void onHttpSuccess(Object obj) {
						SuperEntity entity = (SuperEntity) obj;
						ActRegister.this.dismissWaitingDialog();
						ToastUtil.showMessage("验证码获取成功");
					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						ToastUtil.showError(message);
					}
				}, SuperEntity.class);
	}

	class backTimer extends CountDownTimer {
		public backTimer() {
			// Runs 60000 ms in total, with a tick every 1000 ms.
			super(60000, 1000);
		}

		public void onFinish() {
			tv_getverify.setTextColor(Color.RED);
			tv_getverify.setText("重新获取");
			tv_getverify.setEnabled(true);
			tv_getverify.setOnClickListener(ActRegister.this);
		}

		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 59999 ms left shows 59, followed by a quote
			// mark and the retry label.
			tv_getverify.setText(millisUntilFinished / 1000 + "\"重新获取");
		}
	}
}
