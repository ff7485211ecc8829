/*
 * Shows one special-sale event: a header with the sale's image, name, discount and a countdown,
 * above a paged list of its products. The host passes an end view and the first sale model through
 * the constructor. It changes the sale, sort field and sort direction through setData, which
 * resets paging and can restart the refresh. Each refresh or load-more goes through loadData,
 * which sends the current filter and pageIndex, updates the header from the response through
 * initValue, and then replaces or extends the adapter's products. pageIndex advances only when a
 * full page arrives, and the same check decides whether load-more stays enabled.
 */
package com.android.kangqi.youping.frament;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.BaseFragment;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.ShopSaleDetailAdapter;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.model.SaleDetailEntity;
import com.android.kangqi.youping.model.SaleDetailModel;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.model.SpecialSaleModel;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.util.ImageLoader;
import com.android.kangqi.youping.util.TimeDelUtil;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FrSaleDetail extends BaseFragment implements PullListView.PullListViewListener{
    /**
     * The sale id and the two fields below form the filter sent with every page. Their defaults
     * hold until setData replaces them.
     */
    private String specialSaleId;
    private String sortType = "0";
    private String isAsc = "1";
    private PullListView mListView;
    private ShopSaleDetailAdapter adapter;
    private View endView;
    private SpecialSaleModel bean;// 头部信息
    /**
     * 控件
     */
    private ImageView iv_pic;
    private TextView tv_name;
    private TextView tv_sale;
    private TextView tv_time;
    private TimeDelUtil timeDel;// 只开一个倒计时

    /**
     * The next page to request. It starts at 1 and advances only after a successful full page.
     */
    private int pageIndex = 1;
    /**
     * The no-argument constructor leaves endView and bean null. No end view is added, and the
     * header stays empty until the first response supplies the sale model.
     */
    public FrSaleDetail()
    {

    }
    public FrSaleDetail(View endView,SpecialSaleModel bean)
    {
        this.endView=endView;
        this.bean=bean;
    }
    public void setData(String specialSaleId,String sortType,String isAsc,boolean load)
    {
        // pageIndex is reset first, so the refresh started below requests page 1 with the new
        // filter.
        pageIndex=1;
        this.specialSaleId=specialSaleId;
        this.sortType=sortType;
        this.isAsc=isAsc;
        // The refresh and scroll happen only once the list view exists. Before onCreateView the
        // values are just stored, and the refresh started there uses them.
        if (load==true && mListView!=null){
            mListView.startOnRefresh(getActivity());
        }
        if (mListView!=null)
        {
            mListView.scrollTo(0,0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.fr_saledetail, null);
        View header=LayoutInflater.from(getActivity()).inflate(R.layout.header_sale, null);
        initHeader(header);
        mListView=(PullListView)view.findViewById(R.id.id_pull_listview);
        mListView.addHeaderView(header);
        adapter=new ShopSaleDetailAdapter(getActivity());
        if (endView!=null){
            adapter.putEndView(endView);
        }
        mListView.setAdapter(adapter);
        mListView.setPullListener(this);
        // The first load starts after the adapter and listener are in place and reaches
        // onPullRefresh, which resets pageIndex.
        mListView.startOnRefresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown holds the header's text view; a new view starts its own in initValue.
        if (timeDel != null) {
            timeDel.cancel();
            timeDel = null;
        }
    }

    private void initHeader(View header){
        iv_pic=(ImageView)header.findViewById(R.id.iv_pic);
        tv_name=(TextView)header.findViewById(R.id.tv_name);
        tv_sale=(TextView)header.findViewById(R.id.tv_sale);
        tv_time=(TextView)header.findViewById(R.id.tv_time);
        RelativeLayout rl_top=(RelativeLayout)header.findViewById(R.id.rl_top);
        ViewGroup.LayoutParams rl_param=rl_top.getLayoutParams();
        // The header box and its image both take the full screen width and half that width as
        // height. For example, a width of 1080 gives a height of 540.
        rl_param.width= BaseApplication.mWidth;
        rl_param.height=BaseApplication.mWidth/2;
        rl_top.setLayoutParams(rl_param);
        ViewGroup.LayoutParams param=iv_pic.getLayoutParams();
        param.width= BaseApplication.mWidth;
        param.height=BaseApplication.mWidth/2;
        iv_pic.setLayoutParams(param);
        initValue(bean);
    }

    private void initValue(SpecialSaleModel bean){
        if (bean!=null){
            ImageLoader.getInstance(getActivity()).loadNetImage(bean.getSpecialSaleImage(), iv_pic);
            tv_name.setText(bean.getSpecialSaleName());
            // The discount is formatted with one decimal and shown as a whole number when that
            // decimal is zero. For example, 8.0 becomes "8.0", which ends in the separator
            // followed by 0, so "8" is shown; 8.5 stays "8.5". The check uses the locale's decimal
            // separator, so it also matches where that separator is a comma.
            DecimalFormat df = new DecimalFormat("0.0");
            String sd=df.format(bean.getDiscount());
            if (sd.endsWith(df.getDecimalFormatSymbols().getDecimalSeparator() + "0")){
                DecimalFormat df1 = new DecimalFormat("0");
                tv_sale.setText(df1.format(bean.getDiscount())+"折起");
            }else{
                tv_sale.setText(sd+"折起");
            }
            // Every successful page load calls initValue again, and this check keeps those calls
            // from replacing the running countdown. The duration passed is the end time in
            // milliseconds minus BaseApplication.getmServerTimeTree().
            if (timeDel==null){
                timeDel=new TimeDelUtil(tv_time,bean.getEndTime().getTime()- BaseApplication.getmServerTimeTree());
            }
        }
    }

    @Override
    public void onPullRefresh() {
        // A refresh starts again from page 1.
        pageIndex = 1;
        loadData(specialSaleId,sortType, isAsc);
    }

    @Override
    public void onPullLoadMore() {
        // Load-more does not change pageIndex, because the success handler already advanced it
        // after the previous full page.
        loadData(specialSaleId,sortType,isAsc);
    }

    /**
     * 加载数据
     */
    private void loadData(String specialSaleId,String sortType,String isAsc) {
        HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams param = new HttpParams();
        param.put("specialSaleId", specialSaleId);
        param.put("sortType", sortType);
        param.put("pageIndex", pageIndex);
        param.put("pageSize", Contant.PAGESIZE);
        param.put("isAsc", isAsc);
        client.get(IpAddress.getUrl("/SpecialSaleDetail.htm"), param,
                new HttpCallBack() {
                    @Override
                    public void onHttpStarted() {

                    }

                    @Override
                    public void onHttpSuccess(final Object obj) {
                        SaleDetailEntity entity = (SaleDetailEntity) obj;
                        if (entity != null) {
                            SaleDetailModel data=entity.getData();
                            if (data!=null){
                                SpecialSaleModel speclModel=data.getSpecialSaleModel();
                                initValue(speclModel);
                                ArrayList<SimpleProductModel> products=data.getSimpleProductModel();
                                // Page 1 replaces the adapter's products, and any later page is
                                // appended.
                                if (pageIndex==1){
                                    adapter.putRefushData(products);
                                }else{
                                    adapter.putMoreData(products);
                                }
                                // 设置加载标志
                                if (products != null && products.size() >= Contant.PAGESIZE) {
                                    // A page holding at least pageSize items means more may
                                    // follow, so the next page number is stored and load-more is
                                    // enabled. A shorter or null page disables load-more. For
                                    // instance, with a page size of 10, ten items move pageIndex
                                    // from 1 to 2, while seven items leave it at 1.
                                    pageIndex++;
                                    mListView.setPullLoadEnable(true);
                                } else {
                                    mListView.setPullLoadEnable(false);
                                }
                            }

                        }
                        // The finish calls run even when the response or its data is null, so the
                        // pull indicators stop after any successful reply.
                        mListView.onRefreshFinish();
                        mListView.onLoadFinish();
                    }

                    @Override
                    public void onHttpFailure(Exception e, String message) {
                        // A failure leaves pageIndex unchanged, so the next pull asks for the same
                        // page again.
                        mListView.onLoadFinish();
                        mListView.onRefreshFinish();
                        ToastUtil.showMessage(message);
                    }
                }, SaleDetailEntity.class);
    }
}
