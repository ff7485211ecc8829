/*
 * Screen shown after a scan: it displays the code passed under the "name" extra and lets the user
 * type a keyword, which opens the search results screen under the same extra name. Without the
 * extra it closes before building any views.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;

public class ActScanFile extends BaseActivity {
	private String code;
	private EditText et_search;
	private TextView tv_search, tv_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_scanfile);
		// 获取数据
		Intent intent = getIntent();
		if (intent.hasExtra("name")) {
			// Only the presence of the extra is checked; its value may still be empty or null.
			code = intent.getStringExtra("name");
			initView();
		} else {
			finish();
		}
	}

	private void initView() {

		SecondTitleView st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setTitle("码上购");
		st_title.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		et_search = (EditText) findViewById(R.id.et_search);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_num.setText(StringUtils.getDefaultString(code));
		tv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String key = et_search.getText().toString();
				// An empty keyword shows a prompt instead of starting the search; only the typed
				// keyword is sent, not the scanned code.
				if (!StringUtils.isEmpty(key)) {
					Intent intent = new Intent(ActScanFile.this,
							ActSearchDetail.class);
					intent.putExtra("name", key);
					startActivity(intent);
				} else {
					ToastUtil.showMessage("请输入关键词");
				}

			}
		});
	}

}
