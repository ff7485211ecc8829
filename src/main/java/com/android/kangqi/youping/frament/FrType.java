/*
 * Hosts the category screen: a top indicator with two tabs, a search entry, a scan button, and a
 * container that swaps between two child fragments. Each tab change goes through turnToFragment,
 * which picks a cached child or creates a new one, hides the old child and records the new one in
 * mContent. Selecting the tab that is already shown changes nothing.
 */
package com.android.kangqi.youping.frament;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseFragment;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActSearch;
import com.android.kangqi.youping.act.ActZXing;
import com.android.kangqi.youping.ui.TopIndicator;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 类型界面
 */
public class FrType extends BaseFragment implements TopIndicator.OnTopIndicatorListener,View.OnClickListener {
    private LinearLayout mLinearLayout;
    private ImageView mImageView;
    private TopIndicator ti_top;
    private TextView et_search;
    private ImageView iv_erweima;
    private FragmentManager mFragmentManager;
    private Fragment toFragment;
    private Fragment fromFragment;
    /**
     * Static, so the cache outlives this fragment and is shared by every instance; soft references
     * let the system clear entries under memory pressure, after which a new instance is made.
     */
    private static Map<String, SoftReference<Fragment>> mFragmentMap= new HashMap<>();
    private Fragment mContent;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fr_type, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ti_top = (TopIndicator) view.findViewById(R.id.ti_top);
        et_search = (TextView) view.findViewById(R.id.et_search);
        iv_erweima = (ImageView) view.findViewById(R.id.iv_erweima);
        ti_top.setOnTopIndicatorListener(this);
        et_search.setOnClickListener(this);
        iv_erweima.setOnClickListener(this);
        // The first tab is shown as soon as the view is built.
        turnToFragment(FrTypeNewItem.class,false);
    }



    @Override
    public void onIndicatorSelected(int index) {
        // The indicator is restyled before the swap; an index other than 0 or 1 only restyles the
        // tabs.
        ti_top.setTabsDisplay(getActivity(), index);
        switch (index) {
            case 0:
                turnToFragment(FrTypeNewItem.class,false);
                break;
            case 1: //公司分类
                turnToFragment(FrCompanyType.class,false);
                break;
            default:
                break;

        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search: //搜索入口
                showActivity(ActSearch.class);
                break;
            case R.id.iv_erweima://扫一扫
                showActivity(ActZXing.class);
                break;
            default:
                break;
        }
    }

    /**
     * 切换分类页：按类名缓存，第一次add到本页的容器，之后只隐藏和显示。
     * support-v4 r7没有子FragmentManager，用的是Activity的，所以容器id不能和ActHome的fm_content重名
     */
    private void turnToFragment(Class<? extends Fragment> to, boolean addToBackStack) {
        if (mFragmentManager == null) {
            mFragmentManager = getFragmentManager();
        }
        SoftReference<Fragment> ref = mFragmentMap.get(to.getSimpleName());
        // A missing entry or a cleared soft reference gives null, which leads to a new instance.
        toFragment = ref == null ? null : ref.get();
        // 缓存是静态的，另一个ActHome里还在用的那份不能拿来
        if (toFragment == null || toFragment.isAdded()
                && toFragment.getFragmentManager() != mFragmentManager) {
            // && binds tighter than ||, so a new instance is made when none is cached or when the
            // cached one is added to a different manager.
            toFragment = Fragment.instantiate(getActivity(), to.getName());
            mFragmentMap.put(to.getSimpleName(), new SoftReference<Fragment>(toFragment));
        }
        fromFragment = mContent;
        // Reselecting the shown tab commits no transaction.
        if (fromFragment == toFragment) {
            return;
        }
        mContent = toFragment;
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (fromFragment != null) {
            transaction.hide(fromFragment);
        }
        if (toFragment.isAdded()) {
            transaction.show(toFragment);
        } else {
            transaction.add(R.id.fl_typecontent, toFragment);
        }
        // Every call in this class passes false, so tab swaps never go on the back stack.
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
