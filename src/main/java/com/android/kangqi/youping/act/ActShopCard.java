/*
 * Shows the signed-in user's shopping cart as an expandable list of groups, and handles product
 * selection, checkout and deletion. A pull-to-refresh fetches the cart from the server. MyTask
 * then stores the result in the shared list field, marks groups that hold coupon products and
 * hands the list to the adapter. The adapter calls back through the implemented listener
 * interfaces to update the total, the select-all box and deletion requests. A title button
 * switches between checkout mode and edit mode; in edit mode the bottom button deletes the checked
 * products after a confirmation dialog. The list, isClick, num and isChangeOver are shared by the
 * background tasks and the click handlers, and the tasks update views only in onPostExecute.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.ExpandeAdapter;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.listener.DelListener;
import com.android.kangqi.youping.listener.SearchListener;
import com.android.kangqi.youping.listener.ShopCardCancelListener;
import com.android.kangqi.youping.listener.ShopCardChoseListener;
import com.android.kangqi.youping.model.BaseEntity;
import com.android.kangqi.youping.model.OrderProductModel;
import com.android.kangqi.youping.model.ShopingCardEntity;
import com.android.kangqi.youping.model.ShoppingCartModel;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.ui.AppDetelDialog;
import com.android.kangqi.youping.ui.EmptyShopCardView;
import com.android.kangqi.youping.ui.LoadFailView;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.SearchUtil;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.kangqi.youping.util.Tools;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;

/**
 * The activity implements every callback interface itself, so the adapter is built with this
 * activity in each of its five listener slots.
 */
public class ActShopCard extends BaseActivity implements OnRefreshListener<ExpandableListView>,ShopCardChoseListener,
SearchListener,OnClickListener,ShopCardCancelListener,DelListener{
	
	//标题栏
	private SecondTitleView st_title;
	//列表
	private PullToRefreshExpandableListView pr_list;
	//商品类别适配器
	private ExpandeAdapter adapter;
	//下方栏
	private LinearLayout ll_buttom;
	//合计价格，邮费，
	private TextView tv_allprice,tv_postage;
	//全选栏，价格栏（可见时为结算，不可见时为编辑）
	private LinearLayout ll_check,ll_price;
	//选中商品的数量
	private String num="0";
	/**
	 * Bottom button that reads checkout (with a count) or delete. onClick picks the action from
	 * ll_price visibility, not from this text.
	 */
	private TextView tv_accounts;
	//是否选择所有
	private ImageView cb_check;
	/**
	 * Select-all state. chosedTask flips it and applies it to every group and product; showDel,
	 * showBuy, cancel and cancelAllChose reset it to false.
	 */
	private boolean isClick=false;
	//购物车是空的时候显示
	private EmptyShopCardView shopCardView;
	/**
	 * Last cart response, passed whole to ActOrder as the "name" extra at checkout.
	 */
	private ShopingCardEntity entity;
	/**
	 * Cart groups shared by the adapter and every task. MyTask replaces the list on each
	 * successful load whose entity is not null.
	 */
	private ArrayList<ShoppingCartModel> list;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_shopcard);
		initView();
	}
	/** 初始化数据*/
	private void initView(){
		st_title=(SecondTitleView) findViewById(R.id.st_title);
		st_title.setTitle("购物车");
		st_title.setBackListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title button starts blank and gets text only after a load. Clicking "编辑" (edit)
		// enters edit mode with delete controls, and "完成" (done) returns to checkout. Blank text
		// matches neither branch.
		st_title.setMore("",new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String status=st_title.getMoreMsg();
				if(status.equals("编辑")){
					st_title.setMore("完成");
					adapter.setStatus(true);//显示商品、清空按钮
					showDel();
				}else if(status.equals("完成")){
					st_title.setMore("编辑");
					adapter.setStatus(false);//显示商品、店铺优惠
					showBuy();
				}
				// Every click clears all check flags and resets num and the total to 0.00. This
				// runs even when no mode was switched, so a selection never carries across modes.
				new CheckStatusClearDataTask().execute();
				num="0";
				tv_allprice.setText("合计："+"￥"+Tools.get2Value(0.0));

			}
		});
		ll_price=(LinearLayout) findViewById(R.id.ll_price);
		ll_check=(LinearLayout) findViewById(R.id.ll_check);
		ll_buttom=(LinearLayout) findViewById(R.id.ll_buttom);
		ll_buttom.setOnClickListener(this);
		shopCardView=(EmptyShopCardView) findViewById(R.id.es_views);
		mFileView = (LoadFailView) findViewById(R.id.lf_views);
		cb_check=(ImageView) findViewById(R.id.cb_check);
		tv_allprice=(TextView) findViewById(R.id.tv_allprice);
		tv_postage=(TextView) findViewById(R.id.tv_postage);
		tv_accounts=(TextView) findViewById(R.id.tv_accounts);
		tv_accounts.setOnClickListener(this);
		ll_check.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isChangeOver is true while a chosedTask runs, so taps on the select-all row are
				// ignored until the previous toggle finishes.
				if(!isChangeOver){
					new chosedTask(list).execute();
				}
			}
		});
		pr_list=(PullToRefreshExpandableListView) findViewById(R.id.pr_list);
		adapter=new ExpandeAdapter(this,this,this,this,this);
		pr_list.getRefreshableView().setAdapter(adapter);
		pr_list.setMode(Mode.PULL_FROM_START);
		pr_list.setOnRefreshListener(this);
		// Passing null removes the default expand/collapse arrow on group rows.
		pr_list.getRefreshableView().setGroupIndicator(null);
		//自动刷新数据，显示出来
		pr_list.start();
		
	}
	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		getAllShopCardProduct();
	}
	private void getAllShopCardProduct(){
		String token=ShareCookie.getToken();
		// Without a token, the refresh is ended at once and the login screen is opened instead of
		// making a request.
		if(StringUtils.isEmpty(token)){
			pr_list.onRefreshComplete();
			showActivity(ActLogin.class, false);
		}else{
			HttpClientAsync client=HttpClientAsync.getInstance();
			HttpParams params=new HttpParams();
			params.put("pageIndex", mPageIndex);
			params.put("token", ShareCookie.getToken());
			client.get(IpAddress.getUrl("/ShoppingCartOfProducts.htm"), params,new HttpCallBack() {
				
				@Override
				public void onHttpStarted() {
					
				}
				
				@Override
				public void onHttpSuccess(Object obj) {
					entity=(ShopingCardEntity) obj;
					// The cast response is processed in MyTask. MyTask also ends the refresh
					// state, so success does not call onRefreshComplete here.
					new MyTask(entity).execute();
				}
				
				@Override
				public void onHttpFailure(Exception e, String message) {
					pr_list.onRefreshComplete();
					// Blanking the title button after a failure leaves no mode label to toggle.
					st_title.setMore("");
					ToastUtil.showError(message);
				}
			}, ShopingCardEntity.class);
		}
	}
	@Override
	public void search() {
		pr_list.start();
	}
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Any returning activity triggers a reload, including ActOrder started with request code
		// 1234, so the cart reflects what changed there.
		pr_list.start();
	}
	
	/*显示空的购物车*/
	private void shwoEmptyShopCard(){
		ll_buttom.setVisibility(View.GONE);
		mFileView.setVisibility(View.GONE);
		shopCardView.setVisibility(View.VISIBLE);
		pr_list.setVisibility(View.GONE);
		//去逛逛点击的时候的监听
		shopCardView.setShowMsg("你的购物车是空的哟~", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores the list before leaving, so the cart screen is in its normal layout if
				// the user comes back.
				shopCardView.setVisibility(View.GONE);
				mFileView.setVisibility(View.GONE);
				pr_list.setVisibility(View.VISIBLE);
				showActivity(ActHome.class,true);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//点击编辑，结算
		case R.id.tv_accounts:
			// ll_price is visible in checkout mode and invisible (set by showDel) in edit mode.
			if(ll_price.getVisibility()==View.VISIBLE){
				/*现在是结算*/
				if(Integer.parseInt(num)>0){
					Intent intent=new Intent(this,ActOrder.class);
					intent.putExtra("name", entity);
					startActivityForResult(intent, 1234);
				}
			}else{
				/*现在是编辑*/
				new ChoseIdTask().execute();
			}
			break;

		default:
			break;
		}
	}
	
	/*显示删除按钮*/
	@Override
	public void showDel() {
		// INVISIBLE rather than GONE keeps the bottom bar's layout stable, and this visibility is
		// what onClick uses to detect edit mode.
		ll_price.setVisibility(View.INVISIBLE);
		tv_accounts.setText("删除");
		isClick=false;
		cb_check.setImageResource(R.drawable.checkbox_norma1);
	}
	/*显示结算按钮*/
	@Override
	public void showBuy() {
		ll_price.setVisibility(View.VISIBLE);
		tv_accounts.setText("结算");
		isClick=false;
		cb_check.setImageResource(R.drawable.checkbox_norma1);
	}
	@Override
	public void getChose(String price, String num) {
		// Called by the adapter when a single product's check changes. It stores the adapter's
		// count as num, so checkout sees it.
		tv_allprice.requestFocus();
		tv_allprice.setFocusable(true);
		tv_allprice.setText("合计："+"￥"+price);
		tv_accounts.setText("结算（"+num+"）");
		this.num=num;
	}
	@Override
	public void cancelAllChose() {
		isClick=false;
		cb_check.setImageResource(R.drawable.checkbox_norma1);
	}
	/**
	 * productId is either a single id from delProduct or a comma-joined list from ChoseIdTask;
	 * both go to the server unchanged.
	 */
	private void builderDialog(final String productId){
		final AppDetelDialog factory=new AppDetelDialog(this,R.style.dialogstyle);
		View view=LayoutInflater.from(this).inflate(R.layout.layout_deteldialog, null);
		factory.addContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		TextView tv_first=(TextView) view.findViewById(R.id.tv_first);
		TextView tv_shopname=(TextView) view.findViewById(R.id.tv_shopname);
		TextView tv_end=(TextView) view.findViewById(R.id.tv_end);
		TextView tv_cancel=(TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_sure=(TextView) view.findViewById(R.id.tv_sure);
		tv_shopname.setVisibility(View.GONE);
		tv_end.setVisibility(View.GONE);
		tv_first.setVisibility(View.VISIBLE);
		tv_first.setText("删除该商品？");
		tv_cancel.setText("取消");
		tv_sure.setText("删除");
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				factory.dismiss();
			}
		});
		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				factory.dismiss();
				delShopCardProduct(productId);
			}
		});
		factory.show();
	}
	
	/**删除购物车中的商品*/
	private void delShopCardProduct(String productId){
		if(!StringUtils.isEmpty(productId)){
			// split drops trailing empty strings, so "12,15," yields 2 ids and the stored cart
			// count is reduced by 2.
			final String[] ids=productId.split(",");
			showWaitingDialog("删除中，请稍后.....");
			HttpClientAsync client=HttpClientAsync.getInstance();
			HttpParams params=new HttpParams();
			params.put("shoppingCartProductId", productId);
			params.put("token", ShareCookie.getToken());
			client.post(IpAddress.getUrl("/DeleteProductFromShoppingCart.htm"), params, new HttpCallBack() {
				
				@Override
				public void onHttpSuccess(Object obj) {
					BaseEntity entity=(BaseEntity) obj;
					dismissWaitingDialog();
					// A null parsed body only dismisses the dialog, with no message and no reload.
					if(entity!=null){
						/*删除购物车数量*/ 
						Contant.delShopCardNum(ShareCookie.getUserId(), ids==null?0:ids.length);
						ToastUtil.showMessage("删除成功");
						// After a delete the cart reloads and the screen returns to checkout mode
						// with the selection cleared.
						pr_list.start();
						st_title.setMore("编辑");
						adapter.setStatus(false);//显示商品、店铺优惠
						showBuy();
					}
				}
				
				@Override
				public void onHttpStarted() {
					
				}
				
				@Override
				public void onHttpFailure(Exception e, String message) {
					dismissWaitingDialog();
					ToastUtil.showMessage(message);
				}
			}, BaseEntity.class);
		}
	}

	
	public void openList(){
	    // Expands every group after each load, so products are visible without tapping a group.
	    for(int i=0;i<adapter.getGroupCount();i++){
	    	pr_list.getRefreshableView().expandGroup(i);
	    }
	}

	@Override
	public void cancel() {
		// isClick is set false before the test, so this always shows the unchecked image.
		isClick=false ;
		if(isClick){
			cb_check.setImageResource(R.drawable.checkbox_pressed);
		}else{
			cb_check.setImageResource(R.drawable.checkbox_norma1);
		}
	}
	@Override
	public void allChose() {
		// isClick is set true before the test, so this always shows the checked image.
		isClick=true ;
		if(isClick){
			cb_check.setImageResource(R.drawable.checkbox_pressed);
		}else{
			cb_check.setImageResource(R.drawable.checkbox_norma1);
		}
	}
	@Override
	public void delProduct(String id) {
		builderDialog(id);
	}
	
	
	/**
	 * Guard flag set in chosedTask.onPreExecute and cleared in onPostExecute.
	 */
	private boolean isChangeOver=false;
	/**改变选择数据*/
	private class chosedTask extends AsyncTask<Void, Void, Void>{
		ArrayList<ShoppingCartModel> lists=new ArrayList<ShoppingCartModel>();
		double allPrice=0;
		int allNum=0;
		public chosedTask(ArrayList<ShoppingCartModel> lists) {
			this.lists=lists;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Walks the activity's list field and sets each group and product to the new isClick
			// value. When selecting, it sums the checked products: realPrice "12.50" with number 2
			// adds 25.0 to allPrice and 2 to allNum. getRealPrice must parse as a double.
			if(list!=null){
				for(int i=0; i<list.size();i++){
					ShoppingCartModel cartModel=list.get(i);
					if(cartModel!=null){
						cartModel.setChecked(isClick);
						ArrayList<OrderProductModel> itemList=cartModel.getOrderProduct();
						if(itemList!=null&&itemList.size()>0){
							for(int j=0; j<itemList.size();j++){
								OrderProductModel bean=itemList.get(j);
								if(bean!=null){
									bean.setChecked(isClick);
									if(bean.isChecked()){
										allNum=allNum+bean.getNumber();
										allPrice=allPrice+(Double.parseDouble(bean.getRealPrice())*bean.getNumber());
									}
								}
							}
						}
					}
				}
			}
			return null;
		}
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(isClick){
				cb_check.setImageResource(R.drawable.checkbox_pressed);
			}else{
				cb_check.setImageResource(R.drawable.checkbox_norma1);
			}
			isChangeOver=false;
			adapter.notifyDataSetChanged();
			tv_allprice.requestFocus();
			tv_allprice.setFocusable(true);
			if(ll_price.getVisibility()==View.VISIBLE){
				tv_allprice.setText("合计："+"￥"+Tools.get2Value(allPrice));
				// The label caps at 99+, while num below still keeps the exact count, for example
				// 120.
				if(allNum>99){
					tv_accounts.setText("结算（99+）");
				}else{
					tv_accounts.setText("结算（"+allNum+"）");
				}
			}else{
				tv_accounts.setText("删除");
			}
			num=String.valueOf(allNum);
		}
		protected void onPreExecute() {
			super.onPreExecute();
			isChangeOver=true;
			// isClick is flipped here on the main thread before doInBackground applies it, so each
			// tap toggles selection of the whole cart.
			isClick=!isClick;
		};
	}
	
	/**清除所有选择状态*/
	private class CheckStatusClearDataTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			// Sets every group and product flag to false; the totals are reset by the caller, not
			// here.
			if(list!=null){
				for(int i=0; i<list.size();i++){
					ShoppingCartModel cartModel=list.get(i);
					if(cartModel!=null){
						cartModel.setChecked(false);
						ArrayList<OrderProductModel> itemList=cartModel.getOrderProduct();
						if(itemList!=null&&itemList.size()>0){
							for(int j=0; j<itemList.size();j++){
								OrderProductModel bean=itemList.get(j);
								if(bean!=null){
									bean.setChecked(false);
								}
							}
						}
					}
				}
			}
			return null;
		}
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			adapter.notifyDataSetChanged();
		}
	}
	
	private class ChoseIdTask extends AsyncTask<Void, String, String>{
		/**
		 * Built by appending each checked id followed by a comma.
		 */
		StringBuffer sb=new StringBuffer();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			if(list!=null){
				for(int i=0; i<list.size();i++){
					ShoppingCartModel cartModel=list.get(i);
					if(cartModel!=null){
						ArrayList<OrderProductModel> itemList=cartModel.getOrderProduct();
						if(itemList!=null&&itemList.size()>0){
							for(int j=0; j<itemList.size();j++){
								OrderProductModel bean=itemList.get(j);
								if(bean!=null){
									if(bean.isChecked()){
										sb.append(bean.getOrderProductId());
										sb.append(",");
									}
								}
							}
						}
					}
				}
				// Returns "" when nothing is checked; null is returned only when list is null.
				// onPostExecute treats both as nothing selected.
				return sb.toString();
			}
			return null;
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(StringUtils.isEmpty(result)){
				ToastUtil.showMessage("请选择商品哟");
			}else{
				builderDialog(result);
			}
		}
	}
	
	class MyTask extends AsyncTask<Void, Void, Void>{
		private ShopingCardEntity entity;
		public MyTask(ShopingCardEntity entity){
			this.entity=entity;
			if(entity!=null){
				// Assigned on the calling thread before the background work. A null entity leaves
				// the previous list in place, and that list is then shown again.
				list=entity.getData();
			}
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			setModel();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// An empty or missing list shows the empty-cart view and hides the edit button and the
			// bottom bar.
			if (list==null||list.size()<1) {
				shwoEmptyShopCard();
				adapter.clearData();
				ll_buttom.setVisibility(View.GONE);
				st_title.setMore("");
			}else{
				st_title.setMore("编辑");
				adapter.setData(list);
				openList();
				//有商品的时候
				ll_buttom.setVisibility(View.VISIBLE);
				mFileView.setVisibility(View.GONE);
				// Stores the per-user cart count derived from the loaded list; delShopCardProduct
				// later decreases it by the number of deleted ids.
				Contant.putCardNum(ShareCookie.getUserId(), SearchUtil.getShopCardNum(list));
			}
			pr_list.onRefreshComplete();
		}
		private void setModel(){
			if(list==null){
				return;
			}
			for(int i=0;i<list.size();i++){
				ShoppingCartModel model=list.get(i);
				ArrayList<OrderProductModel> orderModels=model.getOrderProduct();
				if(orderModels!=null){
					// Scanning stops at the first product with a coupon. Groups whose product list
					// is null keep their previous showQuan value.
					boolean hasQuan=false;
					for(int j=0;j<orderModels.size();j++){
						OrderProductModel bean=orderModels.get(j);
						if(bean!=null){
							SimpleProductModel product=bean.getSimpleProduct();
							if(product!=null&&product.isHasCoupon()){
								hasQuan=true;
								break;
							}
						}
					}
					model.setShowQuan(hasQuan);
				}
			}
		}
	}
	
}
