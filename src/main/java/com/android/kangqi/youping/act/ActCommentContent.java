/*
 * Lets the user rate and write a comment for each product in one order, then submits all of them
 * together. onCreate reads the order model from the intent and initView inflates one row per
 * non-null product. The rows' EditText and RatingBar views are kept in lists that share one index.
 * When the submit view is tapped, onClick checks every row and builds a JSON array in that same
 * order. It calls commentAction only when that array has one entry for each product in the order.
 * Products that already have an evaluation show the saved text and score read-only, but they are
 * still read and sent with the rest.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.BaseEntity;
import com.android.kangqi.youping.model.EvaluateModel;
import com.android.kangqi.youping.model.OrderProductModel;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.model.SimpleProductOrderModel;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.ImageLoader;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

public class ActCommentContent extends BaseActivity implements View.OnClickListener {

    /**
     * Order whose products become the rows; it also supplies the orderId written into every
     * submitted entry.
     */
    private SimpleProductOrderModel model;
    private TextView tv_comment;
    private LinearLayout ll_content;
    /**
     * Holds the per-product evaluation objects for the current submit attempt; entry i comes from
     * row i.
     */
    private JSONArray map = new JSONArray();
    /**
     * list, etList and ratList are parallel: index i in each refers to the same inflated row.
     */
    private ArrayList<View> list = new ArrayList<View>();
    private ArrayList<EditText> etList = new ArrayList<EditText>();
    private ArrayList<RatingBar> ratList = new ArrayList<RatingBar>();
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_comment_content);
        final SecondTitleView st_title = (SecondTitleView) findViewById(R.id.st_title);
        st_title.setTitle("评价");
        st_title.setBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_back = (ImageView)findViewById(R.id.iv_back);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        iv_back.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        // Without a "data" extra the screen closes at once, so it never shows an empty form.
        Intent intent = getIntent();
        if (intent.hasExtra("data")) {
            this.model = (SimpleProductOrderModel) intent
                    .getSerializableExtra("data");
            initView(model);
        } else {
            finish();
        }
    }

    /**
     * Builds the rows in product order and skips null products, so row i matches product i only
     * when no product before it was null. An evaluated product gets a disabled editor and stars
     * holding its saved text and score. Any other product gets an editable field and starts at 5
     * stars. Each row's views go into the parallel lists so onClick can read them back by
     * position.
     */
    private void initView(SimpleProductOrderModel model) {
        if (model != null) {
            ArrayList<OrderProductModel> orders = model.getOrderProducts();
            if (orders != null) {
                for (int i = 0; i < orders.size(); i++) {
                    final OrderProductModel bean = orders.get(i);
                    if (bean != null) {
                        View itemView = LayoutInflater.from(this).inflate(
                                R.layout.item_comment_contetn, null);
                        TextView tv_goodsname = (TextView) itemView
                                .findViewById(R.id.tv_goodsname);
                        ImageView iv_pic = (ImageView) itemView
                                .findViewById(R.id.iv_pic);
                        LinearLayout ll_openclose = (LinearLayout) itemView
                                .findViewById(R.id.ll_openclose);
                        final TextView tv_openclose = (TextView) itemView
                                .findViewById(R.id.tv_openclose);
                        final ImageView iv_arrow = (ImageView) itemView
                                .findViewById(R.id.iv_arrow);
                        RatingBar ratingbar = (RatingBar) itemView
                                .findViewById(R.id.ratingbar);
                        final EditText et_content = (EditText) itemView
                                .findViewById(R.id.et_content);
                        final LinearLayout ll_buttom = (LinearLayout) itemView
                                .findViewById(R.id.ll_buttom);
                        SimpleProductModel product = bean.getSimpleProduct();
                        if (product != null) {
                            tv_goodsname.setText(product.getProductName());
                            ImageLoader.getInstance(this).loadNetImage(
                                    product.getProductImage(), iv_pic);
                        }
                        EvaluateModel evalu = bean.getEvaluateModel();
                        if (evalu != null) {
                            et_content.setFocusable(false);
                            et_content.setEnabled(false);
                            et_content.setText(evalu.getEvaluateInfo());
                            ratingbar.setEnabled(false);
                            // The saved score is parsed with Float.parseFloat, so it must be a
                            // numeric string: "4" shows 4.0 stars, and a non-numeric value throws
                            // NumberFormatException.
                            ratingbar
                                    .setRating(Float.parseFloat(evalu
                                            .getEvaluateScore()));
                        } else {
                            et_content.setFocusable(true);
                            et_content.setEnabled(true);
                            ratingbar.setEnabled(true);
                            // The 5-star default means the zero-rating check in onClick fails only
                            // if the user clears the stars.
                            ratingbar.setRating(5f);
                        }
                        // The listener captures this row's final views, so each toggle opens or
                        // closes only its own comment area. A hidden area slides in with the enter
                        // animation and the down arrow; a visible one plays the exit animation and
                        // hides with the right arrow.
                        ll_openclose.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (ll_buttom.getVisibility() == View.GONE) {
                                    Animation in = AnimationUtils.loadAnimation(
                                            ActCommentContent.this,
                                            R.anim.popup_enter);
                                    ll_buttom.setVisibility(View.VISIBLE);
                                    ll_buttom.setAnimation(in);
                                    tv_openclose.setText("收起评论");
                                    iv_arrow.setBackgroundResource(R.drawable.icon_buttom_detail);
                                } else {
                                    Animation out = AnimationUtils.loadAnimation(
                                            ActCommentContent.this,
                                            R.anim.popup_exit);
                                    ll_buttom.setAnimation(out);
                                    iv_arrow.setBackgroundResource(R.drawable.icon_right_detail);
                                    ll_buttom.setVisibility(View.GONE);
                                    tv_openclose.setText("展开评论");
                                }
                            }
                        });
                        // The editor and rating bar are appended in the same step, which keeps
                        // etList and ratList the same length and aligned.
                        ll_content.addView(itemView);
                        etList.add(et_content);
                        ratList.add(ratingbar);
                        list.add(itemView);

                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_comment:
                if (model != null) {
                    ArrayList<OrderProductModel> products = model.getOrderProducts();
                   // initView adds to etList and ratList together, so their sizes match and every
                   // index reaches both lists.
                   if (etList.size() == ratList.size()) {
                        // rebuild the submission from scratch on every attempt
                        map.clear();
                        // Rows are checked in order. The first empty comment or zero rating shows
                        // a toast and returns, so nothing is sent. The half-built array is cleared
                        // on the next attempt.
                        for (int i = 0; i < etList.size(); i++) {
                            EditText et = etList.get(i);
                            String comment = et.getText().toString();
                            if (StringUtils.isEmpty(comment)) {
                                ToastUtil.showMessage("请填写完评论内容哟~");
                                return;
                            } else {
                                float rating = 0.0f;
                                if (ratList.size() > i) {
                                    RatingBar ratingBar = ratList
                                            .get(i);
                                    rating = ratingBar.getRating();
                                    if (rating == 0) {
                                        ToastUtil.showMessage("请评论完所有的商品哟~");
                                        return;

                                    }
                                }
                                // The object is added to the array before productId is put, and
                                // the array keeps the same object, so the later put still appears
                                // when the array is serialized.
                                JSONObject  json = new JSONObject();
                                json.put("orderId", model.getOrderId());
                                json.put("rate", rating);
                                json.put("comment", comment);
                                map.add(json);
                                // productId is looked up by the same index i, so it is correct
                                // only while rows and products line up.
                                if (products.size() > i) {
                                    OrderProductModel product = products.get(i);
                                    if (product != null) {
                                        SimpleProductModel simproduct = product.getSimpleProduct();
                                        if (simproduct != null) {
                                            json.put("productId", simproduct.getProductId());
                                        }
                                    }
                                }

                            }
                        }

                        // A request goes out only when every product produced an entry. For
                        // example, 3 products with one null give 2 rows and 2 entries, and since 2
                        // ≠ 3 nothing is sent.
                        if (products != null && map.size() == products.size()) {
                           commentAction(model.getOrderId(), map);
                        }
                    }

                }
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the token, orderType 1 and the serialized array as evaluatePojo, and parses the reply
     * as BaseEntity. On success it shows the server's message, closes the waiting dialog and
     * finishes the screen. On failure it shows the error and stays open, so the user can tap
     * submit again, which rebuilds the array.
     */
    private void commentAction(String orderId, JSONArray arry) {
        HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        params.put("token", ShareCookie.getToken());
        params.put("orderType", 1);
        params.put("evaluatePojo", arry.toString());
        client.post(IpAddress.getUrl("/SubmitProductComment.htm"), params,
                new HttpCallBack() {

                    @Override
                    public void onHttpStarted() {

                    }

                    @Override
                    public void onHttpSuccess(Object obj) {
                        BaseEntity entity = (BaseEntity) obj;
                        if (entity != null) {
                            ToastUtil.showMessage(entity.getMessage());
                        }
                        dismissWaitingDialog();
                        finish();
                    }

                    @Override
                    public void onHttpFailure(Exception e, String message) {
                        ToastUtil.showError(message);
                        dismissWaitingDialog();
                    }
                }, BaseEntity.class);
    }

    /**
     * Puts a row into read-only display with the given text and score, and hides the passed submit
     * view.
     */
    private void initShowMsg(EditText et_content, RatingBar ratingbar,
            TextView tv_comment, String info, float score) {
        et_content.setFocusable(false);
        et_content.setEnabled(false);
        et_content.setText(info);
        ratingbar.setEnabled(false);
        ratingbar.setRating(score);
        tv_comment.setVisibility(View.GONE);

    }

    /**
     * Makes a row editable with a default of 5 stars and shows the passed submit view.
     */
    private void initEdit(EditText et_content, RatingBar ratingbar,
            TextView tv_comment) {
        et_content.setFocusable(true);
        et_content.setEnabled(true);
        ratingbar.setEnabled(true);
        ratingbar.setRating(5f);
        tv_comment.setVisibility(View.VISIBLE);
    }

}
