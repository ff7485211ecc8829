/*
 * Shows the signed-in user's profile and a set of shortcut tiles, and refreshes the profile from
 * the user-info endpoint. View setup binds the tiles to onClick and requests the profile once;
 * onResume requests it again whenever a login and token are present. A successful reply is stored
 * in model and in ShareCookie, then drives the avatar, name and coupon badge. model is also what
 * the avatar tap passes to the profile screen. Most tiles open another screen, some only after a
 * login check, while the other-orders tile builds a signed web address from the token.
 */
package com.android.kangqi.youping.frament;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.BaseFragment;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActAddressListChose;
import com.android.kangqi.youping.act.ActAfterDetailCenter;
import com.android.kangqi.youping.act.ActBrowseHistory;
import com.android.kangqi.youping.act.ActDiscountCoupon;
import com.android.kangqi.youping.act.ActGoodsOrder;
import com.android.kangqi.youping.act.ActLogin;
import com.android.kangqi.youping.act.ActMyCollect;
import com.android.kangqi.youping.act.ActMyPrizes;
import com.android.kangqi.youping.act.ActMyWallet;
import com.android.kangqi.youping.act.ActPersonalInformation;
import com.android.kangqi.youping.act.ActSetting;
import com.android.kangqi.youping.act.ActWebWidthUrl;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.UserEntity;
import com.android.kangqi.youping.model.UserMode;
import com.android.kangqi.youping.ui.CircleImageView;
import com.android.kangqi.youping.ui.SharePopWindow;
import com.android.kangqi.youping.util.ImageLoader;
import com.android.kangqi.youping.util.Md5Encrypt;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

public class FrUserCenter extends BaseFragment implements View.OnClickListener{
    private TextView tv_num;
    private CircleImageView iv_head;
    private TextView tv_name,tv_cardnum,tv_score,tv_phone_msg,tv_phone;
    private LinearLayout ll_balance,ll_youhui,ll_chongz,ll_order,
            ll_collect,ll_jilu,ll_comm,ll_phone,ll_address,ll_shouhou,ll_prizes,ll_yhj;
    private ImageView iv_setting,iv_bg;
    private SharePopWindow sharePop;
    /**
     * Last user returned by the user-info request; it stays null until a reply carries data, and
     * the avatar tap does nothing while it is null.
     */
    private UserMode model;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fr_usercenter, null);
        initView(view);
        return view;
    }

    /**
     * Runs from onCreateView, so the first profile request starts here, before onActivityCreated
     * and without any login check.
     */
    private void initView(View view) {
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        ll_balance = (LinearLayout) view.findViewById(R.id.ll_balance);
        ll_chongz = (LinearLayout) view.findViewById(R.id.ll_chongz);
        ll_order = (LinearLayout) view.findViewById(R.id.ll_order);
        ll_collect = (LinearLayout) view.findViewById(R.id.ll_collect);
        ll_jilu = (LinearLayout) view.findViewById(R.id.ll_jilu);
        ll_youhui= (LinearLayout) view.findViewById(R.id.ll_youhui);
        ll_comm= (LinearLayout) view.findViewById(R.id.ll_comm);
        ll_shouhou= (LinearLayout) view.findViewById(R.id.ll_shouhou);
        ll_prizes= (LinearLayout) view.findViewById(R.id.ll_prizes);
        ll_yhj= (LinearLayout) view.findViewById(R.id.ll_yhj);
        ll_phone= (LinearLayout) view.findViewById(R.id.ll_phone);
        tv_cardnum= (TextView) view.findViewById(R.id.tv_cardnum);
        // Every tile uses this fragment's onClick, which dispatches on the view id; iv_head alone
        // gets its own listener below.
        ll_balance.setOnClickListener(this);
        ll_chongz.setOnClickListener(this);
        ll_order.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        ll_jilu.setOnClickListener(this);
        ll_youhui.setOnClickListener(this);
        ll_comm.setOnClickListener(this);
        ll_shouhou.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_prizes.setOnClickListener(this);
        ll_yhj.setOnClickListener(this);

        tv_phone_msg= (TextView) view.findViewById(R.id.tv_phone_msg);
        tv_phone= (TextView) view.findViewById(R.id.tv_phone);
        // The dial tile reads its number back from this view, so changing this text changes the
        // number that is dialled.
        tv_phone.setText("400-000-0000");
        iv_head= (CircleImageView) view.findViewById(R.id.iv_head);
        tv_name= (TextView) view.findViewById(R.id.tv_name);
        tv_score= (TextView) view.findViewById(R.id.tv_score);
        iv_setting= (ImageView) view.findViewById(R.id.iv_setting);
        ll_address= (LinearLayout) view.findViewById(R.id.ll_address);
        iv_setting.setOnClickListener(this);
        ll_address.setOnClickListener(this);

        iv_bg= (ImageView) view.findViewById(R.id.iv_bg);
        ViewGroup.LayoutParams bg_param=iv_bg.getLayoutParams();
        // The banner fills the screen width and keeps a 64:53 ratio. Multiplying before dividing
        // keeps integer precision, e.g. a width of 1080 gives 1080 * 53 / 64 = 894 px.
        bg_param.width= BaseApplication.mWidth;
        bg_param.height=BaseApplication.mWidth*53/64;
        iv_bg.setLayoutParams(bg_param);
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loaded user goes as the "data" extra, so the profile screen opens only after
                // a successful fetch has filled model.
                if(model!=null){
                    Intent intent=new Intent(getActivity(), ActPersonalInformation.class);
                    intent.putExtra("data",model);
                    getActivity().startActivity(intent);
                }
            }
        });
        getUserInfoAction();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sharePop=new SharePopWindow(getActivity());
    }

    @Override
    public void onClick(View v) {
        // ll_order, ll_shouhou, ll_balance, ll_collect and ll_jilu go through
        // showCheckLoginActivity, while iv_setting, ll_yhj and ll_address open their screens
        // directly.
        switch (v.getId()) {
            case R.id.iv_setting:
                showActivity(ActSetting.class);
                break;

            case R.id.ll_address:
                Intent intent=new Intent(getActivity(), ActAddressListChose.class);
                intent.putExtra("cctime","");
                getActivity().startActivity(intent);
                break;

            // 我的订单
            case R.id.ll_order:
                showCheckLoginActivity(ActGoodsOrder.class);
                break;
            // 其他订单
            case R.id.ll_chongz:
                // Without a login the login screen opens and no address is built.
                if(!ShareCookie.isLoginAuth()){
                    showActivity(ActLogin.class);
                    break;
                }
                UserMode user=ShareCookie.getUserInfo();
                // A login alone is not enough: the cached user must also have a web path,
                // otherwise the login screen opens as well.
                if(user!=null
                        &&!StringUtils.isEmpty(user.getWebPath())){
                    String otherOrder=user.getWebPath();
                    // sign = md5(token + bindId + key)
                    String orign = new StringBuilder(String.valueOf(ShareCookie.getToken())).append("10000")
                            .append(HttpParams.getEncrypt()).toString();
                    // The token and bindId in the query are the same values hashed into orign. The
                    // query is appended straight to the web path, so that path must not already
                    // carry a query string.
                    String subUrl=new StringBuilder("?token=").append(ShareCookie.getToken())
                            .append("&bindId=").append("10000")
                            .append("&sign=").append(Md5Encrypt.md5(orign)).toString();
                    Intent it=new Intent(getActivity(), ActWebWidthUrl.class);
                    it.putExtra("name","其他订单");
                    it.putExtra("data",otherOrder+subUrl);
                    startActivity(it);
                }else{
                    showActivity(ActLogin.class);
                }
                break;
            // 售后
            case R.id.ll_shouhou:
                showCheckLoginActivity(ActAfterDetailCenter.class);
                break;
            // 我的奖品
            case R.id.ll_prizes:
                // The prize page address comes from the stored config; if it is null or empty the
                // tap does nothing.
                String url=ShareCookie.getConfig("APP_MY_REWORD");
                if(!TextUtils.isEmpty(url)){
                    Intent intent2=new Intent(getActivity(),ActMyPrizes.class);
                    intent2.putExtra("data",url);
                    getActivity().startActivity(intent2);
                }
                break;
            // 优惠券
            case R.id.ll_yhj:
                showActivity(ActDiscountCoupon.class);
                break;
            // 我的钱包
            case R.id.ll_balance:
                showCheckLoginActivity(ActMyWallet.class);
                break;
            // 我的收藏
            case R.id.ll_collect:
                showCheckLoginActivity(ActMyCollect.class);
                break;
            // 浏览记录
            case R.id.ll_jilu:
                showCheckLoginActivity(ActBrowseHistory.class);
                break;
            // 交易评论
            case R.id.ll_comm:
                // This tile only shows a toast and opens no screen.
                ToastUtil.showMessage("暂未开放该功能");
                break;
            // 电话
            case R.id.ll_phone: {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user, so no call permission is needed.
                String mobile=tv_phone.getText().toString();
                Intent intent2=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mobile));
                startActivity(intent2);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the profile each time the fragment resumes, but only with a login and a
        // non-empty token, unlike the unconditional call from initView.
        if(ShareCookie.isLoginAuth()
                &&!StringUtils.isEmpty(ShareCookie.getToken())){
            getUserInfoAction();
        }
    }

    /**
     * Sends the token, the fixed bindId and, when a user is already cached, its openType. The
     * reply is parsed as UserEntity, the class given as the last argument.
     */
    private void getUserInfoAction(){
        HttpClientAsync client=HttpClientAsync.getInstance();
        HttpParams params=new HttpParams();
        params.put("token", ShareCookie.getToken());
        params.put("bindId","10000");
        UserMode userInfo = ShareCookie.getUserInfo();
        if (userInfo!=null){
            params.put("openType",userInfo.getOpenType());
        }
        client.get(IpAddress.getUrl("/UserInfo.htm"),params, new HttpCallBack() {
            @Override
            public void onHttpStarted() {

            }

            @Override
            public void onHttpSuccess(Object obj) {
                UserEntity entity= (UserEntity) obj;
                // Every successful reply overwrites model, so a reply without data resets it to
                // null and disables the avatar tap, while the views keep their previous values.
                model=entity.getData();
                if(model!=null){
                    ShareCookie.saveUserInfo(model);
                    // The avatar address passes through getDefaultString before loading, with
                    // header_default given as the default image.
                    ImageLoader.getInstance(getActivity())
                            .loadNetImage(StringUtils.getDefaultString(model.getAvatarUrl()), iv_head, R.drawable.header_default);
                    String nickName=StringUtils.getDefaultString(model.getNickName());
                    // An empty nickname clears the name view instead of leaving a name from an
                    // earlier user.
                    if(!StringUtils.isEmpty(nickName))
                        tv_name.setText(nickName);
                    else {
                        tv_name.setText("");
                    }
                    // The coupon badge is hidden at zero and otherwise shows the count, e.g. a
                    // count of 3 shows "3".
                    if(model.getCouponActiveNum()==0){
                        tv_cardnum.setVisibility(View.GONE);
                    }else{
                        tv_cardnum.setVisibility(View.VISIBLE);
                        tv_cardnum.setText(String.valueOf(model.getCouponActiveNum()));
                    }
                }
            }

            @Override
            public void onHttpFailure(Exception e, String message) {
                // On failure model and the views keep the last loaded values; the waiting dialog
                // is dismissed and the server's message is shown as an error.
                dismissWaitingDialog();
                ToastUtil.showError(message);
            }
        }, UserEntity.class);
    }
}
