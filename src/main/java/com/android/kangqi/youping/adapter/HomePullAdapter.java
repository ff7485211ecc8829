/*
 * Adapters for a product list: the outer HomePullAdapter reports a single row and its getView
 * returns null, while InnerAdapter binds each SimpleProductModel into a product card. The card
 * shows an image, the name, the market price struck through and the sale price. A card click opens
 * ActGoodsDetail with the product id, and the add-to-cart icon gets a MyClickListener that plays
 * an animation from the icon toward ActHome.end_location. Card and image sizes come from
 * BaseApplication.mWidth, minus a 30dp margin, halved.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActGoodsDetail;
import com.android.kangqi.youping.act.ActHome;
import com.android.kangqi.youping.contant.AddShopCardAnimByloacl;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.ImageLoader;
import com.mivanex.android.widget.StaggeredGridViewDemo.STGVImageView;

public class HomePullAdapter extends SuperAdapter < SimpleProductModel>
{
    public HomePullAdapter(Activity activity) 
    {
        super(activity);
        
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        
        return null;
    }	
	@Override
    public int getCount()
    {
        // Fixed at one row, whatever data the adapter holds.
        return 1;
    } 
	class InnerAdapter extends SuperAdapter<SimpleProductModel>
    {

        public InnerAdapter(Activity activity)
        {
            super(activity);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView==null)
            {
                convertView=LayoutInflater.from(mConText).inflate(R.layout.item_pull_type2, null);
                holder=new ViewHolder();
                holder.iv_bg=(ImageView) convertView.findViewById(R.id.iv_bg);
                holder.ll_goods=(LinearLayout) convertView.findViewById(R.id.ll_goods);
                holder.iv_pic=(STGVImageView) convertView.findViewById(R.id.iv_pic);
                // Half of the screen width after 30dp is taken off; with mWidth 720 at density 2
                // this gives (720 - 60) / 2 = 330, used for both sides of the image and for the
                // card width.
                int ivwitdh= (BaseApplication.mWidth-DensityUtil.dip2px(mConText, 30))/2;
                holder.iv_pic.mHeight=ivwitdh;
                holder.iv_pic.mWidth=ivwitdh;
                holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_oldprice=(TextView) convertView.findViewById(R.id.tv_oldprice);
                // The strike-through flag is set once at inflation, and the TextView keeps it when
                // the view is reused.
                holder.tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
                holder.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
                holder.iv_addshoppingcard=(ImageView) convertView.findViewById(R.id.iv_addshoppingcard);
                RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams) holder.ll_goods.getLayoutParams();
                param.width=(BaseApplication.mWidth-DensityUtil.dip2px(mConText, 30))/2;
                param.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
                holder.ll_goods.setLayoutParams(param);
                // iv_bg is given the very same LayoutParams object as ll_goods, so the background
                // shares the card's width and wrap-content height.
                ViewGroup.LayoutParams ll_param=holder.ll_goods.getLayoutParams();
                holder.iv_bg.setLayoutParams(ll_param);
                convertView.setTag(holder);
            }else
            {
                holder=(ViewHolder) convertView.getTag();
            }
            
            // Row position p shows the model at index p - 1, so position 1 binds the first model.
            final SimpleProductModel bean=getItem(position-1);
            if (bean!=null)
            {
                ImageLoader.getInstance(mConText).loadNetImage(bean.getProductImage(), holder.iv_pic);
                holder.tv_name.setText(bean.getProductName());
                holder.tv_oldprice.setText("￥"+bean.getMarketPrice());
                holder.tv_price.setText("￥"+bean.getSalePrice());
            }
            // A new listener is made on every bind, holding this row's cart icon as the view the
            // animation starts from.
            holder.iv_addshoppingcard.setOnClickListener(new MyClickListener(holder.iv_addshoppingcard));
            convertView.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    Intent intent=new Intent(mConText,ActGoodsDetail.class);
                    // bean is the model captured at this bind, so the click opens the product the
                    // row currently shows.
                    intent.putExtra("name", bean.getProductId());
                    mConText.startActivity(intent);
                    
                }
            });
            return convertView;
        }
        
    }
    class ViewHolder1
    {
        private LinearLayout ll_msg;
        private TextView tv_title;
        private TextView tv_des;
        private TextView tv_go;
        private ImageView iv1;
        private ImageView iv_bg;
    }
    
   /**
    * Holder for the card's views, stored as the row view's tag and read back on reuse.
    */
   class ViewHolder
    {
        private LinearLayout ll_goods;
        private ImageView iv_bg;
        private STGVImageView iv_pic;
        private TextView tv_name;
        private TextView tv_oldprice;
        private TextView tv_price;
        private ImageView iv_addshoppingcard;
        private TextView tv_title;
        private TextView tv_des;
        private TextView tv_go;
        private ImageView iv1;
    }
   
   class MyClickListener implements View.OnClickListener
   {
       private ImageView iv_addshoppingcard;
       public MyClickListener(ImageView iv)
       {
           iv_addshoppingcard=iv;
       }

       @Override
       public void onClick(View v)
       {
           AddShopCardAnimByloacl anim=new AddShopCardAnimByloacl(mConText);
           // The animation runs from the tapped icon to ActHome.end_location; 17 is passed to
           // startAnim unchanged.
           anim.startAnim(iv_addshoppingcard, ActHome.end_location,17);
           
       }
       
   }
}
