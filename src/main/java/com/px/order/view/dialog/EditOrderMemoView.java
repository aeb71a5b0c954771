/*
 * Memo editor for the whole order. It follows the combo item editor's pattern but is bound to a
 * MethodData passed in directly. It works on a copy of the selected options and fills a
 * multi-select page of dictionary options plus a free-text field. On confirm it writes both into
 * the MethodData and notifies the order list. Unlike the combo editor, it sets the options
 * synchronously in the constructor, and the page is drawn when updateView is called.
 */
package com.px.order.view.dialog;

import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import unnamed.NameValuePair;
import com.px.client.module.PxClientModuleManager;
import com.px.order.data.DicLabelData;
import com.px.order.data.IDicEditView;
import com.px.order.view.left.IOrderListView;
import com.px.order.view.left.MethodData;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.SelectItemData;
import com.px.view.uis.PaintSelectItemView;

import java.util.ArrayList;
import java.util.List;

public class EditOrderMemoView implements ClickListener, IDicEditView, IDialog {
    private static final String TAG = "EditOrderMemoView";

    /**
     * Must be non-null: the constructor reads its options at once, and confirm edits it in place.
     */
    private final MethodData data;

    private final IFrameLayout view;
    private ValidateInput methodInput;
    private PageViewWithButton<PaintSelectItemView, SelectItemData> methodSelect;
    /**
     * Working copy, so cancelling leaves the order's stored options unchanged.
     */
    private final ArrayList<NameValuePair> selectedMethods;
    private final IOrderListView orderListView;

    public EditOrderMemoView(PxClientModuleManager context, MethodData data, IOrderListView orderListView) {
        this.orderListView = orderListView;
        this.selectedMethods = new ArrayList<>();
        this.data = data;
        UiBuilder ui = context.getUiBuilder();
        view = ui.newFrameLayout();
        List<NameValuePair> oldMethods = data.getSelectedMethods();
        if(oldMethods != null) {
            selectedMethods.addAll(oldMethods);
        }
        // initView must come first, since initData fills methodSelect, which initView creates.
        initView(ui);
        initData(context);
    }

    @Override
    public void updateView() {
        methodSelect.updatePageView();
    }

    private void initView(UiBuilder ui) {
        ILineLayout center = ui.newVerticalLineLayout();
        PaintDicViewFactory factory = new PaintDicViewFactory(ui);
        methodSelect = new PageViewWithButton(ui, "备 注", factory);
        // The option page takes the spare height, and the input row below gets a fixed scaled
        // height.
        center.add(methodSelect.getView(), new LayoutParams(-1, 0).setWeight(2).setScaleMargins(ui,0, 10, 0, 10));

        ILineLayout bottom = ui.newLineLayout();
        IView clearMethod = DialogTool.newButton(ui, "清空备注");
        bottom.add(clearMethod, new LayoutParams(-2, -1));
        clearMethod.setOnClickListener(this);
        TextStyle font = ui.newScaleFont(16);
        // 输入框初始内容为已有的备注
        ITextField ret = ui.newTextField(data.getMethod(), "输入其他备注");
        ret.setEmptyBackGround(true);
        ret.setFont(font);
        methodInput = new ValidateInput(ui, font, 8, ret);
        methodInput.setEditFilter(new LengthEditFilter(64));
        bottom.add(methodInput.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui,15, 0, 50, 0));

        center.add(bottom, new LayoutParams(ui, -1, 40).setScaleMargins(ui,50, 0, 0, 20));
        view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui,30, 0, 30, 0));
    }

    public String getMethod() {
        return methodInput.getText();
    }

    @Override
    public ArrayList<NameValuePair> getSelectedMethods() {
        return selectedMethods;
    }

    private void initData(PxClientModuleManager context) {
        ArrayList<SelectItemData> datas = new ArrayList<>();
        NameValuePair[] methods = context.getClientDicModule().getDutyShifts(4);
        if (methods != null) {
            for (int i = 0; i < methods.length; i++) {
                datas.add(new DicLabelData(methods[i], this));
            }
        }
        methodSelect.setDatas(datas);
    }

    /**
     * A cancel leaves the MethodData as it was, and the dialog may close either way.
     */
    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            data.setMethod(getMethod());
            ArrayList<NameValuePair> ms = getSelectedMethods();
            // An empty selection is stored as null. A non-empty one is stored as this view's own
            // list instance, not a copy.
            if (ms != null && !ms.isEmpty()) {
                data.setSelectedMethods(ms);
            } else {
                data.setSelectedMethods(null);
            }
            // The order list is notified only after both the text and the options have been
            // written.
            orderListView.onMemoChanged();
        }
        return true;
    }

    /**
     * Returning false lets several options be selected at once.
     */
    @Override
    public boolean singleSelect() {
        return false;
    }

    @Override
    public void onClick(IView view) {
        // 清空按钮，清空输入的备注和已选的备注数据
        Log.d(TAG, "点击 清空备注");
        methodInput.setText("");
        selectedMethods.clear();
        methodSelect.updatePageView();
    }

    @Override
    public void repaint() {
        view.repaint();
    }

    @Override
    public IFrameLayout getView() {
        return view;
    }

    @Override
    public void updatePageView() {
        methodSelect.updatePageView();
    }
}
