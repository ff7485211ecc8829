/*
 * Shows the user's pending phone-recharge orders as a paged pull-to-refresh list and lets each
 * order be cancelled or paid. Loading follows the completed-order list: the pull callbacks set the
 * inherited pageIndex, and loadData fetches the same endpoint with type "0". Each bound row wires
 * its cancel button to cancelOrderAction, which posts a cancellation and then restarts the list
 * refresh. Its pay button goes to payOrder, which fills the pay dialog. That dialog is created in
 * onActivityCreated before the first refresh starts, so it exists before any row can be tapped.
 */
package com.android.kangqi.youping.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.ListFragment;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActLogin;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.BaseEntity;
import com.android.kangqi.youping.model.OrderPhone;
import com.android.kangqi.youping.model.OrderPhoneEntity;
import com.android.kangqi.youping.ui.PayDialogVerson2;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.util.EmptyViewUtil;
import com.android.kangqi.youping.util.TimeToUtil;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;
import java.util.Date;

/**
 * 待处理订单
 */
public class FrRechargeOrdering extends ListFragment<OrderPhone> implements PullListView.PullListViewListener
{
    /**
     * A single pay dialog is shared by all rows; payOrder only refills it with the tapped order's
     * values.
     */
    private PayDialogVerson2 payDialog;
    private OrderPhone bean;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setPullListener(this);
        mTitleBar.setVisibility(View.GONE);
        // The dialog is built before startOnRefresh, so rows bound from the first page already
        // have a dialog to pay into.
        payDialog=new PayDialogVerson2(getActivity());
        mListView.startOnRefresh();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only for a newly inflated row. A recycled row reuses the holder kept
        // in its tag.
        if (convertView==null)
        {
            convertView= LayoutInflater.from(getActivity()).inflate(R.layout.item_rechargeordertype1,null);
            holder=new ViewHolder();
            holder.tv_num=(TextView)convertView.findViewById(R.id.tv_num);
            holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
            holder.tv_type=(TextView)convertView.findViewById(R.id.tv_type);
            holder.tv_phone=(TextView)convertView.findViewById(R.id.tv_phone);
            holder.tv_money=(TextView)convertView.findViewById(R.id.tv_money);//金额
            holder.tv_pay=(TextView)convertView.findViewById(R.id.tv_pay);//实付金额
            holder.tv_cancel=(TextView)convertView.findViewById(R.id.tv_cancel);
            holder.tv_gopay=(TextView)convertView.findViewById(R.id.tv_gopay);
            holder.view_line=(View)convertView.findViewById(R.id.view_line);
            holder.ll_buttom=(LinearLayout)convertView.findViewById(R.id.ll_buttom);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // The order is declared final so the click listeners below capture this row's order.
        // Because rows are recycled, both listeners are replaced on every bind, so a reused row
        // never acts on the order it showed before.
        final OrderPhone bean=mListData.get(position);
        if (bean!=null){
            Date date=bean.getCreateTime();
            if (date!=null) {
                String time = TimeToUtil.getSystemTimeSetFormat(date.getTime(), "yyyy-MM-dd HH:mm:ss");
                holder.tv_time.setText(time);
            }
            holder.tv_num.setText(bean.getOrderNum());
            holder.tv_phone.setText(bean.getPhoneno());
            holder.tv_money.setText(bean.getTotalPrice()+"元");
            holder.tv_pay.setText(bean.getLastPrice()+"元");
            holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order's account id is what gets sent as the id of the order to cancel.
                    cancelOrderAction(bean.getAccountId());
                }
            });
            holder.tv_gopay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payOrder(bean);
                }
            });
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    @Override
    public void onPullRefresh() {
        // A refresh requests the first page again.
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullLoadMore() {
        // pageIndex is advanced before the request; the failure callback steps it back so the same
        // page can be requested again.
        pageIndex++;
        loadData();
    }

    private void loadData() {
        HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams param = new HttpParams();
        param.put("pageIndex", pageIndex);
        param.put("pageSize", Contant.PAGESIZE);
        param.put("token", ShareCookie.getToken());
        // type "0" is the only request value that differs from the completed-order list.
        param.put("type", "0");
        client.get(IpAddress.getUrl("/MyVirtualOrders.htm"), param,
                new HttpCallBack() {
                    @Override
                    public void onHttpStarted() {

                    }

                    @Override
                    public void onHttpSuccess(final Object obj) {
                        OrderPhoneEntity entity = (OrderPhoneEntity) obj;
                        if (entity != null) {
                            ArrayList<OrderPhone> data=entity.getData();
                            // The list from each non-null response goes to the adapter, for
                            // refresh and load-more alike.
                            mAdapter.putData(data);
                            // An empty first page shows the empty message. A later page makes the
                            // list visible instead of the placeholder view.
                            if (pageIndex == 1) {
                                if (data == null || data.size() < 1) {
                                    mFileView.showEmptyMsg(mListView, getActivity());
                                }
                            } else {
                                mFileView.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                            }
                        }
                        mListView.onRefreshFinish();
                        mListView.onLoadFinish();
                    }

                    @Override
                    public void onHttpFailure(Exception e, String message) {
                        // The failure helper gets the page that failed; the decrement follows it,
                        // so pageIndex only goes back when it is above 1.
                        EmptyViewUtil.showFailView(getActivity(), mListView, mFileView, message, pageIndex);
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                }, OrderPhoneEntity.class);
    }

    class ViewHolder
    {
        private TextView tv_time;
        private TextView tv_num;
        private TextView tv_type;
        private TextView tv_phone;
        private TextView tv_money;
        private TextView tv_pay;
        private TextView tv_cancel;
        private TextView tv_gopay;
        private View view_line;
        private LinearLayout ll_buttom;
    }

    /**
     * 取消订单
     */
    private void cancelOrderAction(String orderId){
       // A user who is not logged in is sent to the login screen and no request is made, so no
       // waiting dialog is opened.
       if (!ShareCookie.isLoginAuth()) {
           showActivity(ActLogin.class);
       } else {
           showWaitingDialog();
           HttpClientAsync client =HttpClientAsync.getInstance();
           HttpParams params=new HttpParams();
           params.put("token", ShareCookie.getToken());
           params.put("orderMainId",orderId);
           // orderType is the fixed value 2 for every cancellation sent from this list.
           params.put("orderType",2);
           client.post(IpAddress.getUrl("/CancelOrder.htm"), params, new HttpCallBack() {
               @Override
               public void onHttpStarted() {

               }

               @Override
               public void onHttpSuccess(Object obj) {
                   BaseEntity entity = (BaseEntity)obj;
                   if (entity != null)
                   {
                       // The success toast needs a parsed entity, but the refresh and the dialog
                       // dismissal below run in either case.
                       ToastUtil.showMessage("取消订单成功");
                   }
                   // The list restarts its refresh so it is reloaded from the server after the
                   // cancellation.
                   mListView.startOnRefresh(getActivity());
                   dismissWaitingDialog();
               }

               @Override
               public void onHttpFailure(Exception e, String message) {
                   // A failure shows the server message and closes the waiting dialog, and the
                   // list is left as it was.
                   ToastUtil.showError(message);
                   dismissWaitingDialog();
               }
           }, BaseEntity.class);
       }
    }

    private void payOrder(OrderPhone bean){
        if (bean!=null){
            // The dialog receives the paid price as a string, a recharge label built from the
            // phone number, the account id and the creation time. A null order leaves the dialog
            // unchanged.
            payDialog.setData(String.valueOf(bean.getLastPrice()),"手机充值:"+bean.getPhoneno(),bean.getAccountId(),bean.getCreateTime());
        }
    }
}
