/*
 * Lists saved shipping addresses inside one outer row. The outer adapter always reports a count of
 * one, and that row holds a DelSlideListView whose adapter is the InnnerAdapter built in the
 * constructor, so address data reaches the rows only through putData. Each inner row highlights
 * the address matching choseAddressId, shows a default marker and opens the edit screen from its
 * edit icon. In non-chose mode a row tap also returns the address to the calling activity.
 * Deleting goes from a row's delete button through builderDialog's confirmation to
 * delAddressAction's POST, and its success callback asks the SearchListener set by
 * setChoseListener to reload the list.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActEditAddress;
import com.android.kangqi.youping.act.ActLogin;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.listener.SearchListener;
import com.android.kangqi.youping.model.AddressModel;
import com.android.kangqi.youping.model.BaseEntity;
import com.android.kangqi.youping.ui.AppDetelDialog;
import com.android.kangqi.youping.ui.DelSlideListView;
import com.android.kangqi.youping.ui.ListViewonSingleTapUpListenner;
import com.android.kangqi.youping.ui.OnDeleteListioner;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

public class AddressListChoseAdapter extends SuperAdapter<String> implements
		OnDeleteListioner, ListViewonSingleTapUpListenner, DialogInterface.OnCancelListener {

	/**
	 * Address id to highlight; it is compared by equals against each row's address id, and an
	 * empty value highlights nothing.
	 */
	private String choseAddressId;

	/**
	 * The single inner adapter that owns the address rows; it is created once, so every outer
	 * getView hands the same instance to the list.
	 */
	private InnnerAdapter adapter;

	/**
	 * Notified after a successful server call so the owner can reload addresses; it may stay null,
	 * in which case nothing refreshes.
	 */
	private SearchListener searchListener;

	/**
	 * The chose flag is passed straight to the inner adapter and decides whether rows react to
	 * taps.
	 */
	public AddressListChoseAdapter(Activity context, String choseAddressId,
			boolean chose) {
		super(context);
		this.choseAddressId = choseAddressId;
		adapter = new InnnerAdapter(context, chose);
	}

	/**
	 * Replaces the inner adapter's rows through putNewData; the outer row count stays one.
	 */
	public void putData(ArrayList<AddressModel> list) {
		adapter.putNewData(list);
	}

	@Override
	public int getCount() {
		// Always one row, because the whole address list lives inside the nested DelSlideListView
		// of that row.
		return 1;
	}

	class ViewHolder {
		private TextView tv_area;
		private TextView tv_address;
		private ImageView iv_edittext;
		private TextView cb_check;
		private TextView tv_name;
		private TextView tv_phone;
		private TextView tv_del;
	}

	class ViewHolder1 {
		private DelSlideListView dl_goods;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder1 holder;
		if (view == null) {
			view = LayoutInflater.from(mConText).inflate(
					R.layout.item_del_pulllistview, null);
			holder = new ViewHolder1();
			holder.dl_goods = (DelSlideListView) view
					.findViewById(R.id.dl_goods);
			view.setTag(holder);
		} else {
			holder = (ViewHolder1) view.getTag();
		}
		// Listeners and adapter are reattached on every call, so a recycled outer view still
		// points at this instance and at the shared inner adapter.
		holder.dl_goods.setDeleteListioner(this);
		holder.dl_goods.setSingleTapUpListenner(this);
		holder.dl_goods.setAdapter(adapter);
		return view;
	}

	@Override
	public void onCancel(DialogInterface arg0) {

	}

	/**
	 * Binds one AddressModel per row and reads choseAddressId and builderDialog from the enclosing
	 * adapter.
	 */
	class InnnerAdapter extends SuperAdapter<AddressModel> {

		/**
		 * When true, rows ignore taps; when false, a tap returns the address and finishes the
		 * activity.
		 */
		private boolean chose;

		public InnnerAdapter(Activity context, boolean chose) {
			super(context);
			this.chose = chose;
		}

		@Override
		public View getView(int arg0, View view, ViewGroup arg2) {
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(mConText).inflate(
						R.layout.item_addresslist, null);
				holder = new ViewHolder();
				holder.tv_area = (TextView) view.findViewById(R.id.tv_area);
				holder.tv_address = (TextView) view
						.findViewById(R.id.tv_address);
				holder.iv_edittext = (ImageView) view
						.findViewById(R.id.iv_edittext);
				holder.cb_check = (TextView) view.findViewById(R.id.cb_check);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
				holder.tv_del = (TextView) view.findViewById(R.id.tv_del);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final AddressModel bean = getItem(arg0);
			if (bean != null) {
				// Example: with choseAddressId "12", the row whose address id is "12" gets the
				// fixed highlight color and every other row is reset to font_white, so an old
				// highlight does not carry over into a recycled view.
				if (!StringUtils.isEmpty(choseAddressId)
						&& choseAddressId.equals(bean.getAddressId())) {
					view.setBackgroundColor(Color.parseColor("#dbdbdb"));
				} else {
					view.setBackgroundColor(mConText.getResources().getColor(
							R.color.font_white));
				}
				// The area line joins province, city and section with single spaces.
				holder.tv_area.setText(bean.getProvinceName() + " "
						+ bean.getCityName() + " " + bean.getSectionName());
				holder.tv_name.setText(bean.getShipName());
				holder.tv_phone.setText(bean.getPhoneNumber());
				holder.tv_address.setText(bean.getStreet());
				// Only an isDefault value of 1 shows the marker; INVISIBLE keeps its space so the
				// rows stay aligned.
				if (bean.getIsDefault() == 1) {
					holder.cb_check
							.setVisibility(View.VISIBLE);
				} else {
					holder.cb_check
							.setVisibility(View.INVISIBLE);
				}
				// The listener is cleared explicitly in chose mode so a recycled view does not
				// keep a MyclickListener bound to an earlier address.
				if (chose) {
					view.setOnClickListener(null);
				} else {
					view.setOnClickListener(new MyclickListener(bean));
				}
				// Captures this row's address id so the confirmation dialog deletes the right
				// entry.
				holder.tv_del.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						builderDialog(bean.getAddressId());
					}
				});
			}
			// Opens the editor with the row's model under "data" and request code 10086, so the
			// result arrives in the hosting activity's onActivityResult.
			holder.iv_edittext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mConText, ActEditAddress.class);
					intent.putExtra("data", bean);
					mConText.startActivityForResult(intent, 10086);
				}
			});
			return view;
		}

		/**
		 * Carries the tapped address back: it sets RESULT_OK with the model under "data" and
		 * finishes, so the caller receives it in onActivityResult.
		 */
		class MyclickListener implements View.OnClickListener {
			private AddressModel bean;

			public MyclickListener(AddressModel bean) {
				this.bean = bean;
			}

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("data", bean);
				mConText.setResult(Activity.RESULT_OK, intent);
				mConText.finish();
			}
		}
	}

	@Override
	public void onSingleTapUp() {
	}

	@Override
	public boolean isCandelete(int arg0) {
		return true;
	}

	@Override
	public void onDelete(int arg0) {
	}

	@Override
	public void onBack() {
	}

	/**
	 * Builds the delete confirmation from layout_deteldialog, hiding the shop name and end text
	 * and reusing the first line for the question. Only the sure button calls delAddressAction,
	 * after it dismisses the dialog.
	 */
	private void builderDialog(final String addressId) {
		final AppDetelDialog factory = new AppDetelDialog(mConText,
				R.style.dialogstyle);
		View view = LayoutInflater.from(mConText).inflate(
				R.layout.layout_deteldialog, null);
		factory.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv_first = (TextView) view.findViewById(R.id.tv_first);
		TextView tv_shopname = (TextView) view.findViewById(R.id.tv_shopname);
		TextView tv_end = (TextView) view.findViewById(R.id.tv_end);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		tv_shopname.setVisibility(View.GONE);
		tv_end.setVisibility(View.GONE);
		tv_first.setVisibility(View.VISIBLE);
		tv_first.setText("确定删除收货地址？");
		tv_cancel.setText("取消");
		tv_sure.setText("删除");
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				factory.dismiss();
			}
		});
		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				factory.dismiss();
				delAddressAction(mConText, addressId);
			}
		});
		factory.show();
	}

	/**
	 * Without a stored token it opens the login screen and sends nothing; otherwise it shows a
	 * waiting dialog and POSTs token and addressId to /DeleteAddress.htm, parsing the reply as
	 * BaseEntity.
	 */
	private void delAddressAction(Activity context, String addressId) {
		// 删除收货地址
		if (StringUtils.isEmpty(ShareCookie.getToken())) {
			Intent intent = new Intent(context, ActLogin.class);
			context.startActivity(intent);
		} else {
			showWaitingDialog("删除中......请稍后");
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
						public void onHttpSuccess(Object arg0) {
							BaseEntity bean = (BaseEntity) arg0;
							if (bean != null) {
								// The success toast needs a non-null body, but the list refresh
								// below runs even when the body is null.
								ToastUtil.showMessage("删除收货地址成功");
							}
							if (searchListener != null) {
								searchListener.search();
							}
							// Both callbacks dismiss the waiting dialog, so it closes whether the
							// request succeeds or fails.
							dismissWaitingDialog();
						}

						@Override
						public void onHttpFailure(Exception arg0, String arg1) {
							ToastUtil.showError(arg1);
							dismissWaitingDialog();
						}
					}, BaseEntity.class);
		}
	}

	/**
	 * Uses the same token check and request shape as delAddressAction, but posts to
	 * /SetDefaultAddress.htm.
	 */
	private void setDefaultAddressAction(Context context, String addressId) {
		// 设置默认地址
		if (StringUtils.isEmpty(ShareCookie.getToken())) {
			Intent intent = new Intent(context, ActLogin.class);
			context.startActivity(intent);
		} else {
			showWaitingDialog("操作中.....请稍后");
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("token", ShareCookie.getToken());
			params.put("addressId", addressId);
			client.post(IpAddress.getUrl("/SetDefaultAddress.htm"), params,
					new HttpCallBack() {

						@Override
						public void onHttpStarted() {

						}

						@Override
						public void onHttpSuccess(Object arg0) {
							BaseEntity bean = (BaseEntity) arg0;
							if (bean != null) {
								ToastUtil.showMessage("默认地址设置成功");
								// Unlike deletion, the list is reloaded only when the reply body
								// is non-null.
								if (searchListener != null) {
									searchListener.search();
								}
							}
							dismissWaitingDialog();
						}

						@Override
						public void onHttpFailure(Exception arg0, String arg1) {
							ToastUtil.showError(arg1);
							dismissWaitingDialog();
						}
					}, BaseEntity.class);

		}
	}

	/**
	 * Registers the listener used for reloading after a delete or a default change; passing null
	 * turns the refresh off.
	 */
	public void setChoseListener(SearchListener searchListener) {
		this.searchListener = searchListener;
	}
}
