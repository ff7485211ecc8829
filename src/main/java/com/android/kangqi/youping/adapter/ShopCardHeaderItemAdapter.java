/*
 * Shows one group's cart items in one of two layouts, a read-only row with delete and gift lines
 * or an editable row with a quantity stepper; the change flag picks the layout for every row at
 * once. Check boxes write each item's checked flag straight into its OrderProductModel, and
 * unchecking tells the chose listener to clear select-all. Delete asks for confirmation and then
 * posts the removal. On success it drops the row by position, recomputes totals in checkAll,
 * reports them through getChose and refreshes the home badge. Stepper changes come back through
 * onNumChangeed, are posted to the server, and then the SearchListener is asked to reload.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActGoodsDetail;
import com.android.kangqi.youping.act.ActHome;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.listener.NumberChangeListener;
import com.android.kangqi.youping.listener.SearchListener;
import com.android.kangqi.youping.listener.ShopCardCancelListener;
import com.android.kangqi.youping.listener.ShopCardChoseListener;
import com.android.kangqi.youping.model.BaseEntity;
import com.android.kangqi.youping.model.OrderProductModel;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.model.StringEntity;
import com.android.kangqi.youping.ui.AppDetelDialog;
import com.android.kangqi.youping.ui.ScrollLinerLayout;
import com.android.kangqi.youping.ui.ShowGoodsNumView;
import com.android.kangqi.youping.util.ImageLoader;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.kangqi.youping.util.Tools;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

public class ShopCardHeaderItemAdapter extends SuperAdapter<OrderProductModel> implements
		NumberChangeListener {

	public ShopCardHeaderItemAdapter(Activity context,
			ShopCardChoseListener listener) {
		// The listener is later called without a null check when a read-only row is unchecked, so
		// callers must pass a non-null one here.
		super(context);
		this.listener = listener;
	}

	private ShopCardCancelListener cancelListener;

	public void setcancelListener(ShopCardCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	/**
	 * Layout type for read-only rows; it and TYE_CHANGE must stay within 0 to getViewTypeCount() -
	 * 1.
	 */
	private static final int TYE_SHOW = 0;

	private static final int TYE_CHANGE = 1;

	/**
	 * Switches every row between the two layouts and redraws, so recycled views are taken from the
	 * matching type pool.
	 */
	public void setType(boolean change) {
		this.change = change;
		notifyDataSetChanged();
	}

	/**
	 * A non-null list is appended to the current data and a null list clears it; neither branch
	 * redraws, so the caller must call notifyDataSetChanged.
	 */
	public void putFirstData(ArrayList<OrderProductModel> values) {
		if (values != null) {
			data.addAll(values);
		} else {
			data.clear();
		}
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrderProductModel bean = getItem(position);
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		// Both inflation and holder lookup switch on the same type, so a recycled view's tag
		// always matches the holder class cast below.
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYE_SHOW:
				holder1 = new ViewHolder1();
				convertView = LayoutInflater.from(mConText).inflate(
						R.layout.item_shopcard_header_inner_type1, null);
				holder1.cb_check = (CheckBox) convertView
						.findViewById(R.id.cb_check);

				holder1.ll_type = (LinearLayout) convertView
						.findViewById(R.id.ll_type);
				holder1.iv_photo = (ImageView) convertView
						.findViewById(R.id.iv_photo);
				holder1.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder1.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);

				holder1.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder1.tv_num = (TextView) convertView
						.findViewById(R.id.tv_num);
				holder1.tv_allprice = (TextView) convertView
						.findViewById(R.id.tv_allprice);
				holder1.ll_buttom = (LinearLayout) convertView
						.findViewById(R.id.ll_buttom);
				holder1.tv_del = (TextView) convertView
						.findViewById(R.id.tv_del);
				holder1.tv_sigleNum = (TextView) convertView
						.findViewById(R.id.tv_sigleNum);
				holder1.view_line = convertView.findViewById(R.id.view_line);

				holder1.sl_parent = (ScrollLinerLayout) convertView
						.findViewById(R.id.sl_parent);
				holder1.tv_give = (TextView) convertView
						.findViewById(R.id.tv_give);
				convertView.setTag(holder1);
				break;
			case TYE_CHANGE:
				holder2 = new ViewHolder2();
				convertView = LayoutInflater.from(mConText).inflate(
						R.layout.item_shopcard_header_inner_type2, null);
				holder2.cb_check = (CheckBox) convertView
						.findViewById(R.id.cb_check);
				holder2.iv_photo = (ImageView) convertView
						.findViewById(R.id.iv_photo);
				holder2.tv_addnum = (ShowGoodsNumView) convertView
						.findViewById(R.id.tv_addnum);
				holder2.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);

				holder2.ll_type = (LinearLayout) convertView
						.findViewById(R.id.ll_type);
				holder2.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);

				holder2.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder2.tv_num = (TextView) convertView
						.findViewById(R.id.tv_num);
				holder2.tv_allprice = (TextView) convertView
						.findViewById(R.id.tv_allprice);
				holder2.ll_buttom = (LinearLayout) convertView
						.findViewById(R.id.ll_buttom);
				holder2.view_line = convertView.findViewById(R.id.view_line);
				convertView.setTag(holder2);

				break;
			}

		} else {
			switch (type) {
			case TYE_SHOW:
				holder1 = (ViewHolder1) convertView.getTag();
				break;
			case TYE_CHANGE:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case TYE_SHOW:
			// Resets the row's ScrollLinerLayout to screen 0 so a recycled view does not keep the
			// position it had for another item.
			holder1.sl_parent.snapToScreen(0);
			if (bean != null) {
				holder1.tv_type.setText(bean.getSkuValue());
				holder1.tv_price.setText("￥" + bean.getRealPrice());
				holder1.tv_sigleNum.setText("X " + bean.getNumber());
				SimpleProductModel goods = bean.getSimpleProduct();
				if (goods != null) {

					holder1.tv_name.setText(StringUtils.getDefaultString(goods
							.getProductName()));

					ImageLoader.getInstance(mConText).loadNetImage(
							goods.getProductImage(), holder1.iv_photo);
				} else {
					holder1.tv_name.setText("");
				}

				// The gift line is shown only when the item carries a delivery product, and it is
				// hidden otherwise so recycled rows do not show stale text.
				SimpleProductModel delivyModel = bean.getDeliveryProduct();
				if (delivyModel != null) {
					holder1.tv_give.setVisibility(View.VISIBLE);
					holder1.tv_give.setText("买就送:    "
							+ delivyModel.getProductName());
				} else {
					holder1.tv_give.setVisibility(View.GONE);
				}

				// The old listener is detached before setChecked, or the recycled view's previous
				// callback would fire and write this state into the previous item's bean.
				holder1.cb_check.setOnCheckedChangeListener(null);
				holder1.cb_check.setChecked(bean.isChecked());

				// Any unchecked item reaching the screen clears select-all, so select-all can only
				// stay on while every drawn row is checked.
				if (!bean.isChecked()) {
					listener.cancelAllChose();
				}

				holder1.cb_check
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (!isChecked) {// 取消选中某一项时，通知取消全选
									if (listener != null) {
										listener.cancelAllChose();
									}
									if (cancelListener != null) {
										cancelListener.cancel();
									}
								}
								bean.setChecked(isChecked);
							}
						});

				holder1.tv_del.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (bean != null) {
							// Position is captured here and later used to remove the row once the
							// server confirms the delete.
							builderDialog(bean.getOrderProductId(), position);
						}
					}
				});

				// Both the photo and the type area open the product detail screen.
				holder1.iv_photo.setOnClickListener(new ToGoodsClick(bean));
				holder1.ll_type.setOnClickListener(new ToGoodsClick(bean));

			}
			break;
		case TYE_CHANGE: {
			if (bean != null) {
				holder2.tv_type.setText(bean.getSkuValue());
				holder2.tv_price.setText("￥" + bean.getRealPrice());
				SimpleProductModel goods = bean.getSimpleProduct();
				if (goods != null) {
					// Registers this adapter as the stepper callback, keyed by the cart line id,
					// so onNumChangeed knows which line to update.
					holder2.tv_addnum.setNumberChangeListener(this,
							bean.getOrderProductId());
					holder2.tv_name.setText(StringUtils.getDefaultString(goods
							.getProductName()));
					holder2.tv_addnum.setNum(bean.getNumber());
					ImageLoader.getInstance(mConText).loadNetImage(
							goods.getProductImage(), holder2.iv_photo);
				}

				// An empty listener still makes the row clickable, so taps on the row are consumed
				// by the row itself.
				convertView.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
					}
				});
			}

			holder2.cb_check.setOnCheckedChangeListener(null);
			holder2.cb_check.setChecked(bean.isChecked());

			holder2.cb_check
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (!isChecked) {// 取消选中某一项时，通知取消全选
								if (listener != null) {
									listener.cancelAllChose();
								}
							}
							// Unlike the read-only layout, unchecking here notifies only the chose
							// listener and not cancelListener.
							bean.setChecked(isChecked);

						}
					});
		}
			break;

		}
		return convertView;
	}

	/**
	 * 提示框
	 * 
	 * @param productId
	 * @param position
	 */
	private void builderDialog(String productId, int position) {
		// Reuses the shared delete-dialog layout and hides its shop-name and trailing lines, so
		// only a single question and two buttons show.
		final AppDetelDialog factory = new AppDetelDialog(mConText,
				R.style.dialogstyle);
		View view = LayoutInflater.from(mConText).inflate(
				R.layout.layout_deteldialog, null);
		factory.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView tv_first = (TextView) view.findViewById(R.id.tv_first);
		TextView tv_shopname = (TextView) view.findViewById(R.id.tv_shopname);
		TextView tv_end = (TextView) view.findViewById(R.id.tv_end);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		tv_shopname.setVisibility(View.GONE);
		tv_end.setVisibility(View.GONE);
		tv_first.setVisibility(View.VISIBLE);
		tv_first.setText("确定删除该商品？");
		tv_cancel.setText("取消");
		tv_sure.setText("删除");
		tv_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				factory.dismiss();
			}
		});

		tv_sure.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The dialog is dismissed before the request starts so that the waiting dialog is
				// the only one shown.
				factory.dismiss();
				delShopCardProduct(mConText, productId, position);
			}
		});

		factory.show();
	}

	public int getViewTypeCount() {
		// Two pools, one per layout, so views inflated from type1 are never handed to a type2 row.
		return 2;
	}

	/**
	 * False shows read-only rows and true shows editable rows; only setType changes it.
	 */
	private boolean change = false;

	public int getItemViewType(int position) {
		if (change) {
			return TYE_CHANGE;
		} else {
			return TYE_SHOW;
		}

	}

	/**
	 * Opens ActGoodsDetail with the product id under the extra key "name"; it does nothing when
	 * the bean or its simple product is null.
	 */
	class ToGoodsClick implements OnClickListener {

		private OrderProductModel bean;

		public ToGoodsClick(OrderProductModel bean) {
			this.bean = bean;
		}

		public void onClick(View v) {
			if (bean != null) {
				SimpleProductModel simpleModel = bean.getSimpleProduct();
				if (simpleModel != null) {
					Intent intent = new Intent(mConText, ActGoodsDetail.class);
					intent.putExtra("name", simpleModel.getProductId());
					mConText.startActivity(intent);
				}
			}

		}

	}

	class ViewHolder1 {
		private CheckBox cb_check;

		private LinearLayout ll_type;
		private ImageView iv_photo;
		private TextView tv_name;
		private TextView tv_type;

		private TextView tv_price;
		private TextView tv_num;
		private TextView tv_allprice;

		private LinearLayout ll_buttom;
		private TextView tv_del;
		private TextView tv_sigleNum;

		private ScrollLinerLayout sl_parent;
		private View view_line;

		private TextView tv_give;

	}

	class ViewHolder2 {

		private CheckBox cb_check;

		private ImageView iv_photo;
		private ShowGoodsNumView tv_addnum;
		private TextView tv_name;

		private LinearLayout ll_type;
		private TextView tv_type;
		private TextView tv_price;
		private TextView tv_num;
		private TextView tv_allprice;

		private LinearLayout ll_buttom;

		private View view_line;

	}

	/**
	 * Shared by the constructor and setCancelListener; receives select-all cancellations and the
	 * totals from checkAll.
	 */
	public ShopCardChoseListener listener;

	/**
	 * Replaces the same chose listener the constructor set, not the cancelListener field.
	 */
	public void setCancelListener(ShopCardChoseListener listener) {
		this.listener = listener;
	}

	private SearchListener searchListener;

	/**
	 * 删除购物车产品
	 * 
	 * @param context
	 * @param productId
	 * @param position
	 */
	private void delShopCardProduct(Context context, String productId,
			final int position) {
		// The waiting dialog is dismissed in both the success and failure callbacks.
		showWaitingDialog("删除中，请稍后.....");
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("shoppingCartProductId", productId);
		// The request is identified by the cart line id and the stored session token.
		params.put("token", ShareCookie.getToken());
		client.post(IpAddress.getUrl("/DeleteProductFromShoppingCart.htm"),
				params, new HttpCallBack() {
					public void onHttpStarted() {
					}

					public void onHttpSuccess(Object obj) {
						BaseEntity entity = (BaseEntity) obj;

						dismissWaitingDialog();
						if (entity != null) {
							// The position was captured when the dialog opened, so the guard skips
							// removal if the list has since shrunk below it instead of throwing.
							if (data != null && data.size() > position) {
								data.remove(position);
							}
							notifyDataSetChanged();
							// Totals are recomputed after removal so the deleted line no longer
							// counts toward price or count.
							checkAll();

							// Updates the stored cart count for the current user, and the home
							// activity's badge text is then set from that stored value.
							Contant.delShopCardNum(ShareCookie.getUserId());

							if (mConText instanceof ActHome) {
								((ActHome) mConText).tv_shopcardNum
										.setText(Contant.getSHOPCARD_NUM(ShareCookie
												.getUserId()));
							}
							ToastUtil.showMessage("删除成功");
						}

					}

					public void onHttpFailure(Exception e, String message) {
						dismissWaitingDialog();
						ToastUtil.showMessage(message);
					}
				}, BaseEntity.class);

	}

	public void setRefushListener(SearchListener searchListener) {
		this.searchListener = searchListener;
	}

	/**
	 * The new quantity is sent as the number field, and the list itself is not changed here; the
	 * refresh comes from searchListener.
	 */
	private void alterShopCardProduct(Context context, final String id,
			final int num) {
		showWaitingDialog("修改中，请稍后.....");
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("shoppingCartProductId", id);
		params.put("token", ShareCookie.getToken());
		params.put("number", num);
		client.post(IpAddress.getUrl("/UpdateNumberInShoppingCart.htm"),
				params, new HttpCallBack() {
					public void onHttpStarted() {
					}

					public void onHttpSuccess(Object obj) {
						StringEntity entity = (StringEntity) obj;
						if (entity != null) {
							ToastUtil.showMessage("修改成功");
						}
						// The reload runs even when the parsed entity is null, as long as the call
						// itself succeeded.
						if (searchListener != null) {
							searchListener.search();
						}

						dismissWaitingDialog();

					}

					public void onHttpFailure(Exception e, String message) {
						dismissWaitingDialog();
						ToastUtil.showMessage(message);
					}
				}, StringEntity.class);

	}

	/**
	 * Counts checked lines rather than units and sums realPrice times number over them. For
	 * example, checked lines "12.50" x2 and "3" x1 give allNum 2 and allPrice 28.0. The values are
	 * passed to getChose as strings after Tools.get2Value. A realPrice that is not numeric makes
	 * parseDouble throw.
	 */
	private void checkAll() {
		double allPrice = 0;
		int allNum = 0;
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				OrderProductModel bean = data.get(i);
				if (bean.isChecked()) {
					allNum++;
					allPrice += Double.parseDouble(bean.getRealPrice())
							* bean.getNumber();
				}
			}
			if (listener != null) {
				listener.getChose(String.valueOf(Tools.get2Value(allPrice)),
						String.valueOf(allNum));
			}
		}

	}

	/**
	 * Called by ShowGoodsNumView with the value to store and the line id registered in getView.
	 */
	public void onNumChangeed(int changeNum, String orderProductId) {
		alterShopCardProduct(mConText, orderProductId, changeNum);
	}

}
