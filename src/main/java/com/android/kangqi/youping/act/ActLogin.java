/*
 * Signs the user in either with a phone number and password or through a QQ, Sina Weibo or WeChat
 * authorization from ShareSDK. Both paths end in a POST whose reply goes to the one shared
 * loginCallBack. On a user in the reply, loginCallBack stores it with ShareCookie and finishes.
 * Platform results reach this activity through the PlatformActionListener methods, which only post
 * a message to handler. handler then reads the authorized account from the platform's db and calls
 * openLoginAction.
 */
package com.android.kangqi.youping.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.UserEntity;
import com.android.kangqi.youping.model.UserMode;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import datetime.util.StringUtil;

/**
 * 登录：账号密码登录，或通过QQ、新浪微博、微信授权后开放平台登录。
 * 登录成功后保存用户并结束本页，调用页在onResume中看到登录状态。
 */
public class ActLogin extends BaseActivity implements View.OnClickListener,
		PlatformActionListener {
	private EditText et_name;
	private EditText et_pwd;
	private Button bt_login;
	private TextView tv_findpwd;
	private TextView tv_qq, tv_sina, tv_wechat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_userlogin);
		// ShareSDK is initialized here, so it is ready before any click can reach authorize.
		ShareSDK.initSDK(this);
		initView();
	}

	private void initView() {
		SecondTitleView st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setTitle("登录");
		st_title.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		st_title.setMore("注册", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showActivity(ActRegister.class, true);
			}
		});
		et_name = (EditText) findViewById(R.id.et_name);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		bt_login = (Button) findViewById(R.id.bt_login);
		tv_findpwd = (TextView) findViewById(R.id.tv_findpwd);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_sina = (TextView) findViewById(R.id.tv_sina);
		tv_wechat = (TextView) findViewById(R.id.tv_wechat);
		// All five clickable views share onClick, which tells them apart by id.
		bt_login.setOnClickListener(this);
		tv_findpwd.setOnClickListener(this);
		tv_qq.setOnClickListener(this);
		tv_sina.setOnClickListener(this);
		tv_wechat.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			// The name is trimmed but the password is not, so spaces typed in a password are sent
			// as they are. The number is checked first, so only one hint shows when both fields
			// are empty.
			String name = et_name.getText().toString().trim();
			String password = et_pwd.getText().toString();
			if (StringUtil.isEmpty(name)) {
				ToastUtil.showMessage("请输入手机号码");
			} else if (StringUtil.isEmpty(password)) {
				ToastUtil.showMessage("请输入密码");
			} else {
				loginAction(name, password);
			}
			break;
		case R.id.tv_findpwd:
			showActivity(ActFindPwd.class, true);
			break;
		case R.id.tv_qq:
			authorize(QQ.NAME);
			break;
		case R.id.tv_sina:
			authorize(SinaWeibo.NAME);
			break;
		case R.id.tv_wechat:
			authorize(Wechat.NAME);
			break;
		}
	}

	/**
	 * 账号密码登录
	 */
	private void loginAction(String userName, String password) {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("userName", userName);
		params.put("password", password);
		client.post(IpAddress.getUrl("/UserLogin.htm"), params, loginCallBack,
				UserEntity.class);
	}

	/**
	 * 开放平台登录：授权得到的用户在服务器上登录
	 */
	private void openLoginAction(String openId, String openType,
			String nickName, String avatarUrl) {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("openId", openId);
		params.put("openType", openType);
		params.put("nickName", nickName);
		params.put("avatarUrl", avatarUrl);
		client.post(IpAddress.getUrl("/OpenUserLogin.htm"), params,
				loginCallBack, UserEntity.class);
	}

	/**
	 * Shared by loginAction and openLoginAction, so both kinds of login end the same way.
	 * onHttpStarted shows the waiting dialog and both outcomes dismiss it.
	 */
	private HttpCallBack loginCallBack = new HttpCallBack() {

		@Override
		public void onHttpStarted() {
			showWaitingDialog();
		}

		@Override
		public void onHttpSuccess(Object obj) {
			dismissWaitingDialog();
			UserEntity entity = (UserEntity) obj;
			// A null reply, or a reply without data, counts as a failed login, so nothing is
			// saved.
			UserMode model = entity == null ? null : entity.getData();
			if (model != null) {
				ShareCookie.saveUserInfo(model);// 保存登录
				// The user record and the login flag are both written before finish.
				ShareCookie.setLoginAuth(true);
				ToastUtil.showMessage("登录成功");
				finish();
			} else {
				ToastUtil.showMessage("登录失败");
			}
		}

		@Override
		public void onHttpFailure(Exception e, String message) {
			dismissWaitingDialog();
			ToastUtil.showError(message);
		}
	};

	private void authorize(String platformName) {
		Platform platform = ShareSDK.getPlatform(this, platformName);
		// The listener is set on each call, so the platform's result comes back to this activity's
		// onComplete, onError or onCancel.
		platform.setPlatformActionListener(this);
		platform.authorize();
	}

	/**
	 * 授权结果可能在其他线程回调，交给主线程处理
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Codes: 1 complete, 2 error, 3 cancel. The platform itself rides in obj; the res map is
		// not passed on, since handler reads the account from the platform's db.
		handler.sendMessage(handler.obtainMessage(1, platform));
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		handler.sendMessage(handler.obtainMessage(2, platform));
	}

	@Override
	public void onCancel(Platform platform, int action) {
		handler.sendMessage(handler.obtainMessage(3, platform));
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Platform platform = (Platform) msg.obj;
			switch (msg.what) {
			case 1:
				// openType is the platform's name, for example the value of QQ.NAME. The id,
				// nickname and icon are all read from the platform's db after onComplete.
				openLoginAction(platform.getDb().getUserId(),
						platform.getName(), platform.getDb().getUserName(),
						platform.getDb().getUserIcon());
				break;
			case 2:
				ToastUtil.showMessage("授权失败");
				break;
			case 3:
				ToastUtil.showMessage("取消授权");
				break;
			}
		}
	};
}
