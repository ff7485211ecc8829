/*
 * Lets a logged-in user change their password by validating three fields and posting the old and
 * new passwords with the session token to the ChangePassword endpoint. isRequest blocks repeat
 * taps: checkMsg sets it before validating, and every failing check and both HTTP callbacks clear
 * it again. On any successful response the server message is shown and the login screen is opened.
 */
package com.android.kangqi.youping.act;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.SuperEntity;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

/**
 * 修改密码
 */
public class ActChangePwd extends BaseActivity implements OnClickListener {
	// 旧密码
	private EditText et_old;
	// 新密码
	private EditText et_new;
	// 确认新密码
	private EditText et_newreply;
	private Button bt_comment;

	private ImageView iv_back;

	/**
	 * True while a change is validating or in flight; bt_comment taps are ignored until it is
	 * cleared.
	 */
	private boolean isRequest = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_changepwd);
		initView();
	}

	private void initView() {
		SecondTitleView st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setTitle("修改密码");
		st_title.setBackListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		et_old = (EditText) findViewById(R.id.et_old);
		et_new = (EditText) findViewById(R.id.et_new);
		et_newreply = (EditText) findViewById(R.id.et_newreply);

		bt_comment = (Button) findViewById(R.id.bt_comment);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		bt_comment.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_comment:
			if (!isRequest) {
				checkMsg();
			}
			break;
		default:
			break;
		}
	}

	private void checkMsg() {
		// Set first so a second tap during validation or the request is skipped; each error branch
		// must reset it or the button stays dead.
		isRequest = true;
		String oldPwd = et_old.getText().toString();
		String newPwd = et_new.getText().toString();
		String newreply = et_newreply.getText().toString();

		// Checks run in order and only the first failure is shown: empty fields, then each new
		// entry must be 6 to 20 characters, then both must match, then differ from the old one;
		// e.g. a 5-character new password shows "密码最少6位". The old password is only checked for
		// being non-empty.
		if (StringUtils.isEmpty(oldPwd)) {
			ToastUtil.showMessage("请输入旧密码");
			isRequest = false;
		} else if (StringUtils.isEmpty(newPwd)) {
			ToastUtil.showMessage("请输入新密码");
			isRequest = false;
		} else if (StringUtils.isEmpty(newreply)) {
			ToastUtil.showMessage("请输入确认密码");
			isRequest = false;
		} else if (newPwd.length() < 6) {
			ToastUtil.showMessage("密码最少6位");
			isRequest = false;
		} else if (newreply.length() < 6) {
			ToastUtil.showMessage("密码最少6位");
			isRequest = false;
		} else if (newPwd.length() > 20) {
			ToastUtil.showMessage("密码最多20位");
			isRequest = false;
		} else if (newreply.length() > 20) {
			ToastUtil.showMessage("密码最多20位");
			isRequest = false;
		} else if (!newPwd.equals(newreply)) {
			ToastUtil.showMessage("输入的密码不一致");
			isRequest = false;
		} else if (oldPwd.equals(newPwd)) {
			ToastUtil.showMessage("新密码不能与旧密码相同");
			isRequest = false;
		} else {
			// Reached only when every check passes; isRequest stays true until a callback clears
			// it.
			changeAction(ShareCookie.getUserInfo().getToken(), oldPwd, newPwd);
		}
	}

	private void changeAction(String token, String oldPassword, String newPassword) {
		// The waiting dialog stays up until one of the two callbacks dismisses it.
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();

		HttpParams params = new HttpParams();
		params.put("token", token);
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);

		client.post(IpAddress.getUrl("/ChangePassword.htm"), params, new HttpCallBack() {

			@Override
			public void onHttpStarted() {
			}

			@Override
			public void onHttpSuccess(Object obj) {
				// Success clears the guard and dismisses the dialog before acting on the response,
				// so the button works again even if the result is null.
				isRequest = false;
				dismissWaitingDialog();
				SuperEntity entity = (SuperEntity) obj;
				if (entity != null) {
					ToastUtil.showMessage(entity.getMessage());
				}
				// The login screen opens whatever message the server returned, and only a non-null
				// entity shows a toast first.
				showActivity(ActLogin.class, true);
			}

			@Override
			public void onHttpFailure(Exception e, String message) {
				// Failure clears the guard and shows the client's message, leaving the user on
				// this screen to retry.
				isRequest = false;
				dismissWaitingDialog();
				ToastUtil.showMessage(message);

			}
		}, SuperEntity.class);
	}

}
