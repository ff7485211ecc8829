/*
 * Settings screen that wires its rows to one click handler and the data-saving checkbox to a
 * stored preference. On creation it initializes ShareSDK, restores the "type_net" flag, shows the
 * logout button only when a user is logged in, and measures the image cache on a background task.
 * Clearing the cache runs in another background task and resets the size label. Logging out
 * revokes QQ, Sina Weibo and WeChat authorizations, clears the stored user and opens the login
 * screen.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.UserMode;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.ImageLoader;
import com.android.kangqi.youping.util.SDUtil;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.kangqi.youping.util.Tools;
import com.android.kangqi.youping.util.UpdateVersionUtil;
import com.umeng.fb.FeedbackAgent;

import java.io.File;

/***
 * 设置界面
 */
public class ActSetting extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/** 声明返回按钮 */
	private LinearLayout ll_back;
	/** 声明返回图标 */
	private ImageView iv_back;
	/** 声明设置密码栏 */
	private TextView tv_pwd;
	/** 声明手机消息栏 */
	private CheckBox cb_phone;
	/** 声明服务条款栏 */
	private LinearLayout ll_server;
	/** 声明邮件消息栏 */
	private CheckBox cb_email;
	/** 声明省流量模式 */
	private CheckBox cb_net;
	/** 声明清除缓存 */
	private TextView tv_clearcrush;
	/** 声明版本更新 */
	private LinearLayout ll_update;
	/** 声明用户反馈 */
	private LinearLayout ll_feedback;
	/** 声明关于我们 */
	private LinearLayout ll_aboutus;
	/** 声明退出登陆 */
	private Button bt_exit;
	/** 声明显示缓存数据 */
	private TextView tv_size;
	/** 声明关于应用 */
	private TextView tv_about;
	/** 声明版本号 */
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK is initialized here so that clearUserState can look up platforms when the
		// logout button is pressed.
		ShareSDK.initSDK(this);
		setContentView(R.layout.layout_setting);
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initView() {
		SecondTitleView st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setTitle("设置");
		st_title.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_size = (TextView) findViewById(R.id.tv_size);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText("版本号: "
				+ StringUtils.getLocalVersionNo(this) + "\t");
		tv_about = (TextView) findViewById(R.id.tv_about);
		tv_about.setText("关于" + getString(R.string.app_name));
		iv_back = (ImageView) findViewById(R.id.iv_back);
		cb_net = (CheckBox) findViewById(R.id.cb_net);
		tv_clearcrush = (TextView) findViewById(R.id.tv_clearcrush);
		tv_pwd = (TextView) findViewById(R.id.tv_pwd);
		cb_phone = (CheckBox) findViewById(R.id.cb_phone);
		cb_email = (CheckBox) findViewById(R.id.cb_email);
		ll_server = (LinearLayout) findViewById(R.id.ll_server);
		ll_update = (LinearLayout) findViewById(R.id.ll_update);
		ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
		ll_aboutus = (LinearLayout) findViewById(R.id.ll_aboutus);
		bt_exit = (Button) findViewById(R.id.bt_exit);
		ll_back.setOnClickListener(this);
		tv_pwd.setOnClickListener(this);
		ll_server.setOnClickListener(this);
		ll_update.setOnClickListener(this);
		ll_feedback.setOnClickListener(this);
		ll_aboutus.setOnClickListener(this);
		bt_exit.setOnClickListener(this);
		tv_clearcrush.setOnClickListener(this);
		cb_net.setOnCheckedChangeListener(this);
		cb_phone.setOnCheckedChangeListener(this);
		cb_email.setOnCheckedChangeListener(this);

		// 初始化数据
		boolean net_on = getShareBooleanValue("type_net");
		cb_net.setChecked(net_on);

		// 已登录时才显示退出按钮
		if (ShareCookie.isLoginAuth()) {
			bt_exit.setVisibility(View.VISIBLE);
		} else {
			bt_exit.setVisibility(View.GONE);
		}

		// 获取图片缓存大小
		new BitmapSizeMyTask().execute();
	}

	/**
	 * 清除第三方平台的登录授权
	 */
	private void clearUserState() {
		// Each platform is checked for null and for a valid authorization before its account is
		// removed, so platforms never authorized are left alone.
		Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
		if (qq != null && qq.isAuthValid()) {
			qq.removeAccount(true);
		}
		Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		if (sina != null && sina.isAuthValid()) {
			sina.removeAccount(true);
		}
		Platform wevchar = ShareSDK.getPlatform(this, Wechat.NAME);
		if (wevchar != null && wevchar.isAuthValid()) {
			wevchar.removeAccount(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_clearcrush:
			// doInBackground ignores its parameters, so passing a null array is harmless.
			new ClearCarchTask().execute((Void[]) null);
			break;
		case R.id.tv_pwd:
			// Three outcomes: not logged in opens login; a third-party login gets a toast since it
			// has no password to change; otherwise the change-password screen opens. If the stored
			// user is null, nothing happens.
			if (ShareCookie.isLoginAuth()) {
				UserMode user = ShareCookie.getUserInfo();
				if (user != null) {
					if (!user.isThreeLogin()) {
						showActivity(ActChangePwd.class, false);
					} else {
						ToastUtil.showMessage("第三方登录不支持修改密码");
					}
				}
			} else {
				showActivity(ActLogin.class, false);
			}
			break;
		case R.id.ll_server:
			// Service terms and About Us open the same web screen, differing only in the title and
			// the data extra, "1" here and "2" below.
			Intent intent2 = new Intent(this, ActWeb.class);
			intent2.putExtra("name", "服务条款");
			intent2.putExtra("data", "1");
			startActivity(intent2);
			break;
		case R.id.ll_update:
			UpdateVersionUtil.getVersionAction(this, true);
			break;
		case R.id.ll_feedback:
			FeedbackAgent agent =new FeedbackAgent(this);
			agent.startFeedbackActivity();
			break;
		case R.id.ll_aboutus:
			Intent intent1 = new Intent(this, ActWeb.class);
			intent1.putExtra("name", "关于我们");
			intent1.putExtra("data", "2");
			startActivity(intent1);
			break;
		case R.id.bt_exit:
			// Third-party authorizations are revoked and the stored user cleared before the login
			// screen is opened; this screen then closes.
			clearUserState();
			ShareCookie.clearUserInfo();
			Intent intent = new Intent(this, ActLogin.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_net:
			// Only the data-saving box is persisted here; its value is what initView reads back
			// the next time this screen opens.
			writeShareValue("type_net", isChecked);
			break;
		default:
			break;
		}
	}

	/***
	 * 获取缓存文件的大小
	 */
	class BitmapSizeMyTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// 获取文件的大小
			String stringSize = null;
			// Measures the bitmap cache directory off the UI thread; the size formatted by
			// Tools.get2Value gets an "M" suffix before onPostExecute shows it in tv_size.
			File file = new File(SDUtil.getBitmapCacheDirectory());
			double size = SDUtil.getBitmapCacheSize(file);
			stringSize = Tools.get2Value(size);
			return stringSize + "M";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			tv_size.setText(result);
		}
	}

	/**
	 * Clears the image loader's cache behind a waiting dialog, then shows a toast and sets the
	 * label to "0.0M" directly instead of measuring the directory again.
	 */
	class ClearCarchTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ToastUtil.showMessage("清除缓存成功");
			dismissWaitingDialog();
			tv_size.setText("0.0M");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showWaitingDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			ImageLoader.getInstance(ActSetting.this).clearCarch();
			return null;
		}
	}
}
