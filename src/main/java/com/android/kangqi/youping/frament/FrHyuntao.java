/*
 * Hosts a web page in a ProgressWebView and bridges it to the app in both directions. The URL
 * comes from the "data" argument, which also keeps the back and more buttons shown, or else from
 * the APP_DISCOVER config entry. The page calls into the app through JsCallBack, registered as
 * "ncp", and the app answers the page through doJsWapAction, which runs the page's doWapAction
 * function. onReceivedTitle keeps the title-bar buttons in step with the web history, onResume and
 * onPause keep isShown current for the page's visibility query, and the background music is ended
 * on stop and on destroy.
 */
package com.android.kangqi.youping.frament;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.kangqi.youping.BaseFragment;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActAddressListChose;
import com.android.kangqi.youping.act.ActDiscountCoupon;
import com.android.kangqi.youping.act.ActGoodsDetail;
import com.android.kangqi.youping.act.ActHome;
import com.android.kangqi.youping.act.ActLogin;
import com.android.kangqi.youping.act.ActMyPrizes;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.AddressModel;
import com.android.kangqi.youping.ui.ProgressWebView;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.BackgroundMusic;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.VibratorUtil;
import com.google.gson.Gson;

/**
 * Description: 发现页
 */
public class FrHyuntao extends BaseFragment implements ProgressWebView.titleChangedLisener {
    private SecondTitleView st_title;
    private ProgressWebView web_des;
    /**
     * Loaded when the view is created and again by the delete button, which takes the page back to
     * its start.
     */
    private String wap_url;
    private BackgroundMusic mBackgroundMusic;
    private AddressModel addressModel;
    /**
     * Request code for the address chooser, matched in onActivityResult.
     */
    public static final int REQUESTCODE_ADDRESS = 1000;
    /**
     * True when the fragment is opened with arguments; it keeps back and more visible even when
     * the web view has no history.
     */
    private boolean alwaysShow = false;
    /**
     * Combined with isVisible() to answer the page's type 10 query.
     */
    private boolean isShown = false;//标示当前页面是否显示

    @Override
    @SuppressLint("JavascriptInterface")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fr_sale, null);
        web_des = (ProgressWebView) view.findViewById(R.id.web_des);
        // JavaScript must be on for the bridge to work, and caching is off so every load fetches
        // the page again.
        web_des.getSettings().setJavaScriptEnabled(true);
        web_des.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        web_des.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        st_title = (SecondTitleView) view.findViewById(R.id.titlebar);
        st_title.setTitle("发现");
        // Sizes the refresh icon to 18dp in both directions, converted to pixels for the current
        // screen.
        ViewGroup.LayoutParams param = st_title.getMoreText().getLayoutParams();
        param.width = DensityUtil.dip2px(getActivity(), 18);
        param.height = DensityUtil.dip2px(getActivity(), 18);
        st_title.getMoreText().setBackgroundResource(R.drawable.selecter_refush);

        st_title.setMoreOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                web_des.reload();
            }
        });
        st_title.setBackListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Navigates the web history only when the back button is showing and
                        // history exists; otherwise it finishes the activity only when hosted in
                        // ActMyPrizes, and elsewhere does nothing.
                        if (st_title.isBackShown() && web_des.canGoBack()) {
                            web_des.goBack();
                        } else if (getActivity() instanceof ActMyPrizes) {
                            getActivity().finish();
                        }
                    }
                }
        );
        st_title.setDelOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                web_des.loadUrl(wap_url);
            }
        });
        // All three buttons start hidden; onReceivedTitle reveals them once the page builds
        // history.
        disableButton();
        Bundle bind = getArguments();
        if (bind == null) {
            wap_url = ShareCookie.getConfig("APP_DISCOVER");
        } else {
            alwaysShow = true;
            st_title.showBackView();
            st_title.showMore();
            wap_url = bind.getString("data");
        }
        web_des.loadUrl(wap_url);
        // The page script reaches the methods of JsCallBack under the name "ncp".
        web_des.addJavascriptInterface(new JsCallBack(), "ncp");
        web_des.setTitleChangeListener(this);
        mBackgroundMusic = BackgroundMusic.getInstance(getActivity());
        return view;
    }

    private void disableButton() {
        st_title.disBackImage();
        st_title.disDelView();
        st_title.disMore();
    }

    /**
     * Returns true when back was consumed by going back in the web history, false so the caller
     * handles it.
     */
    public boolean onBackPressed() {
        boolean isBack = false;
        if (web_des.canGoBack()) {
            web_des.goBack();
            isBack = true;
        }
        return isBack;
    }

    @Override
    public void onPause() {
        super.onPause();
        isShown = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isShown = true;
    }

    final class JsCallBack {
        @JavascriptInterface
        public String getBundId() {
            // Returns the token when logged in, otherwise the fixed string "10000", and never
            // opens the login screen.
            String token = "";
            if (ShareCookie.isLoginAuth()) {
                token = ShareCookie.getToken();
            } else {
                token = "10000";
            }
            return token;
        }

        @JavascriptInterface
        public String getToken() {
            // A logged-out call opens the login screen and returns an empty string.
            String token = "";
            if (ShareCookie.isLoginAuth()) {
                token = ShareCookie.getToken();
            } else {
                showActivity(ActLogin.class);
            }
            return token;
        }

        @JavascriptInterface
        public String doAppAction(int type, String params) {
            String values = "";
            switch (type) {
                case 1://要求token
                    if (ShareCookie.isLoginAuth()) {
                        values = ShareCookie.getToken();
                    } else {
                        showActivity(ActLogin.class);
                    }
                    break;
                case 2://显示商品详情->params(商品的Id)
                    if (!StringUtils.isEmpty(params)) {
                        Intent intent = new Intent(getActivity(), ActGoodsDetail.class);
                        intent.putExtra("name", params);
                        startActivity(intent);
                    }
                    break;
                case 3://返回首页或者购物中心
                    if (getActivity() instanceof ActHome) {
                        ((ActHome) getActivity()).showShopCardCenter();
                    }
                    break;
                case 4:
                    break;
                case 5://选择地址
                    // The chosen address returns through onActivityResult under
                    // REQUESTCODE_ADDRESS and is forwarded to the page as callback type 1.
                    Intent intent = new Intent(getActivity(), ActAddressListChose.class);
                    if (addressModel != null) {
                        intent.putExtra("ToAddress", addressModel.getAddressId());
                    }
                    getActivity().startActivityForResult(intent, REQUESTCODE_ADDRESS);
                    break;
                case 6://摇一摇调用震动 -> params(0:一声短震，1:一声长震)
                    // Any params other than "0" or "1" cause no vibration.
                    if ("0".equals(params)) {
                        VibratorUtil.shortVibrate(getActivity());
                    } else if ("1".equals(params)) {
                        VibratorUtil.longVibrate(getActivity());
                    }
                    break;
                case 7://播放提示音
                    mBackgroundMusic.playBackgroundMusic("tip.mp3", false);
                    break;
                case 8:
                    break;
                case 9://底部Bar是否显示 -> params(是否显示0,不显示1)
                    // Only an ActHome host has the bottom bar, so every other host ignores this
                    // request.
                    if (!(getActivity() instanceof ActHome)) {
                        break;
                    }
                    if ("0".equals(params)) {
                        ((ActHome) getActivity()).showOrHideBottomBar(true);
                    } else if ("1".equals(params)) {
                        ((ActHome) getActivity()).showOrHideBottomBar(false);
                    }
                    break;
                case 10://获取摇一摇页面是否已经打开
                    // The answer goes back asynchronously as callback type 2: "1" when resumed and
                    // visible, else "0", while the method itself returns an empty string.
                    doJsWapAction(2, (isShown && isVisible()) ? "1" : "0");
                    break;
                case 11://跳转到卡金和优惠券页面
                    showActivity(ActDiscountCoupon.class);
                    break;
                default:
                    doJsWapAction(-1, String.valueOf(type));
                    break;
            }
            return values;
        }
    }

    private void doJsWapAction(final int type, final String params) {
        // escape for embedding in a single-quoted JS string literal
        final String escaped = params == null ? null : params.replace("\\", "\\\\").replace("'", "\\'");
        // WebView calls must run on the UI thread, and this method is reached from bridge calls on
        // another thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                web_des.loadUrl("javascript:doWapAction(" + type + ",'" + escaped + "')");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles the address request when the result carries a "data" extra, and sends the
        // address to the page as Gson JSON.
        if (requestCode == REQUESTCODE_ADDRESS && data != null && data.hasExtra("data")) {
            AddressModel am = (AddressModel) data.getSerializableExtra("data");
            if (am != null) {
                Gson gson = new Gson();
                String json = gson.toJson(am);
                doJsWapAction(1, json);//回调 1:选择地址 返回给h5的Json字符串 2:摇一摇页面状态
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (st_title != null) {
            // With history, back and more show and delete shows unless alwaysShow; without history
            // all three hide unless alwaysShow.
            if (web_des.canGoBack()) {
                st_title.showBackView();
                st_title.showMore();
                if (alwaysShow == false) {
                    st_title.showDel();
                }
            } else {
                if (alwaysShow == false) {
                    st_title.disBackImage();
                    st_title.disDelView();
                    st_title.disMore();
                }
            }
            // An empty title falls back to "发现", and a page titled "发现" hides all three buttons
            // even when alwaysShow is set.
            if (TextUtils.isEmpty(title)) {
                st_title.setTitle("发现");
            } else {
                st_title.setTitle(title);
                if (title.equals("发现")) {
                    st_title.disBackImage();
                    st_title.disDelView();
                    st_title.disMore();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the music on stop and again on destroy.
        mBackgroundMusic.end();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBackgroundMusic.end();
    }
}
