/*
 * Lists shipping addresses directly, one AddressModel per row, for either picking an address or
 * only managing them. The row whose id equals choseAddressId is shaded. Unless manageOnly is set,
 * tapping a row returns its model to the calling activity as the result and finishes the host.
 * Delete and edit work as in the other address list: a confirmation dialog leads to a
 * token-authenticated POST and a reload through the SearchListener, and the edit icon opens
 * ActEditAddress for result.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

/**
 * @Describe 地址列表
 */
public class AddressListChose2Adapter extends SuperAdapter<AddressModel> {
    /**
     * Called after delete or set-default requests so the owner can reload; when null, no reload
     * happens.
     */
    private SearchListener searchListener;
    /**
     * Address id to shade as the current choice; a null or empty value shades no row.
     */
    private String choseAddressId;
    /**
     * When true, rows ignore taps, so the list supports only edit and delete.
     */
    private boolean manageOnly;

    public AddressListChose2Adapter(Activity context, String choseAddressId,boolean manageOnly) {
        super(context);
        this.choseAddressId = choseAddressId;
        this.manageOnly = manageOnly;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mConText).inflate(
                    R.layout.item_addresslist, null);
            holder = new ViewHolder();
            holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
            holder.tv_address = (TextView) convertView
                    .findViewById(R.id.tv_address);
            holder.iv_edittext = (ImageView) convertView
                    .findViewById(R.id.iv_edittext);
            holder.cb_check = (TextView) convertView
                    .findViewById(R.id.cb_check);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_phone = (TextView) convertView
                    .findViewById(R.id.tv_phone);
            holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For a null item, every per-item binding below is skipped, including the row click.
        final AddressModel bean = getItem(position);
        if (bean != null) {

            //订单地址选择状态
                if(!StringUtils.isEmpty(choseAddressId)&&choseAddressId.equals(bean.getAddressId())){
                    // The chosen row is grey. The else branch resets it to white because a
                    // recycled view would otherwise keep the shade. For example, with
                    // choseAddressId "12", only the row whose getAddressId() equals "12" is grey.
                    convertView.setBackgroundColor(Color.parseColor("#dbdbdb"));
                }else{
                    convertView.setBackgroundColor(mConText.getResources().getColor(R.color.font_white));
                }


            // Joins province, city and section with single spaces after
            // StringUtils.getDefaultString; for example, "A", "B" and "C" give "A B C".
            holder.tv_area.setText(StringUtils.getDefaultString(bean
                    .getProvinceName())
                    + " "
                    + StringUtils.getDefaultString(bean.getCityName())
                    + " "
                    + StringUtils.getDefaultString(bean.getSectionName()));
            holder.tv_name.setText(bean.getShipName());
            holder.tv_phone.setText(bean.getPhoneNumber());

            holder.tv_address.setText(bean.getStreet());
            //设置默认
            if (bean.getIsDefault() == 1) {
                // INVISIBLE rather than GONE keeps the marker's space, so default and other rows
                // line up; only isDefault == 1 shows it.
                holder.cb_check.setVisibility(View.VISIBLE);
            } else {
                holder.cb_check.setVisibility(View.INVISIBLE);
            }

            // Setting null explicitly, rather than skipping the call, removes any tap handler a
            // recycled view carried. Otherwise a fresh MyclickListener captures this row's bean.
            if(manageOnly){
                convertView.setOnClickListener(null);

            }else{
                convertView.setOnClickListener(new MyclickListener(bean));
            }

            // Replaced on every bind so a recycled row deletes the address it currently shows.
            holder.tv_del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    builderDialog(bean.getAddressId());
                }
            });
        }

        // Sends the row's model under "data" with request code 10086, so the hosting activity's
        // result callback can tell this request apart.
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

    /**
     * Returns the picked address to the activity that started the host. The model goes under the
     * "data" extra with RESULT_OK, then the host finishes, and the caller's result callback
     * receives it.
     */
    class MyclickListener implements View.OnClickListener {
        private AddressModel bean;

        public MyclickListener(AddressModel bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("data",bean);
            mConText.setResult(Activity.RESULT_OK,intent);
            mConText.finish();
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
     * Builds the delete confirmation from layout_deteldialog, showing only the question line with
     * cancel and delete buttons. Confirming dismisses the dialog before delAddressAction runs.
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
        // With no stored token the request is skipped and ActLogin opens instead; the user has to
        // confirm the deletion again after logging in.
        if (StringUtils.isEmpty(ShareCookie.getToken())) {
            Intent intent = new Intent(context, ActLogin.class);
            context.startActivity(intent);
        } else {
            // Both the success and failure callbacks close this waiting dialog, so neither path
            // may drop its dismissWaitingDialog call.
            showWaitingDialog("删除中......请稍后");
            HttpClientAsync client = HttpClientAsync.getInstance();
            HttpParams params = new HttpParams();
            // Token and addressId are sent as POST parameters to the DeleteAddress URL resolved by
            // IpAddress.getUrl.
            params.put("token", ShareCookie.getToken());
            params.put("addressId", addressId);
            client.post(IpAddress.getUrl("/DeleteAddress.htm"), params,
                    new HttpCallBack() {

                        @Override
                        public void onHttpStarted() {
                        }

                        @Override
                        public void onHttpSuccess(Object obj) {
                            BaseEntity entity = (BaseEntity) obj;
                            // A null entity skips the toast and dropping the cached default
                            // address. The list is refreshed either way.
                            if (entity != null) {
                                ToastUtil.showMessage("删除收货地址成功");
                                ShareCookie.delAddress(ShareCookie.getUserId());
                            }
                            if(searchListener !=null){
                                searchListener.search();
                            }
                            dismissWaitingDialog();
                        }

                        @Override
                        public void onHttpFailure(Exception e, String message) {
                            // Failure shows the client's message and closes the waiting dialog
                            // without asking for a reload.
                            ToastUtil.showError(message);
                            dismissWaitingDialog();
                        }
                    }, BaseEntity.class);
        }
    }

    /**
     * Same token check and request shape as delAddressAction, but it posts to SetDefaultAddress
     * and asks for a reload only when a non-null entity comes back.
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
     * The listener is read when each request completes, so setting it while a request is running
     * still takes effect for that request.
     */
    public void setChoseListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

}
