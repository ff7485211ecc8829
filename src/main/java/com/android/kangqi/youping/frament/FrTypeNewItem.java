/*
 * Browses product categories in up to three levels, each level a ListView filled from the same
 * category endpoint. Tapping a row with children fetches the next level through getDataAction and
 * slides that list in from the right. Tapping a row without children, or any third-level row,
 * opens ActTypeSearch with the row's title and id. getDataAction shows the layout for the level it
 * fetches until the response arrives, then hides all three layouts and fills or clears the
 * matching adapter. A right fling on the second or third list closes the topmost open level, and
 * the visibility of lists two and three decides which one a fling or a first-level tap acts on.
 */
package com.android.kangqi.youping.frament;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.BaseFragment;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActTypeSearch;
import com.android.kangqi.youping.adapter.Type1Adapter;
import com.android.kangqi.youping.adapter.Type2Adapter;
import com.android.kangqi.youping.adapter.Type3Adapter;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.model.ProductCategoryEntity;
import com.android.kangqi.youping.model.ProductCategoryModel;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.GestureHelper;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

public class FrTypeNewItem extends BaseFragment {
    /**
     * 全部分类
     */
    private ListView lv_type1, lv_type2, lv_type3;
    /**
     * getDataAction makes only the layout for the requested level visible when a request starts,
     * and both callbacks hide all three again.
     */
    private LinearLayout ll_type1,ll_type2,ll_type3;
    /**
     * Receives the touch events of lists two and three, and of the first list while a deeper one
     * is open, and calls back into this fragment on a right fling.
     */
    private GestureHelper gh;
    private Type1Adapter type1Adapter;
    private Type2Adapter type2Adapter;
    private Type3Adapter type3Adapter;
    private GestureDetector mGestureDetector;

    /**
     * Level codes passed to getDataAction; one value picks the layout, the request parameter and
     * the adapter that gets the response, and it is final there so both callbacks can read it.
     */
    private final static int TYPE1=1;
    private final static int TYPE2=2;
    private final static int TYPE3=3;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fr_typenew_item, null);
        lv_type1 = (ListView) view.findViewById(R.id.lv_type1);
        lv_type2 = (ListView) view.findViewById(R.id.lv_type2);
        lv_type3 = (ListView) view.findViewById(R.id.lv_type3);
        ll_type1 = (LinearLayout) view.findViewById(R.id.ll_type1);
        ll_type2 = (LinearLayout) view.findViewById(R.id.ll_type2);
        ll_type3 = (LinearLayout) view.findViewById(R.id.ll_type3);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        type1Adapter = new Type1Adapter(getActivity());
        type2Adapter = new Type2Adapter(getActivity());
        type3Adapter = new Type3Adapter(getActivity());
        // third list starts halfway across the area right of the 80dp column
        FrameLayout.LayoutParams param= (FrameLayout.LayoutParams) lv_type3.getLayoutParams();
        // Worked example: with BaseApplication.mWidth at 1080 and 80dp at 240 px, the margin is
        // (1080 - 240) / 2 + 240 = 660 px, so the third list starts 660 px from the left edge.
        int width=DensityUtil.dip2px(getActivity(),80);
        int maLeft=(BaseApplication.mWidth-width)/2+width;
        // Only the left margin is set here; the list's other layout params stay as the layout file
        // gave them.
        param.setMargins(maLeft,0,0,0);
        lv_type3.setLayoutParams(param);
        lv_type1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When bean is null no request or navigation happens, but the visibility and
                // selection steps below still run.
                ProductCategoryModel bean=type1Adapter.getItem(position);
                if(bean!=null){
                    String categoryId=bean.getCategoryId();
                    // A parent category loads its children into the second list, with its
                    // categoryId sent as the request parameter.
                    if(bean.isHasChild()){
                        getDataAction(TYPE2,categoryId);
                    }else{
                        // A leaf ends the browse: its title goes as "name" and its categoryId as
                        // "shopId" to the search screen.
                        Intent intent=new Intent(getActivity(), ActTypeSearch.class);
                        intent.putExtra("name",bean.getCategoryTitle());
                        intent.putExtra("shopId",bean.getCategoryId());
                        getActivity().startActivity(intent);
                    }
                }
                // A new first-level choice hides an open third list and shows the second. If the
                // second list is hidden and the choice has children, it slides in. If it is
                // already showing, it stays without animating.
                if (lv_type3.getVisibility() == View.VISIBLE) {
                    lv_type2.setVisibility(View.VISIBLE);
                    lv_type3.setVisibility(View.GONE);
                    Animation outAnim=AnimationUtils.loadAnimation(getActivity(),R.anim.slide_out_right);
                    lv_type3.startAnimation(outAnim);
                }else if(lv_type2.getVisibility() != View.VISIBLE && bean!=null && bean.isHasChild()){
                    lv_type2.setVisibility(View.VISIBLE);
                    Animation inAnim=AnimationUtils.loadAnimation(getActivity(),R.anim.in_from_right);
                    lv_type2.startAnimation(inAnim);
                }
                // The tapped row is highlighted and the second list's highlight is cleared, since
                // that highlight referred to the previous parent's children.
                type1Adapter.setSelectedPos(position);
                type2Adapter.setSelectedPos(-1);
            }
        });

        lv_type2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same branching as the first list, one level down: children go to the third list,
                // and a leaf opens the search screen.
                ProductCategoryModel bean=type2Adapter.getItem(position);
                if(bean!=null){
                    String categoryId=bean.getCategoryId();
                    if(bean.isHasChild()){
                        getDataAction(TYPE3,categoryId);
                    }else{
                        Intent intent=new Intent(getActivity(), ActTypeSearch.class);
                        intent.putExtra("name",bean.getCategoryTitle());
                        intent.putExtra("shopId",bean.getCategoryId());
                        getActivity().startActivity(intent);
                    }
                }
                // The selection is set on every tap, but the third list slides in only when it is
                // not yet showing and the choice has children.
                if (lv_type3.getVisibility() == View.VISIBLE || bean==null || !bean.isHasChild()) {
                    type2Adapter.setSelectedPos(position);
                }else{
                    lv_type3.setVisibility(View.VISIBLE);
                    type2Adapter.setSelectedPos(position);
                    Animation inAnim=AnimationUtils.loadAnimation(getActivity(),R.anim.in_from_right);
                    lv_type3.startAnimation(inAnim);
                }
            }
        });

        lv_type3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Third-level rows always open the search screen with the same extras a leaf uses
                // above; no further level is fetched.
                ProductCategoryModel bean=type3Adapter.getItem(position);
                Intent intent=new Intent(getActivity(), ActTypeSearch.class);
                intent.putExtra("name",bean.getCategoryTitle());
                intent.putExtra("shopId",bean.getCategoryId());
                getActivity().startActivity(intent);
            }
        });

        lv_type1.setAdapter(type1Adapter);
        lv_type2.setAdapter(type2Adapter);
        lv_type3.setAdapter(type3Adapter);

        gh=new GestureHelper(getActivity());
        gh.setOnFlingListener(new GestureHelper.OnFlingListener(){

            @Override
            public void OnFlingLeft() {

            }

            @Override
            public void OnFlingRight() {
                // One animation instance serves whichever list is closed, and a single fling
                // closes only one list, the third before the second.
                Animation outAnim=AnimationUtils.loadAnimation(getActivity(),R.anim.slide_out_right);
                if(lv_type3.getVisibility()==View.VISIBLE){
                    lv_type3.setVisibility(View.GONE);
                    lv_type3.startAnimation(outAnim);
                }else if(lv_type2.getVisibility()==View.VISIBLE){
                    lv_type2.setVisibility(View.GONE);
                    lv_type2.startAnimation(outAnim);
                    // With the second list gone no first-level row counts as chosen, so its
                    // highlight is cleared too.
                    type1Adapter.setSelectedPos(-1);
                }
                // The first list forwards touches to the gesture helper only while a deeper list
                // is still open, so a right fling over it can close that list; once both are
                // hidden the listener is removed. Before the first fling the first list has no
                // such listener at all.
                if(lv_type3.getVisibility()==View.VISIBLE||lv_type2.getVisibility()==View.VISIBLE){
                    lv_type1.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return gh.onTouchEvent(event);
                        }
                    });
                }else {
                    lv_type1.setOnTouchListener(null);
                }
            }

            @Override
            public void OnSignlieClick() {

            }

        });
        // Lists two and three always pass their touches to the gesture helper and return its
        // result, and under Android's touch rules a true result keeps the list's own touch
        // handling from running.
        lv_type2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gh.onTouchEvent(event);
            }
        });
        lv_type3.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gh.onTouchEvent(event);
            }
        });
        // The first level loads once the listeners are set; TYPE1 adds no categoryId to the
        // request, so the second argument is not used for it.
        getDataAction(TYPE1,"");
    }

    /**
     * A type other than the three codes shows no layout, sends no parameter, and its reply reaches
     * no adapter.
     */
    private void getDataAction(final int type,String categoryId){
        String address= IpAddress.getUrl("/ProductCategory.htm");
        HttpParams param=new HttpParams();
        switch (type){
            case TYPE1:
                ll_type1.setVisibility(View.VISIBLE);
                ll_type2.setVisibility(View.GONE);
                ll_type3.setVisibility(View.GONE);
                break;
            case TYPE2:
                ll_type1.setVisibility(View.GONE);
                ll_type2.setVisibility(View.VISIBLE);
                ll_type3.setVisibility(View.GONE);
                param.put("categoryId",categoryId);
                break;
            case TYPE3:
                ll_type1.setVisibility(View.GONE);
                ll_type2.setVisibility(View.GONE);
                ll_type3.setVisibility(View.VISIBLE);
                param.put("categoryId",categoryId);
                break;
        }
        HttpClientAsync client= HttpClientAsync.getInstance();
        // The response is parsed as ProductCategoryEntity, the class passed as the last argument,
        // which is why onHttpSuccess can cast obj to it.
        client.get(address, param, new HttpCallBack() {
            @Override
            public void onHttpStarted() {

            }

            @Override
            public void onHttpSuccess(Object obj) {
                ProductCategoryEntity entity= (ProductCategoryEntity) obj;
                // A null entity leaves the current list contents as they were, while the layouts
                // are still hidden below.
                if(entity!=null){
                    switch (type){
                        case TYPE1:
                            type1Adapter.putData(entity.getData());
                            break;
                        case TYPE2:
                            type2Adapter.putData(entity.getData());
                            break;
                        case TYPE3:
                            type3Adapter.putData(entity.getData());
                            break;
                    }
                }
                ll_type1.setVisibility(View.GONE);
                ll_type2.setVisibility(View.GONE);
                ll_type3.setVisibility(View.GONE);
            }

            @Override
            public void onHttpFailure(Exception e, String message) {
                ll_type1.setVisibility(View.GONE);
                ll_type2.setVisibility(View.GONE);
                ll_type3.setVisibility(View.GONE);
                // On failure the adapter for the requested level is cleared, and the server's
                // message is shown as an error toast.
                switch (type){
                    case TYPE1:
                        type1Adapter.clearData();
                        break;
                    case TYPE2:
                        type2Adapter.clearData();
                        break;
                    case TYPE3:
                        type3Adapter.clearData();
                        break;
                }
                ToastUtil.showError(message);
            }
        }, ProductCategoryEntity.class);
    }
}
