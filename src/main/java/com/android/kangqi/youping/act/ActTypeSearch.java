/*
 * Shows the products of one category in a pull-to-refresh list, fetched page by page over HTTP.
 * The "shopId" extra is used as the category id and the "name" extra as the title. The indicator
 * tabs set the sort type and flip the sort direction. Each tab change or pull-refresh resets the
 * page index to 1 and calls getAllGoods. The success callback either replaces or appends list
 * data, and it advances the page index only after a full page. onResume refreshes the cart badge,
 * and the cart row opens either the cart or the login screen.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.ShopSaleDetailAdapter;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.SimpleProductEntity;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.ui.LoadFailView;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.ui.ShopGoodsIndicator;
import com.android.kangqi.youping.util.EmptyViewUtil;
import com.android.kangqi.youping.util.StringUtils;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

/**
 * 分类搜索商品页面
 */
public class ActTypeSearch extends BaseActivity implements ShopGoodsIndicator.OnTopIndicatorListener,
        PullListView.PullListViewListener, View.OnClickListener {
    private ShopGoodsIndicator si_goods;
    private PullListView mListView;
    private ShopSaleDetailAdapter adapter;
    private String categoryId;
    /**
     * Sent as "0" until a tab is picked. Tabs 0, 1 and 2 map to "1", "2" and "3", and any other
     * position leaves the current value.
     */
    private String sortType = "0";

    /**
     * Flipped on every tab selection, including a repeat tap on the same tab.
     */
    private String isAsc = "1";// 1为升序 0为降序
    private LinearLayout rl_shopcard;
    private TextView tv_shopnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shopgoods);
        initView();
    }

    private void initView() {
        SecondTitleView st_title = (SecondTitleView) findViewById(R.id.st_title);
        st_title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mFileView = (LoadFailView) findViewById(R.id.lf_view);
        rl_shopcard = (LinearLayout) findViewById(R.id.rl_shopcard);
        tv_shopnum = (TextView) findViewById(R.id.tv_shopnum);
        si_goods = (ShopGoodsIndicator) findViewById(R.id.si_goods);
        si_goods.setOnTopIndicatorListener(this);
        mListView = (PullListView) findViewById(R.id.id_pull_listview);
        mListView.setPullListener(this);
        adapter = new ShopSaleDetailAdapter(this);
        // The cart row is given to the adapter as its end view and also gets its click handling
        // from this activity.
        adapter.putEndView(rl_shopcard);
        rl_shopcard.setOnClickListener(this);
        mListView.setAdapter(adapter);
        Intent intent = getIntent();
        // Both extras are required. finish() does not return from this method, so the refresh
        // below is still started.
        if (intent.hasExtra("name") && intent.hasExtra("shopId")) {
            categoryId = intent.getStringExtra("shopId");
            String name = intent.getStringExtra("name");
            st_title.setTitle(name);
        } else {
            finish();
        }
        mListView.startOnRefresh();

    }

    @Override
    public void onIndicatorSelected(int position) {
        si_goods.setTabsDisplay(this, position);
        // Restarting at page 1 makes the new sort load from the first page instead of appending to
        // the old order.
        mPageIndex = 1;
        switch (position) {
        case 0:
            sortType = "1";
            break;
        case 1:
            sortType = "2";
            break;
        case 2:
            sortType = "3";
            break;
        }
        // Example: isAsc starts as "1", so the first tab tap sends "0" and the next tap sends "1".
        checkisAsc();// 切换升序降序
        mListView.startOnRefresh(this);

    }

    /**
     * Any value other than "0" becomes "0", so the field always ends as "0" or "1".
     */
    private void checkisAsc() {
        if (isAsc.equals("0")) {
            isAsc = "1";
        } else {
            isAsc = "0";
        }
    }

    @Override
    public void onPullRefresh() {
        // A refresh starts again at page 1. Load-more reuses mPageIndex, which the success handler
        // has already moved to the next page.
        mPageIndex = 1;
        getAllGoods(categoryId, sortType, isAsc);
    }

    @Override
    public void onPullLoadMore() {
        getAllGoods(categoryId, sortType, isAsc);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is keyed by user id and is read on every resume, so changes made on other
        // screens show up here. An empty count removes the badge background.
        String shopNum = Contant.getSHOPCARD_NUM(ShareCookie.getUserId());
        tv_shopnum.setText(shopNum);
        if (!StringUtils.isEmpty(shopNum)) {
            tv_shopnum.setBackgroundResource(R.drawable.hot_bg);
        } else {
            tv_shopnum.setBackgroundDrawable(null);
        }
    }

    /**
     * Sends the category, sort, direction and paging values as query parameters. The response is
     * parsed into SimpleProductEntity.
     */
    private void getAllGoods(String categoryId, String sortType, String isAsc) {
        HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        params.put("categoryId", categoryId);
        params.put("sortType", sortType);
        params.put("isAsc", isAsc);
        params.put("pageSize", Contant.PAGESIZE);
        params.put("pageIndex", mPageIndex);
        client.get(IpAddress.getUrl("/CategoryProductList.htm"), params, new HttpCallBack() {

            @Override
            public void onHttpStarted() {

            }

            @Override
            public void onHttpSuccess(Object data) {
                SimpleProductEntity entity = (SimpleProductEntity) data;
                // 判断有无数据
                mFileView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                if (entity != null) {
                    ArrayList<SimpleProductModel> simpleData = entity.getData();

                    // Page 1 replaces the adapter contents and shows the empty message when there
                    // are no items. Later pages are appended.
                    if (mPageIndex == 1) {
                        if (simpleData == null || simpleData.size() < 1) {
                            mFileView.showEmptyMsg(mListView, ActTypeSearch.this);
                        } else {
                            mFileView.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }
                        adapter.putRefushData(simpleData);
                    } else {
                        adapter.putMoreData(simpleData);
                    }

                    // With a page size of N, a reply of N items prepares the next page and enables
                    // load-more. Fewer items, or none, marks the end.
                    if (simpleData != null && simpleData.size() >= Contant.PAGESIZE) {
                        mPageIndex++;
                        mListView.setPullLoadEnable(true);
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                }
                // Both finish calls run whichever kind of load was in progress, so a null entity
                // still stops the list's loading state.
                mListView.onLoadFinish();
                mListView.onRefreshFinish();
            }

            @Override
            public void onHttpFailure(Exception e, String error) {
                // Failure display is handed to EmptyViewUtil together with the current page index.
                EmptyViewUtil.showFailView(ActTypeSearch.this, mListView, mFileView, error, mPageIndex);
            }
        }, SimpleProductEntity.class);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.rl_shopcard:
            // The cart needs a logged-in user. Otherwise the login screen opens.
            if(ShareCookie.isLoginAuth()){
                Intent intent = new Intent(this, ActShopCard.class);
                intent.putExtra("ToShaopCard", "");
                startActivity(intent);
            }else{
                Intent intent = new Intent(this, ActLogin.class);
                startActivity(intent);
            }
           
            break;
        }
    }

}
