/*
 * Collects feedback text, checks it and shows a waiting dialog; one second later the handler
 * closes the dialog, shows a success toast and finishes the screen. Both the title bar's back
 * control and the iv_back view also finish the screen.
 */
package com.android.kangqi.youping.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;

public class ActFeedBack extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private EditText et_content;
	private Button bt_comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_feedback);
		initView();
	}

	private void initView() {
		 SecondTitleView st_title=(SecondTitleView)findViewById(R.id.st_title);
		 st_title.setTitle("意见反馈");
		 st_title.setBackListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_content = (EditText) findViewById(R.id.et_content);
		bt_comment = (Button) findViewById(R.id.bt_comment);
		iv_back.setOnClickListener(this);
		bt_comment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_comment:
			String msg = et_content.getText().toString();
			// Each check stops with a toast before the dialog appears: empty input fails, and so
			// does input longer than 200 characters (200 passes, 201 does not).
			if (StringUtils.isEmpty(msg)) {
				ToastUtil.showMessage("请输入反馈内容");
				return;
			}
			if (msg.length() > 200) {
				ToastUtil.showMessage("最多200个字符哟~");
				return;
			}

			showWaitingDialog();
			// The handler never reads the message code 1, so any message it gets takes the same
			// dismiss, toast and finish path.
			handler.sendEmptyMessageDelayed(1, 1000);
			break;
		default:
			break;
		}
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the UI thread and can touch the dialog and the toast.
	 */
	private android.os.Handler handler = new android.os.Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissWaitingDialog();
			ToastUtil.showMessage("提交成功");
			finish();
		}
	};
}
