/*
 * Shows picked photo URLs as fixed-size thumbnails, with the entry "camera_default" drawn as an
 * add-photo tile. Tapping that tile opens the image selector, and tapping any other thumbnail
 * opens the preview at its position. Both paths remove the tile entry from the shared list first,
 * then pass the list with a limit of 5 under request code 1023, leaving the hosting activity to
 * handle the result. getDataList hands out the adapter's own list rather than a copy.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.ImageLoader;

import java.util.ArrayList;

import m.framework.imageseletor.ImagePreviewActivity;
import m.framework.imageseletor.ImageSelectorActivity;

public class PhotoAdapter extends SuperAdapter<String> {

    public PhotoAdapter(Activity mContext) {
        super(mContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mConText).inflate(R.layout.item_glpic, null);
            holder = new ViewHolder();
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            ViewGroup.LayoutParams param = holder.iv_pic.getLayoutParams();
            // Each thumbnail is forced to a 50dp square when its view is first inflated.
            param.width = DensityUtil.dip2px(mConText, 50);
            param.height = DensityUtil.dip2px(mConText, 50);
            holder.iv_pic.setLayoutParams(param);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String url = getItem(position);
        // Comparing from the constant side keeps a null item from throwing here; a null URL goes
        // on to the image loader.
        if ("camera_default".equals(url)) {
            holder.iv_pic.setImageResource(R.drawable.bt_addphoto);
        } else {
            ImageLoader.getInstance(mConText).loadNetImage(url, holder.iv_pic);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("camera_default".equals(url)) {
                    chosePhote();
                } else {
                    // The list is changed in place, so after this tap the adapter's data no longer
                    // holds the add tile until it is put back.
                    if (data != null) {
                        data.remove("camera_default");
                    }
                    Intent intent = new Intent(mConText, ImagePreviewActivity.class);
                    intent.putExtra("max_select_count", 5);
                    intent.putExtra("current_position", position);
                    intent.putExtra("select_result", data);
                    mConText.startActivityForResult(intent, 1023);
                }
            }
        });
        return convertView;
    }

    private void chosePhote() {
        if (data != null) {
            data.remove("camera_default");
        }
        Intent intent = new Intent(mConText, ImageSelectorActivity.class);
        intent.putExtra("max_select_count", 5);
        intent.putExtra("select_result", data);
        mConText.startActivityForResult(intent, 1023);

    }

    class ViewHolder {// 容器类
        private ImageView iv_pic;
    }

    public ArrayList<String> getDataList() {
        return this.data;
    }
}
