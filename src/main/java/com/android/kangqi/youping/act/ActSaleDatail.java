/*
 * Sale detail screen: it hosts one FrSaleDetail fragment filled with the goods of a single sale,
 * below a three-tab SaleGoodsIndicator and a cart button with a count badge. onCreate takes the
 * sale from the intent and hands its id to initFrament, which installs the fragment and loads it.
 * Later tab selections call the same fragment's setData with the stored saleId and different sort
 * arguments. onResume refreshes the badge from the count stored for the current user. The cart
 * button opens the cart, or the login screen when the user is not logged in.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.frament.FrSaleDetail;
import com.android.kangqi.youping.model.SpecialSaleModel;
import com.android.kangqi.youping.ui.SaleGoodsIndicator;
import com.android.kangqi.youping.util.StringUtils;

import datetime.util.StringUtil;

public class ActSaleDatail extends BaseActivity implements
        SaleGoodsIndicator.OnTopIndicatorListener, View.OnClickListener {

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Set only when the sale arrives as a serialized model; it stays null on the id-only path and
     * is passed to the fragment either way.
     */
    private SpecialSaleModel bean;
    /**
     * Id of the sale being shown, stored by initFrament and reused by every tab reload; it is null
     * until then.
     */
    private String saleId;
    private LinearLayout rl_shopcard;


    private LinearLayout in_head;
    private TextView tv_title, tv_name, tv_time, tv_sale, tv_shopnum;
    private ImageView iv_pic, iv_back;
    private SaleGoodsIndicator ti_top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_saledetail);

        rl_shopcard = (LinearLayout) findViewById(R.id.rl_shopcard);
        tv_shopnum = (TextView) findViewById(R.id.tv_shopnum);
        rl_shopcard.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        ti_top = (SaleGoodsIndicator) findViewById(R.id.ti_top);
        ti_top.setOnTopIndicatorListener(this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        // The sale comes either as a serialized SpecialSaleModel under "name" or as a bare id
        // under "data". Either way initFrament keeps its id for the tabs to reload. With neither
        // extra the screen closes.
        Intent intent = getIntent();
        if (intent.hasExtra("name")) {
            bean = (SpecialSaleModel) intent.getSerializableExtra("name");
            initFrament(bean.getSpecialSaleId());

        } else if (intent.hasExtra("data")) {
            String id = intent.getStringExtra("data");
            initFrament(id);
        } else {
            finish();
        }

    }

    private void initFrament(String id) {
        saleId = id;
        // Sets fade animations for enter and exit and for their back-stack counterparts.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out);
        // 如果没有就创建
        if (mDetailsFragment == null) {

            // Built once with the cart button and the model, then reused for every later load.
            mDetailsFragment = new FrSaleDetail(rl_shopcard, bean);

        }
        ft.replace(R.id.fm_content, mDetailsFragment);
        ft.commit();

        // Loading is skipped for a null or empty id, which leaves the fragment without data.
        if (!StringUtil.isEmpty(id)) {
            mDetailsFragment.setData(id, "1", "0", false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // 展示购物车数量
        String data = Contant.getSHOPCARD_NUM(ShareCookie.getUserId());
        tv_shopnum.setText(data);
        // An empty count removes the badge background so that no empty bubble is drawn.
        if (!StringUtils.isEmpty(data)) {
            tv_shopnum.setBackgroundResource(R.drawable.hot_bg);
        } else {
            tv_shopnum.setBackgroundDrawable(null);
        }
    }

    /**
     * The single fragment instance created in initFrament. The tab handlers call it without a null
     * check, relying on onCreate having run initFrament.
     */
    FrSaleDetail mDetailsFragment;

    @Override
    public void onIndicatorSelected(int index) {

        ti_top.setTabsDisplay(this, index);

        // Each tab reloads the same sale, in the fragment that initFrament put in place (replacing
        // it with itself would remove it from the screen), with different sort arguments. The
        // initial load in initFrament uses tab 0's arguments but with false as the last flag.
        switch (index) {
            case 0:// 综合
                if (saleId != null) {
                    mDetailsFragment.setData(saleId, "1", "0",
                            true);
                }

                break;
            case 1:// 价格
                // Each selection of the price tab flips the direction: the first selection sends
                // "1", the next sends "0", and so on.
                isUp = !isUp;

                if (saleId != null) {


                    if (isUp) {


                        mDetailsFragment.setData(saleId, "2", "1", true);
                    } else {


                        mDetailsFragment.setData(saleId, "2", "0", true);
                    }

                }
                break;
            case 2:// 销量
                if (saleId != null) {


                    mDetailsFragment.setData(saleId, "0", "0",
                            true);
                }

                break;
            default:
                break;
        }

    }

    /**
     * Price order flag; it starts false and is toggled only by tab 1.
     */
    private boolean isUp;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_shopcard:
                // Login is checked at click time, so logging in elsewhere takes effect without
                // reopening this screen.
                if (ShareCookie.isLoginAuth()) {
                    Intent intent = new Intent(ActSaleDatail.this,
                            ActShopCard.class);
                    intent.putExtra("ToShaopCard", "");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ActSaleDatail.this,
                            ActLogin.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
