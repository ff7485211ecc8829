/*
 * Shows the personal-center screen for a user who is not signed in. It inflates the layout, looks
 * up each row, icon and link, and sends taps through one onClick switch. Almost every member
 * entry, such as orders, balance, addresses and coupons, opens ActLogin, so signing in is the way
 * forward from here. The settings icon opens ActSetting, the register link opens ActRegister, and
 * the phone row passes the displayed service number to the system dialer. The header background is
 * sized from the screen width held in BaseApplication, so its height keeps a fixed ratio to that
 * width.
 */
package com.android.kangqi.youping.frament;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.BaseFragment;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActLogin;
import com.android.kangqi.youping.act.ActRegister;
import com.android.kangqi.youping.act.ActSetting;

/**
 * 未登录个人中心
 */
public class FrUserCenterNoLogin extends BaseFragment implements View.OnClickListener {
    /**
     * tv_phone's text is both displayed and read back in onClick to build the dial request, so
     * changing the number needs only the setText at the end of initView.
     */
    private TextView tv_phone_msg, tv_phone;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the XML root's layout params are not resolved against
        // container. The framework attaches the returned view itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fr_usercenternologin, null);
        // All lookups and listener wiring happen before the view is returned, so the fields are
        // set by the time onClick can run.
        initView(view);
        return view;
    }

    private ImageView iv_setting;
    /**
     * Entry rows of the center. Each one registers this fragment as its click listener, and
     * onClick tells them apart by view id.
     */
    private LinearLayout ll_address, ll_balance, ll_chongz, ll_order, ll_collect, ll_jilu, ll_youhui;
    private LinearLayout ll_comm, ll_shouhou, ll_phone, ll_prizes, ll_yhj;
    /**
     * tv_tologin and tv_toregister are the sign-in and register links handled in onClick.
     */
    private TextView tv_num, tv_tologin, tv_toregister;
    private ImageView iv_head, iv_bg;

    private void initView(View view) {
        iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
        ll_address = (LinearLayout) view.findViewById(R.id.ll_address);
        tv_tologin = (TextView) view.findViewById(R.id.tv_tologin);
        tv_toregister = (TextView) view.findViewById(R.id.tv_toregister);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        ll_balance = (LinearLayout) view.findViewById(R.id.ll_balance);
        ll_chongz = (LinearLayout) view.findViewById(R.id.ll_chongz);
        ll_order = (LinearLayout) view.findViewById(R.id.ll_order);
        ll_collect = (LinearLayout) view.findViewById(R.id.ll_collect);
        ll_jilu = (LinearLayout) view.findViewById(R.id.ll_jilu);
        ll_youhui = (LinearLayout) view.findViewById(R.id.ll_youhui);
        ll_comm = (LinearLayout) view.findViewById(R.id.ll_comm);
        ll_shouhou = (LinearLayout) view.findViewById(R.id.ll_shouhou);
        ll_prizes = (LinearLayout) view.findViewById(R.id.ll_prizes);
        ll_yhj = (LinearLayout) view.findViewById(R.id.ll_yhj);
        ll_phone = (LinearLayout) view.findViewById(R.id.ll_phone);
        // A single switch on the view id decides where each tap goes. Adding a row therefore needs
        // both a registration here and a matching case in onClick.
        ll_balance.setOnClickListener(this);
        ll_chongz.setOnClickListener(this);
        ll_order.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        ll_jilu.setOnClickListener(this);
        ll_youhui.setOnClickListener(this);
        ll_comm.setOnClickListener(this);
        ll_shouhou.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        tv_toregister.setOnClickListener(this);
        tv_tologin.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        ll_prizes.setOnClickListener(this);
        ll_yhj.setOnClickListener(this);
        tv_phone_msg = (TextView) view.findViewById(R.id.tv_phone_msg);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
        // Sets the background to full screen width with height width * 53 / 64 in integer math.
        // Multiplying first keeps precision: a width of 1080 gives 57240, and dividing by 64 gives
        // 894, truncated from 894.375.
        ViewGroup.LayoutParams bg_param = iv_bg.getLayoutParams();
        bg_param.width = BaseApplication.mWidth;
        bg_param.height = ((BaseApplication.mWidth) * 53) / 64;
        // Passing the changed params back through setLayoutParams makes the view request a new
        // layout with the new size.
        iv_bg.setLayoutParams(bg_param);
        iv_bg.setOnClickListener(this);
        // The avatar has its own listener rather than a case in the switch, and it always opens
        // the login screen.
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActivity(ActLogin.class);
            }
        });
        // This text is also the number dialed from the phone row.
        tv_phone.setText("400-000-0000");
    }

    /**
     * Adds nothing beyond the base class call.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. An id with no case leaves the switch without any action.
        switch (v.getId()) {
            case R.id.iv_setting://设置
                // Settings open directly, without going through login.
                showActivity(ActSetting.class);
                break;

            // From here on, member-only entries open the login screen rather than a page of their
            // own.
            case R.id.ll_address://收货地址
                showActivity(ActLogin.class);
                break;

            case R.id.ll_order://我的订单
                showActivity(ActLogin.class);
                break;

            case R.id.ll_chongz://充值余额
                showActivity(ActLogin.class);
                break;

            case R.id.ll_shouhou://售后申请
                showActivity(ActLogin.class);
                break;

            case R.id.ll_prizes://我的奖品
                showActivity(ActLogin.class);
                break;

            case R.id.ll_yhj://我的优惠卷
                showActivity(ActLogin.class);
                break;

            case R.id.ll_balance://我的余额
                showActivity(ActLogin.class);
                break;

            case R.id.ll_collect://我的收藏
                showActivity(ActLogin.class);
                break;

            case R.id.ll_jilu://足迹记录
                showActivity(ActLogin.class);
                break;

            case R.id.ll_youhui://我的优惠
                showActivity(ActLogin.class);
                break;

            case R.id.ll_comm://我的评论
                showActivity(ActLogin.class);
                break;

            case R.id.ll_phone://拨打客服电话
                // Reading the number back from the view keeps the dial target equal to what is
                // shown. ACTION_DIAL only fills in the dialer and does not place the call, so no
                // call permission is required.
                String mobile = tv_phone.getText().toString();
                // The tel: scheme routes the Uri to a dialer, so the displayed text becomes
                // tel:400-000-0000.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                // startActivity throws ActivityNotFoundException when no installed app handles
                // ACTION_DIAL.
                startActivity(intent);
                break;

            case R.id.tv_tologin://登录
                showActivity(ActLogin.class);
                break;

            case R.id.tv_toregister://注册
                // Registration has its own screen, separate from login.
                showActivity(ActRegister.class);
                break;
        }
    }


}
