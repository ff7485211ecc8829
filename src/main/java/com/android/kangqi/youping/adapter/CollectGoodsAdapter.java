/*
 * Shows favourite products as a two-column grid nested inside a single list row. The outer
 * BaseAdapter always has one row, whose MeasureGridView is bound to the HotAdapter created in the
 * constructor, and data reaches that grid only through putData, putRefushData and notifyAdapter.
 * changeType switches an edit mode in which each cell shows a checkbox and a tap toggles it
 * instead of opening product details. Checkbox changes are written to each CollectionProductMode:
 * unchecking calls the CancelListener's cancelAllChose at once, while checking starts
 * CheckAllTask, which calls allChose only when every item is checked.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActGoodsDetail;
import com.android.kangqi.youping.listener.CancelListener;
import com.android.kangqi.youping.model.CollectionProductMode;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.ui.MeasureGridView;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.ImageLoader;

import java.util.ArrayList;

/**
 * 我的收藏
 * 
 */
public class CollectGoodsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Edit-mode flag, read by every HotAdapter cell when it binds or is tapped.
	 */
	private boolean exchang;
	private HotAdapter adapter;
	public CancelListener listener;

	/**
	 * Scans the list off the UI thread and reports back on the UI thread through onPostExecute.
	 */
	class CheckAllTask extends AsyncTask<Void, Void, Void> {

		ArrayList<CollectionProductMode> list;
		/**
		 * Ends true only if at least one non-null item was seen and none was unchecked. An empty
		 * list, or one holding only null entries, leaves it false, so allChose is not called.
		 */
		boolean all = false;

		public CheckAllTask(ArrayList<CollectionProductMode> list) {
			this.list = list;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					CollectionProductMode bean = list.get(i);
					if (bean != null) {
						// Example: the states [checked, unchecked, checked] set all to true at the
						// first item, then to false at the second and break, so no callback is
						// made.
						if (!bean.isChecked()) {
							all = false;
							break;
						} else {
							all = true;
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (all) {
				if (listener != null) {
					listener.allChose();
				}
			}
		}
	}

	public CollectGoodsAdapter(Activity context2, View endView,
			CancelListener listener) {
		this.context = context2;
		this.listener = listener;
		adapter = new HotAdapter(context2, endView);
	}

	public void putData(ArrayList<CollectionProductMode> list) {
		adapter.putMoreData(list);
	}
	public void putRefushData(ArrayList<CollectionProductMode> list) {
		adapter.putNewData(list);
	}

	/**
	 * Notifying the inner adapter rebinds every visible cell, so checkbox visibility and tap
	 * behaviour follow the new mode.
	 */
	public void changeType(boolean exchang) {
		this.exchang = exchang;
		adapter.notifyDataSetChanged();
	}
	
	public void notifyAdapter(){
		adapter.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One row holds the whole grid, so getItem and getItemId return fixed values.
		return 1;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	class ViewHolder1 {
		private MeasureGridView mg_pic;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder1 holder;
		if (view == null) {
			holder = new ViewHolder1();
			view = LayoutInflater.from(context).inflate(R.layout.item_shophot,
					null);
			holder.mg_pic = (MeasureGridView) view.findViewById(R.id.mg_pic);
			view.setTag(holder);
		} else {
			holder = (ViewHolder1) view.getTag();
		}
		holder.mg_pic.setAdapter(adapter);
		return view;
	}

	class HotAdapter extends SuperAdapter<CollectionProductMode> {

		private View endView;

		public HotAdapter(Activity context, View endView) {
			super(context);
			this.endView = endView;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder holder = new ViewHolder();
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.item_collectdetail, null);
				holder = new ViewHolder();
				holder.iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
				holder.ll_goods = (LinearLayout) view
						.findViewById(R.id.ll_goods);
				holder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
				ViewGroup.LayoutParams param = holder.iv_pic.getLayoutParams();
				// Two square cells fit per row: for example, mWidth 1080 with dip2px returning 90
				// gives (1080 - 90) / 2 = 495 pixels for both width and height. This is done only
				// when the cell is inflated.
				int width = (BaseApplication.mWidth - DensityUtil.dip2px(
						mConText, 30)) / 2;
				param.width = width;
				param.height = width;
				holder.iv_pic.setLayoutParams(param);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_oldprice = (TextView) view
						.findViewById(R.id.tv_oldprice);
				// setFlags sets the paint's flags to the strike-through flag alone, which strikes
				// through the market price.
				holder.tv_oldprice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
				holder.iv_addshoppingcard = (ImageView) view
						.findViewById(R.id.iv_addshoppingcard);
				holder.cb_check = (CheckBox) view.findViewById(R.id.cb_check);
				ViewGroup.LayoutParams ll_param = holder.ll_goods.getLayoutParams();
				// The background image gets the same LayoutParams object as the goods container,
				// so it is laid out with the container's size.
				holder.iv_bg.setLayoutParams(ll_param);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final CollectionProductMode bean = getItem(position);
			if(exchang){
				holder.cb_check.setVisibility(View.VISIBLE);
			}else{
				holder.cb_check.setVisibility(View.GONE);
			}
			if (bean != null) {
				final SimpleProductModel model = bean.getSimpleProduct();
				if (model != null) {
					ImageLoader.getInstance(mConText).loadNetImage(
							model.getProductImage(), holder.iv_pic);
					holder.tv_name.setText(model.getProductName());
					holder.tv_oldprice.setText("￥" + model.getMarketPrice());
					holder.tv_price.setText("￥" + model.getSalePrice());
					// The old listener is removed before setChecked so that restoring a recycled
					// cell's state does not fire the previous item's listener and overwrite that
					// item.
					holder.cb_check.setOnCheckedChangeListener(null);
					holder.cb_check.setChecked(bean.isChecked());
					final ViewHolder holder1 = holder;
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// In edit mode a tap toggles the checkbox, which then runs the
							// checked-change listener below; otherwise it opens ActGoodsDetail
							// with the product id under "name".
							if (exchang) {
								holder1.cb_check
										.setChecked(!holder1.cb_check
												.isChecked());
							} else {
								Intent intent = new Intent(mConText,
										ActGoodsDetail.class);
								intent.putExtra("name", model.getProductId());
								mConText.startActivity(intent);
							}
						}
					});
				}
			}
			// Attached after the state is restored, so only later changes reach it.
			holder.cb_check
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton arg0, boolean ischecked) {
							// Unchecking always cancels the all-selected state before the model is
							// updated.
							if(!ischecked){
							if (listener != null) {
								listener.cancelAllChose();
							}
							}
							bean.setChecked(ischecked);
							// CheckAllTask scans the inner adapter's data list after bean has been
							// updated, so the scan includes the state just stored.
							if (ischecked) {
								if (listener != null) {
									new CheckAllTask(data).execute();
								}
							}
						}
					});
			return view;
		}

	}

	class ViewHolder {
		private ImageView iv_bg;
		private ImageView iv_pic;
		private TextView tv_name;
		private TextView tv_oldprice;
		private TextView tv_price;
		private ImageView iv_addshoppingcard;
		private LinearLayout ll_goods;
		private CheckBox cb_check;
	}

	/**
	 * Replaces the listener used by both the cells and CheckAllTask; with null, neither allChose
	 * nor cancelAllChose is called and no scan starts.
	 */
	public void setCancelListener(CancelListener listener) {
		this.listener = listener;
	}
}
