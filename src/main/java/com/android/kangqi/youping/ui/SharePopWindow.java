/*
 * A full-screen, title-less dialog offering four share images and a close button. All five views
 * send taps to this class's onClick, which passes the chosen target to an optional ShareInterface
 * callback. The callback is set after construction through setShareInterface; without it, a tap
 * only closes the dialog. Every tap, including close, ends in dismiss().
 */
package com.android.kangqi.youping.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.kangqi.youping.R;

/**
 * 分享窗口
 * 
 */
public class SharePopWindow extends Dialog implements View.OnClickListener {

	public ImageView iv_sina;
	public ImageView iv_wxfriends;
	public ImageView iv_qq;
	public ImageView iv_wx_circle;
	public LinearLayout ly_mide;
	private ImageButton ibClose;
	
	public static final int NEWS_INFO = 0x01;
	public static final int PANIC_BUYING = 0x02;
	public static final int SPECIALLY_ACTIVE = 0x03;

	public SharePopWindow(Context context) {
		
		super(context);
		initViews(context);
	}



	public void initViews(Context context) {
		int res = R.layout.layout_share_window_info;
		
		View view = LayoutInflater.from(context).inflate(res, null);
		ibClose = (ImageButton) view.findViewById(R.id.ib_close);
		iv_sina = (ImageView) view.findViewById(R.id.iv_sina);
		iv_wxfriends = (ImageView) view.findViewById(R.id.iv_wxfriends);
		iv_qq = (ImageView) view.findViewById(R.id.iv_qq);
		iv_wx_circle = (ImageView) view.findViewById(R.id.iv_wx_circle);
		ly_mide = (LinearLayout) view.findViewById(R.id.ly_mide);

		ibClose.setOnClickListener(this);
		iv_sina.setOnClickListener(this);
		iv_wxfriends.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_wx_circle.setOnClickListener(this);

		// The no-title feature has to be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		Window window = this.getWindow();
		window.setGravity(Gravity.LEFT);
		window.setWindowAnimations(R.style.PopupAnimation_SetTip);
		// A ColorDrawable with color 0 is fully transparent and replaces the default dialog
		// background, so only the inflated layout shows.
		window.setBackgroundDrawable(new ColorDrawable(0));

		WindowManager.LayoutParams lp = window.getAttributes();

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
	}

	@Override
	public void onClick(View v) {
		// The close button has no case of its own, so its tap skips the switch and reaches the
		// dismiss() call below it.
		switch (v.getId()) {
		case R.id.iv_qq:
			if(null != share){
				share.tentShare();
			}
			break;
		case R.id.iv_sina:
			if(null != share){
				share.sinaShare();
			}
			break;
		case R.id.iv_wxfriends:
			if(null != share){
				share.wxfriendsShare();
			}
			break;
		case R.id.iv_wx_circle:
			if(null != share){
				share.wxcircleShare();
			}
			break;
		}
		dismiss();
	}
	
	public interface ShareInterface {
		/** 新浪分享 */
		void sinaShare();

		/** 微信好友分享 */
		void wxfriendsShare();

		/** 微信朋友圈分享 */
		void wxcircleShare();

		/** 腾讯QQ分享 */
		void tentShare();
	}

	/**
	 * This stays null until setShareInterface is called, which is why each case checks it before
	 * calling.
	 */
	private ShareInterface share;

	public void setShareInterface(ShareInterface share) {
		this.share = share;
	}
}
