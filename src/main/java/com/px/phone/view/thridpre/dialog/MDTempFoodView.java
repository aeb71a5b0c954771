/*
 * Shows a confirmation form for a temporary dish on a SingleOrder. Name, price and portion count
 * come read-only from the order, and three paged pickers choose the dish category, unit and
 * printers. Picker contents load later on the UI queue from the client dictionary and print
 * modules, and each picker shares a selection list with this class. On confirm, onClicked copies
 * those selections into the order's food info and tells the MDPreordainDetailView to wait.
 */
package com.px.phone.view.thridpre.dialog;

import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.NumTool;
import unnamed.NameValuePair;
import com.px.client.module.PxClientModuleManager;
import com.px.order.SingleOrder;
import com.px.order.data.DicLabelData;
import com.px.order.data.IDicEditView;
import com.px.order.data.PrintDetailData;
import com.px.phone.view.thridpre.MDPreordainDetailView;
import com.px.print.PrintDetail;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;

import java.util.ArrayList;
import java.util.List;

public class MDTempFoodView implements ConfirmListener {
    private static final String TAG = "TempFoodView";
    private final IFrameLayout view;
    private ValidateInput foodName;            //菜名
    private ValidateInput price;              //价格
    private PageViewWithButton foodTypeView;
    private PageViewWithButton foodUnitView;

    private PageViewWithButton printView;
    private ValidateInput foodNum;

    /**
     * These lists are the live selections: the picker adapters hand them out as their selected
     * items and onClicked reads them; they stay empty if no data loads.
     */
    private final List<NameValuePair> foodType;      //菜系
    private final List<NameValuePair> foodUnit;              //单位
    private final List<PrintDetail> print;

    private final PxClientModuleManager context;
    private final SingleOrder food;
    private final MDPreordainDetailView detailView;

    private final int defaultNum = 1;
    private int tableSize = 1;

    public MDTempFoodView(PxClientModuleManager context, SingleOrder singleOrder, MDPreordainDetailView detailView) {
        this.context = context;
        this.food = singleOrder;
        this.detailView = detailView;

        view = context.getUiBuilder().newFrameLayout();
        foodType = new ArrayList<NameValuePair>(1);
        foodUnit = new ArrayList<NameValuePair>(1);
        print = new ArrayList<PrintDetail>(1);
        // Widgets are built now so the pickers exist before the deferred loader fills them; a
        // confirm before that loader runs finds empty lists and writes no category, unit or
        // printer.
        initView();

        //初始化菜品单位 菜系 打印机数据
        context.getUiBuilder().invokeLater(new Runnable() {
            @Override
            public void run() {
                initFoodUnitDatas(context);
                initFoodTypeDatas(context);
                initPrintDatas(context);
            }
        });
    }

    private void initView() {
        UiBuilder ui = context.getUiBuilder();
        ILineLayout center = ui.newVerticalLineLayout();

        foodName = addInput(ui, center, "菜品名称");
        price = addInput(ui, center, "价　　格");
        foodName.setEditFilter(new LengthEditFilter(20));
        // Name is limited to 20 characters and price capped at NumEditFilter.MAX_MONEY, though all
        // three inputs are disabled below and only show the order's values.
        price.setEditFilter(new NumEditFilter(2, 0.0, NumEditFilter.MAX_MONEY));
        foodNum = addInput(ui, center, "份　　数");

        PaintDicViewFactory factory = new PaintDicViewFactory(ui);
        factory.setScaleDefaultSize(100, 26).setScaleMargin(9, 5);
        LayoutParams labelParams = new LayoutParams(ui, 90, -2).setScaleMargins(ui, 0, 0, 20, 10);

        int textSize = ui.scaleFont(18);
        foodTypeView = new PageViewWithButton<>(ui, "所属菜类", factory, false, textSize
                , labelParams);
        foodUnitView = new PageViewWithButton<>(ui, "菜品单位", factory, false, textSize
                , labelParams);
        printView = new PageViewWithButton<>(ui, "打 印 机", factory, false, textSize
                , labelParams);

        // Pickers are stacked unit, category, printer, each with weight 2, so they split the
        // height left after the input rows equally.
        center.add(foodUnitView.getView(), new LayoutParams(-1, 0).setWeight(2).setMargins(0,10,0,10));
        center.add(foodTypeView.getView(), new LayoutParams(-1, 0).setWeight(2).setMargins(0,10,0,10));
        center.add(printView.getView(), new LayoutParams(-1, 0).setWeight(2).setMargins(0,10,0,10));

        view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, 50, 10, 50, 0));


        foodName.setEnable(false);
        foodName.setText(food.getName());
        price.setEnable(false);
        price.setText(String.valueOf(food.getPrice()));
        foodNum.setEnable(false);
        foodNum.setText(String.valueOf(food.getNum()));
    }

    @Override
    public boolean onClicked(boolean use) {

        // Only a confirming call changes the order; true is returned either way.
        if (use) {
            // Category and unit take the first entry of their lists.
            food.getFoodInfo().setOption(4);
            if (!foodType.isEmpty()) {
                food.getFoodInfo().setType(foodType.get(0).getValue());
            }
            if (!foodUnit.isEmpty()) {
                food.getFoodInfo().setUnit(foodUnit.get(0).getValue());
            }
            // Printer ids are gathered in list order, e.g. ids 3 and 7 give {3, 7}, joined by
            // NumTool.longArrayToString and stored as the food info id and the order memo; with no
            // printer selected neither changes.
            if(!print.isEmpty()){
                long[] longs =new long[print.size()];
                for(int i=0;i<print.size();i++){
                    PrintDetail pd =print.get(i);
                    longs[i] = pd.getId();
                }
                food.getFoodInfo().setId(NumTool.longArrayToString(longs));
                food.setMemo(food.getFoodInfo().getId());
            }
            detailView.onWait();
        }
        return true;
    }

    /**
     * Builds one row of a 90-wide label and a field filling the rest, 40 high with a bottom margin
     * of 10, and returns the input so callers can set filters and text.
     */
    private ValidateInput addInput(UiBuilder ui, ILineLayout center, String labelStr) {
        ILineLayout input = ui.newLineLayout();

        TextStyle phoneFont = ui.newScaleFont(18);
        ValidateInput ret = new ValidateInput(ui, phoneFont, 10, ValidateInput.newTextField(ui, phoneFont));

        ILabel label = ui.newLabel(labelStr, ui.newScaleFont(18));
        input.add(label, new LayoutParams(ui, 90, -2).setScaleMargins(ui, 0, 0, 20, 0).setGravity(16));
        input.add(ret.getView(), new LayoutParams(0, -1).setWeight(1));
        center.add(input, new LayoutParams(ui, -1, 40).setScaleMargins(ui, 0, 0, 0, 10));
        return ret;
    }

    /**
     * 初始化字典项数据
     * @param context
     * @param type 字典项类型 菜系 菜品单位
     * @param dics 字典项集合
     * @param pageViewWithButton 分页+按钮操作类
     */
    private void initDicDatas(PxClientModuleManager context,int type,final List<NameValuePair> dics,final PageViewWithButton pageViewWithButton){
        // Type 3 is queried for category and 1 for unit; a null result leaves the picker and list
        // untouched.
        NameValuePair[] ds = context.getClientDicModule().getDutyShifts(type);
        if (ds != null) {
            // Adapter through which each DicLabelData reaches the shared selection list, asks for
            // single selection and refreshes this picker.
            IDicEditView<NameValuePair> foodTypeEdit = new IDicEditView<NameValuePair>() {
                @Override
                public List<NameValuePair> getSelectedMethods() {
                    return dics;
                }

                @Override
                public void repaint() {
                    pageViewWithButton.getView().repaint();
                }

                @Override
                public boolean singleSelect() {
                    return true;
                }

                @Override
                public void updatePageView() {
                    pageViewWithButton.updatePageView();
                }
            };
            DicLabelData[] labels = new DicLabelData[ds.length];
            for (int i=0; i<labels.length; i++) {
                // The first entry is preselected, so a confirm without user action uses it.
                if (i == 0)dics.add(ds[0]);// 默认
                labels[i] = new DicLabelData(ds[i],foodTypeEdit);
            }
            pageViewWithButton.setDatas(labels, false);
            pageViewWithButton.updatePageView();
        }
    }

    /**
     * 菜品所属菜系
     * @param context
     */
    private void initFoodTypeDatas(PxClientModuleManager context) {
        initDicDatas(context, 3, foodType, foodTypeView);
    }

    /**
     * 菜品单位设置
     * @param context
     */
    private void initFoodUnitDatas(PxClientModuleManager context) {
        initDicDatas(context, 1, foodUnit, foodUnitView);
    }

    /**
     * Unlike the dictionary pickers, printers allow several selections and none is preselected; a
     * null or empty printer list leaves the picker empty.
     */
    private void initPrintDatas(PxClientModuleManager context){
        List<PrintDetail> pdList = context.getClientPrintModule().listPrintDetail();
        if(pdList != null && pdList.size()>0){
            IDicEditView<PrintDetail> printEdit = new IDicEditView<PrintDetail>() {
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
                    return false;
                }

                @Override
                public void updatePageView() {
                    printView.updatePageView();
                }
            };

            PrintDetailData[] pds = new PrintDetailData[pdList.size()];
            for(int i=0;i<pds.length;i++){
                pds[i] = new PrintDetailData(pdList.get(i),printEdit);
            }
            printView.setDatas(pds,false);
            printView.updatePageView();
        }
    }

    public IFrameLayout getView() {
        return view;
    }

}
