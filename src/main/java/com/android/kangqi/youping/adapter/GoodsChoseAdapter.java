/*
 * Builds the product spec picker: each row is one spec (Type1Model) with a grid of its values
 * (Type2Model), shown through a per-row ChoseGoodsAdapter. Tapping a value records it in two
 * shared maps, hands both maps to the ChoseListener and then marks that value in the row's grid.
 * The maps hold at most one choice per spec across all rows, and a new pick for the same spec
 * replaces the old one.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.listener.ChoseListener;
import com.android.kangqi.youping.typechose.Type1Model;
import com.android.kangqi.youping.typechose.Type2Model;
import com.android.kangqi.youping.ui.MeasureGridView;

import java.util.HashMap;

public class GoodsChoseAdapter extends SuperAdapter<Type1Model>{

    private ChoseListener choseListener;
    /**
     * Maps spec-name id to the chosen value id; entries are only added or replaced, never removed
     * here.
     */
    public HashMap<String, String> choseIdMap = new HashMap<String, String>();
    /**
     * Maps spec display name to the chosen value text, and is kept in step with choseIdMap.
     */
    public HashMap<String, String> choseNameMap = new HashMap<String, String>();

    public GoodsChoseAdapter(Activity activity) {
        super(activity);
    }

    public void setChoseListener(ChoseListener choseListener){
        this.choseListener = choseListener;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(mConText).inflate(R.layout.item_chosetype, null);
            holder = new ViewHolder();
            holder.tv_color = (TextView)convertView.findViewById(R.id.tv_color);
            holder.mg_color = (MeasureGridView)convertView.findViewById(R.id.mg_color);
            // Each inflated row gets its own value adapter, which stays with the row through
            // recycling and receives new data on every bind.
            holder.adapter = new ChoseGoodsAdapter(mConText);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        final Type1Model bean = getItem(position);
        // The grid listener is set again on every bind so that it captures the current row's bean
        // rather than the one the row showed before recycling.
        holder.mg_color.setAdapter(holder.adapter);
        if(bean!=null){
            holder.tv_color.setText(bean.getProductSpecName());
            holder.adapter.putNewData(bean.getList());
        }
        holder.mg_color.setOnItemClickListener(new  AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id){
                // Here position is the tapped cell in the inner grid, not the outer row's
                // position.
                Type2Model model = (Type2Model) holder.adapter.getItem(position);
                choseIdMap.put(bean.getSpecNameId(), model.getValueId());
                choseNameMap.put(bean.getProductSpecName(), model.getValue());
                if(choseListener!=null){
                    choseListener.chose(choseIdMap, choseNameMap);
                }
                // The chosen value is highlighted only after the listener has received the updated
                // maps.
                holder.adapter.chosePosition(model.getValueId());
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView tv_color;
        private MeasureGridView mg_color;
        private ChoseGoodsAdapter adapter;
    }
}
