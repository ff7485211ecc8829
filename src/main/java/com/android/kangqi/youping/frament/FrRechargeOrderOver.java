/*
 * Shows the user's completed phone-recharge orders as a paged pull-to-refresh list built on the
 * base list fragment. When the activity is created, the fragment registers itself as the pull
 * listener and starts a refresh. Both pull callbacks set the inherited pageIndex and then call
 * loadData, which requests the order list with type "1" and passes each page to the inherited
 * adapter. getItemView binds each order into a recycled row with its cancel, pay, divider and
 * bottom bar hidden, so rows only display data. pageIndex is shared between the callbacks and the
 * request and must be set before loadData runs.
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
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.OrderPhone;
import com.android.kangqi.youping.model.OrderPhoneEntity;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.util.EmptyViewUtil;
import com.android.kangqi.youping.util.TimeToUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;
import java.util.Date;

/**
 * 已完成订单
 */
public class FrRechargeOrderOver extends ListFragment<OrderPhone> implements PullListView.PullListViewListener {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is registered before startOnRefresh so the refresh started below can reach
        // onPullRefresh, which issues the first request.
        mListView.setPullListener(this);
        mTitleBar.setVisibility(View.GONE);
        mListView.startOnRefresh();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row's views are inflated and looked up only when there is no recycled row to reuse.
        // Otherwise the holder stored in the view's tag is read back, so findViewById is not
        // repeated on every bind.
        if (convertView==null)
        {
            convertView= LayoutInflater.from(getActivity()).inflate(R.layout.item_rechargeordertype1,null);
            holder=new ViewHolder();
            holder.tv_num=(TextView)convertView.findViewById(R.id.tv_num);
            holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
            holder.tv_type=(TextView)convertView.findViewById(R.id.tv_type);
            holder.tv_replytype=(TextView)convertView.findViewById(R.id.tv_replytype);//充值处理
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
        OrderPhone bean=mListData.get(position);
        if (bean!=null){
            Date date=bean.getCreateTime();
            // The creation time is formatted with the full date-and-time pattern only when it is
            // present. A null date skips the time view.
            if (date!=null) {
                String time = TimeToUtil.getSystemTimeSetFormat(date.getTime(), "yyyy-MM-dd HH:mm:ss");
                holder.tv_time.setText(time);
            }
            holder.tv_num.setText(bean.getOrderNum());
            holder.tv_phone.setText(bean.getPhoneno());
            // Each price is shown by appending the currency suffix to the number, so the text
            // follows the number's default string form.
            holder.tv_money.setText(bean.getTotalPrice()+"元");
            holder.tv_pay.setText(bean.getLastPrice()+"元");
        }
        // The status text, its colour and the hidden action views are set on every bind, outside
        // the null check. This puts every recycled row into the same completed layout.
        holder.tv_replytype.setText("已完成");
        holder.tv_replytype.setTextColor(getActivity().getResources().getColor(R.color.font_title_second));
        holder.tv_cancel.setVisibility(View.GONE);
        holder.tv_gopay.setVisibility(View.GONE);
        holder.view_line.setVisibility(View.GONE);
        holder.ll_buttom.setVisibility(View.GONE);
        holder.tv_gopay.setText("再次购买");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    @Override
    public void onPullRefresh() {
        // A refresh restarts paging from the first page.
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullLoadMore() {
        // pageIndex is advanced before the request, and onHttpFailure undoes the step so a failed
        // load-more can be retried. For example, from page 2 a load-more asks for page 3; if it
        // fails, pageIndex returns to 2, so the next pull asks for page 3 again.
        pageIndex++;
        loadData();
    }

    private void loadData() {
        HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams param = new HttpParams();
        param.put("pageIndex", pageIndex);
        param.put("pageSize", Contant.PAGESIZE);
        param.put("token", ShareCookie.getToken());
        // type selects which orders the shared endpoint returns; the pending-order list sends "0"
        // to the same URL.
        param.put("type", "1");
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
                            // The list from every non-null response goes to the adapter, for the
                            // first page and for later pages alike.
                            mAdapter.putData(data);
                            // Only the first page can reveal an empty result, so the empty message
                            // is shown only there. A later page makes the list visible and hides
                            // the placeholder view.
                            if (pageIndex == 1) {
                                if (data == null || data.size() < 1) {
                                    mFileView.showEmptyMsg(mListView, getActivity());
                                }
                            } else {
                                mFileView.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                            }
                        }
                        // Both finish calls run after any successful reply, whatever page was
                        // loaded, so the pull header and footer leave their progress states.
                        mListView.onRefreshFinish();
                        mListView.onLoadFinish();
                    }

                    @Override
                    public void onHttpFailure(Exception e, String message) {
                        // The failure helper receives pageIndex before the decrement below, so it
                        // sees the number of the page that failed.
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
        private TextView tv_replytype;
        private TextView tv_phone;
        private TextView tv_money;
        private TextView tv_pay;
        private TextView tv_cancel;
        private TextView tv_gopay;
        private View view_line;
        private LinearLayout ll_buttom;
    }
}
