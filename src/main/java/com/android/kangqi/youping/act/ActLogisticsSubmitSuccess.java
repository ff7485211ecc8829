/*
 * Confirmation screen shown after a return request. It shows the after-sales number from the
 * "name" extra and the submit time from the "data" extra, along with fixed review tips and a
 * contact line. If either extra is missing, it goes straight to the after-sales center, and the
 * center button leads there as well.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.ui.SecondTitleView;

/**
 * 申请退货成功
 *
 */
public class ActLogisticsSubmitSuccess extends BaseActivity implements
		OnClickListener {
	private SecondTitleView st_title;
	TextView mTips;
	TextView mOrderNo;
	TextView mOrderTime;
	Button mButtonCenter;
	private String time, id;
	private TextView tv_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_success);
		initView();
		Intent intent = getIntent();
		// Both extras must be present. Otherwise the labels keep their layout defaults and the
		// screen hands off to the after-sales center.
		if (intent.hasExtra("data") && intent.hasExtra("name")) {
			time = intent.getStringExtra("data");
			id = intent.getStringExtra("name");
			mOrderNo.setText("售后单号：" + id);
			mOrderTime.setText("提交时间：" + time);
		} else {
			showActivity(ActAfterDetailCenter.class, true);
		}

	}

	void initView() {
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setTitle("申请退换货");
		st_title.setBackListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTips = (TextView) findViewById(R.id.id_tips);
		mOrderNo = (TextView) findViewById(R.id.id_order_no);
		mOrderTime = (TextView) findViewById(R.id.id_order_time);
		mButtonCenter = (Button) findViewById(R.id.id_button_center);
		mButtonCenter.setOnClickListener(this);
		// Html.fromHtml renders the font tag, so the after-sales center name shows in red inside
		// the tip text.
		mTips.setText(Html
						.fromHtml("\t\t\t\t工作人员将会尽快进行审核，审核结果将会以短信形式告知，或在<font color=red >“售后中心“</font>中查询，请耐心等候！"));
		tv_phone.setText("如有疑问，请联系客服电话：400-000-0000");

	}

	@Override
	public void onClick(View v) {
		if (mButtonCenter == v) {
			showActivity(ActAfterDetailCenter.class, true);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
