/*
 * A dialog that slides in from the right, half the app width wide, showing a shop's icon, name,
 * product count, phone and collect state from the ShopIndexModel given at construction. A tap can
 * close the dialog, open the dialer with the shown phone number, open a web activity for customer
 * service, or send a collect request. Requests go through HttpClientAsync. A waiting dialog is
 * shown before each request and dismissed in both the success and failure callbacks.
 */
package com.android.kangqi.youping.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActWebWidthUrl;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.BaseEntity;
import com.android.kangqi.youping.model.ShopIndexModel;
import com.android.kangqi.youping.util.ImageLoader;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

/**
 * 从右侧弹出的店铺信息窗口
 *
 */
public class ShopIndexRightDialog extends Dialog implements View.OnClickListener {
	private Context context;
	/**
	 * Created lazily by showWaitingDialog on first use and reused after that.
	 */
	private WaitingDialog mWaitingDialog;
	private ImageView iv_msg,iv_pic;
	private ShopIndexModel model;
	private TextView tv_name,tv_num,tv_collect,tv_phone,tv_tax,tv_kefu;
	
	public ShopIndexRightDialog(Context context,ShopIndexModel model) {
		super(context);
		this.context = context;
		this.model=model;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_shopindex_right, null);
		iv_msg = (ImageView) view.findViewById(R.id.iv_msg);
		iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_num = (TextView) view.findViewById(R.id.tv_num);
		tv_collect = (TextView) view.findViewById(R.id.tv_collect);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		tv_tax = (TextView) view.findViewById(R.id.tv_tax);
		tv_kefu = (TextView) view.findViewById(R.id.id_kefu);
		tv_kefu.setOnClickListener(this);
		iv_msg.setOnClickListener(this);
		tv_collect.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
		// This must come before setContentView, or Android rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		Window window = this.getWindow();
		window.setGravity(Gravity.RIGHT);
		window.setWindowAnimations(R.style.PopupAnimation);
		window.setBackgroundDrawable(new ColorDrawable(0));

		WindowManager.LayoutParams lp = window.getAttributes();
		// The width comes from the app-wide value in BaseApplication.mWidth, for example 540 when
		// that value is 1080; the height fills the screen.
		lp.width = BaseApplication.mWidth/2;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		initValue();
	}
	
	private void initValue() {
		// With a null model, the views keep whatever the layout defines.
		if (null!=model) {
			ImageLoader.getInstance(context).loadNetImage(model.getShopIcon(), iv_pic);
			tv_name.setText(model.getShopName());
			tv_num.setText("商品数量："+model.getProductNumber());
			tv_phone.setText(model.getContactPhone());
			// The label reflects the collected flag when the dialog opens; a successful collect
			// request later switches it to the collected text.
			if(model.getIsStoreCollected()){
				tv_collect.setText("已收藏");
			}else{
				tv_collect.setText("收藏店铺");
			}
			// With no email, the customer-service entry is hidden; otherwise the email is stored
			// as the view's tag and read back in onClick.
			if (StringUtils.isEmpty(model.getEmail())) {
				tv_kefu.setVisibility(View.GONE);
			}else{
				tv_kefu.setVisibility(View.VISIBLE);
				tv_kefu.setTag(model.getEmail());
			}
		}
	}
	public void showWaitingDialog() {
		// The waiting dialog is built once; it ignores outside touches but can be cancelled with
		// Back. The isShowing check avoids calling show on a dialog that is already up.
		if (mWaitingDialog == null) {
			mWaitingDialog = new WaitingDialog(context);
			mWaitingDialog.setCanceledOnTouchOutside(false);
			mWaitingDialog.setCancelable(true);
		}
		if (!mWaitingDialog.isShowing()) {
			mWaitingDialog.show();
		}
	}
	public void dismissWaitingDialog() {
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_msg:
			dismiss();
			break;
		case R.id.tv_collect:
			// The shop id is read from the model passed to the constructor.
			collectShopAction(model.getShopId());
			break;
		case R.id.tv_phone:
			// ACTION_DIAL only opens the dialer with the number filled in, and the user still has
			// to start the call. The number is the text shown, which initValue set from the model.
			Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+tv_phone.getText().toString()));//呼叫
			context.startActivity(intent);
			break;
		case R.id.id_kefu:
			Intent it=new Intent(context,ActWebWidthUrl.class);
			// The email stored as the tag in initValue is appended as the last query parameter of
			// a fixed page address. The web activity receives that address under the "data" key
			// and its title under "name".
			it.putExtra("data","http://www15.53kf.com/webCompany.php?arg=YOUR_53KF_COMPANY_ID&style=1&kf="+v.getTag());
			it.putExtra("name","客服咨询");
			context.startActivity(it);
			break;

		default:
			break;
		}
	}
	@SuppressWarnings("unused")
	private void collectShopAction(String shopId){
		// Without a stored token, the user sees a login toast and no request is sent.
		if (StringUtils.isEmpty(ShareCookie.getToken())) {
			ToastUtil.showMessage("你没有登录，不能收藏哟~");
		}else{
			showWaitingDialog();
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("shopId", shopId);
			params.put("token", ShareCookie.getToken());
			client.post(IpAddress.getUrl("/AddShopToCollection.htm"), params, new HttpCallBack() {

				@Override
				public void onHttpStarted() {

				}

				@Override
				public void onHttpSuccess(Object obj) {
					BaseEntity entity = (BaseEntity) obj;
					if (null!=entity) {
						ToastUtil.showMessage(entity.getMessage());
						// A non-null parsed response shows the server's message and switches the
						// label to the collected text.
						tv_collect.setText("已收藏");
					}
					dismissWaitingDialog();
				}

				@Override
				public void onHttpFailure(Exception e, String info) {
					dismissWaitingDialog();
					ToastUtil.showError(info);
				}
			}, BaseEntity.class);
		}
	}
	
	@SuppressWarnings("unused")
	private void delCollect(String collectionId){
		// Posts the collection id as "ids" with collection type "2" and the token; on success it
		// shows the server message and leaves tv_collect unchanged.
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		params.put("ids", collectionId);
		params.put("collectionType", "2");
		client.post(IpAddress.getUrl("/DeleteFromMyCollection.htm"), params, new HttpCallBack() {

			@Override
			public void onHttpStarted() {

			}

			@Override
			public void onHttpSuccess(Object obj) {
				BaseEntity entity = (BaseEntity) obj;
				if (null!=entity) {
					ToastUtil.showMessage(entity.getMessage());
				}
				dismissWaitingDialog();
			}

			@Override
			public void onHttpFailure(Exception e, String info) {
				ToastUtil.showError(info);
				dismissWaitingDialog();
			}
		}, BaseEntity.class);
	}
}
