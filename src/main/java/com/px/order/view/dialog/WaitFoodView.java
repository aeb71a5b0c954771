/*
 * Shows the dishes of an order grouped by food type so the user can mark them as waiting or not
 * waiting. Each type gets a checkbox and a page view of its items, and a select-all box sits above
 * them. Checking a type box sets the wait state of every item in it. updateCheck and
 * changeSelectAll push state back upward, from items to the type box and from type boxes to
 * select-all. Two flags stop these updates from triggering the listeners that push state downward.
 * Changes stay in the SingleItemLabelData objects until onClicked(true) calls bindData on each
 * one.
 */
package com.px.order.view.dialog;

import com.chen.iui.ICheckBox;
import com.chen.iui.ILayout;
import com.chen.iui.IPageView;
import com.chen.iui.IScrollPane;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;
import com.px.order.data.SingleItemLabelData;
import com.px.order.view.left.OrderLabelView;
import com.px.order.view.left.SingleItem;
import com.px.view.uis.PaintDicViewFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WaitFoodView implements ClickListener, IDialog,IWaitFoodView {
    private static final String TAG = "WaitFoodView";
    
    private final ILayout view;
    private IScrollPane scroll;
    private ILayout center;
    /**
     * Notified after the changes are committed, but only on Android.
     */
    private final PageViewData<OrderLabelView, SingleItem> orderList;
    private final PxClientModuleManager context;
    private final List<ICheckBox> checks;
    private final List<IPageView> pageViews;
    /**
     * Every item wrapper across all types, in creation order, so onClicked can commit them all
     * without walking the page views.
     */
    private final List<SingleItemLabelData> foods;
    private ICheckBox selectAllAction;
    /**
     * Set while changeSelectAll updates the select-all box, so that box's listener does not push
     * its new state back down to every type box.
     */
    private boolean changeBySub=false;
    /**
     * Set while updateCheck syncs a type box to its items, so the type listener does not overwrite
     * the items' individual wait states.
     */
    private boolean changeByFood=false;

    public WaitFoodView(final PxClientModuleManager context,List<SingleItem> items,final PageViewData<OrderLabelView, SingleItem> orderList){
        super();
        this.context = context;
        this.orderList=orderList;
        this.checks=new ArrayList<ICheckBox>();
        this.pageViews=new ArrayList<IPageView>();
        this.foods=new ArrayList<SingleItemLabelData>();
        final UiBuilder ui=context.getUiBuilder();
        this.view=ui.newVerticalLineLayout();
        initView(ui,items);
    }
    @Override
    public void updateCheck(int index){
        final ICheckBox typeCheck=checks.get(index);
        final IPageView pageView=pageViews.get(index);
        final List<SingleItemLabelData> datas=pageView.getViewDatas();
        boolean isSelect=true;
        for (SingleItemLabelData ilabelData : datas) {
            if(!ilabelData.isSelected()){
                isSelect=false;
                break;
            }
        }
        changeByFood=true;
        typeCheck.setChecked(isSelect);
        changeByFood=false;
    }
    private IView newFoodTypeView(final UiBuilder ui,final String typeId,final List<SingleItem> foods,final int index){
        final ILayout line=ui.newVerticalLineLayout();
        final ICheckBox typeCheck= ui.newCheckBox(20);
        typeCheck.setFont(ui.newScaleFont(14));
        typeCheck.setText(context.getClientDicModule().formatDutyLabel(3, typeId));
        line.add(typeCheck, new LayoutParams().setScaleMargins(ui, 0, 0, 15, 0));
        // The initial box state is the AND of the items' selection. For example, three items with
        // one unselected leave the box unchecked.
        boolean isCheck=true;
        final SingleItemLabelData[] foodDatas=initData(foods,index);
        for (SingleItemLabelData food : foodDatas) {
            if(!food.isSelected()){
                isCheck=false;
                break;
            }
        }
        typeCheck.setChecked(isCheck);
        final PaintDicViewFactory factory = new PaintDicViewFactory(ui);
        final IPageView waitFoodPageView=ui.newPageView(factory);
        typeCheck.setSelectChangeListener(new SelectChangeListener() {
            @Override
            public void onSelectChange(int id, int selectAction) {
                // Handles only changes made by the user or by the select-all box. Each item in
                // this type gets the box's state, and then the select-all box is recomputed.
                if(!changeByFood){
                    // 修改点击的菜类状态
                    final boolean wait=typeCheck.isChecked();
                    for (SingleItemLabelData fooddata : foodDatas) {
                        fooddata.setWait(wait);
                    }
                    changeSelectAll();
                    waitFoodPageView.doLayout();
                    waitFoodPageView.repaint();
                }
            }
        });
        // The page view is sized for four items per row, 50 units per row plus 10 between rows.
        // For example, 9 items give 3 rows and a height of 3*50+2*10 = 170.
        final int foodsListByTypeNum=foodDatas.length;
        final int rows;
        if(foodsListByTypeNum%4==0){
            rows=foodsListByTypeNum/4;
        }else{
            rows=foodsListByTypeNum/4+1;
        }
        line.add(waitFoodPageView,new LayoutParams(ui, -1, rows*50+(rows-1)*10).setScaleMargins(ui, 0, 10, 0, 10));
        waitFoodPageView.setDatas(foodDatas,false);
        // Types are added with index 0, 1, 2 and so on, so checks and pageViews stay aligned with
        // the index passed to each SingleItemLabelData.
        this.checks.add(index, typeCheck);
        this.pageViews.add(index, waitFoodPageView);
        return line;
    }
    private void initView(final UiBuilder ui,List<SingleItem> items){
        selectAllAction=ui.newCheckBox(ui.scaleFont(20));
        selectAllAction.setText("全选");
        selectAllAction.setFont(ui.newScaleFont(16));
        
        selectAllAction.setSelectChangeListener(new SelectChangeListener() {
            @Override
            public void onSelectChange(int id, int selectAction) {
                if(!changeBySub){
                    // The target state is read once before the loop. Each type box's listener
                    // calls changeSelectAll, which can switch this box off partway through while
                    // some types are still unchecked.
                    final boolean wait=selectAllAction.isChecked();
                    for (int i = 0; i < checks.size(); i++) {
                        checks.get(i).setChecked(wait);
                    }
                }
            }
        });
        // 分类整理菜品
        final Map<String,List<SingleItem>> foodTypeMap=new LinkedHashMap<String,List<SingleItem>>();
        // A LinkedHashMap keeps the types in the order their first item appears in items. Every
        // list in it therefore has at least one item.
        for (int i = 0; i < items.size(); i++) {
            final SingleItem si=items.get(i);
            final String typeStr=si.getFoodData().getTypeStr();
            List<SingleItem> list= foodTypeMap.get(typeStr);
            if(list==null){
                list=new ArrayList<SingleItem>();
                foodTypeMap.put(typeStr,list);
            }
            list.add(si);
        }

        center=ui.newVerticalLineLayout();
        final Iterator<Map.Entry<String, List<SingleItem>>> it=foodTypeMap.entrySet().iterator();
        int index=0;
        while(it.hasNext()){
            final Map.Entry<String,List<SingleItem>> entry=it.next();
            center.add(newFoodTypeView(ui,entry.getKey(),entry.getValue(),index++),new LayoutParams(-1, -2).setScaleMargins(ui, 0, 0, 8, 8));
        }
        // Select-all starts checked only if every type box was built checked.
        boolean isAllSelect=true;
        for (ICheckBox check : checks) {
            if(!check.isChecked()){
                isAllSelect=false;
                break;
            }
        }
        selectAllAction.setChecked(isAllSelect);
        view.add(selectAllAction,new LayoutParams().setScaleMargins(ui, 30, 10, 30, 20));
        scroll = ui.newScrollPane();
        scroll.setVerticalUnitIncrement(50);
        view.add(scroll,new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 30, 0, 30, 0));
        
        final IView clearMethod=DialogTool.newButton(ui, "一键清除");
        clearMethod.setOnClickListener(this);
        view.add(clearMethod,new LayoutParams().setScaleMargins(ui, 50, 15, 0, 0));
    }

    /**
     * Each wrapper gets the type index and this view as its callback target, and is also recorded
     * in foods. A null items returns null.
     */
    private SingleItemLabelData[] initData(List<SingleItem> items,int index) {
        // 初始化
        SingleItemLabelData[] datas=null;
        if (items != null) {
            final int size=items.size();
            datas=new SingleItemLabelData[size];
            
            for (int i = 0; i < size; i++) {
                datas[i]=new SingleItemLabelData(items.get(i),index, this);
                foods.add(datas[i]);
            }
        }
        return datas;
    }
    @Override
    public void onClick(IView view) {
        Log.d(TAG, "点击 一键清除");
        for (int i = 0; i < checks.size(); i++) {
            // A checked type's listener clears the wait state of its items; an unchecked type's
            // items are cleared here.
            if(checks.get(i).isChecked()){
                checks.get(i).setChecked(false);
            }else{
                final IPageView pageView=pageViews.get(i);
                final List<SingleItemLabelData> datas=pageView.getViewDatas();
                for (SingleItemLabelData fooddata : datas) {
                    fooddata.setWait(false);
                }
                pageView.doLayout();
                pageView.repaint();
            }
        }
    }

    @Override
    public boolean onClicked(boolean ok) {
        if(ok){
            // Commits the wait states gathered in the wrappers. Cancelling skips this, so the
            // edits are dropped.
            for (int i = 0; i < foods.size(); i++) {
                foods.get(i).bindData();
            }
            
            if(context.getUiBuilder().isAndroid()){
                orderList.notifyDataSetChanged();
            }
        }
        return true;
    }
    
    @Override
    public ILayout getView() {
        return view;
    }
    
    @Override
    public void updateView() {
        
        // The scroll pane receives the content each time the view is updated, not once at
        // construction.
        scroll.setView(center, new LayoutParams(-1, -2));
    }
    
    @Override
    public void changeSelectAll(){
        // Recomputes select-all as the AND of all type boxes. When there are no types it leaves
        // the box unchanged.
        if(checks!=null&&checks.size()>0){
            // 修改全选菜单状态
            boolean isAllSelect=true;
            for (ICheckBox check : checks) {
                if(!check.isChecked()){
                    isAllSelect=false;
                    break;
                }
            }
            changeBySub=true;
            selectAllAction.setChecked(isAllSelect);
            changeBySub=false;
        }
    }

}
