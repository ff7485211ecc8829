/*
 * Shows the signed-in user's shopping cart as an expandable list of groups and items, with a
 * bottom bar that switches between checkout mode and delete mode. A pull or start() leads to a GET
 * request whose result fills the shared list field. The adapter, the select-all task, the
 * clear-selection task and the selected-id task all read and change the checked flags on that
 * list. The adapter calls back through the listener interfaces to update the total, the select-all
 * box and to ask for a delete. A confirmed delete posts the ids, lowers the stored badge count and
 * reloads the list.
 */
package com.android.kangqi.youping.frament;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseFragment;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActHome;
import com.android.kangqi.youping.act.ActOrder;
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
import com.android.kangqi.youping.ui.AppDetelDialog;
import com.android.kangqi.youping.ui.EmptyShopCardView;
import com.android.kangqi.youping.ui.LoadFailView;
import com.android.kangqi.youping.util.SearchUtil;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.kangqi.youping.util.Tools;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;

//购物车
public class FrShopCardNew extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ExpandableListView>,ShopCardChoseListener,SearchListener,View.OnClickListener, ShopCardCancelListener,DelListener {
    private View view;
    private TextView tv_status;
    private LinearLayout ll_buttom, ll_price, ll_check;
    private ImageView cb_check;
    private EmptyShopCardView shopCardView; //空的购物车
    private PullToRefreshExpandableListView pr_list;
    private TextView tv_allprice, tv_postage, tv_accounts;
    /**
     * Count of selected units as a decimal string; checkout goes ahead only when Integer.parseInt
     * of it is above zero, so it must hold digits. It is reset to "0" on resume and on every mode
     * toggle.
     */
    private String num = "0";
    /**
     * State of the select-all box; chosedTask flips it before applying it to every item, so a tap
     * while it is true clears all selections.
     */
    private boolean isClick = false;
    private ExpandeAdapter adapter;
    private boolean isChangeOver = false; //是否在改变全选或取消全选
    /**
     * Last response from the cart request; checkout hands this whole entity to the order screen.
     */
    private ShopingCardEntity entity;
    /**
     * Read after each reload to decide whether to restore delete mode, so a search or delete keeps
     * the list in delete mode across the refresh.
     */
    private boolean isChange=false; //是否处于编辑状态
    /**
     * Cart groups from the last successful load, also handed to the adapter; the three AsyncTasks
     * walk this field and change its checked flags, then call notifyDataSetChanged to redraw.
     */
    private ArrayList<ShoppingCartModel> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are not applied here; the
        // widgets are looked up later, in onActivityCreated.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fr_shopcardnew, null, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wiring waits until the activity exists, because the adapter and the dialogs are built
        // from getActivity().
        initView(view);
    }

    private void initView(View view) {
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        tv_status.setOnClickListener(this);
        ll_price = (LinearLayout) view.findViewById(R.id.ll_price);
        ll_check = (LinearLayout) view.findViewById(R.id.ll_check);
        ll_buttom = (LinearLayout) view.findViewById(R.id.ll_buttom);
        ll_buttom.setOnClickListener(this);
        shopCardView = (EmptyShopCardView) view.findViewById(R.id.es_views);
        mFileView = (LoadFailView) view.findViewById(R.id.lf_views);
        cb_check = (ImageView) view.findViewById(R.id.cb_check);
        tv_allprice = (TextView) view.findViewById(R.id.tv_allprice);
        tv_postage = (TextView) view.findViewById(R.id.tv_postage);
        tv_accounts = (TextView) view.findViewById(R.id.tv_accounts);
        tv_accounts.setOnClickListener(this);
        ll_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a select-all pass is still running, so two tasks never
                // flip isClick over the same list at once.
                if (!isChangeOver) {
                    new chosedTask(list).execute();

                }
            }
        });
        pr_list = (PullToRefreshExpandableListView) view.findViewById(R.id.pr_list);
        // The fragment is passed as each of the adapter's four listener arguments, so every
        // adapter event comes back to a method below.
        adapter = new ExpandeAdapter(getActivity(), this, this, this,this);
        pr_list.getRefreshableView().setAdapter(adapter);
        // Only pull-down refresh is enabled; nothing loads from the end of the list.
        pr_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pr_list.setOnRefreshListener(this);
        // Removes the default group arrow; groups are expanded after each load instead.
        pr_list.getRefreshableView().setGroupIndicator(null);
        pr_list.start();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        getAllShopCardProduct();
    }


    /**
     * 获取购物车所有商品
     */
    private void getAllShopCardProduct() {
        String token = ShareCookie.getToken();
        // Without a token no request is made and only the refresh spinner is stopped, so whatever
        // views were showing stay as they are.
        if (!StringUtils.isEmpty(token)) {

            HttpClientAsync client = HttpClientAsync.getInstance();
            HttpParams params = new HttpParams();
            params.put("pageIndex", pageIndex);
            params.put("token", ShareCookie.getToken());
            client.get(IpAddress.getUrl("/ShoppingCartOfProducts.htm"), params, new HttpCallBack() {
                @Override
                public void onHttpStarted() {

                }

                @Override
                public void onHttpSuccess(Object obj) {
                    // The cast holds because ShopingCardEntity.class is passed as the response
                    // type below.
                    entity = (ShopingCardEntity) obj;
                    if (entity != null) {
                        list = entity.getData();
                        // A null or empty data list is handled as an empty cart.
                        if (list != null && list.size() >= 1) {
                            // Restores delete mode after reloads started by search or delete,
                            // since isChange survives the refresh.
                            if (isChange) {
                                tv_status.setText("完成");
                                adapter.setStatus(true);
                                showDel();
                            } else {
                                tv_status.setText("编辑");
                                adapter.setStatus(false);
                            }
                            adapter.setData(list);
                            openList();
                            for (int i= 0;i <list.size();i++) {
                                ((ExpandableListView)pr_list.getRefreshableView()).expandGroup(i);
                            }
                            ll_buttom.setVisibility(View.VISIBLE);
                            mFileView.setVisibility(View.GONE);
                            shopCardView.setVisibility(View.GONE);
                            pr_list.setVisibility(View.VISIBLE);
                            // The badge count is stored per user id and then copied to the home
                            // activity's badge by initShopCardNum, which casts the host to ActHome.
                            Contant.putCardNum(ShareCookie.getUserId(), SearchUtil.getShopCardNum(list));
                            // The response can arrive after the fragment is detached, and the
                            // badge update needs the host activity.
                            if (getActivity() != null) {
                                initShopCardNum();
                            }

                        } else {
                            // Empty cart: the empty view is shown, adapter rows are dropped, the
                            // bar is hidden and a badge count of zero is stored.
                            shwoEmptyShopCard();
                            adapter.clearData();
                            ll_buttom.setVisibility(View.GONE);
                            Contant.putCardNum(ShareCookie.getUserId(), 0);
                            // Blank status text hides the edit toggle, and onClick then matches
                            // neither label when it is tapped.
                            tv_status.setText("");
                        }

                    }
                    // Also runs when the entity is null, so the spinner does not stay open after
                    // any response.
                    pr_list.onRefreshComplete();
                }

                @Override
                public void onHttpFailure(Exception error, String msg) {
                    pr_list.onRefreshComplete();
                    // The toggle is blanked so edit mode cannot be entered over the error view.
                    shwoFailed();
                    tv_status.setText("");
                }
            }, ShopingCardEntity.class);
        } else {
            pr_list.onRefreshComplete();
        }
    }

    /**
     * 显示加载失败
     */
    private void shwoFailed() {
        // Only the failure view stays visible; its retry button shows the list again and starts a
        // reload.
        ll_buttom.setVisibility(View.GONE);
        mFileView.setVisibility(View.VISIBLE);
        shopCardView.setVisibility(View.GONE);
        pr_list.setVisibility(View.GONE);
        mFileView.setShowMsg("加载失败，重新试试哟~", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopCardView.setVisibility(View.GONE);
                mFileView.setVisibility(View.GONE);
                pr_list.setVisibility(View.VISIBLE);
                pr_list.start();
            }
        });
        ToastUtil.showMessage("加载失败，重新试试哟~");
    }

    @Override
    public void search() {
        // The search entry puts the list in delete mode for the reload it starts.
        isChange=true;
        pr_list.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_accounts: //结算
                // The price row's visibility is the mode flag for the bottom button: visible means
                // checkout, invisible means delete.
                if (ll_price.getVisibility() == View.VISIBLE) {
                    // num comes from getChose or chosedTask; for example two units of one item
                    // give "2", which opens the order screen.
                    if (Integer.parseInt(num) > 0) {
                        Intent intent = new Intent(getActivity(), ActOrder.class);
                        intent.putExtra("name", entity);
                        getActivity().startActivity(intent);
                    } else {
                        ToastUtil.showMessage("要先选择购买的商品哟~");
                    }
                } else { //删除

                    // In delete mode the checked ids are gathered on a background thread and then
                    // confirmed in a dialog.
                    new ChoseIdTask().execute();
                }

                break;
            case R.id.tv_status: //完成or编辑

                String status = tv_status.getText().toString();
                // The toggle is keyed on its visible label; with blank text after an empty or
                // failed load both branches are skipped, but the selection below is still cleared.
                if (status.equals("编辑")) {
                    isChange=true;
                    tv_status.setText("完成");
                    adapter.setStatus(true);
                    showDel();
                } else if (status.equals("完成")) {
                    isChange=false;
                    tv_status.setText("编辑");
                    adapter.setStatus(false);
                    showBuy();
                }
                // Switching mode drops any selection, so a checkout total never carries into
                // delete mode or the reverse.
                num = "0";
                tv_allprice.setText("合计：￥0.00");
                new CheckStatusClearDataTask().execute(); //清空所有选中状态
                break;
            default:
                break;
        }
    }

    /**
     * 显示空的购物车
     */
    private void shwoEmptyShopCard() {
        // The empty view's button sends the user to the home page only when the host is ActHome;
        // with any other host it just shows the list again.
        ll_buttom.setVisibility(View.GONE);
        mFileView.setVisibility(View.GONE);
        shopCardView.setVisibility(View.VISIBLE);
        pr_list.setVisibility(View.GONE);
        shopCardView.setShowMsg("你的购物车是空的哟~",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopCardView.setVisibility(View.GONE);
                mFileView.setVisibility(View.GONE);
                pr_list.setVisibility(View.VISIBLE);
                if (getActivity() instanceof ActHome) {
                    ActHome activity = (ActHome) getActivity();
                    if (activity != null) {
                        activity.switchContentClass(FrHome.class);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the fragment, so changes made on other screens show up.
        pr_list.start();
        num = "0";
        // The bottom label is derived again from the price row, since the selected count was just
        // reset.
        tv_accounts.setText(ll_price.getVisibility() == View.VISIBLE ? "结算" : "删除");
        initShopCardNum();
    }

    private void initShopCardNum() {
        // This local num is the badge text stored for the user, not the selected count held in the
        // field of the same name.
        String num = Contant.getSHOPCARD_NUM(ShareCookie.getUserId());
        // An empty stored value hides the badge; any other value is shown as it is stored.
        if (StringUtils.isEmpty(num)) {
            ((ActHome)getActivity()).tv_shopcardNum.setVisibility(View.GONE);
        } else {
            ((ActHome)getActivity()).tv_shopcardNum.setVisibility(View.VISIBLE);
            ((ActHome)getActivity()).tv_shopcardNum.setText(num);
        }
    }


    @Override
    public void showDel() {
        // INVISIBLE rather than GONE keeps the row's space in the bar, and this visibility is the
        // delete-mode flag read in onClick, onResume and chosedTask.
        ll_price.setVisibility(View.INVISIBLE);
        tv_accounts.setText("删除");
        isClick =false;
        cb_check.setImageResource(R.drawable.checkbox_norma1);
    }

    @Override
    public void showBuy() {
        ll_price.setVisibility(View.VISIBLE);
        tv_accounts.setText("结算");
        isClick=false;
        cb_check.setImageResource(R.drawable.checkbox_norma1);
    }

    @Override
    public void getChose(String price,String num) {
        tv_allprice.requestFocus();
        tv_allprice.setFocusable(true);
        tv_allprice.setText("合计：￥"+price);
        tv_accounts.setText("结算（"+num+"）");
        this.num=num;
    }

    @Override
    public void cancelAllChose() {
        isClick=false;
        cb_check.setImageResource(R.drawable.checkbox_norma1);
    }

    /**
     * Confirms deletion of one id or of a comma-joined id list; it serves both the single-row
     * delete from the adapter and the bulk delete from ChoseIdTask.
     */
    private void builderDialog(final String productId) {
        final AppDetelDialog factory = new AppDetelDialog(getActivity(),R.style.dialogstyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_deteldialog, null);
        factory.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv_first = (TextView) view.findViewById(R.id.tv_first);
        TextView tv_shopname = (TextView) view.findViewById(R.id.tv_shopname);
        TextView tv_end = (TextView) view.findViewById(R.id.tv_end);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_shopname.setVisibility(View.GONE);
        tv_end.setVisibility(View.GONE);
        tv_first.setVisibility(View.VISIBLE);
        tv_first.setText("确定删除该商品？");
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
                delShopCardProduct(productId);
            }
        });
        factory.show();
    }




    /**
     * 删除购物车里的商品
     *
     * @param productId
     */
    private void delShopCardProduct(final String productId) {
        if (!StringUtils.isEmpty(productId)) {
            // ids is used only for its count; split drops the trailing empty piece, so "12,15,"
            // from ChoseIdTask gives 2.
            final String[] ids = productId.split(",");
            showWaitingDialog("删除中，请稍后.....");
            HttpClientAsync client = HttpClientAsync.getInstance();
            HttpParams params = new HttpParams();
            // The raw string, with its trailing comma, is sent as one parameter.
            params.put("shoppingCartProductId", productId);
            params.put("token", ShareCookie.getToken());
            client.post(IpAddress.getUrl("/DeleteProductFromShoppingCart.htm"), params, new HttpCallBack() {
                @Override
                public void onHttpStarted() {

                }

                @Override
                public void onHttpSuccess(Object obj) {
                    BaseEntity entity = (BaseEntity) obj;
                    dismissWaitingDialog();
                    if (entity != null) {
                        // Lowers the stored badge by the number of ids, for example by 2 for
                        // "12,15,".
                        Contant.delShopCardNum(ShareCookie.getUserId(), ids == null ? 0 : ids.length);
                        if (getActivity() instanceof ActHome) {
                            initShopCardNum();
                        }
                        ToastUtil.showMessage("删除成功");
                        // The reload is followed by forcing delete mode, so the user can go on
                        // deleting.
                        pr_list.start();
                        tv_status.setText("完成");
                        adapter.setStatus(true);
                        showDel();
                    }
                }

                @Override
                public void onHttpFailure(Exception error, String msg) {
                    // The failure message is shown as given, and the list is left unchanged.
                    dismissWaitingDialog();
                    ToastUtil.showMessage(msg);
                }
            }, BaseEntity.class);
        }
    }

    /**
     * 展开列表
     */
    public void openList() {
        // Uses the adapter's group count, so it must run after setData.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            pr_list.getRefreshableView().expandGroup(i);
        }
    }

    @Override
    public void cancel() {
        // Adapter callback when an item is unchecked: the select-all box is cleared.
        isClick = false;
        if (isClick) {
            cb_check.setImageResource(R.drawable.checkbox_pressed);
        } else {
            cb_check.setImageResource(R.drawable.checkbox_norma1);
        }
    }

    @Override
    public void allChose() {
        // Adapter callback when every item is checked: the box shows as pressed, so the next tap,
        // through chosedTask, clears everything.
        isClick = true;
        if (isClick) {
            cb_check.setImageResource(R.drawable.checkbox_pressed);
        } else {
            cb_check.setImageResource(R.drawable.checkbox_norma1);
        }
    }

    @Override
    public void delProduct(String id) {
        // Edit mode is set first, so the reload after a confirmed delete keeps delete mode.
        isChange=true;
        builderDialog(id);
    }

    /**
     * Applies select-all or clear-all to every group and item of the list field on a background
     * thread, summing the units and price of the checked items for the bottom bar.
     */
    private class chosedTask extends AsyncTask<Void, Void, Void> {
        ArrayList<ShoppingCartModel> lists = new ArrayList<>();
        double allPrice = 0;
        int allNum = 0;

        public chosedTask(ArrayList<ShoppingCartModel> lists) {
            this.lists = lists;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    ShoppingCartModel bvean = list.get(i);
                    if (bvean != null) {
                        bvean.setChecked(isClick);
                        ArrayList<OrderProductModel> itemList = bvean.getOrderProduct();
                        if (itemList != null && itemList.size() > 0) {
                            for (int j = 0; j < itemList.size(); j++) {
                                OrderProductModel bean = itemList.get(j);
                                if (bean != null) {
                                    bean.setChecked(isClick);
                                    // After setChecked(isClick) this is true only when selecting
                                    // all, so clearing leaves both sums at zero.
                                    if (bean.isChecked()) {
                                        //计算商品数量
                                        allNum = allNum + bean.getNumber();
                                        // Each item adds its real price times its units; for
                                        // example "12.50" with 2 units adds 25.0. A price string
                                        // that is not a number throws NumberFormatException.
                                        allPrice = allPrice + (Double.parseDouble(bean.getRealPrice())) * bean.getNumber();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks further taps on the select-all row until onPostExecute clears the flag.
            isChangeOver = true;
            // The flip happens on the main thread before doInBackground reads isClick, so every
            // item gets the new state.
            isClick = !isClick;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            //全选的
            if (isClick) {
                cb_check.setImageResource(R.drawable.checkbox_pressed);
            } else {//取消的
                cb_check.setImageResource(R.drawable.checkbox_norma1);
            }
            isChangeOver = false;
            adapter.notifyDataSetChanged();

            tv_allprice.requestFocus();
            tv_allprice.setFocusable(true);
            // In delete mode only the label is reset and no total is shown.
            if (ll_price.getVisibility() == View.VISIBLE) {
                tv_allprice.setText("合计：￥" + Tools.get2Value(allPrice));
                // Counts above 99 are capped in the label, so 120 units show "99+" while num keeps
                // the exact 120.
                if (allNum > 99) {
                    tv_accounts.setText("结算（99+）");
                }else{
                    tv_accounts.setText("结算（" + allNum + "）");
                }
            } else {
                tv_accounts.setText("删除");
            }
            num = String.valueOf(allNum);

        }
    }

    //清空购物车里所有商品的选中状态
    private class CheckStatusClearDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Same walk as chosedTask but it always unchecks; it leaves isClick, the select-all
            // box and the totals alone, which the mode toggle resets itself.
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    ShoppingCartModel bvean = list.get(i);
                    if (bvean != null) {
                        bvean.setChecked(false);
                        ArrayList<OrderProductModel> itemList = bvean.getOrderProduct();
                        if (itemList != null && itemList.size() > 0) {
                            for (int j = 0; j < itemList.size(); j++) {
                                OrderProductModel bean = itemList.get(j);
                                if (bean != null) {
                                    bean.setChecked(false);
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取选中的产品ID
     */
    private class ChoseIdTask extends AsyncTask<Void, String, String> {

        /**
         * Holds each checked item's order product id followed by a comma, for example "12,15,";
         * the groups' own checked flags are not read.
         */
        StringBuffer sb = new StringBuffer();

        @Override
        protected String doInBackground(Void... params) {
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    ShoppingCartModel bvean = list.get(i);
                    if (bvean != null) {
                        ArrayList<OrderProductModel> itemList = bvean.getOrderProduct();
                        if (itemList != null && itemList.size() > 0) {
                            for (int j = 0; j < itemList.size(); j++) {
                                OrderProductModel bean = itemList.get(j);
                                if (bean != null && bean.isChecked()) {
                                    sb.append(bean.getOrderProductId());
                                    sb.append(",");
                                }
                            }
                        }
                    }
                }
                return sb.toString();
            }
            // Null when nothing has loaded yet; onPostExecute treats it like an empty selection.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty string (nothing checked) or null shows the prompt instead of the dialog.
            if (StringUtils.isEmpty(result)) {
                ToastUtil.showMessage("请选择商品哟");
            } else {
                builderDialog(result);
            }
        }

    }
}
