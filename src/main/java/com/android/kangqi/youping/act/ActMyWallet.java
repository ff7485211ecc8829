/*
 * Shows the wallet screen. onCreate sets the layout and then initView looks up the views once and
 * stores them in fields. Two labels are drawn underlined. Clicks on the back image, tv_see and
 * tv_tx all go to the one onClick switch, which either finishes the activity or opens
 * ActAccountDetail or ActWithdrawDeposit through showActivity. The title bar's own back listener
 * also finishes the activity.
 */
package com.android.kangqi.youping.act;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.ui.SecondTitleView;

public class ActMyWallet extends BaseActivity implements
		android.view.View.OnClickListener {

	private ImageView iv_back;

	private LinearLayout ll_canuse;
	private LinearLayout ll_waituse;
	private LinearLayout ll_userover;
	private LinearLayout ll_help;
	private TextView tv_see;
	private TextView tv_canuse;
	private TextView tv_waituse;
	private TextView tv_hasload;
	private TextView tv_consume;
	private TextView tv_seeact;
	private TextView tv_why;
	private TextView tv_tx;
	private TextView tv_goshop;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The layout must be set before initView runs, because findViewById searches this content
		// view; without it every lookup would return null and the first setOnClickListener would
		// throw.
		setContentView(R.layout.layout_mywallet);
		initView();
	}

	private LinearLayout ll_buttom;

	private void initView() {
		SecondTitleView st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setTitle("我的钱包");
		// Both this title-bar back listener and iv_back's click in onClick end the activity the
		// same way.
		st_title.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ll_canuse = (LinearLayout) findViewById(R.id.ll_canuse);
		ll_waituse = (LinearLayout) findViewById(R.id.ll_waituse);
		ll_userover = (LinearLayout) findViewById(R.id.ll_userover);
		ll_help = (LinearLayout) findViewById(R.id.ll_help);
		tv_see = (TextView) findViewById(R.id.tv_see);
		tv_canuse = (TextView) findViewById(R.id.tv_canuse);
		tv_waituse = (TextView) findViewById(R.id.tv_waituse);
		tv_hasload = (TextView) findViewById(R.id.tv_hasload);
		tv_consume = (TextView) findViewById(R.id.tv_consume);
		tv_seeact = (TextView) findViewById(R.id.tv_seeact);
		tv_why = (TextView) findViewById(R.id.tv_why);
		// Paint.setFlags replaces the paint's whole flag set with the one given, so these two
		// labels draw with the underline flag set.
		tv_seeact.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_why.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_tx = (TextView) findViewById(R.id.tv_tx);
		tv_goshop = (TextView) findViewById(R.id.tv_goshop);
		// Only these three views get this activity as their click listener. The other views are
		// looked up but get no click handling here.
		iv_back.setOnClickListener(this);
		tv_see.setOnClickListener(this);
		tv_tx.setOnClickListener(this);

		ll_buttom = (LinearLayout) findViewById(R.id.ll_buttom);
	}

	@Override
	public void onClick(View v) {
		// Dispatch goes by view id. Any id not listed falls to default and does nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_see:
			showActivity(ActAccountDetail.class, false);
			break;
		case R.id.tv_tx:
			showActivity(ActWithdrawDeposit.class, false);
			break;
		default:
			break;
		}
	}

}
