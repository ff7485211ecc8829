/*
 * Lists product categories from /ProductCategory.htm and drills down on tap. A tapped category
 * with children is fetched again by its categoryId, and its children replace the rows in the same
 * adapter. A tapped leaf opens ActTypeSearch with its title as "name" and its id as "shopId". The
 * first load runs once the activity is created, with no categoryId.
 */
package com.android.kangqi.youping.frament;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.kangqi.youping.BaseFragment;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActTypeSearch;
import com.android.kangqi.youping.adapter.Type1Adapter;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.model.ProductCategoryEntity;
import com.android.kangqi.youping.model.ProductCategoryModel;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

/**
 * 一级分类列表：有子分类的进入下一级，最后一级打开分类商品
 */
public class FrTypeItem extends BaseFragment {
    private ListView lv_type;
    private Type1Adapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_typeitem, container, false);
        lv_type = (ListView) view.findViewById(R.id.lv_type);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new Type1Adapter(getActivity());
        lv_type.setAdapter(adapter);
        lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductCategoryModel bean = adapter.getItem(position);
                // getItem gives null for a position past the data, so such a tap is ignored.
                if (bean == null) {
                    return;
                }
                if (bean.isHasChild()) {
                    // The children replace the current rows in the same list.
                    getDataAction(bean.getCategoryId());
                } else {
                    Intent intent = new Intent(getActivity(), ActTypeSearch.class);
                    intent.putExtra("name", bean.getCategoryTitle());
                    intent.putExtra("shopId", bean.getCategoryId());
                    getActivity().startActivity(intent);
                }
            }
        });
        // Passing null sends no categoryId at all, which is the request used for the first list.
        getDataAction(null);
    }

    private void getDataAction(String categoryId) {
        HttpParams param = new HttpParams();
        if (categoryId != null) {
            param.put("categoryId", categoryId);
        }
        HttpClientAsync.getInstance().get(IpAddress.getUrl("/ProductCategory.htm"), param, new HttpCallBack() {
            @Override
            public void onHttpStarted() {
            }

            @Override
            public void onHttpSuccess(Object obj) {
                ProductCategoryEntity entity = (ProductCategoryEntity) obj;
                // A reply without data leaves the current rows in place, so a drill-down that
                // returns nothing keeps the parent level on screen.
                if (entity != null && entity.getData() != null) {
                    adapter.putData(entity.getData());
                }
            }

            @Override
            public void onHttpFailure(Exception e, String message) {
                // Errors only show a toast, and the list keeps what it had.
                ToastUtil.showError(message);
            }
        }, ProductCategoryEntity.class);
    }
}
