/*
 * Inflates the empty-cart layout into itself and lets the caller set its message text and the
 * button's click handler.
 */
package com.android.kangqi.youping.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.util.StringUtils;

/**
 * 空的购物车显示的样式
 */
public class EmptyShopCardView extends RelativeLayout {
	
	private TextView tv_showmsg;
	private Button bt_see;

	public EmptyShopCardView(Context context) {
		super(context);
		initView(context);
	}
	
	public EmptyShopCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initView(context);
	}
	
	
	public EmptyShopCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.emptyview_shopcard,this,true);
		bt_see = (Button) findViewById(R.id.bt_see);
		tv_showmsg = (TextView) findViewById(R.id.tv_showmsg);
	}

	public void setShowMsg(String msg,OnClickListener listener){
		// A message that StringUtils.isEmpty reports as empty leaves whatever text the layout
		// already shows.
		if(!StringUtils.isEmpty(msg)){
			tv_showmsg.setText(msg);
		}
		// The listener is set on every call, so passing null clears the button's handler.
		bt_see.setOnClickListener(listener);
	}


}
