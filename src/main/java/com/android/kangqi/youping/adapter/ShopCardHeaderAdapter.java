/*
 * Lists shopping-cart shops. Each row shows the shop's name, a shop-level checkbox, an edit/done
 * label, a product count and subtotal, and a nested slide-to-delete list of that shop's products.
 * Each bind builds a fresh ShopCardHeaderItemAdapter, gives it the choice and search listeners,
 * and fills it with the shop's products. Tapping the shop checkbox runs CheckStatusTask, which
 * flips the shop and its products together and then redraws the nested list and the icon behind a
 * waiting dialog.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.listener.SearchListener;
import com.android.kangqi.youping.listener.ShopCardChoseListener;
import com.android.kangqi.youping.model.OrderProductModel;
import com.android.kangqi.youping.model.ShoppingCartModel;
import com.android.kangqi.youping.ui.DelSlideListView;
import com.android.kangqi.youping.ui.ListViewonSingleTapUpListenner;
import com.android.kangqi.youping.ui.OnDeleteListioner;

import java.util.ArrayList;

/**
 * Registers itself on each nested list as the delete and single-tap listener.
 */
public class ShopCardHeaderAdapter extends SuperAdapter<ShoppingCartModel> implements OnDeleteListioner,
		ListViewonSingleTapUpListenner,DialogInterface.OnCancelListener{
	private ShopCardChoseListener listener;
	private ShopCardHeaderItemAdapter adapter;
	private SearchListener searchListener;

	/**
	 * Set this before rows bind, since each bind hands the current value to the new item adapter;
	 * rows bound earlier keep the old one.
	 */
	public void setSearchListener(SearchListener searchListener) {
		this.searchListener = searchListener;
	}



	public ShopCardHeaderAdapter(Activity context,ShopCardChoseListener listener) {
		super(context);
		this.listener=listener;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView==null){
			holder=new ViewHolder();
			convertView= LayoutInflater.from(mConText).inflate(R.layout.item_shopcardheader, null);
			holder.cb_check=(ImageView) convertView.findViewById(R.id.cb_check);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_staus=(TextView) convertView.findViewById(R.id.tv_staus);
			holder.ll_buttom=(LinearLayout) convertView.findViewById(R.id.ll_buttom);
			holder.dl_goods=(DelSlideListView) convertView.findViewById(R.id.dl_goods);
			holder.dl_goods.setDeleteListioner(this);
			holder.dl_goods.setSingleTapUpListenner(this);
			holder.tv_num=(TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_allprice=(TextView) convertView.findViewById(R.id.tv_allprice);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}

		// A new item adapter is built on every bind and kept for this row's listeners.
		final ShopCardHeaderItemAdapter adapter = new ShopCardHeaderItemAdapter(mConText,listener);//传入选中状态监听
		// The item adapter's mode is read from the label text, so a recycled view showing "完成"
		// keeps its products in edit mode.
		adapter.setType(holder.tv_staus.getText().toString().equals("完成"));
		adapter.setRefushListener(searchListener);
		holder.dl_goods.setAdapter(adapter);//listview适配adapter
		final ShoppingCartModel bean = getItem(position);
		if (bean!=null){
			holder.tv_name.setText(bean.getShopName());//店铺名称
			if (bean.isChecked()){
				holder.cb_check.setBackgroundResource(R.drawable.checkbox_pressed);//选中
			}else{
				holder.cb_check.setBackgroundResource(R.drawable.checkbox_norma1);//未选中
			}
			// With zero products the footer is made INVISIBLE rather than GONE, so it still takes
			// up its space in the row.
			if (bean.getShopCount()>0){//当店铺的商品数量大于0，就展示底部的视图
				holder.ll_buttom.setVisibility(View.VISIBLE);
				holder.tv_num.setText("共"+bean.getShopCount()+"件商品");
				holder.tv_allprice.setText("小计：￥"+bean.getTotalPrice());
			}else{
				holder.ll_buttom.setVisibility(View.INVISIBLE);
			}
			adapter.putNewData(bean.getOrderProduct());//设置此店铺的商品

			holder.tv_staus.setOnClickListener(new View.OnClickListener() {//店铺内编辑和完成的切换
				@Override
				public void onClick(View v) {
					// The label text holds the mode state: "编辑" switches the products into edit
					// mode and relabels to "完成", and any other text switches back and relabels to
					// "编辑".
					if (holder.tv_staus.getText().toString().equals("编辑")){
						adapter.setType(true);//改变店铺内的模式
						holder.tv_staus.setText("完成");
					}else{
						adapter.setType(false);
						holder.tv_staus.setText("编辑");
					}
				}
			});

			holder.cb_check.setOnClickListener(new View.OnClickListener() {//改变店铺选中状态
				@Override
				public void onClick(View v) {
					new CheckStatusTask(bean,adapter,holder).execute();
				}
			});

			holder.dl_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Product taps return at once while the label reads "继续".
					if (holder.tv_staus.getText().toString().equals("继续")){
						return;
					}

				}
			});
		}
		return convertView;
	}

	/**
	 * 刷新店铺内商品的显示
	 */
	private void changeCheckBoxStaus(ShoppingCartModel bean,ShopCardHeaderItemAdapter adapter){
		if (adapter!=null){
			adapter.notifyDataSetChanged();//更新店铺内的条目
		}
	}
	
	@Override
	public boolean isCandelete(int pos) {
		return true;
	}
	
	@Override
	public void onDelete(int ID) {
		
	}
	
	@Override
	public void onSingleTapUp() {
	
	}

	@Override
	public void onBack() {

	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
	
	}
	
	class ViewHolder{
		private ImageView cb_check;//用imageview要是用setbackgroundResource设置背景
		private TextView tv_name;
		private TextView tv_staus;
		private DelSlideListView dl_goods;
		private LinearLayout ll_buttom;
		private TextView tv_num;
		private TextView tv_allprice;
	}

	/**
	 * Works on the row's bean, item adapter and holder as captured when the checkbox was clicked.
	 */
	private class CheckStatusTask extends AsyncTask<Void,Void,Void> {//改变每一个子项的商品的选中状态
		private ShoppingCartModel bean;
		private ArrayList<OrderProductModel> itemList;
		private ShopCardHeaderItemAdapter adapter;
		private ViewHolder holder;
		public CheckStatusTask(ShoppingCartModel bean, ShopCardHeaderItemAdapter itemAdapter, ViewHolder holder){
			this.bean = bean;
			itemList = bean.getOrderProduct();
			adapter = itemAdapter;
			this.holder = holder;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Products are set before the shop flag flips, because each product gets the negation
			// of the shop's old value. For example, an unchecked shop with three products sets all
			// three checked and then becomes checked itself.
			for (int i=0;i<itemList.size();i++){
				itemList.get(i).setChecked(!(bean.isChecked()));//目前选中则设置下面全不选，目前未选中则设置下面全选
			}
			bean.setOrderProduct(itemList);//刷新数据
			bean.setChecked(!(bean.isChecked()));//设置点击店铺商品的状态
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			changeCheckBoxStaus(bean,adapter);
			// Unchecking a shop also cancels the page's select-all; checking one sends nothing to
			// the listener.
			if (bean.isChecked()){//选中状态
				holder.cb_check.setBackgroundResource(R.drawable.checkbox_pressed);
			}else {
				holder.cb_check.setBackgroundResource(R.drawable.checkbox_norma1);
				if (listener!=null){
					listener.cancelAllChose();
				}
			}
			// Closes the dialog opened in onPreExecute once the row has been redrawn.
			dismissWaitingDialog();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showWaitingDialog("处理中，请稍后......");
		}
	}
}
