/*
 * Binds product comments to rows showing the commenter's avatar, a masked user name, the time, the
 * comment text and the chosen SKU value. Views are cached in a viewHolder tag, and showName masks
 * the name before it is displayed.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.model.ProductCommentModel;
import com.android.kangqi.youping.model.UserMode;
import com.android.kangqi.youping.ui.CircleImageView;
import com.android.kangqi.youping.util.ImageLoader;
import com.android.kangqi.youping.util.StringUtils;

public class GoodesCommentAdpter  extends SuperAdapter<ProductCommentModel>{
	public GoodesCommentAdpter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		viewHolder holder;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = LayoutInflater.from(mConText).inflate(R.layout.item_comment, null);
			holder.in_iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
			holder.in_tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.in_tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.in_tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.in_tv_color = (TextView) convertView.findViewById(R.id.tv_color);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		ProductCommentModel bean = getItem(position);
		if (bean != null) {
			UserMode user = bean.getCommentUser();
			// When the comment has no user, every field is reset to the default avatar and empty
			// text, so a recycled row shows nothing from its earlier item.
			if (user != null) {
				ImageLoader.getInstance(mConText).loadNetImage(user.getAvatarUrl(), holder.in_iv_head);
				showName(holder.in_tv_username,user.getUserName());
				holder.in_tv_time.setText(bean.getCreateTime().toString());
				holder.in_tv_comment.setText(bean.getCommentContent());
				holder.in_tv_color.setText(bean.getProductSkuValue());
			} else {
				holder.in_iv_head.setImageResource(R.drawable.header_default);
				holder.in_tv_username.setText("");
				holder.in_tv_time.setText("");
				holder.in_tv_comment.setText("");
				holder.in_tv_color.setText("");
			}
		}
		return convertView;
	}
	class viewHolder {
		private CircleImageView in_iv_head;
		private TextView in_tv_time;
		private TextView in_tv_comment;
		private TextView in_tv_username;
		private TextView in_tv_color;
	}
	
	/**
	 * Keeps the first character, adds "****" and then the last character when the name has two or
	 * more characters. For example, "Alice" becomes "A****e", "Al" becomes "A****l" and "A"
	 * becomes "A****". A null or empty name leaves the text view as it was.
	 */
	private void showName(TextView textView, String userName){
		if(!StringUtils.isEmpty(userName)){
			int len = userName.length();
			if(len>0){
				char[] values = userName.toCharArray();
				if(len == 1){
					textView.setText(values[0]+"****");
				}else if(len == 2){
					textView.setText(values[0]+"****"+values[1]);
				}else{
					textView.setText(values[0]+"****"+values[len-1]);
				}
			}
		}
	}
}
