/*
 * A quantity stepper with minus and plus images around a number text, starting at 1 and capped by
 * a maximum. Each tap re-reads the number from the text, so a value written by setNum is where the
 * next tap starts. Changes are reported through NumberChangeListener with a step of -1 or 1 and
 * the id given when the listener was registered. Plus taps also notify OverNumListener.
 */
package com.android.kangqi.youping.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.listener.NumberChangeListener;
import com.android.kangqi.youping.listener.OverNumListener;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;

/**
 * 加减按钮
 * 
 */
public class ShowGoodsNumView extends LinearLayout implements OnClickListener {

	private ImageView iv_des, iv_add;
	public TextView et_num;// 商品数量
	private Context context;

	/**
	 * This is the cap checked on plus taps; it stays at 1000000 until setMaxNum changes it.
	 */
	private int max = 1000000;// 限购数量
	private NumberChangeListener numChangeListener;
	private int showNum = 1;//物品数量
	private String id;
	private OverNumListener overNumListener;

	public ShowGoodsNumView(Context context, AttributeSet attrs, int defStyle) {
		// defStyle is not passed to the superclass, and all three constructors end in initView.
		super(context, attrs);
		initView(context);
	}

	public ShowGoodsNumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ShowGoodsNumView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_custombt, this, true);
		iv_des = (ImageView) view.findViewById(R.id.iv_des);
		iv_add = (ImageView) view.findViewById(R.id.iv_add);
		et_num = (TextView) view.findViewById(R.id.et_num);
		et_num.setText(String.valueOf(showNum));
		iv_des.setOnClickListener(this);
		iv_add.setOnClickListener(this);
	}

	public void setMaxNum(int max) {
		this.max = max;
	}

	@Override
	public void onClick(View v) {
		// parseInt throws NumberFormatException if the text is empty or not a number.
		showNum = Integer.parseInt(et_num.getText().toString());
		switch (v.getId()) {
		case R.id.iv_des:
			// The minimum is 1: at 1, a minus tap only shows a toast and no listener is told.
			if (showNum > 1) {
				showNum--;
				et_num.setText(String.valueOf(showNum));
				if (null != numChangeListener) {
					numChangeListener.onNumChangeed(-1, id);
				}
			} else {
				ToastUtil.showMessage("数量不能减了哟~");
			}
			break;
		case R.id.iv_add:
			// For example, with max 5 and the text at 5, a plus tap keeps 5, shows the limit toast
			// and still notifies both listeners.
			if (showNum < max) {
				showNum++;
				et_num.setText(String.valueOf(showNum));
				if (null != overNumListener) {
					overNumListener.noMoreNUmListener();
				}
			} else {
				ToastUtil.showMessage("最多只能添加" + max + "件商品");
				if (null != overNumListener) {
					overNumListener.noMoreNUmListener();
				}
			}
			// This call is reached after either plus branch, always with a step of 1.
			if (null != numChangeListener) {
				numChangeListener.onNumChangeed(1, id);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取商品数量
	 * 
	 * @return
	 */
	public int getNum() {
		int i = 0;
		String nm = et_num.getText().toString();
		// Empty text is reset to "1" on screen as well as returned as 1.
		if (StringUtils.isEmpty(nm)) {
			et_num.setText("1");
			i = 1;
		} else {
			i = Integer.parseInt(nm);
		}
		return i;
	}

	/**
	 * 调整显示的商品数量
	 * 
	 * @param num
	 */
	public void setNum(int num) {
		// The value is written without a check against max and without notifying any listener.
		et_num.setText(String.valueOf(num));
	}

	public void setNumberChangeListener(
			NumberChangeListener onClickListener, String id) {
		this.numChangeListener = onClickListener;
		// The id is passed back with every change event, so one listener can tell several steppers
		// apart.
		this.id = id;
	}

	public void setOverNumListener(OverNumListener overNumListener) {
		this.overNumListener = overNumListener;
	}
}
