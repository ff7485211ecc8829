/*
 * Backs an expandable shopping-cart list in which each shop in the data takes two group rows: an
 * even header row with the shop name and a shop check box, and an odd footer row with item count
 * and subtotal. Only header rows have children, one per ordered product. A mode flag set through
 * setStatus picks either a read-only child layout or an edit layout with a quantity control and a
 * delete button. Check-box taps flip checked flags on the shared models, after which checkAll
 * recomputes each shop's flag and the checked totals, and CheckAllChoseTask can tell the cancel
 * listener that everything is selected. Quantity changes are posted to the server behind a waiting
 * dialog, and the search listener is then asked to reload the cart.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActGoodsDetail;
import com.android.kangqi.youping.act.ActQuanList;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.listener.DelListener;
import com.android.kangqi.youping.listener.NumberChangeListener;
import com.android.kangqi.youping.listener.SearchListener;
import com.android.kangqi.youping.listener.ShopCardCancelListener;
import com.android.kangqi.youping.listener.ShopCardChoseListener;
import com.android.kangqi.youping.model.OrderProductModel;
import com.android.kangqi.youping.model.ShoppingCartModel;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.model.StringEntity;
import com.android.kangqi.youping.ui.ScrollLinerLayout;
import com.android.kangqi.youping.ui.ShowGoodsNumView;
import com.android.kangqi.youping.ui.WaitingDialog;
import com.android.kangqi.youping.util.ImageLoader;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.kangqi.youping.util.Tools;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

public class ExpandeAdapter extends BaseExpandableListAdapter{
	/**
	 * Group and child type constants share the values 0 and 1. Group type follows row parity and
	 * child type follows the edit flag, so recycled views only come back to rows of the same
	 * layout.
	 */
	private static final int GROUP_TYE_SHOW=0;
	private static final int CHILDE_TYE_SHOW=0;
	private static final int GROUP_TYE_CHANGE=1;
	private static final int CHILDE_TYE_CHANGE=1;
	private Activity mContext;
	/**
	 * setData stores the caller's list itself, so every check-state change made by this adapter is
	 * written into the same model objects the caller holds.
	 */
	private ArrayList<ShoppingCartModel> mData=new ArrayList<ShoppingCartModel>();
	/**
	 * True in edit mode: children use the quantity/delete layout, and CheckAllTask redraws the
	 * list instead of reporting totals.
	 */
	private boolean change=false;
	private ShopCardChoseListener listener;	
	/**
	 * Created on the first showWaitingDialog call and reused afterwards.
	 */
	private WaitingDialog mWaitingDialog;
	private SearchListener searchListener;
	private ShopCardCancelListener cancelListener;
	private DelListener delListener;
	
	public  ExpandeAdapter(Activity ctx,ShopCardChoseListener listener,SearchListener searchListener,ShopCardCancelListener cancelListener,DelListener delListener){
		this.mContext=ctx;
		this.listener=listener;
		this.searchListener=searchListener;
		this.cancelListener=cancelListener;
		this.delListener=delListener;
	}
	
	/**
	 * Empties the list without notifying, so the view keeps its old row count until the next
	 * notifyDataSetChanged.
	 */
	public void clearData(){
		mData.clear();
	}
	
	/**
	 * Changing the mode changes getChildType for every child, so the notify forces all children to
	 * rebind with the other layout.
	 */
	public void setStatus(boolean change){
		this.change=change;
	    notifyDataSetChanged();
	}
	
	public void setData(ArrayList<ShoppingCartModel> list){
		mData=list;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		 // Each shop yields two rows. For example, 3 shops give 6 groups: rows 0, 2 and 4 are
		 // headers and rows 1, 3 and 5 are footers.
		 return mData.size()*2;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Only header rows have children; footer rows report 0 and so have nothing to expand.
		if(groupPosition%2==0){
			ShoppingCartModel bean=getGroup(groupPosition);
			if(bean==null){
				return 0;
			}
			ArrayList<OrderProductModel> list=bean.getOrderProduct();
			return list==null?0:list.size();
		}else{
			return 0;
		}
	}

	@Override
	public ShoppingCartModel getGroup(int groupPosition) {
	    // Maps a row to its shop index. Row 4 gives 4/2 = 2 and row 5 gives (5-1)/2 = 2, so a
	    // shop's header and footer read the same model.
	    if(groupPosition%2==0){
	    	return mData.get(groupPosition/2);
	    }else{
	    	return mData.get((groupPosition-1)/2);
	    }
	}


	@Override
	public OrderProductModel getChild(int groupPosition, int childPosition) {
		// Returns null for footer rows, for a shop without a product list and for a child position
		// past the list end; getChildView then skips binding.
		if(groupPosition%2==0){
			ShoppingCartModel bean=getGroup(groupPosition);
			if(bean!=null){
				ArrayList<OrderProductModel> models=bean.getOrderProduct();
				if(models!=null&&models.size()>childPosition){
					return models.get(childPosition);
				}
			}
		}
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds returns false, so the list does not rely on
		// them to track rows across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	@Override
	public int getGroupTypeCount() {
		return 2;
	}
	
	@Override
	public int getGroupType(int groupPosition) {
		// Even rows use the header layout and odd rows the footer layout.
		return (groupPosition%2==0)?GROUP_TYE_SHOW:GROUP_TYE_CHANGE;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}

	// 设置组视图的显示
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Only the holder matching this row's type is filled in by the first switch; the second
		// switch reads only that one.
		GroupViewHolder holder=null;
		GroupViewHolder2 holder2=null;
	    ShoppingCartModel bean=getGroup(groupPosition);
	    int groupType=getGroupType(groupPosition);
	    switch (groupType) {
		case GROUP_TYE_SHOW:
			// Because views are recycled per group type, a non-null convertView here always
			// carries a GroupViewHolder tag.
			if(convertView==null){
				
				holder=new GroupViewHolder();  
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_shopcardheadernew,null);
				holder.cb_check=(ImageView) convertView.findViewById(R.id.cb_check);
				holder.view_top=convertView.findViewById(R.id.view_top);
				holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_staus=(TextView) convertView.findViewById(R.id.tv_staus); 
				holder.tv_staus.setVisibility(View.VISIBLE);   //默认
				holder.iv_line=convertView.findViewById(R.id.iv_line);
				convertView.setTag(holder);
			}else{
				holder=(GroupViewHolder) convertView.getTag();
			}
			break;
		case GROUP_TYE_CHANGE:
			if(convertView==null){
				convertView=LayoutInflater.from(mContext).inflate(R.layout.ite_header_buttom, null);
				holder2=new GroupViewHolder2();
				holder2.tv_num=(TextView) convertView.findViewById(R.id.tv_num);
				holder2.ll_buttom=(LinearLayout) convertView.findViewById(R.id.ll_buttom);
				holder2.view_line=convertView.findViewById(R.id.view_line1);
				holder2.tv_allprice=(TextView) convertView.findViewById(R.id.tv_allprice);
				convertView.setTag(holder2);
							
			}else{
				holder2=(GroupViewHolder2) convertView.getTag();
			}
			break;
		}
	    switch (groupType) {
		case GROUP_TYE_SHOW:
			if(bean!=null){
				holder.tv_name.setText(bean.getShopName());
				holder.tv_staus.setOnClickListener(new MyClickListener(holder,bean));
				// The shop box mirrors the shop's checked flag, which CheckAllTask recomputes from
				// its products.
				if(bean.isChecked()){
					holder.cb_check.setBackgroundResource(R.drawable.checkbox_pressed);
				}else{
					holder.cb_check.setBackgroundResource(R.drawable.checkbox_norma1);
				}
				 holder.cb_check.setOnClickListener(new CheckBoxClickListener(holder, bean));
				 // The coupon link is shown only when the shop offers coupons and opens
				 // ActQuanList. The else branch hides it and drops its listener, so a recycled
				 // header does not keep another shop's link.
				 if(bean.isShowQuan()){
					 holder.iv_line.setVisibility(View.VISIBLE);
					 holder.tv_staus.setVisibility(View.VISIBLE);
					 holder.tv_staus.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent intent=new Intent(mContext,ActQuanList.class);
						    mContext.startActivity(intent);	
						}
					});
				 }else{
					 holder.iv_line.setVisibility(View.GONE);
					 holder.tv_staus.setVisibility(View.GONE); 
					 holder.tv_staus.setOnClickListener(null);
				 }
				 // The top spacer appears above every header except row 0, separating one shop
				 // from the previous shop's footer.
				 if (groupPosition%2==0&&groupPosition!=0) {
					 holder.view_top.setVisibility(View.VISIBLE);
				 }else{
					 holder.view_top.setVisibility(View.GONE);
				 }
			}
			break;
		case GROUP_TYE_CHANGE:
			if(bean!=null){
				// Count and subtotal show only for a shop with a positive count. Otherwise the bar
				// turns INVISIBLE, keeping its space, while the divider is removed with GONE.
				if(bean.getShopCount()>0){
					holder2.view_line.setVisibility(View.VISIBLE);
					holder2.ll_buttom.setVisibility(View.VISIBLE);
				    holder2.tv_num.setText("共"+bean.getShopCount()+"件商品");
				    holder2.tv_allprice.setText("小计：￥"+bean.getTotalPrice());
				}else{
					holder2.view_line.setVisibility(View.GONE);
					holder2.ll_buttom.setVisibility(View.INVISIBLE);
				}
				
			}
			break;
		}
		// A clickable row consumes its own touches, so tapping a group does not reach the list's
		// group-click handling that would collapse or expand it.
		convertView.setClickable(true);
		return convertView;
	}
    class MyClickListener implements OnClickListener{
    	GroupViewHolder holder;
    	ShoppingCartModel bean;
    	
    	public MyClickListener(GroupViewHolder holder,ShoppingCartModel bean) {
			super();
			this.holder = holder;
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			
		}
    	
    }
    
    
	/**
	 * Views of the shop header layout, cached in the row's tag.
	 */
	class GroupViewHolder{
		private ImageView cb_check;   //是否选择
		private View view_top;
		private TextView tv_name;
		private View iv_line;
		private TextView tv_staus;
	}
	
	
	/**
	 * Views of the shop footer layout, cached in the row's tag.
	 */
	class GroupViewHolder2{
		private TextView tv_num;
		private LinearLayout ll_buttom;
		private View view_line;
		private TextView tv_allprice;
	}
	
	@Override
	public int getChildTypeCount() {
		return 2;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// The type depends only on the mode flag, so all children switch layout together when
		// setStatus is called.
		return change?CHILDE_TYE_CHANGE:CHILDE_TYE_SHOW;
	}
	

	// 设置子视图的显示
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
	    final OrderProductModel bean = getChild(groupPosition, childPosition);
	    final ShoppingCartModel groupBean=getGroup(groupPosition);
		ViewHolder1 holder1=null;
		ViewHolder2 holder2=null;
	   	int type=getChildType(groupPosition, childPosition);
	    // A new view is inflated with the layout of the current type. A recycled view arrives with
	    // the same type, so its tag holds the matching holder.
	    if(convertView==null){
	    	switch (type) {
				case CHILDE_TYE_SHOW:
					holder1=new ViewHolder1();
					convertView=LayoutInflater.from(mContext).inflate(R.layout.item_shopcard_header_inner_type1,null);
					holder1.cb_check=(ImageView) convertView.findViewById(R.id.cb_check);  //选择按钮
					holder1.ll_type=(LinearLayout) convertView.findViewById(R.id.ll_type);
					holder1.iv_photo=(ImageView) convertView.findViewById(R.id.iv_photo);
					holder1.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
					holder1.tv_type=(TextView) convertView.findViewById(R.id.tv_type);
					holder1.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
				    holder1.tv_num=(TextView) convertView.findViewById(R.id.tv_num);
					holder1.tv_allprice=(TextView) convertView.findViewById(R.id.tv_allprice);
					holder1.ll_buttom=(LinearLayout) convertView.findViewById(R.id.ll_buttom);
					holder1.tv_del=(TextView) convertView.findViewById(R.id.tv_del);
					holder1.tv_sigleNum=(TextView) convertView.findViewById(R.id.tv_sigleNum);
					holder1.view_line=convertView.findViewById(R.id.view_line);
					holder1.sl_parent=(ScrollLinerLayout) convertView.findViewById(R.id.sl_parent);
					holder1.tv_give=(TextView) convertView.findViewById(R.id.tv_give);
					convertView.setTag(holder1);
					break;
				case CHILDE_TYE_CHANGE:
					holder2=new ViewHolder2();
					convertView=LayoutInflater.from(mContext).inflate(R.layout.item_shopcard_header_inner_type2, null);
					holder2.cb_check=(ImageView) convertView.findViewById(R.id.cb_check);
					holder2.iv_del=(ImageView) convertView.findViewById(R.id.iv_del); 
					holder2.iv_photo=(ImageView) convertView.findViewById(R.id.iv_photo);
					holder2.tv_addnum=(ShowGoodsNumView) convertView.findViewById(R.id.tv_addnum);
					holder2.tv_name=(TextView) convertView.findViewById(R.id.tv_name); 
					holder2.ll_type=(LinearLayout) convertView.findViewById(R.id.ll_type);
					holder2.tv_type=(TextView) convertView.findViewById(R.id.tv_type);		
					holder2.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
					holder2.tv_num=(TextView) convertView.findViewById(R.id.tv_num);
					holder2.tv_allprice=(TextView) convertView.findViewById(R.id.tv_allprice);		
					holder2.ll_buttom=(LinearLayout) convertView.findViewById(R.id.ll_buttom);
					holder2.view_line=convertView.findViewById(R.id.view_line);
					holder2.iv_del=(ImageView) convertView.findViewById(R.id.iv_del);
					convertView.setTag(holder2);
					break;
			}
	    }else{
	    	switch (type) {
			case CHILDE_TYE_SHOW:
				holder1=(ViewHolder1) convertView.getTag();
				break;
			case CHILDE_TYE_CHANGE:
				holder2=(ViewHolder2) convertView.getTag();
				break;
			}
	    }
	    switch (type) {
		case CHILDE_TYE_SHOW:
			if(bean!=null){
				holder1.tv_type.setText(bean.getSkuValue());
				holder1.tv_price.setText("￥"+bean.getRealPrice());
				// Quantity is shown as, for example, "X 3".
				holder1.tv_sigleNum.setText("X " + bean.getNumber());
				SimpleProductModel goods = bean.getSimpleProduct();
				if (goods != null) {
					holder1.tv_name.setText(StringUtils.getDefaultString(goods.getProductName()));
					ImageLoader.getInstance(mContext).loadNetImage(goods.getProductImage(), holder1.iv_photo);
				} else {
					holder1.tv_name.setText("");
				}
				SimpleProductModel delivyModel=bean.getDeliveryProduct();
				// The gift line appears only when the product has a delivery product, and is
				// hidden otherwise so that recycled rows lose an earlier gift.
				if (delivyModel!=null) {
					holder1.tv_give.setVisibility(View.VISIBLE);
					holder1.tv_give.setText("买就送:    " + delivyModel.getProductName());
				}else{
					holder1.tv_give.setVisibility(View.GONE);
				}
				 
				if(bean.isChecked()){
					holder1.cb_check.setBackgroundResource(R.drawable.checkbox_pressed);
				}else{
					holder1.cb_check.setBackgroundResource(R.drawable.checkbox_norma1);
				}
				// Any unchecked product bound in read mode calls cancelAllChose, so drawing the
				// list alone is enough to clear the listener's select-all state.
				if(!bean.isChecked()){
					listener.cancelAllChose();
				}
				// The box toggles this product, while a tap elsewhere on the row opens its detail
				// screen through ToGoodsClick.
				holder1.cb_check.setOnClickListener(new Cb1BoxOnClickListener(bean, holder1,groupBean));
				convertView.setOnClickListener(new ToGoodsClick(bean));
			}
			break;
		case CHILDE_TYE_CHANGE:
			if(bean!=null){
				holder2.tv_type.setText(bean.getSkuValue());
				holder2.tv_price.setText("￥"+bean.getRealPrice());
				SimpleProductModel goods = bean.getSimpleProduct();
				if (goods != null) {
					// The listener is registered together with this line's cart product id.
					holder2.tv_addnum.setNumberChangeListener(
							new NumberChangeListener() {
								
								@Override
								public void onNumChangeed(int changeNum,
										String orderProductId) {
									// Each change of the quantity control sends its step (-1 or +1)
									// for this cart line to the server.
									alterShopCardProduct(mContext, orderProductId, changeNum);							
								}
							}, bean.getOrderProductId());				
					holder2.tv_name.setText(StringUtils.getDefaultString(goods.getProductName()));
					// Starts the quantity control at the product's current quantity.
					holder2.tv_addnum.setNum(bean.getNumber());
				
					ImageLoader.getInstance(mContext).loadNetImage(goods.getProductImage(), holder2.iv_photo);
				} 
				
			}
			// Without a product there is nothing to check or delete, so the rest of the binding is
			// skipped.
			if(bean==null){
				break;
			}
			if(bean.isChecked()){
				holder2.cb_check.setBackgroundResource(R.drawable.checkbox_pressed);
			}else{
				holder2.cb_check.setBackgroundResource(R.drawable.checkbox_norma1);
			}
			holder2.cb_check.setOnClickListener(new Cb2BoxOnClickListener(bean,holder2, groupBean));
			// Delete only reports the cart product id to delListener; this adapter removes nothing
			// from its own data.
			holder2.iv_del.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(delListener!=null){
						delListener.delProduct(bean.getOrderProductId());
					}					
				}
			});
			break;

		}
		return convertView;
	}
   /**
    * Opens ActGoodsDetail with the product id under the extra "name". It does nothing when the
    * product or its simple product is null.
    */
   class ToGoodsClick implements OnClickListener{
	   private OrderProductModel bean;

	   public ToGoodsClick(OrderProductModel bean) {
		super();
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		if(bean!=null){
			SimpleProductModel simpleModel=bean.getSimpleProduct();
			if(simpleModel!=null){
				Intent intent=new Intent(mContext,ActGoodsDetail.class);
				intent.putExtra("name", simpleModel.getProductId());
				mContext.startActivity(intent);
			}
		}
	}
	   
   }
	
	/**
	 * Views of the read-mode child layout, cached in the row's tag.
	 */
	class ViewHolder1{
		private ImageView cb_check;   //是否选择
		private LinearLayout ll_type;
		private ImageView iv_photo;
		private TextView tv_name;  
		private TextView tv_type;   //款项
		private TextView tv_price;  
		private TextView tv_num;  
		private TextView tv_allprice;
		private LinearLayout ll_buttom;
		private TextView tv_del;     //删除
		private TextView tv_sigleNum;    //  X10
		private View view_line;
		private ScrollLinerLayout sl_parent;
		private TextView tv_give;  //赠品
	}
	
	/**
	 * Views of the edit-mode child layout, cached in the row's tag.
	 */
	class ViewHolder2{
		private ImageView cb_check;   //是否选择
		private ImageView iv_del; 
		private ImageView iv_photo;
		private ShowGoodsNumView tv_addnum;
		private TextView tv_name;  
		private LinearLayout ll_type;
		private TextView tv_type;   //款项类型
		private TextView tv_price;  
		private TextView tv_num;
		private TextView tv_allprice;
		private LinearLayout ll_buttom;
		private View view_line;
	}

    
	/**
	 * Decides in the background whether every product in the list is checked, stopping at the
	 * first unchecked one. Shops that are null or have no products are skipped and leave the flag
	 * as it was, so a list without products ends false. Example: shop A [checked, checked] sets it
	 * true, then shop B [checked, unchecked] sets it false and stops both loops, so allChose is
	 * not called.
	 */
	class CheckAllChoseTask extends AsyncTask<Void, Void, Void>{
	   ArrayList<ShoppingCartModel> list;
	   boolean all=false;
	   public CheckAllChoseTask(ArrayList<ShoppingCartModel> list) {
		   this.list=list;
	   }

	   @Override
	   protected Void doInBackground(Void... params) {
		   if(list!=null){
			  for (int i = 0; i < list.size(); i++) {
					ShoppingCartModel bean=list.get(i);
					if(bean==null){
						continue;
					}
					ArrayList<OrderProductModel> models=bean.getOrderProduct();
					if(models==null||models.isEmpty()){
						continue;
					}
					for (int j = 0; j < models.size(); j++) {
						OrderProductModel model=models.get(j);
						if(model==null){
							continue;
						}
						if(model.isChecked()){
							all=true;
						}else{
							all=false;
							break;
						}
					}
					if(!all){
						break;
					}
				}
		   }
		  return null;
	   }
	   
	   @Override
	   protected void onPostExecute(Void result) {
		  super.onPostExecute(result);
		  // Only a full selection is reported; clearing select-all is left to the cancelAllChose
		  // calls made where boxes are unchecked.
		  if(all){
		  	if (cancelListener != null) {
				cancelListener.allChose();
			}
		
		  }
	   }
		
   }
	
	
	/**
	 * A tap on a shop box toggles the whole shop through CheckStatusTask.
	 */
	private class CheckBoxClickListener implements OnClickListener{
		GroupViewHolder holder;
		ShoppingCartModel bean;
		public CheckBoxClickListener(GroupViewHolder holder,ShoppingCartModel bean){
			this.holder=holder;
			this.bean=bean;
		}

		@Override
		public void onClick(View v) {
			new CheckStatusTask(bean, holder).execute();
		}   
	}	
	
	
	/**
	 * Flips a shop and all its products. The product list is read on the UI thread in
	 * onPreExecute. In doInBackground each product is set to the opposite of the shop's current
	 * flag before the shop flag itself is flipped; that order makes products read the old value.
	 * Example: an unchecked shop sets every product true, then becomes true. With no product list
	 * nothing changes.
	 */
	private class CheckStatusTask extends AsyncTask<Void , Void , Void>{
		private ArrayList<OrderProductModel> itemList;
		private ShoppingCartModel bean;
		private GroupViewHolder holder;
		public CheckStatusTask(ShoppingCartModel bean,GroupViewHolder holder){
			this.bean=bean;
			this.holder=holder;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		    if(bean!=null){
		    	itemList=bean.getOrderProduct();
		    }
		}

		@Override
		protected Void doInBackground(Void... params) {
			if(itemList!=null){
				for (int i = 0; i < itemList.size(); i++) {
					OrderProductModel model=itemList.get(i);
					if(model==null){
						continue;
					}
					model.setChecked(!bean.isChecked());
				}
				bean.setOrderProduct(itemList);
				bean.setChecked(!bean.isChecked());
			}else{
				return null;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			notifyDataSetChanged();
		    if(bean.isChecked()){
		    	holder.cb_check.setBackgroundResource(R.drawable.checkbox_pressed);
		    }else{
		    	 holder.cb_check.setBackgroundResource(R.drawable.checkbox_norma1);
		    	 if(listener!=null){
		 	    	listener.cancelAllChose();
		 	    }
		    }
		    checkAll();
		    new CheckAllChoseTask(mData).execute();
		}
		
	}
	
	
	
	/**
	 * Same steps as CheckStatusTask but forces the shop and all its products to unchecked,
	 * whatever their earlier state.
	 */
	private class CheckStatusClearDataTask extends AsyncTask<Void , Void , Void>{
		private ArrayList<OrderProductModel> itemList;
		private ShoppingCartModel bean;
		private GroupViewHolder holder;
		public CheckStatusClearDataTask(ShoppingCartModel bean,GroupViewHolder holder){
			this.bean=bean;
			this.holder=holder;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		    if(bean!=null){
		    	itemList=bean.getOrderProduct();
		    }
		}

		@Override
		protected Void doInBackground(Void... params) {
			if(itemList!=null){
				for (int i = 0; i < itemList.size(); i++) {
					OrderProductModel model=itemList.get(i);
					if(model==null){
						continue;
					}
					model.setChecked(false);
				}
				bean.setOrderProduct(itemList);
				bean.setChecked(false);
			}else{
				return null;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			notifyDataSetChanged();
		    if(bean.isChecked()){
		    	holder.cb_check.setBackgroundResource(R.drawable.checkbox_pressed);
		    }else{
		    	 holder.cb_check.setBackgroundResource(R.drawable.checkbox_norma1);
		    	 if(listener!=null){
		 	    	listener.cancelAllChose();
		 	    }
		    }
			
		}
		
	}
	/**
	 * Walks every shop and adds the quantity and realPrice times quantity of each checked product.
	 * A shop stays checked only if none of its non-null products is unchecked, so a shop without
	 * products ends checked. Example: checked "12.50" x2 plus unchecked "3" x1 gives allNum 2,
	 * allPrice 25.0 and an unchecked shop. A price Double.parseDouble cannot read throws
	 * NumberFormatException.
	 */
	class CheckAllTask extends AsyncTask<Void, Void, Void>{
		double allPrice=0.00;
		int allNum=0;
		
		@Override
		protected Void doInBackground(Void... params) {
			if(mData!=null){
				for (int i = 0; i < mData.size(); i++) {
					ShoppingCartModel bvean=mData.get(i);
					if(bvean==null){
						continue;
					}
					boolean isClisk=true;
					ArrayList<OrderProductModel> itemList=bvean.getOrderProduct();
					if(itemList!=null&&itemList.size()>0){
						for (int j = 0; j < itemList.size(); j++) {
							OrderProductModel bean=itemList.get(j);
							if(bean==null){
								continue;
							}
							if(bean.isChecked()){
								allNum+=bean.getNumber();
								allPrice+=Double.parseDouble(bean.getRealPrice())*bean.getNumber();
							}else{
								isClisk=false;
							}
						}
					}
					bvean.setChecked(isClisk);
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// In read mode the totals go to the chose listener through Tools.get2Value. In edit
			// mode they are dropped and the list is redrawn so that the shop boxes show the new
			// flags.
			if(!change){
				 if(listener!=null){
				    	listener.getChose(String.valueOf(Tools.get2Value(allPrice)), String.valueOf(allNum));	
				    	
				    }
			}else{
				notifyDataSetChanged();
			}
		}
		
	}
	
	
	
	
	
	/**
	 * Read-mode product box. It flips the product and its image, and an uncheck also unchecks the
	 * shop and clears select-all. A check starts CheckAllChoseTask, and both cases end with
	 * checkAll recomputing shop flags and totals.
	 */
	class Cb1BoxOnClickListener implements View.OnClickListener{
		OrderProductModel bean;
		ViewHolder1 holder1;
		ShoppingCartModel groupBean;
		public Cb1BoxOnClickListener(OrderProductModel bean,
		ViewHolder1 holder1,ShoppingCartModel groupBean) {
			this.bean=bean;
			this.holder1=holder1;
			this.groupBean=groupBean;
		}

		@Override
		public void onClick(View v) {
			bean.setChecked(!bean.isChecked());  		
			if(!bean.isChecked()){
				if(listener!=null){
			    	listener.cancelAllChose();
			    }
			}
			if (bean.isChecked()) {
				holder1.cb_check.setBackgroundResource(R.drawable.checkbox_pressed);
				new CheckAllChoseTask(mData).execute();
			}else{
				holder1.cb_check.setBackgroundResource(R.drawable.checkbox_norma1);
				groupBean.setChecked(false);
			}
			checkAll();
	    }
	}	
	
	
	
	/**
	 * Edit-mode product box, with the same flip, shop uncheck and checkAll as the read-mode box,
	 * but it never starts CheckAllChoseTask.
	 */
	class Cb2BoxOnClickListener implements View.OnClickListener{
		OrderProductModel bean;
		ViewHolder2 holder2;
		ShoppingCartModel groupBean;
		public Cb2BoxOnClickListener(OrderProductModel bean,ViewHolder2 holder2,ShoppingCartModel groupBean){
			this.bean=bean;
			this.holder2=holder2;
			this.groupBean=groupBean;
		}
		@Override
		public void onClick(View v) {
			bean.setChecked(!bean.isChecked());
			if(!bean.isChecked()){
				if(listener!=null){
			    	listener.cancelAllChose();
			    }
			}
		    if (bean.isChecked()) {
				holder2.cb_check.setBackgroundResource(R.drawable.checkbox_pressed);
			} else {
				holder2.cb_check.setBackgroundResource(R.drawable.checkbox_norma1);
				groupBean.setChecked(false);
			}
			checkAll();
		}
	}
	
	
	

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		return true;
	}
	

	/**
	 * 修改购物车选中商品信息
	 */
	private void alterShopCardProduct(Context context,String orderProductId,int num){
		// The dialog goes up before the request and is dismissed in both the success and the
		// failure callback.
		showWaitingDialog("修改中，请稍后.....");
		HttpClientAsync async=HttpClientAsync.getInstance();
		HttpParams params=new HttpParams();
		params.put("shoppingCartProductId",orderProductId);
		params.put("token", ShareCookie.getToken());
		params.put("number", num);
		// Posts the cart line id, the session token and the step. On success the list is
		// reloaded through the search listener. The dialog is dismissed on both success and
		// failure.
		async.post(IpAddress.getUrl("/UpdateNumberInShoppingCart.htm"), params, new HttpCallBack() {
			
			@Override
			public void onHttpSuccess(Object obj) {
				// The response is cast to StringEntity, the class passed to post. The toast needs
				// a non-null entity, but the reload and dismissal run either way.
				StringEntity entity=(StringEntity) obj;
				if(entity!=null){
					ToastUtil.showMessage("修改成功");
				}
				if(searchListener!=null){
					searchListener.search();
				}
				
				
				dismissWaitingDialog();
			}
			
			@Override
			public void onHttpStarted() {
				
			}
			
			@Override
			public void onHttpFailure(Exception e, String message) {
				dismissWaitingDialog();
				ToastUtil.showMessage(message);
			}
		}, StringEntity.class);
	}
		
	
	/**
	 * Calls the task's methods directly instead of execute, so shop flags and totals are updated
	 * on the calling thread before checkAll returns.
	 */
	private void checkAll(){
		CheckAllTask task=new CheckAllTask();
		task.doInBackground();
		task.onPostExecute(null);
	}
	
	/**
	 * The dialog can be cancelled with back but not by touching outside. Its message is replaced
	 * on each call, and it is not shown while the activity is finishing or when already visible.
	 */
	public void showWaitingDialog(String msg) {
		if (mWaitingDialog == null) {
			mWaitingDialog = new WaitingDialog(mContext);
			mWaitingDialog.setCanceledOnTouchOutside(false);
			mWaitingDialog.setCancelable(true);
		}
		mWaitingDialog.setMessage(msg);
		if (!mContext.isFinishing() && !mWaitingDialog.isShowing()) {
			mWaitingDialog.show();
		}
	}
	
	public void dismissWaitingDialog() {
		// Dismissal also runs while the activity is finishing. Once it is destroyed, the window
		// is gone and dismiss throws.
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			try {
				mWaitingDialog.dismiss();
			} catch (IllegalArgumentException e) {
			}
		}
	}

}
