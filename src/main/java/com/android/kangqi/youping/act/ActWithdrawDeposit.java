/*
 * Withdrawal form screen; its code handles leaving the screen and choosing between two payout
 * options. initView binds the title bar, form fields and button. It registers this activity as the
 * click listener for the back image and as the check-change listener for both check boxes.
 * onCheckedChanged keeps the two check boxes from being checked together.
 */
package com.android.kangqi.youping.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.ui.SecondTitleView;

/**
 * 
* @功能描述：提现
 */
public class ActWithdrawDeposit extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

	private ImageView iv_back;
	private EditText et_money;
	private TextView tv_money;
	private CheckBox cb_check;
	private EditText et_zfb;
	
	private CheckBox cb_bank;
	private LinearLayout ll_bank;
	private TextView tv_bank;
	private EditText et_username;
	private EditText et_banknum;
	private EditText et_pwd;
	
	private Button bt_apply;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_withdrawdeposit);
		initView();
	}
	
	private void initView(){
		SecondTitleView st_title=(SecondTitleView)findViewById(R.id.st_title);
		st_title.setTitle("钱包提现");
		st_title.setBackListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				ActWithdrawDeposit.this.finish();
			}
		});
		
		iv_back=(ImageView)findViewById(R.id.iv_back);
		et_money=(EditText)findViewById(R.id.et_money);
		tv_money=(TextView)findViewById(R.id.tv_money);
		cb_check=(CheckBox)findViewById(R.id.cb_check);
		et_zfb=(EditText)findViewById(R.id.et_zfb);
		cb_bank=(CheckBox)findViewById(R.id.cb_bank);
		ll_bank=(LinearLayout)findViewById(R.id.ll_bank);
		tv_bank=(TextView)findViewById(R.id.tv_bank);
		et_username=(EditText)findViewById(R.id.et_username);
		et_banknum=(EditText)findViewById(R.id.et_banknum);
		et_pwd=(EditText)findViewById(R.id.et_pwd);
		bt_apply=(Button)findViewById(R.id.bt_apply);
		
		// Only iv_back reaches onClick, and both check boxes report to onCheckedChanged.
		iv_back.setOnClickListener(this);
		cb_bank.setOnCheckedChangeListener(this);
		cb_check.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only iv_back is handled here; any other id falls through to default and does nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_check:
			if(isChecked){
				cb_bank.setChecked(false);
			}
			break;
		case R.id.cb_bank:
			if(isChecked){
				cb_check.setChecked(false);
			}
			break;

		default:
			break;
		}
	}
}
