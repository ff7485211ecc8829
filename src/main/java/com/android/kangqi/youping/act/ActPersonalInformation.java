/*
 * Shows the user passed in the "data" extra and sends changes to the server's UpdateUserInfo page.
 * The nickname is saved from the title bar's save button. The avatar is changed by tapping the
 * head row, which opens ActPhotoCamera for a result and uploads the returned picture. Both changes
 * go through updateAction, whose success replaces model with the user in the reply, stores it and
 * reloads the head image.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.UserEntity;
import com.android.kangqi.youping.model.UserMode;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.ImageLoader;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import datetime.util.StringUtil;

/**
 * 个人信息：显示用户名、头像和昵称，修改昵称，拍照裁剪后更换头像
 */
public class ActPersonalInformation extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request code that ties the result in onActivityResult to the camera screen started from
	 * onClick.
	 */
	private static final int REQUEST_PHOTO = 100;
	/**
	 * The user shown on screen; it is set from the intent, then replaced by the user returned from
	 * each successful update.
	 */
	private UserMode model;
	private ImageView iv_head;
	private TextView tv_username;
	private EditText et_nickname;
	private LinearLayout ll_head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personalinfo);
		Intent intent = getIntent();
		// initView reads model, so without the extra the page finishes before any view is filled.
		if (intent.hasExtra("data")) {
			model = (UserMode) intent.getSerializableExtra("data");
			initView();
		} else {
			finish();
		}
	}

	private void initView() {
		SecondTitleView st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setTitle("个人信息");
		st_title.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		st_title.setMore("保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String nickName = et_nickname.getText().toString().trim();
				if (StringUtil.isEmpty(nickName)) {
					ToastUtil.showMessage("请输入昵称");
				} else {
					HttpParams params = new HttpParams();
					params.put("token", ShareCookie.getToken());
					params.put("nickName", nickName);
					// true: the page closes after the nickname is saved.
					updateAction(params, true);
				}
			}
		});
		ll_head = (LinearLayout) findViewById(R.id.ll_head);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_username = (TextView) findViewById(R.id.tv_username);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		ll_head.setOnClickListener(this);
		tv_username.setText(StringUtils.getDefaultString(model.getUserName()));
		et_nickname.setText(StringUtils.getDefaultString(model.getNickName()));
		loadHead();
	}

	private void loadHead() {
		// Called again after each successful update, so the image follows model's current avatar
		// URL.
		ImageLoader.getInstance(this).loadNetImage(
				StringUtils.getDefaultString(model.getAvatarUrl()), iv_head,
				R.drawable.header_default);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_head) {
			startActivityForResult(new Intent(this, ActPhotoCamera.class),
					REQUEST_PHOTO);
		}
	}

	/**
	 * 裁剪返回的图片存成文件后作为头像上传
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK
				&& data != null) {
			// The returned intent carries the picture's location as a Uri and only its path is
			// used. A file that cannot be decoded ends with the failure hint.
			Bitmap bitmap = BitmapFactory.decodeFile(data.getData().getPath());
			if (bitmap == null) {
				ToastUtil.showMessage("获取图片失败");
				return;
			}
			// The same cache file name is used every time, so each new avatar overwrites the last
			// one before upload.
			File file = new File(getCacheDir(), "avatar.jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				// The picture is re-encoded as JPEG at quality 90 whatever its source format was.
				// An IOException from opening or closing the stream stops the upload.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (IOException e) {
				ToastUtil.showMessage("获取图片失败");
				return;
			}
			HttpParams params = new HttpParams();
			params.put("token", ShareCookie.getToken());
			params.put("avatar", file);
			// false: the page stays open so loadHead can show the new head.
			updateAction(params, false);
		}
	}

	/**
	 * 修改个人信息，成功后保存返回的用户；修改昵称后结束本页
	 */
	private void updateAction(HttpParams params, final boolean finishAfter) {
		// The dialog is shown here rather than in onHttpStarted, which is empty.
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		client.post(IpAddress.getUrl("/UpdateUserInfo.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object obj) {
						dismissWaitingDialog();
						UserEntity entity = (UserEntity) obj;
						// A reply without a user leaves model, the stored user and the page
						// unchanged once the dialog closes.
						if (entity != null && entity.getData() != null) {
							model = entity.getData();
							ShareCookie.saveUserInfo(model);
							ToastUtil.showMessage(entity.getMessage());
							loadHead();
							if (finishAfter) {
								finish();
							}
						}
					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						dismissWaitingDialog();
						ToastUtil.showError(message);
					}
				}, UserEntity.class);
	}
}
