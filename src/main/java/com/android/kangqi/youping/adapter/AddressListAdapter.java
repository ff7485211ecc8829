/*
 * Shows the user's shipping addresses inside a single outer row that hosts a DelSlideListView, and
 * the nested InnnerAdapter supplies that list's address rows. putData hands the models to
 * InnnerAdapter. Each outer getView re-attaches that same inner adapter and registers this object
 * as the slide list's delete and tap listener. The delete button on an address row opens a
 * confirmation dialog, and confirming posts the deletion with the stored token, then asks the
 * SearchListener given to setChoseListener to reload. The edit icon opens ActEditAddress for
 * result with the row's model.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

/**
 * @Describe 地址列表
 */
public class AddressListAdapter extends SuperAdapter<String> implements OnDeleteListioner, ListViewonSingleTapUpListenner, DialogInterface.OnCancelListener {

    private boolean choseAddress = false;

    /**
     * Holds the address models; the outer adapter keeps no list of its own, so data only appears
     * through putData.
     */
    private InnnerAdapter adapter;
    /**
     * Called when a server request completes so the owner can reload; it may stay null, and then
     * no reload is asked for.
     */
    private SearchListener searchListener;

    public AddressListAdapter(Activity context,
                              boolean choseAddress) {
        super(context);
        this.choseAddress = choseAddress;

        adapter = new InnnerAdapter(context);
    }

    /**
     * Passes the list to the inner adapter's putNewData; the outer getView binds this same
     * instance, so the slide list shows the new models when it next draws.
     */
    public void putData(ArrayList<AddressModel> list) {
        adapter.putNewData(list);
    }

    // 只有一项，内部为可侧滑删除的地址列表
    @Override
    public int getCount() {
        return 1;
    }

    /**
     * Listeners and the inner adapter are set on every call, not only on inflation, so a recycled
     * view is always wired to this instance and its inner adapter.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder1 = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mConText).inflate(R.layout.item_del_pulllistview, null);
            holder1 = new ViewHolder1();
            holder1.dl_goods = (DelSlideListView) convertView.findViewById(R.id.dl_goods);

            convertView.setTag(holder1);
        } else {
            holder1 = (ViewHolder1) convertView.getTag();
        }
        holder1.dl_goods.setDeleteListioner(this);
        holder1.dl_goods.setSingleTapUpListenner(this);
        holder1.dl_goods.setAdapter(adapter);
        return convertView;
    }

    @Override
    public boolean isCandelete(int position) {
        // Answers true for every position without inspecting it.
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

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * Binds one AddressModel per slide-list row. It shows area, name, phone, street and a default
     * marker, and wires the delete click to builderDialog and the edit click to ActEditAddress.
     */
    class InnnerAdapter extends SuperAdapter<AddressModel> {
        public InnnerAdapter(Activity context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mConText).inflate(R.layout.item_addresslist, null);
                holder = new ViewHolder();
                holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                holder.iv_edittext = (ImageView) convertView.findViewById(R.id.iv_edittext);
                holder.cb_check = (TextView) convertView.findViewById(R.id.cb_check);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The text, default marker and delete listener below are bound only for a non-null
            // item.
            final AddressModel bean = getItem(position);
            if (bean != null) {
                // Joins province, city and section with single spaces, each passed through
                // StringUtils.getDefaultString; for example, "A", "B" and "C" become "A B C".
                holder.tv_area.setText(StringUtils.getDefaultString(bean
                        .getProvinceName())
                        + " "
                        + StringUtils.getDefaultString(bean.getCityName())
                        + " "
                        + StringUtils.getDefaultString(bean.getSectionName()));
                holder.tv_name.setText(bean.getShipName());
                holder.tv_phone.setText(bean.getPhoneNumber());

                holder.tv_address.setText(bean.getStreet());

                // Only isDefault == 1 marks the default address; INVISIBLE rather than GONE keeps
                // the marker's space, so rows line up whether or not they are the default.
                if (bean.getIsDefault() == 1) {
                    holder.cb_check.setVisibility(View.VISIBLE);
                } else {
                    holder.cb_check.setVisibility(View.INVISIBLE);
                }

                // The listener is replaced on every bind and captures the final bean, so a
                // recycled row deletes the address it now shows.
                holder.tv_del.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        builderDialog(bean.getAddressId());
                    }
                });
            }

            // The edit click sends the bound model under the "data" extra with request code 10086,
            // which the hosting activity receives in its result callback.
            holder.iv_edittext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mConText, ActEditAddress.class);
                    intent.putExtra("data", bean);
                    mConText.startActivityForResult(intent, 10086);
                }
            });
            return convertView;
        }

    }

    /**
     * Caches the row's child views in the view tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView tv_area, tv_address;
        private ImageView iv_edittext;
        private TextView cb_check;
        private TextView tv_name;
        private TextView tv_phone;
        private TextView tv_del;
    }

    /**
     * Builds the delete confirmation from layout_deteldialog. Only the first text line is shown,
     * carrying the question, and the two buttons are relabelled cancel and delete. Confirming
     * dismisses this dialog before the request starts.
     */
    private void builderDialog(final String addressId) {
        final AppDetelDialog factory = new AppDetelDialog(mConText,R.style.dialogstyle);
        View view = LayoutInflater.from(mConText).inflate(R.layout.layout_deteldialog, null);
        factory.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tv_first = (TextView)view.findViewById(R.id.tv_first);
        TextView tv_shopname = (TextView)view.findViewById(R.id.tv_shopname);
        TextView tv_end = (TextView)view.findViewById(R.id.tv_end);
        TextView tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView)view.findViewById(R.id.tv_sure);
        tv_shopname.setVisibility(View.GONE);
        tv_end.setVisibility(View.GONE);
        tv_first.setVisibility(View.VISIBLE);
        tv_first.setText("确定删除收货地址？");
        tv_cancel.setText("取消");
        tv_sure.setText("删除");

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                factory.dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                factory.dismiss();
                delAddressAction(mConText, addressId);
            }
        });

        factory.show();
    }

    /**
     * 删除收货地址
     */
    private void delAddressAction(Activity context, String addressId) {
        // Without a stored token no request is sent; the user is sent to ActLogin instead, and the
        // deletion must be confirmed again after login.
        if (StringUtils.isEmpty(ShareCookie.getToken())) {
            Intent intent = new Intent(context, ActLogin.class);
            context.startActivity(intent);
        } else {
            // The waiting dialog opened here is closed in both the success and failure callbacks,
            // so each path must keep its dismissWaitingDialog call.
            showWaitingDialog("删除中......请稍后");
            HttpClientAsync client = HttpClientAsync.getInstance();
            HttpParams params = new HttpParams();
            // The token identifies the user and addressId the address; both go as POST parameters
            // to the DeleteAddress URL built by IpAddress.getUrl.
            params.put("token", ShareCookie.getToken());
            params.put("addressId", addressId);
            client.post(IpAddress.getUrl("/DeleteAddress.htm"), params,
                    new HttpCallBack() {

                        @Override
                        public void onHttpStarted() {
                        }

                        @Override
                        public void onHttpSuccess(Object obj) {
                            // The client is asked to parse into BaseEntity, so the cast matches
                            // that type. A null result skips the toast and the
                            // ShareCookie.delAddress call for the current user id.
                            BaseEntity entity = (BaseEntity) obj;
                            if (entity != null) {
                                ToastUtil.showMessage("删除收货地址成功");
                                ShareCookie.delAddress(ShareCookie.getUserId());

                            }
                            // The reload runs whether or not an entity came back, so the owner
                            // fetches the list again after any successful response.
                            if(searchListener !=null){
                                searchListener.search();
                            }
                            dismissWaitingDialog();
                        }

                        @Override
                        public void onHttpFailure(Exception e, String message) {
                            // On failure the client's message is shown and the waiting dialog is
                            // closed, without a reload.
                            ToastUtil.showError(message);
                            dismissWaitingDialog();
                        }
                    }, BaseEntity.class);
        }
    }

    /**
     * Same token check and request shape as delAddressAction, but it posts to SetDefaultAddress,
     * and the reload is asked for only when a non-null entity comes back.
     */
    private void setDefaultAddressAction(Context context, String addressId) {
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
                        public void onHttpSuccess(Object obj) {
                            BaseEntity entity = (BaseEntity) obj;
                            if (entity != null) {
                                ToastUtil.showMessage("默认地址设置成功");
                                if(searchListener !=null){
                                    searchListener.search();
                                }
                            }
                            dismissWaitingDialog();
                        }

                        @Override
                        public void onHttpFailure(Exception e, String message) {
                            ToastUtil.showError(message);
                            dismissWaitingDialog();
                        }
                    }, BaseEntity.class);
        }
    }

    /**
     * Holds the slide list shown inside the single outer row.
     */
    class ViewHolder1 {
        private DelSlideListView dl_goods;
    }

    /**
     * The listener is read when a request completes, so one set while a request is in flight is
     * still the one called.
     */
    public void setChoseListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

}
