/*
 * Builds a dialog for adding an ad-hoc dish to the current order: name, price, count, a unit and a
 * food type (single choice each) and any number of printers. The constructor builds the widgets
 * first and then fills the three choice lists. The unit and type lists come from the client
 * dictionary module, and the printer list comes from the print module. Each list is shared with
 * its page view through an IDicEditView, which returns the list as the current selection. On
 * confirm, onClicked validates the input, builds a Food from the fields and selections, and adds
 * it to the order list view.
 */
package com.px.order.view.dialog;

import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import unnamed.NameValuePair;
import com.px.client.module.PxClientModuleManager;
import com.px.db.Commodity;
import com.px.food.Food;
import com.px.order.data.DicLabelData;
import com.px.order.data.IDicEditView;
import com.px.order.data.PrintDetailData;
import com.px.order.data.SingleFoodLabelData;
import com.px.order.view.left.IOrderListView;
import com.px.order.view.left.SingleItem;
import com.px.print.PrintDetail;
import com.px.view.uis.NumInput;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;

import java.util.ArrayList;
import java.util.List;

public class TempFoodView implements IDialog{
    private static final String TAG = "TempFoodView";
    
    /**
     * The name field is limited to 20 characters and the price field uses a money NumEditFilter;
     * both filters are set in initView.
     */
    private ValidateInput foodName;
    private ValidateInput price;
    private NumInput foodNum;
    /**
     * Multiplied by tableSize to give the initial count shown in the count field.
     */
    private final int defaultNum = 1;
    private PageViewWithButton foodTypeView;
    private PageViewWithButton foodUnitView;
    private PageViewWithButton printView;
    private final PxClientModuleManager context;
    private final IFrameLayout view;
    private final IOrderListView orderListView;
    /**
     * Single-item selection lists. initDicDatas preselects the first dictionary entry, and
     * onClicked reads only index 0.
     */
    private final List<NameValuePair> foodType;
    private final List<NameValuePair> foodUnit;
    /**
     * Multi-select printer list. Unlike the type and unit lists, it starts empty because
     * initPrintDatas preselects nothing.
     */
    private final List<PrintDetail> print;
    /**
     * Read once from the order list view; used both as the count field's accuracy and as the
     * multiplier for its initial text.
     */
    private final int tableSize;

    public TempFoodView(PxClientModuleManager context,IOrderListView orderListView) {
        super();
        this.context=context;
        this.view=context.getUiBuilder().newFrameLayout();
        this.orderListView=orderListView;
        this.foodType=new ArrayList<NameValuePair>(1);
        this.foodUnit=new ArrayList<NameValuePair>(1);
        this.print=new ArrayList<PrintDetail>(1);
        this.tableSize=orderListView.getTableSize();
        // initView must run first because the init*Datas methods call setDatas on the page views
        // it creates; in the reverse order those fields would still be null.
        initView();
        initFoodUnitDatas(context);
        initFoodTypeDatas(context);
        initPrintDatas(context);
    }
    private void initView(){
        final UiBuilder ui=context.getUiBuilder();
        final ILineLayout center=ui.newVerticalLineLayout();
        foodName=addInput(ui,center,"菜品名称");
        price=addInput(ui,center,"价　　格");
        price.getInput().setInputType(8194);
        foodName.setEditFilter(new LengthEditFilter(20));
        price.setEditFilter(new NumEditFilter(2, 0, NumEditFilter.MAX_MONEY));
        
        final ILineLayout line=ui.newLineLayout();
        final TextStyle font=ui.newScaleFont(18);
        final ITextField numInput=ui.newTextField();
        numInput.setEmptyBackGround(true);
        line.add(ui.newLabel("份　　数", font), 
                new LayoutParams(ui, 90, -2)
                .setGravity(16)
                .setScaleMargins(ui, 0, 0, 20, 10));
        final LayoutParams inputLayoutParams=new LayoutParams(0, -1)
                .setGravity(16).setScaleMargins(ui, 20, 0, 20, 0).setWeight(1);
        // Takes the raw text field and the layout params for it, so NumInput places the field
        // inside its own view, which is then added to the line.
        foodNum=new NumInput(ui,numInput,inputLayoutParams,false,ui.scaleFont(32),0);
        line.add(foodNum.getView(),
                new LayoutParams(0, -1).setWeight(1));
        center.add(line,new LayoutParams(ui, -1, 40).setScaleMargins(ui, 0, 0, 0, 10));
        // Range is 0 to 9999.99. The text is overwritten right after setValue with tableSize *
        // defaultNum * 1.0, so with tableSize 4 the field shows "4.0".
        foodNum.setMinValue(0);
        foodNum.setValue("1.0");
        foodNum.setMaxValue(9999.99);
        foodNum.setAccuracy(tableSize);
        numInput.setText(String.valueOf(tableSize * defaultNum * 1.0));
        numInput.setFont(font);
        numInput.setInputType(8194);
        final PaintDicViewFactory factory=new PaintDicViewFactory(ui);
        factory.setScaleDefaultSize(100, 26).setScaleMargin(9, 5);
        final LayoutParams labelParams=new LayoutParams(ui, 90, -2).setScaleMargins(ui, 0, 0, 20, 10);
        final int fontSize=ui.scaleFont(18);
        foodTypeView=new PageViewWithButton<>(ui, "所属菜类", factory, false,fontSize,labelParams);
        foodUnitView=new PageViewWithButton<>(ui, "菜品单位", factory, false,fontSize,labelParams);
        printView=new PageViewWithButton<>(ui, "打 印 机", factory, false, fontSize,labelParams);

        // Each of the three choice panels has weight 2, so they split the remaining height equally
        // below the fixed-height input rows.
        center.add(foodUnitView.getView(), new LayoutParams(-1, 0).setWeight(2).setMargins(0, 10, 0, 10));
        center.add(foodTypeView.getView(), new LayoutParams(-1, 0).setWeight(2).setMargins(0, 10, 0, 10));
        center.add(printView.getView(), new LayoutParams(-1, 0).setWeight(2).setMargins(0, 10, 0, 10));
        view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, 50, 10, 50, 0));
    }
    
    @Override
    public boolean onClicked(boolean ok) {
        if(ok){
            String name = foodName.getText();
            // StringTool.isNotEmpty is negated here, so a name that it treats as empty shows a
            // toast and returns false without adding anything.
            if (!StringTool.isNotEmpty(name)) {
                context.getMainViewModule().showToast("菜品名称不能为空");
                return false;
            }
            // The count is truncated to an int before the check, so 0.5 becomes 0 and is rejected,
            // while 2.7 becomes 2.
            int num=(int) foodNum.getNumValue();
            if (num<1) {
                context.getMainViewModule().showToast("菜品数量需大于0");
                return false;
            }
            // 设置菜品信息
            final Food food=new Food();
            final Commodity commodity=food.getCommodity();
            
            commodity.setOption(4);
            commodity.setName(name);
            // The member price is set to the same converted value as the normal price.
            commodity.setPrice(NumTool.floatStringToInt(price.getText()));
            commodity.setVipPrice(commodity.getPrice());
            // If a dictionary returned null, its list stays empty and the commodity keeps whatever
            // type or unit Food gives it by default.
            if(!foodType.isEmpty()){
                commodity.setType(foodType.get(0).getValue());
            }
            if(!foodUnit.isEmpty()){
                commodity.setUnit(foodUnit.get(0).getValue());
            }
            if(!print.isEmpty()){
                // The ids of the selected printers are packed into one string and stored in the
                // commodity's id field. For example, printers with ids 3 and 7 give the array {3,
                // 7}, which is passed to longArrayToString.
                final long[] printIds=new long[print.size()];
                for (int i = 0; i < print.size(); i++) {
                    PrintDetail pd = print.get(i);
                    printIds[i]=pd.getId();
                }
                commodity.setId(NumTool.longArrayToString(printIds));
            }
            Log.d(TAG, "food=%s", food.toBlankString());
            // The count goes onto the created SingleItem, not into the Food, before the item is
            // handed to the order list with true.
            final SingleFoodLabelData foodData=new SingleFoodLabelData(context,food,orderListView.getOrderView());
            final SingleItem itemView=foodData.newOrderView();
            itemView.setNum(num);
            orderListView.addFood(itemView, true);
        }
        return true;
    }
    
    private  ValidateInput addInput(final UiBuilder ui,final ILineLayout center,final String label){
        final ILineLayout input=ui.newLineLayout();
        final TextStyle font=ui.newScaleFont(18);
        final ValidateInput ret=new ValidateInput(ui, font, 10,ValidateInput.newTextField(ui, font));
        input.add(ui.newLabel(label, ui.newScaleFont(18)), new LayoutParams(ui, 90, -2).setScaleMargins(ui, 0, 0, 20,0).setGravity(16));
        input.add(ret.getView(), new LayoutParams(0, -1).setWeight(1));
        center.add(input, new LayoutParams(ui, -1, 40).setScaleMargins(ui, 0, 0, 0, 10));
        return ret;
    }
    /**
     * Shared filler for the unit (type 1) and food type (type 3) panels. The anonymous
     * IDicEditView exposes list as the selection, reports single-select, and forwards redraw
     * requests to the given page view.
     */
    private void initDicDatas(final PxClientModuleManager context,final int type,final List<NameValuePair> list,final PageViewWithButton view){
        final NameValuePair[] dics = context.getClientDicModule().getDutyShifts(type);
        if (dics != null) {
            // 初始化
            final IDicEditView foodTypeEdit=new IDicEditView() {
                @Override
                public void updatePageView() {
                    view.updatePageView();
                }
                @Override
                public List<NameValuePair> getSelectedMethods() {
                    return list;
                }
                @Override
                public void repaint() {
                    view.getView().repaint();
                }
                @Override
                public boolean singleSelect() {
                    return true;
                }
            };
            final DicLabelData[] datas=new DicLabelData[dics.length];
            for (int i = 0; i < datas.length; i++) {
                // Only the first dictionary entry is added to the selection, so each single-select
                // panel opens with its first entry chosen.
                if(i==0){
                    list.add(dics[i]);
                }
                datas[i]=new DicLabelData(dics[i], foodTypeEdit);
            }
            view.setDatas(datas,false);
        }
    }
    private void initFoodTypeDatas(final PxClientModuleManager context){
        initDicDatas(context, 3, foodType, foodTypeView);
    }
    private void initFoodUnitDatas(final PxClientModuleManager context) {
        initDicDatas(context, 1, foodUnit, foodUnitView);
    }
    private void initPrintDatas(final PxClientModuleManager context) {
        final List<PrintDetail> printDetails = context.getClientPrintModule().listPrintDetail();
        // When the print module returns null or an empty list, the printer panel gets no data and
        // print stays empty.
        if (printDetails != null&&printDetails.size()>0) {
            final IDicEditView<PrintDetail> printEdit=new IDicEditView<PrintDetail>() {
                @Override
                public void updatePageView() {
                    printView.updatePageView();
                }
                @Override
                public List<PrintDetail> getSelectedMethods() {
                    return print;
                }
                @Override
                public void repaint() {
                    printView.getView().repaint();
                }
                @Override
                public boolean singleSelect() {
                    // Returning false lets several printers be selected at once, which is why
                    // onClicked copies every entry of print.
                    return false;
                }
            };
            final PrintDetailData[] datas=new PrintDetailData[printDetails.size()];
            for (int i = 0; i < datas.length; i++) {
                datas[i]=new PrintDetailData(printDetails.get(i), printEdit);
            }
            printView.setDatas(datas,false);
        }
    }
    @Override
    public IFrameLayout getView() {
        return view;
    }
    
    @Override
    public void updateView() {
        // Lays out the frame again; the content itself is built once, in the constructor.
        view.doLayout();
    }
}
