/*
 * Shows browsing-history products as one list row whose grid holds every product, with an edit
 * mode that reveals checkboxes for picking items. The outer adapter always reports one row and
 * gives the inner HotAdapter to that row's grid. Data and mode changes go straight to the inner
 * adapter. Checked products are kept in hashMap, keyed by product id. Each check starts a
 * background scan, and that scan together with unchecks drives the CancelListener's all-chosen and
 * cancel-all callbacks.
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
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.ui.MeasureGridView;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class SeeHistoryGoodsAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Updated by the checkbox handler in HotAdapter: an id is added on check if it is absent and
	 * removed on uncheck.
	 */
	public HashMap<String,SimpleProductModel> hashMap = new HashMap<String, SimpleProductModel>();//保存被选中的商品，以productId为key

	/**
	 * When true the grid is in edit mode: checkboxes show, and tapping a product toggles its
	 * checkbox instead of opening the detail screen.
	 */
	private boolean exchang;//改变样式
	private HotAdapter adapter;
	public CancelListener listener;//全部选择监听


	/**
	 * The inner grid adapter is created once here and reused by every bind of the single row, so
	 * data put in through putData survives rebinding.
	 */
	public SeeHistoryGoodsAdapter(Activity context, View endView,CancelListener listener){
		this.context=context;
		this.listener=listener;
		adapter = new HotAdapter(context,endView);
	}

	/**
	 * Appends to the grid's list, while putRefushData replaces it; both go to HotAdapter, not to
	 * this one-row adapter.
	 */
	public void putData(ArrayList<SimpleProductModel> list){
		adapter.putMoreData(list);
	}

	public void putRefushData(ArrayList<SimpleProductModel> list){
		adapter.putNewData(list);
	}


	/**
	 * Only the inner adapter is notified, because checkbox visibility and click behavior are
	 * decided in HotAdapter.getView from this flag.
	 */
	public void changeType(boolean exchang){//改变样式
		this.exchang=exchang;
		adapter.notifyDataSetChanged();
	}
	public void notifyAdapter(){
		adapter.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder;
		if (convertView==null){
			holder=new ViewHolder1();
			convertView= LayoutInflater.from(context).inflate(R.layout.item_shophot, null);
			holder.mg_pic=(MeasureGridView) convertView.findViewById(R.id.mg_pic);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder1)convertView.getTag();
		}
		// The same HotAdapter instance is set on each bind, so its list and the beans' checked
		// flags carry over.
		holder.mg_pic.setAdapter(adapter);
		return convertView;
	}

	public void setCancelListener(CancelListener listener){
		this.listener=listener;
	}


	class HotAdapter extends SuperAdapter<SimpleProductModel>{
		private View endView;

		public HotAdapter(Activity context, View endView) {
			super(context);
			this.endView=endView;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView==null){
				convertView= LayoutInflater.from(context).inflate(R.layout.item_collectdetail, null);
				holder=new ViewHolder();
				holder.iv_bg=(ImageView) convertView.findViewById(R.id.iv_bg);
				holder.ll_goods=(LinearLayout) convertView.findViewById(R.id.ll_goods);
				holder.iv_pic=(ImageView) convertView.findViewById(R.id.iv_pic);
				holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_oldprice=(TextView) convertView.findViewById(R.id.tv_oldprice);
				holder.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
				holder.iv_addshoppingcard=(ImageView) convertView.findViewById(R.id.iv_addshoppingcard);
				holder.cb_check=(CheckBox)convertView.findViewById(R.id.cb_check);

				holder.tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

				ViewGroup.LayoutParams ll_param = holder.ll_goods.getLayoutParams();
				holder.iv_bg.setLayoutParams(ll_param);

				ViewGroup.LayoutParams param = holder.iv_pic.getLayoutParams();
				// Two columns with 30dp of total horizontal spacing: on a 1080px-wide screen where
				// 30dp is 90px, each image is (1080-90)/2 = 495px square.
				int width = (BaseApplication.mWidth-DensityUtil.dip2px(mConText,30))/2;
				param.width=width;
				param.height=width;
				holder.iv_pic.setLayoutParams(param);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			if (exchang){//当处于编辑模式是CheckBOX显示
				holder.cb_check.setVisibility(View.VISIBLE);
			}else{
				holder.cb_check.setVisibility(View.GONE);
			}

			final SimpleProductModel bean = getItem(position);
			if (bean!=null){
				ImageLoader.getInstance(mConText).loadNetImage(bean.getProductImage(),holder.iv_pic);
				holder.tv_name.setText(bean.getProductName());
				holder.tv_oldprice.setText("￥"+bean.getMarketPrice());
				holder.tv_price.setText("￥"+bean.getSalePrice());
				// The listener is cleared first so that restoring the bean's checked flag on a
				// recycled view does not fire the previous product's handler and change hashMap.
				holder.cb_check.setOnCheckedChangeListener(null);
				holder.cb_check.setChecked(bean.isChecked());
			}

			holder.cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					//根据productId来确定商品状态
					String productId = bean.getProductId();
					// Checking adds the product by id unless it is already present, and unchecking
					// removes it. The bean's flag is then synced so a rebind shows the same state.
					if (isChecked){
					   if (!hashMap.containsKey(productId)){
						   hashMap.put(productId,bean);
					   }
					}else {
						hashMap.remove(productId);
					}
					bean.setChecked(isChecked);
					// Any uncheck clears the page's select-all. A check starts CheckAllTask over
					// the whole list, which calls allChose only if no product is left unchecked.
					if ((!isChecked)&&listener!=null){
						listener.cancelAllChose();//设置页面全选取消
					}
					if (isChecked&&listener!=null){//勾选框是选中状态并且页面全选监听不为空 表示有商品被选中
						new CheckAllTask(data).execute();
					}
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggling the checkbox here runs the same checked-change handler, so the
					// selection map and the listener update as they would for a direct tap.
					if (exchang){
						holder.cb_check.setChecked(!(holder.cb_check.isChecked()));//当处于编辑模式时,点击条目勾选对应的CheckBox
					}else{
						Intent intent = new Intent(mConText,ActGoodsDetail.class);
						// The product id is passed under the extra key "name".
						intent.putExtra("name",bean.getProductId());
						mConText.startActivity(intent);
					}
				}
			});
			return convertView;
		}
	}
	class ViewHolder{
		private ImageView iv_bg;
		private LinearLayout ll_goods;
		private ImageView iv_pic;
		private TextView tv_name;
		private TextView tv_oldprice;
		private TextView tv_price;
		private ImageView iv_addshoppingcard;
		private CheckBox cb_check;
	}
	class ViewHolder1{
		private MeasureGridView mg_pic;
	}

	/**
	 * Scans the list off the UI thread and reports the result to the listener on the UI thread.
	 */
	class CheckAllTask extends AsyncTask<Void,Void,Void>{
		ArrayList<SimpleProductModel> list;
		boolean all = false;
		public CheckAllTask(ArrayList<SimpleProductModel> list) {
			this.list = list;
		}

		@Override
		protected Void doInBackground(Void... params) {
			//判断是否是全部选中
			if (list!=null){
				// all ends true only when at least one non-null product exists and none is
				// unchecked. Null entries are skipped, and an empty or null list leaves it false.
				// For example, checked states [true, null, true] give true, while [true, false,
				// true] stop at index 1 with false.
				for (int i = 0; i < list.size(); i++) {
					SimpleProductModel bean = list.get(i);//判断是否被选中
					if (bean!=null){
						if (!(bean.isChecked())){//有一个未被选中则终止循环;表示没有全部选中
							all = false;
							break;
						}else {
							all = true;
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// If not every product is chosen, nothing is called here; the uncheck path has already
			// sent cancelAllChose.
			if (all){//全部选中,则设置选择监听全部选中
				if (listener!=null){
					listener.allChose();
				}
			}
		}
	}


}
