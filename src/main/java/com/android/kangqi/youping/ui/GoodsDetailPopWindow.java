/*
 * Shows a bottom-anchored dialog where the shopper picks one value for each product spec and a
 * quantity, then confirms, adds to cart or buys. The constructor builds the views and starts a
 * background task that groups the product's SKUs into specs, each with its distinct values, for
 * the adapter. Each pick from the adapter comes back through chose(). Once every spec has a value,
 * the matching SKU relation supplies the price and stock. While some spec is still unpicked, the
 * list is narrowed to the values that can still combine with the picks. The selection text, the
 * joined id string and the quantity go out through the listener, and each call to it is skipped
 * while none is set.
 */
package com.android.kangqi.youping.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.GoodsChoseAdapter;
import com.android.kangqi.youping.listener.ChoseListener;
import com.android.kangqi.youping.listener.ChoseStringListener;
import com.android.kangqi.youping.listener.NumberChangeListener;
import com.android.kangqi.youping.model.ProductModel;
import com.android.kangqi.youping.model.ProductSkuModel;
import com.android.kangqi.youping.model.ProductSkuRelationModel;
import com.android.kangqi.youping.typechose.Type1Model;
import com.android.kangqi.youping.typechose.Type2Model;
import com.android.kangqi.youping.util.ImageLoader;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles its own button clicks and receives the adapter's selection callbacks through
 * ChoseListener.
 */
public class GoodsDetailPopWindow extends Dialog implements View.OnClickListener,ChoseListener{

    private Activity context;
    private ListView mL_type;
    private GoodsChoseAdapter adapter;
    private  View footerView;
    private ShowGoodsNumView sn_num;
    private ImageView iv_del,iv_pic;
    private TextView tv_kc,tv_price,tv_chose,tv_sure,tv_addshopcard,tv_buy;
    private ProductModel model;
    /**
     * Holds every spec of the product with all its distinct values, in first-seen order. getType
     * fills it, and getType2, choseAll and the size checks all use it as the full reference.
     */
    ArrayList<Type1Model> type1List = new ArrayList<Type1Model>();
    /**
     * Keys are spec ids and values are value ids, as getType2 compares them. The map is replaced
     * by the adapter's map on each pick.
     */
    private HashMap<String,String> choseIdMap = new HashMap<String,String>();//选中的类型ID
    private ChoseStringListener choseStringListener;
    private String msg1 = "已选 :";
    /**
     * msg2 holds the quoted value names built by updateChose. ids holds the comma-joined value ids
     * of the matched in-stock SKU and is reset on every price lookup.
     */
    private String msg2 = "";
    private String ids = "";
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_sure:
                if(choseStringListener != null){
                    choseStringListener.showChoseNum(sn_num.getNum());
                }
                dismiss();
                break;
            case R.id.iv_del:
                dismiss();
                break;
            case R.id.tv_addshopcard:
                if(choseStringListener != null){
                    choseStringListener.addShopCard(sn_num.getNum());
                }
                dismiss();
                break;
            case R.id.tv_buy:
                if(choseStringListener != null){
                    choseStringListener.buyNow(sn_num.getNum());
                }
                dismiss();
                break;
        }
    }

    /**
     * Passes the cap to the quantity picker that sits in the list footer.
     */
    public void setMax(int max){
        if(sn_num != null){
            sn_num.setMaxNum(max);
        }
    }
    public GoodsDetailPopWindow(Activity context,ProductModel model) {
        super(context);
        this.context = context;
        this.model = model;
        initView();
    }

    /**
     * Runs once from the constructor: inflates the body, wires the clicks and the adapter, styles
     * the window, then hands off to initValue.
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_chosetype, null);
        iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        tv_kc = (TextView) view.findViewById(R.id.tv_kc);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_chose = (TextView) view.findViewById(R.id.tv_chose);
        iv_del = (ImageView) view.findViewById(R.id.iv_del);
        mL_type = (ListView) view.findViewById(R.id.mL_type);
        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
        tv_addshopcard = (TextView) view.findViewById(R.id.tv_addshopcard);
        tv_buy = (TextView) view.findViewById(R.id.tv_buy);
        tv_addshopcard.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_poptype,null);
        sn_num = (ShowGoodsNumView) footerView.findViewById(R.id.sn_num);
        // On every quantity change the selection text is rebuilt. It shows only the count until a
        // name has been picked and an in-stock SKU matched, then the count plus the quoted names.
        // The listener gets the same text together with ids.
        sn_num.setNumberChangeListener(new NumberChangeListener() {
            @Override
            public void onNumChangeed(int changeNum,String msg) {
                if(StringUtils.isEmpty(msg2)||StringUtils.isEmpty(ids)){
                    tv_chose.setText("已选"+sn_num.getNum()+"件商品");
                    if(choseStringListener != null){
                        choseStringListener.showChoseValue("已选"+sn_num.getNum()+"件商品",ids);
                    }
                }else{
                    tv_chose.setText("已选"+sn_num.getNum()+"件商品    "+msg2);
                    if(choseStringListener != null){
                        choseStringListener.showChoseValue("已选"+sn_num.getNum()+"件商品    "+msg2,ids);
                    }

                }
            }
        },"");
        // The quantity picker scrolls as the list's last row, below the spec rows.
        mL_type.addFooterView(footerView);
        adapter = new GoodsChoseAdapter(context);
        adapter.setChoseListener(this);
        mL_type.setAdapter(adapter);
        iv_del.setOnClickListener(this);
        // Must run before setContentView, because Dialog only accepts window features before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        final Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.PopupTopButtomAnimation);
        // A solid white drawable replaces the dialog's default background.
        window.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        initValue();
    }

    /**
     * Shows the product image and price and starts the grouping task. A null product only shows an
     * error toast and leaves the list empty.
     */
    private void initValue() {
        if(model != null){
            ImageLoader.getInstance(context).loadNetImage(model.getProductImage(),iv_pic);
            tv_price.setText("￥ "+model.getSalePrice());
            new Type1Task().execute();
        }else{
            ToastUtil.showMessage("参数错误");
        }

    }

    /**
     * 第一次显示类型时调用  拿规格和值
     * @return 返回包含名字和值的list
     */
    private ArrayList<Type1Model> getType() {
        // The first pass keeps each spec name once, in first-seen order. For example, SKUs
        // (Color,Red), (Color,Blue), (Size,L) give Color and Size. Results are appended to the
        // shared type1List, not to a new list.
        ArrayList<String> names = new ArrayList<String>();
        List<ProductSkuModel> skuLists = model.getProductSkus();
        if(skuLists != null && skuLists.size()>0){
            for(int i = 0 ;i<skuLists.size();i++){
                ProductSkuModel bean = skuLists.get(i);
                if(bean != null){
                    String name = bean.getProductSpecName();
                    if(!names.contains(name)){
                        names.add(name);
                        Type1Model type1 = new Type1Model();
                        type1.setProductSpecName(name);
                        type1.setSpecNameId(bean.getSpecNameId());
                        type1List.add(type1);
                    }
                }

            }
            // The second pass fills each spec with its distinct values, compared by value text.
            // The example above gives Color [Red, Blue] and Size [L].
            for(int i = 0;i<type1List.size();i++){
                Type1Model type1 = type1List.get(i);
                ArrayList<Type2Model> lists = type1.getList();
                for(int j = 0;j<skuLists.size();j++){
                    ProductSkuModel bean  = skuLists.get(j);
                    if(bean.getProductSpecName().equals(type1.getProductSpecName())){
                        boolean contains = false;
                        for(int k = 0;k<lists.size();k++){
                            Type2Model beann = lists.get(k);
                            if(beann.getValue().equals(bean.getValue())){
                                contains = true;
                                break;
                            }
                        }
                        if(!contains){
                            Type2Model type2 = new Type2Model();
                            type2.setValue(bean.getValue());
                            type2.setValueId(bean.getValueId());
                            lists.add(type2);
                        }
                    }
                }
            }
        }
        return type1List;
    }

    /**
     *
     * @param choseMap :选中id的map
     * @return :一个与1相同的类型，但是里面只有选中的值
     */
    private ArrayList<Type1Model> getType2(ArrayList<Type1Model> type1List,HashMap<String,String> choseMap) {
        // Phase one collects, for each spec, the values that occur in some SKU relation whose id
        // contains every picked value id. names tracks which specs already have an entry.
        ArrayList<Type1Model> type2List = new ArrayList<Type1Model>();
        ArrayList<String> names = new ArrayList<String>();
        List<ProductSkuRelationModel> skuList = model.getProductSkuRelations();
        for(int j = 0;j<skuList.size();j++){
            //遍历skuList中的id 找到符合条件的id,去拿到现选择的值的id
            ProductSkuRelationModel skuBean = skuList.get(j);
            String id = skuBean.getId();
            // Relation ids join value ids with underscores. With the picked value id 12, relation
            // 12_34 passes and 15_34 fails.
            String[] ids = id.split("_");
            List<String> idList = Arrays.asList(ids);
            boolean contain = true;
            //获取选中id的set
            Set<Map.Entry<String,String>> set = choseMap.entrySet();
            Iterator<Map.Entry<String,String>> ite = set.iterator();
            while(ite.hasNext()){
                Map.Entry<String,String> entry = ite.next();
                String value = entry.getValue();
                if(!idList.contains(value)){
                    contain = false;
                    break;
                }
            }
            if(contain){
                //符合条件就把id对应的值拿出来
                for(int i = 0;i<idList.size();i++){
                    String idd = idList.get(i);
                    //循环type1 拿到title
                    for(int k = 0;k<type1List.size();k++){
                        Type1Model type1Bean = type1List.get(k);
                        String name = type1Bean.getProductSpecName();
                        //去拿它的list然后和idd比较 获得type2
                        ArrayList<Type2Model> typeList = type1Bean.getList();
                        for(int l = 0;l<typeList.size();l++){
                            Type2Model type2Bean = typeList.get(l);
                            String typeId = type2Bean.getValueId();
                            if(idd.equals(typeId)){
                                // The first match for a spec creates its entry, which shares the
                                // found value object. Later matches for that spec add a copy only
                                // if its value id is not already present.
                                if(!names.contains(name)){
                                    names.add(name);
                                    Type1Model type1 = new Type1Model();
                                    type1.setProductSpecName(name);
                                    type1.setSpecNameId(type1Bean.getSpecNameId());
                                    ArrayList<Type2Model> type2Lists = new ArrayList<Type2Model>();
                                    type2Lists.add(type2Bean);
                                    type1.setList(type2Lists);
                                    type2List.add(type1);
                                }else{
                                    //先遍历集合 找到哪个是这个规格 然后添加type2  如果存在就不添加
                                    for(int m = 0;m<type2List.size();m++){
                                        Type1Model bean = type2List.get(m);
                                        if(name.equals(bean.getProductSpecName())){
                                            Type2Model type2 = new Type2Model();
                                            type2.setValue(type2Bean.getValue());
                                            type2.setValueId(typeId);
                                            boolean hasContain = false;
                                            for(int n = 0;n<bean.getList().size();n++){
                                                Type2Model sModel = bean.getList().get(n);
                                                if(sModel.getValueId().equals(typeId)){
                                                    hasContain = true;
                                                    break;
                                                }
                                            }
                                            if(!hasContain){
                                                bean.getList().add(type2);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }

        // Phase two gives each already-picked spec its full value list back from type1List. The
        // user can then still switch that pick while the other specs stay narrowed.
        Set<Map.Entry<String,String>> set1 = choseMap.entrySet();
        Iterator<Map.Entry<String,String>> ite1 = set1.iterator();
        while(ite1.hasNext()){
            Map.Entry<String,String> entry = ite1.next();
            String key = entry.getKey();
            for(int i = 0;i<type2List.size();i++){
                Type1Model bean = type2List.get(i);
                if(key.equals(bean.getSpecNameId())){
                    for(int j = 0;j<type1List.size();j++){
                        Type1Model bean2 = type1List.get(j);
                        if(bean.getSpecNameId().equals(bean2.getSpecNameId())){
                            bean.setList(bean2.getList());
                        }
                    }

                }
            }
        }
        // Phase three puts the result in type1List order and drops specs that have no reachable
        // value.
        ArrayList<Type1Model> type3List = new ArrayList<Type1Model>();
        for(int i = 0;i<type1List.size();i++){
            Type1Model bean = type1List.get(i);
            String typeId = bean.getSpecNameId();
            for(int j = 0;j<type2List.size();j++){
                Type1Model typeModel = type2List.get(j);
                if(typeModel.getSpecNameId().equals(typeId)){
                    type3List.add(typeModel);
                    break;
                }
            }
        }
        return type3List;
    }

    /**
     * The adapter calls this on each pick with spec-to-value-id and name maps. The price lookup
     * runs first because it stores the picks that choseAll reads.
     */
    @Override
    public void chose(HashMap<String, String> choseIdMap, HashMap<String, String> choseNameMap) {
        //在这设置库存 价格统计
        getPriceAndTotal(choseIdMap);
        //已选 拼接 在这拼接
        updateChose(choseIdMap,choseNameMap);
    }

    private void updateChose(HashMap<String, String> choseIdMap, HashMap<String, String> choseNameMap) {
        // Narrowing runs only while some spec is unpicked. Once all specs are picked the lists
        // stay as they are and the price task takes over.
        if(choseIdMap.size() != type1List.size()){
            new Type2Task().execute(choseIdMap);
        }
        // Each picked name is framed by two spaces and a double quote on both sides. With no
        // names, the label keeps its previous text.
        StringBuffer sb = new StringBuffer();
        Set<Map.Entry<String,String>> set = choseNameMap.entrySet();
        Iterator<Map.Entry<String,String>> it = set.iterator();
        while(it.hasNext()){
            Map.Entry<String,String> entry = it.next();
            sb.append("  \"");
            sb.append(entry.getValue());
            sb.append("  \"");
        }
        msg2 = sb.toString();
        if(!StringUtils.isEmpty(msg2)){
            tv_chose.setText("已选:"+sn_num.getNum()+"件商品    "+msg2);
        }
    }

    /**
     * Stores the adapter's map as the current picks. It looks up the SKU only when every spec has
     * a pick.
     */
    private void getPriceAndTotal(HashMap<String, String> choseIdMap) {
        this.choseIdMap = choseIdMap;
        if(type1List.size() == choseIdMap.size()){
            new PrceAndToatlTask(model,choseIdMap).execute();
        }
    }

    /**
     * True when each spec has a pick. getChosedValue and getprice return empty text otherwise.
     */
    public boolean choseAll(){
        return type1List.size() == choseIdMap.size();
    }

    /**
     * Builds the spec list on a background thread, and onPostExecute hands it to the adapter on
     * the main thread.
     */
    class Type1Task extends AsyncTask<Void,Void,ArrayList<Type1Model>>{

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected ArrayList<Type1Model> doInBackground(Void... params) {
            ArrayList<Type1Model> types = getType();
            return types;
        }

        @Override
        protected void onPostExecute(ArrayList<Type1Model> result) {
            super.onPostExecute(result);
            adapter.putNewData(result);
        }
    }

    /**
     * Narrows the spec list for the given picks on a background thread, building type1List first
     * if the initial task has not filled it yet.
     */
    class Type2Task extends AsyncTask<HashMap<String,String>,Void,ArrayList<Type1Model>>{

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected ArrayList<Type1Model> doInBackground(HashMap<String, String>... params) {
            HashMap<String,String> choseMap = params[0];
            if(type1List == null||type1List.size()<1){
                type1List = getType();
            }
            ArrayList<Type1Model> types = getType2(type1List,choseMap);
            return types;
        }

        @Override
        protected void onPostExecute(ArrayList<Type1Model> result) {
            super.onPostExecute(result);
            adapter.putNewData(result);
        }
    }

    /**
     *
     * 把选中的类型id和当前商品传过来在这统计当前商品的价格和库存
     */
    class PrceAndToatlTask extends AsyncTask<Void,Void,ProductSkuRelationModel>{

        /**
         * Keeps its own references to the product and picks passed in at creation.
         */
        ProductModel model;
        HashMap<String,String> choseIdMap;
        public PrceAndToatlTask(ProductModel model,HashMap<String,String> choseIdMap){
            this.model = model;
            this.choseIdMap = choseIdMap;
        }

        @Override
        protected ProductSkuRelationModel doInBackground(Void... params) {
            // Returns the first relation whose underscore-split id contains every picked value id,
            // or null if none does.
            List<ProductSkuRelationModel> rations = model.getProductSkuRelations();
            ProductSkuRelationModel bean = null;
            if(rations != null && rations.size()>0 ){
                for(int i = 0;i<rations.size();i++){
                    bean  = rations.get(i);
                    if(bean != null){
                        String[] ids = bean.getId().split("_");
                        List<String> idList = Arrays.asList(ids);
                        Set<Map.Entry<String, String>> set = choseIdMap.entrySet();
                        Iterator<Map.Entry<String, String>> ite = set.iterator();
                        boolean contain = true;
                        while (ite.hasNext()) {
                            Map.Entry<String, String> entry = ite.next();
                            String value = entry.getValue();
                            if (!idList.contains(value)) {
                                contain = false;
                                break;
                            }
                        }
                        if (contain) {
                            return bean;
                        }
                    }

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(ProductSkuRelationModel result) {
            super.onPostExecute(result);
            // Cleared before each result, so a previous SKU's ids are not reported after a failed
            // match or when stock is empty.
            ids = "";
            if(result != null){
                String reCount = result.getCount();
                if(!StringUtils.isEmpty(reCount)){
                    // The count must be an integer string. Zero or negative stock shows a toast
                    // and leaves ids empty and the listener untouched, but the price and stock labels
                    // below are still updated.
                    if (Integer.parseInt(reCount)<1){
                        ToastUtil.showMessage("没有库存了");
                    }else{
                        if(choseStringListener != null){
                            choseStringListener.showRepertory(result.getCount(),result.getPrice());
                            //选中的id拿到 然后拼成id,id,id,id格式给接口
                            ids = getStipulate(result.getId());
                            choseStringListener.showChoseValue(tv_chose.getText().toString(),ids);
                        }
                    }
                }
                tv_price.setText("￥"+result.getPrice());
                tv_kc.setText("库存:"+reCount);
            }else{
                tv_price.setText("");
                tv_kc.setText("");
            }
        }
    }

    /**
     * Converts the relation id to comma form and drops one trailing comma. For example, 12_34_
     * becomes 12,34, and 12_34 also becomes 12,34.
     */
    private String getStipulate(String id) {
        String newId = id.replace("_", ",");
        if(newId.endsWith(",")){
            newId = newId.substring(0,newId.length()-1);
        }
        return newId;
    }

    public String getChosedValue(){
        return choseAll()?tv_chose.getText().toString():"";
    }
    public String getprice(){
        return choseAll()?tv_price.getText().toString():"";
    }

    /**
     * Receives the quantity, stock, selection text and id callbacks, and each call site checks it
     * for null first.
     */
    public void setChoseStringListener(ChoseStringListener choseStringListener){
        this.choseStringListener = choseStringListener;
    }
}
