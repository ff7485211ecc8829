/*
 * Resets a password in two server calls. The verify button posts the account to the send-captcha
 * endpoint and, on success, starts a 60-second countdown that locks the button. The submit button
 * posts the account, captcha and new password to the reset endpoint and opens the login screen on
 * success. An account passes if it contains "@" or is exactly 11 characters long. The countdown is
 * kept in a field so onDestroy can cancel it before its callbacks touch the button of a destroyed
 * screen.
 */
package com.android.kangqi.youping.act;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.model.SuperEntity;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import datetime.util.StringUtil;

public class ActFindPwd extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back;
	private EditText et_name;
	private EditText et_new;
	private Button bt_vify;
	private EditText et_newreply;
	private Button bt_comment;
	private backTimer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_findpwd);
		initView();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	 
	private void initView(){
		 SecondTitleView st_title=(SecondTitleView)findViewById(R.id.st_title);
		 st_title.setTitle("找回密码");
		 st_title.setBackListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 
		iv_back=(ImageView)findViewById(R.id.iv_back);
		et_name=(EditText)findViewById(R.id.et_name);	 
		et_new=(EditText)findViewById(R.id.et_new);
		bt_vify=(Button)findViewById(R.id.bt_vify);
		et_newreply=(EditText)findViewById(R.id.et_newreply);
		bt_comment=(Button)findViewById(R.id.bt_comment);
		iv_back.setOnClickListener(this);
		bt_vify.setOnClickListener(this);
		bt_comment.setOnClickListener(this);	
	}
	/**
	 * Counts down 60 seconds, ticking each second. onFinish puts back the white text, background,
	 * label, enabled state and click listener that initTime removed.
	 */
	class backTimer extends CountDownTimer {
		public backTimer() {
			super(60 * 1000, 1000);
		}

		@Override
		public void onFinish() {
			bt_vify.setTextColor(0xffffffff);
			bt_vify.setBackgroundResource(R.drawable.bt_changepwd);
			bt_vify.setText("获取验证码");
			bt_vify.setEnabled(true);
			bt_vify.setOnClickListener(ActFindPwd.this);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59500 ms left shows 59.
			bt_vify.setText(millisUntilFinished / 1000 + "秒重新获取");
		}
	}
	private void initTime() {
		// The listener is removed and the button disabled so no second captcha request can start
		// during the countdown.
		bt_vify.setOnClickListener(null);
		bt_vify.setTextColor(0xff000000);
		bt_vify.setBackgroundResource(R.drawable.bg_getverify2);
		bt_vify.setEnabled(false);
		timer = new backTimer();
		timer.start();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_vify:
			String name=et_name.getText().toString();
			if (!StringUtils.isEmpty(name)) {
				// Uses the same account rule as findPwdAction: anything with "@" passes as an
				// email, otherwise only an 11-character entry passes, so a 10-digit number gets
				// the phone error toast.
				if (name.contains("@") || name.length() == 11) {
					getCaptchaAction(name);
				} else {
					ToastUtil.showMessage("手机号码错误");
				}
			} else {
				ToastUtil.showMessage("请输入手机号/邮箱");
			}
			
			break;
		case R.id.bt_comment:
			findPwdAction();
			break;
		}
		
	}
	
	private void findPwdAction() {
		String name = et_name.getText().toString();
		String captcha = et_new.getText().toString();
		String newPassword = et_newreply.getText().toString();
		
		// Checks run in field order and stop at the first failure, so each tap shows at most one
		// toast.
		if (StringUtil.isEmpty(name)) {
			ToastUtil.showMessage("请输入手机号码");
			return;
		} else if (!name.contains("@") && name.length() != 11) {
			ToastUtil.showMessage("手机号码错误");
			return;
		}
		
		if (StringUtil.isEmpty(captcha)) {
			ToastUtil.showMessage("请输入验证码");
			return;
		}
		
		if (StringUtil.isEmpty(newPassword)) {
			ToastUtil.showMessage("请输入新密码");
			return;
		}
		
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("userName", name);
		params.put("newPassword", newPassword);
		params.put("captcha", captcha);
		// The response is parsed into SuperEntity. On success the server's message is toasted if
		// the entity is non-null, and the login screen opens with true as showActivity's second
		// argument.
		client.post(IpAddress.getUrl("/ResetPassword.htm"), params,
				new HttpCallBack() {
					@Override
					public void onHttpStarted() {

					}

					@Override
					public void onHttpSuccess(Object obj) {
						SuperEntity entity = (SuperEntity) obj;
						if (entity != null)
							ToastUtil.showMessage(entity.getMessage());
						showActivity(ActLogin.class, true);
						dismissWaitingDialog();
					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						dismissWaitingDialog();
						// On failure the user stays on this screen with the fields filled, so they
						// can retry.
						ToastUtil.showError(message);
					}
				}, SuperEntity.class);
	}
	
	private void getCaptchaAction(String userName) {
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("userName", userName);
		params.put("sendType", "2");
		client.post(IpAddress.getUrl("/SendCaptcha.htm"), params,
				new HttpCallBack() {
					@Override
					public void onHttpStarted() {

					}

					@Override
					public void onHttpSuccess(Object obj) {
						SuperEntity entity = (SuperEntity) obj;
						dismissWaitingDialog();
						ToastUtil.showMessage("验证码获取成功");
						// The countdown starts only after the server confirms, so a failed request
						// leaves the button usable at once.
						initTime();
					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						dismissWaitingDialog();
						ToastUtil.showMessage(message);
					}
				}, SuperEntity.class);
	}
}
