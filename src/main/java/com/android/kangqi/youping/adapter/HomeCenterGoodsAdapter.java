/*
 * Binds each row of a list to one of four banner-image layouts, chosen by how many BannerModel
 * entries the row's list holds. getItemViewType maps the list size to a type from 0 to 4. getView
 * inflates and sizes the matching layout only when no recycled view is passed, and stores its
 * ImageViews in the matching ViewHolder as the view's tag. It then loads each banner image and
 * sets a click that opens ActGoodsDetail with that banner's unique id. Every size is derived from
 * BaseApplication.mWidth, so that value must be set before the first row is drawn.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActGoodsDetail;
import com.android.kangqi.youping.model.BannerModel;
import com.android.kangqi.youping.util.ImageLoader;

import java.util.ArrayList;

/**
 * 通用商品item适配器
 */
public class HomeCenterGoodsAdapter extends SuperAdapter<ArrayList <BannerModel>>
{

    /**
     * The activity goes to SuperAdapter, whose mConText field the code below uses to inflate
     * layouts, load images and start activities.
     */
    public HomeCenterGoodsAdapter(Activity activity)
    {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        // Only the holder matching this row's type is filled; the other three stay null and are
        // not read for this row.
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        ViewHolder4 holder4 = null;
        // The type comes from the size of the row's list, and the same size decides how many
        // entries are read below: a list of 2 banners gives type 2, and case 2 is taken in all
        // three switches.
        int type = getItemViewType(position);
        final ArrayList<BannerModel> datas = getItem(position); 
        // ListView recycles views by view type, so a non-null convertView here was built for the
        // same type and carries the matching holder class in its tag.
        if (convertView == null)
        {
            switch (type)
            {
                case 1:
                    // Inflated with no parent, so the root's XML layout params are dropped, but
                    // the child ImageViews keep theirs, which are resized in place below.
                    convertView = LayoutInflater.from(mConText).inflate(R.layout.item_homeheader_type_new1, null);
                    holder1 = new ViewHolder1();
                    holder1.iv_pic1 = (ImageView) convertView.findViewById(R.id.iv_pic1);
                    ViewGroup.LayoutParams param = holder1.iv_pic1.getLayoutParams();
                    // One full-width banner at a width to height ratio of 64 to 23; with mWidth
                    // 640 it is 640 by 230 pixels.
                    param.width=BaseApplication.mWidth;
                    param.height=BaseApplication.mWidth*23/64;
                    holder1.iv_pic1.setLayoutParams(param);
                    convertView.setTag(holder1);
                    break;
                case 2:
                    convertView = LayoutInflater.from(mConText).inflate(R.layout.item_homeheader_type_new2, null);
                    holder2 = new ViewHolder2();
                    holder2.iv_pic2_1 = (ImageView) convertView.findViewById(R.id.iv_pic2_1);
                    holder2.iv_pic2_2 = (ImageView) convertView.findViewById(R.id.iv_pic2_2);
                    ViewGroup.LayoutParams param21=holder2.iv_pic2_1.getLayoutParams();
                    // Two side-by-side halves; with mWidth 640 each is 320 by 180, which is 16 to
                    // 9, since 9/32 of the full width is 9/16 of the half.
                    param21.width=BaseApplication.mWidth/2;
                    param21.height=BaseApplication.mWidth*9/32;
                    holder2.iv_pic2_1.setLayoutParams(param21);
                    ViewGroup.LayoutParams param22=holder2.iv_pic2_2.getLayoutParams();
                    param22.width=BaseApplication.mWidth/2;
                    param22.height=BaseApplication.mWidth*9/32;
                    holder2.iv_pic2_2.setLayoutParams(param22);
                    convertView.setTag(holder2);
                    break;
                case 3:
                    convertView = LayoutInflater.from(mConText).inflate(R.layout.item_homeheader_type_new3, null);
                    holder3 = new ViewHolder3();
                    holder3.iv_pic3_1 = (ImageView) convertView.findViewById(R.id.iv_pic3_1);
                    holder3.iv_pic3_2 = (ImageView) convertView.findViewById(R.id.iv_pic3_2);
                    holder3.iv_pic3_3 = (ImageView) convertView.findViewById(R.id.iv_pic3_3);
                    ViewGroup.LayoutParams param31=holder3.iv_pic3_1.getLayoutParams();
                    // The first image is a square 29/64 of the screen wide; with mWidth 640 that
                    // is 290 by 290.
                    param31.width=BaseApplication.mWidth*29/64;
                    param31.height=BaseApplication.mWidth*29/64;
                    holder3.iv_pic3_1.setLayoutParams(param31);
                    ViewGroup.LayoutParams param32=holder3.iv_pic3_2.getLayoutParams();
                    // The other two images take the remaining width and each get half of the
                    // square's height, so with mWidth 640 each is 350 by 145 and two of them
                    // together are 290 tall, matching the square.
                    param32.width=BaseApplication.mWidth-BaseApplication.mWidth*29/64;
                    param32.height=BaseApplication.mWidth*29/128;
                    holder3.iv_pic3_2.setLayoutParams(param32);
                    ViewGroup.LayoutParams param33=holder3.iv_pic3_3.getLayoutParams();
                    param33.width=BaseApplication.mWidth-BaseApplication.mWidth*29/64;
                    param33.height=BaseApplication.mWidth*29/128;
                    holder3.iv_pic3_3.setLayoutParams(param33);
                    convertView.setTag(holder3);
                    break;
                case 4:
                    convertView = LayoutInflater.from(mConText).inflate(R.layout.item_homeheader_type_new4, null);
                    holder4 = new ViewHolder4();
                    holder4.iv_pic4_1 = (ImageView) convertView.findViewById(R.id.iv_pic4_1);
                    holder4.iv_pic4_2 = (ImageView) convertView.findViewById(R.id.iv_pic4_2);
                    holder4.iv_pic4_3 = (ImageView) convertView.findViewById(R.id.iv_pic4_3);
                    holder4.iv_pic4_4 = (ImageView) convertView.findViewById(R.id.iv_pic4_4);
                    ViewGroup.LayoutParams param41=holder4.iv_pic4_1.getLayoutParams();
                    // Four half-width tiles, each sized like the type 2 tiles, 320 by 180 with
                    // mWidth 640.
                    param41.width = BaseApplication.mWidth/2;
                    param41.height = BaseApplication.mWidth*9/32;
                    holder4.iv_pic4_1.setLayoutParams(param41);
                    ViewGroup.LayoutParams param42=holder4.iv_pic4_2.getLayoutParams();
                    param42.width = BaseApplication.mWidth/2;
                    param42.height = BaseApplication.mWidth*9/32;
                    holder4.iv_pic4_2.setLayoutParams(param42);
                    ViewGroup.LayoutParams param43=holder4.iv_pic4_3.getLayoutParams();
                    param43.width = BaseApplication.mWidth/2;
                    param43.height = BaseApplication.mWidth*9/32;
                    holder4.iv_pic4_3.setLayoutParams(param43);
                    ViewGroup.LayoutParams param44=holder4.iv_pic4_4.getLayoutParams();
                    param44.width = BaseApplication.mWidth/2;
                    param44.height = BaseApplication.mWidth*9/32;
                    holder4.iv_pic4_4.setLayoutParams(param44);
                    convertView.setTag(holder4);
                    break;
                default:
                    // Type 0, an empty list, gets a bare placeholder View with no tag and nothing
                    // bound to it.
                    convertView = new View(mConText);
                    break;
            }

        } else
        {
            // Reuse path: recover the holder saved with setTag when this view was first inflated,
            // skipping both inflation and the layout-param sizing.
            switch (type)
            {
                case 1:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case 2:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
                case 3:
                    holder3 = (ViewHolder3) convertView.getTag();
                    break;
                case 4:
                    holder4 = (ViewHolder4) convertView.getTag();
                    break;
                default:
                    break;
            }
        }

        switch (type)
        {
            case 1:
                // Binding runs for fresh and recycled views alike, so the image and click listener
                // are set again on every call to match the current row's data.
                final BannerModel bean=datas.get(0);
                if (bean!=null)
                {
                    ImageLoader.getInstance(mConText).loadNetImage(bean.getBannerImage(), holder1.iv_pic1);
                    holder1.iv_pic1.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Opens the goods detail screen, passing the banner's unique id under
                            // the extra key "name".
                            Intent intent=new Intent(mConText,ActGoodsDetail.class);
                            intent.putExtra("name", bean.getUniqueId());
                            mConText.startActivity(intent);
                        }
                    });
                }                
                break;
            case 2:
                // Indexes 0 and 1 exist because type 2 is chosen only when the list holds exactly
                // two entries.
                final BannerModel bean1=datas.get(0);
                final BannerModel bean2=datas.get(1);
                if (bean1!=null)
                {
                    ImageLoader.getInstance(mConText).loadNetImage(bean1.getBannerImage(), holder2.iv_pic2_1);
                    holder2.iv_pic2_1.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent=new Intent(mConText,ActGoodsDetail.class);
                            intent.putExtra("name", bean1.getUniqueId());
                            mConText.startActivity(intent);
                        }
                    });
                }      
                if (bean2!=null)
                {
                    ImageLoader.getInstance(mConText).loadNetImage(bean2.getBannerImage(), holder2.iv_pic2_2);
                    holder2.iv_pic2_2.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent=new Intent(mConText,ActGoodsDetail.class);
                            intent.putExtra("name", bean2.getUniqueId());
                            mConText.startActivity(intent);
                        }
                    });
                }      
                break;
            case 3:
                // Type 3 is chosen only for exactly three entries, so indexes 0 to 2 exist.
                final BannerModel bean21=datas.get(0);
                final BannerModel bean22=datas.get(1);
                final BannerModel bean23=datas.get(2);
                if (bean21!=null)
                {
                    ImageLoader.getInstance(mConText).loadNetImage(bean21.getBannerImage(), holder3.iv_pic3_1);
                    holder3.iv_pic3_1.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent=new Intent(mConText,ActGoodsDetail.class);
                            intent.putExtra("name", bean21.getUniqueId());
                            mConText.startActivity(intent);
                        }
                    });
                }                
                if (bean22!=null)
                {
                    ImageLoader.getInstance(mConText).loadNetImage(bean22.getBannerImage(), holder3.iv_pic3_2);
                    holder3.iv_pic3_2.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent=new Intent(mConText,ActGoodsDetail.class);
                            intent.putExtra("name", bean22.getUniqueId());
                            mConText.startActivity(intent);
                        }
                    });
                }                
                if (bean23!=null)
                {
                    ImageLoader.getInstance(mConText).loadNetImage(bean23.getBannerImage(), holder3.iv_pic3_3);
                    holder3.iv_pic3_3.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent=new Intent(mConText,ActGoodsDetail.class);
                            intent.putExtra("name", bean23.getUniqueId());
                            mConText.startActivity(intent);
                        }
                    });
                }                
                break;
            case 4:
                // Type 4 covers lists of four or more entries; only the first four are shown and
                // any entries past index 3 are ignored.
                final BannerModel bean31=datas.get(0);
                final BannerModel bean32=datas.get(1);
                final BannerModel bean33=datas.get(2);
                final BannerModel bean34=datas.get(3);
                if (bean31!=null)
                {
                    ImageLoader.getInstance(mConText).loadNetImage(bean31.getBannerImage(), holder4.iv_pic4_1);
                    holder4.iv_pic4_1.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent=new Intent(mConText,ActGoodsDetail.class);
                            intent.putExtra("name", bean31.getUniqueId());
                            mConText.startActivity(intent);
                        }
                    });
                }                
                if (bean32!=null)
                {
                    ImageLoader.getInstance(mConText).loadNetImage(bean32.getBannerImage(), holder4.iv_pic4_2);
                    holder4.iv_pic4_2.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent=new Intent(mConText,ActGoodsDetail.class);
                            intent.putExtra("name", bean32.getUniqueId());
                            mConText.startActivity(intent);
                        }
                    });
                }                
                if (bean33!=null)
                {
                    ImageLoader.getInstance(mConText).loadNetImage(bean33.getBannerImage(), holder4.iv_pic4_3);
                    holder4.iv_pic4_3.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent=new Intent(mConText,ActGoodsDetail.class);
                            intent.putExtra("name", bean33.getUniqueId());
                            mConText.startActivity(intent);
                        }
                    });
                }
                if (bean34!=null)
                {
                    ImageLoader.getInstance(mConText).loadNetImage(bean34.getBannerImage(), holder4.iv_pic4_4);
                    holder4.iv_pic4_4.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent=new Intent(mConText,ActGoodsDetail.class);
                            intent.putExtra("name", bean34.getUniqueId());
                            mConText.startActivity(intent);
                        }
                    });
                }                
                break;
            default:
                break;
        }

        // For type 0 this is the untagged placeholder view.
        return convertView;
    }
    //1张广告图 2张广告图 3张广告图 4张广告图（类型值为1-4，0为空列表）
    @Override
    public int getViewTypeCount() {
        // Five types, 0 to 4, so every value getItemViewType returns is below this count, as
        // ListView requires.
        return 5;
    }
    @Override
    public int getItemViewType(int position) {
        ArrayList<BannerModel> list = getItem(position);
        // Sizes 0 to 3 map to themselves and anything larger caps at 4: a list of 6 banners is
        // type 4.
        return list.size() > 3 ? 4 : list.size();
    }
   /**
    * Holders cache the looked-up ImageViews of one layout each, so recycled rows skip
    * findViewById; each is attached to its row view as the tag.
    */
   class ViewHolder1
   {
       private ImageView iv_pic1;
   }
   class ViewHolder2
   {
       private ImageView iv_pic2_1;
       private ImageView iv_pic2_2;
   }
   class ViewHolder3
   {
       private ImageView iv_pic3_1;
       private ImageView iv_pic3_2;
       private ImageView iv_pic3_3;
   }
   class ViewHolder4
   {
       private ImageView iv_pic4_1;
       private ImageView iv_pic4_2;
       private ImageView iv_pic4_3;
       private ImageView iv_pic4_4;
   }
}
