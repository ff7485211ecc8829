/*
 * Lets the user either type a promotion code or pick one of their coupons, and returns the choice
 * to the caller with setResult. The intent supplies a price ("name"), per-shop amounts ("data")
 * and a total ("first_show"). A price of -1 means the value is missing and ends the screen. After
 * the coupon request succeeds, initView builds row 0 for code entry and rows 1..n for the coupons.
 * The checkBoxs list and the position field share this numbering, with -1 meaning nothing is
 * selected. Tapping a coupon checks its minimum order against the total or its shop's amount. The
 * use button checks again against price and total, then returns either the typed code or the
 * coupon id and amount.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.CouponEntity;
import com.android.kangqi.youping.model.CouponModel;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ActUsePromotionCode extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private LinearLayout mListView;
    /**
     * Index 0 holds the code row's checkbox image, and index i+1 holds the check overlay of coupon
     * i. checkStus depends on this order.
     */
    private ArrayList<ImageView> checkBoxs = new ArrayList<ImageView>();
    /**
     * 0 means the code row, and k means coupon data.get(k - 1).
     */
    private int position = -1;// 标记点击的position
    private EditText et_msg;
    private Button bt_use;

    private ArrayList<CouponModel> data;
    private TextView tv_cancel;
    /**
     * Both values stay -1 when the extras are absent. getDoubleExtra's default of -1 is used as
     * the "missing" marker.
     */
    private double price = -1;
    private double totalPrice = -1;//总价格
    /**
     * Maps a shop id to that shop's amount. It is replaced by the intent's "data" map.
     */
    private HashMap<String, Double> storePrice = new HashMap<String, Double>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_usepromotion);
        SecondTitleView st_title = (SecondTitleView) findViewById(R.id.st_title);
        st_title.setTitle("使用优惠码");
        st_title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title's extra action behaves exactly like back.
        st_title.setMore("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (LinearLayout) findViewById(R.id.id_pull_listview);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        bt_use = (Button) findViewById(R.id.bt_use);
        bt_use.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent.hasExtra("name") ) {
            price = intent.getDoubleExtra("name", -1);
            storePrice = (HashMap<String, Double>) intent.getSerializableExtra("data");
            totalPrice = intent.getDoubleExtra("first_show",-1);
            
            if (price == -1) {
                finish();
            }
            
        } else {
            finish();
        }

        // The coupon request is sent even when finish() was called above.
        getPromotionAction();
    }

    private void getPromotionAction() {
        // The waiting dialog is dismissed in both the success and the failure callback.
        showWaitingDialog();
        HttpClientAsync mClient = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        params.put("token", ShareCookie.getToken());
        params.put("used", "0");
        mClient.get(IpAddress.getUrl("/mycoupons.htm"), params, new HttpCallBack() {

            @Override
            public void onHttpStarted() {
            }

            @Override
            public void onHttpSuccess(Object obj) {
                dismissWaitingDialog();
                CouponEntity entity = (CouponEntity) obj;
                // Rows are built only after a successful reply. On failure the list stays empty
                // and only the error is shown.
                initView(entity);
            }

            @Override
            public void onHttpFailure(Exception e, String message) {
                dismissWaitingDialog();
                ToastUtil.showError(message);
            }
        }, CouponEntity.class);
    }

    private void initView(CouponEntity entity) {
        // A null entity builds no rows, so et_msg stays null. The use button's handler checks for
        // that.
        if (entity == null) {
            return;
        }
        data = entity.getData();
        // An empty coupon list shows a message but still builds the code-entry row.
        if (data == null || data.size() < 1) {
            ToastUtil.showMessage("没有优惠劵");
        }
        if (data == null) {
            data = new ArrayList<CouponModel>();
        }

        // Clearing restarts the indexes so the code row's checkbox is index 0.
        checkBoxs.clear();
        final View view = LayoutInflater.from(this).inflate(R.layout.item_usepromotion2, null);
        final ImageView checkBox = (ImageView) view.findViewById(R.id.cb_zz);
        // 优惠码输入项对应 position 0
        checkBox.setTag(0);
        checkBoxs.add(checkBox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStus(false);
                checkBox.setImageResource(R.drawable.checkbox_pressed);
                String tagPostion = checkBox.getTag().toString();
                position = Integer.parseInt(tagPostion);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStus(false);
                checkBox.setImageResource(R.drawable.checkbox_pressed);

                String tagPostion = checkBox.getTag().toString();
                position = Integer.parseInt(tagPostion);
            }
        });
        et_msg = (EditText) view.findViewById(R.id.et_msg);
        et_msg.addTextChangedListener(new EditChangedListener(checkBox));
        // The list always holds the code checkbox at this point, so the code row starts out
        // selected with position 0.
        if (checkBoxs.size() > 0) {
            position = 0;
            checkBoxs.get(0).setImageResource(R.drawable.checkbox_pressed);
        }
        mListView.addView(view);

        for (int i = 0; i < data.size(); i++) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.item_usepromotion1_new, null);
            // 优惠金额
            TextView iv_pic = (TextView) contentView.findViewById(R.id.iv_pic);
            TextView tv_zkmToast = (TextView) contentView.findViewById(R.id.tv_zkmToast);
            TextView tv_zkm = (TextView) contentView.findViewById(R.id.tv_zkm);
            // 使用范围（店铺名）
            TextView tv_ty = (TextView) contentView.findViewById(R.id.tv_ty);
            // 过期时间
            TextView tv_time = (TextView) contentView.findViewById(R.id.tv_time);

            final LinearLayout ll_bg = (LinearLayout) contentView.findViewById(R.id.ll_bg);
            final ImageView iv_checked = (ImageView) contentView.findViewById(R.id.iv_checked);
            // The tag equals this view's index in checkBoxs, and a tap parses it back into
            // position.
            iv_checked.setTag(i + 1);
            checkBoxs.add(iv_checked);
            // 设置背景长
            ViewGroup.LayoutParams param = ll_bg.getLayoutParams();
            // Example: a screen 1080 px wide with 20 dp converting to 60 px gives w = 1020 and
            // height = 1020 * 21 / 65 = 329 after integer division.
            int w = BaseApplication.mWidth - DensityUtil.dip2px(this, 20);
            param.width = w;
            param.height = w * 21 / 65;
            ll_bg.setLayoutParams(param);

            ViewGroup.LayoutParams paramChecked = iv_checked.getLayoutParams();
            paramChecked.width = w;
            paramChecked.height = w * 21 / 65;
            iv_checked.setLayoutParams(paramChecked);

            final CouponModel bean = data.get(i);
            // The "#" pattern prints no fraction digits, so 50.0 is shown as "50".
            DecimalFormat df = new DecimalFormat("#");

            if (bean != null) {
                final String couponOrderAmount = bean.getCouponOrderAmount();
                String couponAmount = bean.getCouponAmount();
                tv_time.setText("过期时间：" + bean.getEndTime());
                // 1表示优惠码优惠券
                if (bean.getCouponType() == 1) {
                    // Code coupons show their coupon number. Other coupons show their minimum
                    // order when one is set.
                    tv_zkmToast.setVisibility(View.VISIBLE);
                    tv_zkm.setTextColor(getResources().getColor(R.color.font_yellow));
                    tv_zkm.setText(bean.getCouponNo());
                } else {
                    tv_zkmToast.setVisibility(View.GONE);
                    tv_zkm.setTextColor(getResources().getColor(R.color.font_white));
                    if (!StringUtils.isEmpty(couponOrderAmount)) {
                        tv_zkm.setText("订单满" + df.format(Double.parseDouble(couponOrderAmount)) + "元可使用");
                    }
                }

                tv_ty.setText(bean.getShopName());
                if (!StringUtils.isEmpty(couponAmount)) {
                    iv_pic.setText(df.format(Double.parseDouble(couponAmount)) + "元" );
                }

                // The background is chosen by coupon id and then stored, so a coupon keeps the
                // same image on later visits.
                int id = getBackGround(bean.getCouponId());

                ll_bg.setBackgroundResource(id);

                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Code coupons cannot be picked by tapping. Only a typed code selects
                        // them, through row 0.
                        if (bean.getCouponType() == 1) {
                            ToastUtil.showMessage("请在输入框中输入该优惠码");
                        } else {
                            String shopId = bean.getShopId();
                            // An empty shopId marks a site-wide coupon, which is checked against
                            // totalPrice. Example: a threshold of "100" passes with a total of 120
                            // and shows the toast with 80. A shop coupon needs its shop in
                            // storePrice and is checked against that shop's amount.
                            boolean quanchang = StringUtils.isEmpty(shopId);
                            if (quanchang) {// 全场可用优惠劵
                                if (StringUtils.isEmpty(couponOrderAmount) || totalPrice >= Double.parseDouble(couponOrderAmount)) {
                                    checkStus(false);
                                    iv_checked.setVisibility(View.VISIBLE);
                                    String tagPostion = iv_checked.getTag().toString();
                                    position = Integer.parseInt(tagPostion);
                                } else {
                                    ToastUtil.showMessage("该优惠券需要满 " + couponOrderAmount + " 元才能使用");
                                }
                            } else {// 指定店铺可用优惠劵
                                boolean dianpu = storePrice.containsKey(shopId);
                                if (dianpu) {// 优惠劵对应 店铺商品可用
                                    double thissmallprice = storePrice.get(shopId);
                                    if (StringUtils.isEmpty(couponOrderAmount) || thissmallprice >= Double.parseDouble(couponOrderAmount)) {
                                        checkStus(false);
                                        iv_checked.setVisibility(View.VISIBLE);
                                        String tagPostion = iv_checked.getTag().toString();
                                        position = Integer.parseInt(tagPostion);
                                    } else {
                                        ToastUtil.showMessage("该优惠券需要满 " + couponOrderAmount + " 元才能使用");
                                    }

                                } else {
                                    ToastUtil.showMessage("该优惠券只能在(" + bean.getShopName() + ")店铺使用");
                                }
                            }
                        }
                    }
                });
            }
            mListView.addView(contentView);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.tv_cancel:// 取消
            finish();
            break;
        // 使用优惠码
        case R.id.bt_use:
            // et_msg is null only when no rows were built.
            String key = et_msg != null ? et_msg.getText().toString() : "";
            // With the code row selected, an empty code is rejected; a typed one goes back as a
            // coupon code (222) in "data".
            if (position == 0 && et_msg != null) {
                if (StringUtils.isEmpty(key)) {
                    ToastUtil.showMessage("请输入优惠码");
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("data", key).putExtra("shopId", ActPanicBuyOrder.CODEL_MA));
                finish();
            } else if (position != -1) {
                // Coupon rows are numbered from 1, so position k reads data.get(k - 1).
                CouponModel bean = data.get(position - 1);
                if (bean != null) {
                    String couponOrderAmount = bean.getCouponOrderAmount();
                    // An empty threshold counts as 0, so any price of 0 or more passes.
                    double minOrderAmount = StringUtils.isEmpty(couponOrderAmount) ? 0 : Double.parseDouble(couponOrderAmount);

                    // At this step the threshold is compared with price, not with the total or the
                    // shop amount used when the row was tapped.
                    if (minOrderAmount <= price) {
                        String id = bean.getCouponId();
                        String couponAmount = bean.getCouponAmount();
                        // 优惠的钱要小于总价格
                        if (!StringUtils.isEmpty(couponAmount) && Double.parseDouble(couponAmount) < totalPrice) {
                            // The result carries the coupon id, its amount string and the coupon
                            // marker, so the caller can tell it apart from a typed code.
                            Intent intent = new Intent();
                            intent.putExtra("data", id);
                            intent.putExtra("name", couponAmount);
                            intent.putExtra("shopId", ActPanicBuyOrder.CODEL_QUAN);
                            setResult(RESULT_OK, intent);
                            finish();
                        }else{
                            ToastUtil.showMessage("优惠的价格只能小于总价格");
                        }

                    } else {
                        ToastUtil.showMessage("该优惠劵需要满" + bean.getCouponOrderAmount() + "元才能使用");
                    }
                }
            }

            break;
        }
    }

    /**
     * Here it is only called with false, to clear every mark before a single row is marked. Row 0
     * changes its image, and coupon rows show or hide their overlay.
     */
    private void checkStus(boolean checked) {
        for (int i = 0; i < checkBoxs.size(); i++) {
            ImageView imageView = checkBoxs.get(i);
            if (i == 0) {
                if (checked) {
                    imageView.setImageResource(R.drawable.checkbox_pressed);
                } else {
                    imageView.setImageResource(R.drawable.checkbox_normal);
                }
            } else {
                if (checked) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }

        }
    }

    private int getBackGround(String couponId) {
        // A stored value of -1 means no background has been saved for this coupon yet.
        int img = getShareIntValue(couponId);
        if (img == -1) {// 没有保存图片背景
            // Math.random() is in [0, 1), so the cast gives 1 to 5. Example: 0.73 gives 4.65, then
            // 4, which selects bg_quan04.
            img = (int) (1 + Math.random() * 5);
            writeShareValue(couponId, img);
        }

        // 根据编号选择5张背景图片之一
        switch (img) {
        case 1:
            img = R.drawable.bg_quan01;
            break;

        case 2:
            img = R.drawable.bg_quan02;
            break;

        case 3:
            img = R.drawable.bg_quan03;
            break;
        case 4:
            img = R.drawable.bg_quan04;
            break;
        case 5:
            img = R.drawable.bg_quan05;
            break;

        // Any stored value outside 1..5 falls back to the first background.
        default:
            img = R.drawable.bg_quan01;
            break;
        }

        return img;
    }

    /**
     * Typing a non-empty code selects the code row and clears any coupon selection. Emptying the
     * field leaves the current selection unchanged.
     */
    class EditChangedListener implements TextWatcher {
        private ImageView imageView;

        public EditChangedListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String msg = et_msg.getText().toString();
            if (!StringUtils.isEmpty(msg) && msg.length() > 0) {
                checkStus(false);
                position = 0;
                imageView.setImageResource(R.drawable.checkbox_pressed);
            }
        }
    }

}
