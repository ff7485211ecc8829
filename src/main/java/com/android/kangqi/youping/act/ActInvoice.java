/*
 * Lets the user choose a common or VAT invoice and, for a common one, a personal or company title,
 * then returns the filled InvoiceUpModel to the caller under the "name" extra with RESULT_OK. The
 * caller must pass a "data" string list of product names that rule out a VAT invoice; without it
 * the screen closes at once. type and titleType hold the current choice: initView sets common and
 * personal, initVoice may overwrite them from the last invoice saved for this user, and row clicks
 * change them afterwards. check validates the fields for the chosen type before anything is
 * returned.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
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
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.InvoiceUpModel;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;

import java.util.ArrayList;

/***
 * 描述，发票中心
 * 
 */

public class ActInvoice extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * ll_personal holds the common invoice title input and ll_company the VAT company form; each
	 * code path that changes one makes the other hidden, so only one is visible at a time.
	 */
	private LinearLayout ll_gr, ll_dw, ll_personal, ll_company, ll_msg;
	/**
	 * type and titleType start at -1 and are set to Contant constants in initView before any click
	 * can read them.
	 */
	private int type = -1, titleType = -1, content = -1;
	private CheckBox cb_zz, cb_pt, cb_gr, cb_dw, cb_bgyp, cb_spmx, cb_hc;
	private EditText et_msg;
	private TextView c_head, c_name, c_address, c_tel, c_snum, c_banknum, c_bankname, tv_cancel;
	private Button bt_sure;
	private ImageView iv_back;
	/**
	 * Names of products in the order that cannot take a VAT invoice; when it is non-empty the VAT
	 * row refuses to be selected and the first name is quoted in the toast.
	 */
	private ArrayList<String> zzs_inList = new ArrayList<String>();
	private LinearLayout ll_zz, ll_pt;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_invoice);
		Intent intent = getIntent();
		// Without the "data" extra the activity finishes before any view is bound.
		if (intent.hasExtra("data")) {
			zzs_inList = intent.getStringArrayListExtra("data");
			initView();
		} else {
			finish();
		}

	}

	private void initView() {
		ll_msg = (LinearLayout) findViewById(R.id.ll_msg);
		ll_gr = (LinearLayout) findViewById(R.id.ll_gr);
		ll_dw = (LinearLayout) findViewById(R.id.ll_dw);
		ll_zz = (LinearLayout) findViewById(R.id.ll_zz);
		ll_pt = (LinearLayout) findViewById(R.id.ll_pt);
		ll_company = (LinearLayout) findViewById(R.id.ll_company);
		c_head = (TextView) findViewById(R.id.c_head);
		c_name = (TextView) findViewById(R.id.c_name);
		c_address = (TextView) findViewById(R.id.c_address);
		c_tel = (TextView) findViewById(R.id.c_tel);
		c_snum = (TextView) findViewById(R.id.c_snum);
		c_banknum = (TextView) findViewById(R.id.c_banknum);
		c_bankname = (TextView) findViewById(R.id.c_bankname);
		ll_personal = (LinearLayout) findViewById(R.id.ll_personal);
		SecondTitleView st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setTitle("发票中心");
		st_title.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title's right-hand button ends with RESULT_CANCELED, while the title's back arrow
		// just finishes, which Android also reports as RESULT_CANCELED.
		st_title.setMore("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		cb_pt = (CheckBox) findViewById(R.id.cb_pt);
		cb_zz = (CheckBox) findViewById(R.id.cb_zz);
		cb_gr = (CheckBox) findViewById(R.id.cb_gr);
		cb_dw = (CheckBox) findViewById(R.id.cb_dw);
		et_msg = (EditText) findViewById(R.id.et_msg);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		bt_sure = (Button) findViewById(R.id.bt_sure);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		bt_sure.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		ll_gr.setOnClickListener(this);
		ll_dw.setOnClickListener(this);
		ll_zz.setOnClickListener(this);
		ll_pt.setOnClickListener(this);
		ll_personal.setOnClickListener(this);
		ll_company.setOnClickListener(this);
		// Defaults: common invoice with a personal title and the company form hidden.
		cb_pt.setChecked(true);
		cb_gr.setChecked(true);
		ll_personal.setVisibility(View.VISIBLE);
		ll_company.setVisibility(View.GONE);
		ll_personal.setFocusable(true);
		ll_personal.setFocusableInTouchMode(true);
		ll_msg.setFocusable(true);
		titleType = Contant.INVOICEOBJECT_PERSONAL;
		type = Contant.INVOICETYPE_COMMON;
		initVoice();
	}

	private void initVoice() {
		// Reads the last invoice saved under the user id followed by "_last_invoce"; when none
		// exists the defaults stay.
		InvoiceUpModel invoceModel = ShareCookie.getObject(ShareCookie.getUserId() + "_last_invoce", InvoiceUpModel.class);
		if (invoceModel != null) {
			// A saved common invoice refills the title text; a saved VAT invoice refills the
			// company form only when no product rules out VAT, otherwise the common defaults stay.
			// The saved title type is not restored, so the personal box stays checked.
			if (invoceModel.getType() == Contant.INVOICETYPE_COMMON) {
				cb_zz.setChecked(false);
				cb_pt.setChecked(true);

				ll_personal.setVisibility(View.VISIBLE);
				ll_company.setVisibility(View.GONE);
				ll_personal.setFocusable(true);
				type = Contant.INVOICETYPE_COMMON;
				et_msg.setText(invoceModel.getHead());

			} else if (invoceModel.getType() == Contant.INVOICETYPE_VAT && zzs_inList.isEmpty()) {
				cb_zz.setChecked(true);
				cb_pt.setChecked(false);

				ll_personal.setVisibility(View.GONE);
				ll_company.setVisibility(View.VISIBLE);
				ll_company.setFocusable(true);
				type = Contant.INVOICETYPE_VAT;
				c_head.setText(invoceModel.getHead());
				c_name.setText(invoceModel.getCompanyName());
				c_address.setText(invoceModel.getCompanyAddress());
				c_tel.setText(invoceModel.getCompanyPhone());
				c_snum.setText(invoceModel.getsNum());
				c_banknum.setText(invoceModel.getBankNum());
				c_bankname.setText(invoceModel.getBankName());
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// iv_back finishes with the default result, so the caller sees RESULT_CANCELED just as
		// with tv_cancel.
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;

		// Each type row ticks its own box, unticks the partner and swaps the visible form, keeping
		// the boxes and type in step.
		case R.id.ll_pt:
			cb_zz.setChecked(false);
			cb_pt.setChecked(true);

			ll_personal.setVisibility(View.VISIBLE);
			ll_company.setVisibility(View.GONE);
			ll_personal.setFocusable(true);
			type = Contant.INVOICETYPE_COMMON;
			break;

		case R.id.ll_zz:
			// Example: with ["A", "B"] passed in, tapping this row only shows a toast naming A and
			// leaves type unchanged.
			if (zzs_inList.size() > 0) {
				ToastUtil.showMessage(zzs_inList.get(0) + "等商品不支持增值税发票");
			} else {
				cb_zz.setChecked(true);
				cb_pt.setChecked(false);

				ll_personal.setVisibility(View.GONE);
				ll_company.setVisibility(View.VISIBLE);
				ll_company.setFocusable(true);
				type = Contant.INVOICETYPE_VAT;
			}
			break;

		case R.id.ll_gr:
			cb_gr.setChecked(true);
			cb_dw.setChecked(false);
			titleType = Contant.INVOICEOBJECT_PERSONAL;
			break;
		case R.id.ll_dw:
			cb_gr.setChecked(false);
			cb_dw.setChecked(true);
			titleType = Contant.INVOICEOBJECT_COMPANY;
			break;
		case R.id.bt_sure:
			check();
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps each pair of boxes exclusive when one is ticked; type and titleType follow whichever
	 * box fired, whether it became checked or unchecked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_zz:
			if (isChecked) {
				cb_pt.setChecked(false);
			}
			type = Contant.INVOICETYPE_VAT;
			break;
		case R.id.cb_pt:
			if (isChecked) {
				cb_zz.setChecked(false);
			}
			type = Contant.INVOICETYPE_COMMON;
			break;
		case R.id.cb_gr:
			if (isChecked) {
				cb_dw.setChecked(false);
			}

			titleType = Contant.INVOICEOBJECT_PERSONAL;
			break;
		case R.id.cb_dw:
			if (isChecked) {
				cb_gr.setChecked(false);
			}
			titleType = Contant.INVOICEOBJECT_COMPANY;
			break;

		default:
			break;
		}
	}

	private void check() {
		// A common invoice needs only a non-empty trimmed title; its model carries type, titleType
		// and the head.
		if (type == Contant.INVOICETYPE_COMMON) {
			String title = et_msg.getText().toString().trim();
			if (StringUtils.isEmpty(title)) {
				ToastUtil.showMessage("请输入发票抬头");
			} else {
				InvoiceUpModel model = new InvoiceUpModel();
				model.setType(type);
				model.setTitleType(titleType);
				model.setHead(title);
				Intent intent = new Intent();
				intent.putExtra("name", model);
				setResult(RESULT_OK, intent);
				finish();
			}
		} else if (type == Contant.INVOICETYPE_VAT) {
			// Fields are trimmed and then checked in the order head, name, address, phone, tax
			// number, bank account, bank name; the first empty one gets its own toast and nothing
			// is returned. Example: head filled but company name blank shows only the company-name
			// prompt.
			String head = c_head.getText().toString().trim();
			String name = c_name.getText().toString().trim();
			String address = c_address.getText().toString().trim();
			String tel = c_tel.getText().toString().trim();
			String snum = c_snum.getText().toString().trim();
			String banknum = c_banknum.getText().toString().trim();
			String bankname = c_bankname.getText().toString().trim();
			if (StringUtils.isEmpty(head)) {
				ToastUtil.showMessage("请输入发票抬头");
			}

			else if (StringUtils.isEmpty(name)) {
				ToastUtil.showMessage("请输入公司名称");
			} else if (StringUtils.isEmpty(address)) {
				ToastUtil.showMessage("请输入公司地址");
			} else if (StringUtils.isEmpty(tel)) {
				ToastUtil.showMessage("请输入公司电话");
			}

			else if (StringUtils.isEmpty(snum)) {
				ToastUtil.showMessage("请输入税号");
			}

			else if (StringUtils.isEmpty(banknum)) {
				ToastUtil.showMessage("请输入银行账户");
			}

			else if (StringUtils.isEmpty(bankname)) {
				ToastUtil.showMessage("请输入开户行");
			}

			else {
				// The VAT model carries type and the seven company fields; titleType is not set on
				// it.
				InvoiceUpModel model = new InvoiceUpModel();
				model.setType(type);
				model.setHead(head);
				model.setCompanyName(name);
				model.setCompanyAddress(address);
				model.setCompanyPhone(tel);
				model.setsNum(snum);
				model.setBankNum(banknum);
				model.setBankName(bankname);
				Intent intent = new Intent();
				intent.putExtra("name", model);
				setResult(RESULT_OK, intent);
				finish();
			}

		}

	}

}
