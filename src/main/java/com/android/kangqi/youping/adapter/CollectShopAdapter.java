/*
 * Lists the user's collected shops and handles removing them. Each row shows the shop icon and
 * name, and a tap opens ActShopIndex for that shop. A long press on the row, or a tap on its
 * delete text, opens a confirmation dialog; confirming posts a delete request for the collection
 * entry. While that request runs a waiting dialog is shown, and it is closed in both the success
 * and failure callbacks. After a successful delete the registered CancelListener is told through
 * cancelAllChose. The nested InnnerAdapter binds the same row layout but only wires the delete
 * text, and it reuses this class's dialog.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActShopIndex;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.listener.CancelListener;
import com.android.kangqi.youping.model.BaseEntity;
import com.android.kangqi.youping.model.CollectionShopMode;
import com.android.kangqi.youping.model.SimpleShopMode;
import com.android.kangqi.youping.ui.AppDetelDialog;
import com.android.kangqi.youping.ui.DelSlideListView;
import com.android.kangqi.youping.ui.ListViewonSingleTapUpListenner;
import com.android.kangqi.youping.ui.OnDeleteListioner;
import com.android.kangqi.youping.util.ImageLoader;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

public class CollectShopAdapter extends SuperAdapter<CollectionShopMode> implements OnDeleteListioner,
        ListViewonSingleTapUpListenner,DialogInterface.OnCancelListener {
    private boolean showDel = false;// 显示不显示可删除的check
    /**
     * Called through cancelAllChose after a successful delete; while null, no one is notified.
     */
    private CancelListener canCelListener;

    public CollectShopAdapter(Activity activity) {
        super(activity);
    }

    public void setCancelListener(CancelListener canCelListener) {
        this.canCelListener = canCelListener;
    }

    public void setShowEel() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        // Rows are recycled: a fresh row inflates item_shopcollect and keeps its views in a
        // ViewHolder tag, and a recycled row reads that holder back instead of calling
        // findViewById again.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mConText).inflate(R.layout.item_shopcollect, null);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
            // The description line is hidden once, at inflation, and nothing in this adapter shows
            // it again.
            holder.tv_des.setVisibility(View.GONE);
            holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
            holder.ll_item = (LinearLayout)convertView.findViewById(R.id.ll_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With a null item the row is returned without any binding.
        final CollectionShopMode bean = getItem(position);
        if (bean != null) {
        	final SimpleShopMode model = bean.getSimpleShop();
        	// Icon, name and the tap handler are bound only when the collection entry carries a
        	// SimpleShopMode.
        	if (model != null) {
        		// 加载头像
                ImageLoader.getInstance(mConText).loadNetImage(model.getShopIcon(), holder.iv_logo);
                holder.tv_name.setText(model.getShopName());
                holder.ll_item.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mConText, ActShopIndex.class);
						// ActShopIndex receives the shop id under the extra key "name".
						intent.putExtra("name", model.getShopId());
						mConText.startActivity(intent);
					}
				});
			}
        	
            // 删除
            holder.ll_item.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					builderDialog(bean.getId());
					return true;
				}
			});
            holder.tv_del.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    builderDialog(bean.getId());
                }
            });
        }
        return convertView;
    }

    /**
     * Reuses the shared delete-dialog layout: the shop-name and trailing lines are hidden, leaving
     * only the first line as the prompt. Cancel just dismisses. Confirm dismisses first and then
     * calls delCollect with the given ids.
     */
    private void builderDialog(final String ids) {
        final AppDetelDialog factory = new AppDetelDialog(mConText, R.style.dialogstyle);
        View view = LayoutInflater.from(mConText).inflate(R.layout.layout_deteldialog, null);
        // The content fills the dialog's width and wraps its height.
        factory.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv_first = (TextView) view.findViewById(R.id.tv_first);
        TextView tv_shopname = (TextView) view.findViewById(R.id. tv_shopname);
        TextView tv_end = (TextView) view.findViewById(R.id.tv_end);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_shopname.setVisibility(View.GONE);
        tv_end.setVisibility(View.GONE);
        tv_first.setVisibility(View.VISIBLE);
        tv_first.setText("确定删除该店铺？");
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
                delCollect(ids);
            }
        });
        factory.show();
    }

    @Override
    public boolean isCandelete(int position) {
        return true;
    }

    @Override
    public void onDelete(int ID) {

    }

    @Override
    public void onBack() {

    }

    @Override
    public void onSingleTapUp() {

    }

    class ViewHolder1 {
        DelSlideListView dl_goods;
    }

    /**
     * Caches one row's views so that binding a recycled row needs no lookups.
     */
    class ViewHolder {
        private ImageView iv_logo;
        private TextView tv_name;
        private TextView tv_des;
        @SuppressWarnings("unused")
        private TextView tv_del;
        private LinearLayout ll_item;

    }

    /**
     * Shows the waiting dialog before posting, then sends the token, the collection id as "ids"
     * and collectionType "2" to DeleteFromMyCollection.htm. The reply is parsed as a BaseEntity.
     */
    private void delCollect(String collectionId) {
        showWaitingDialog("删除中，请稍后....");
        HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        params.put("token", ShareCookie.getToken());
        params.put("ids", collectionId);
        params.put("collectionType", "2");
        client.post(IpAddress.getUrl("/DeleteFromMyCollection.htm"), params,
                new HttpCallBack() {
                    @Override
                    public void onHttpStarted() {
                    }

                    @Override
                    public void onHttpSuccess(Object obj) {
                        // On success the server's message is toasted when a reply came back. This
                        // adapter's own list is not changed here, so any refresh has to come from
                        // the listener.
                        BaseEntity model = (BaseEntity) obj;
                        if (model != null) {
                            ToastUtil.showMessage(model.getMessage());
                        }
                        if (canCelListener != null) {
                            canCelListener.cancelAllChose();
                        }
                        dismissWaitingDialog();
                    }

                    @Override
                    public void onHttpFailure(Exception arg0, String arg1) {
                        // On failure the error text from the callback is toasted and the waiting
                        // dialog is closed.
                        ToastUtil.showError(arg1);
                        dismissWaitingDialog();
                    }
                }, BaseEntity.class);
    }
    
    /**
     * Binds rows the same way as the outer getView and reuses the outer ViewHolder and
     * builderDialog. The only handler it sets is the one on the delete text, so rows get no tap
     * navigation and no long press.
     */
    class InnnerAdapter extends SuperAdapter<CollectionShopMode>{

        public InnnerAdapter(Activity activity) {
            super(activity);
        }
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mConText).inflate(R.layout.item_shopcollect, null);
                holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
                holder.tv_des.setVisibility(View.GONE);
                holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
                holder.ll_item = (LinearLayout)convertView.findViewById(R.id.ll_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CollectionShopMode bean = getItem(position);
            if (bean != null) {
            	final SimpleShopMode model = bean.getSimpleShop();
            	if (model != null) {
            		// 加载头像
                    ImageLoader.getInstance(mConText).loadNetImage(model.getShopIcon(), holder.iv_logo);
                    holder.tv_name.setText(model.getShopName());
				}
                // 删除
                holder.tv_del.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        builderDialog(bean.getId());
                    }
                });
            }
            return convertView;
        }
        
    }
	@Override
	public void onCancel(DialogInterface dialog) {
		
	}
}
