/*
 * Memo editor for one sub-item of a combo. It copies the item's selected options into a working
 * list, then shows the dictionary options in a multi-select page, plus a free-text field and a
 * clear button. Only on confirm does it write the text and options back into the item's MethodData
 * and refresh the item's method label and total. The option entries are built with this view as
 * their IDicEditView, which exposes the working list through getSelectedMethods.
 */
package com.px.order.view.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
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
import com.px.order.data.DicLabelData;
import com.px.order.data.IDicEditView;
import com.px.order.view.left.MethodData;
import com.px.order.view.left.SubComboItem;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.List;

public class ComboItemEditView implements ClickListener, IDicEditView, ConfirmListener {
    private static final String TAG = "ComboItemEditView";
    private final ILineLayout view;
    private final SubComboItem data;
    /**
     * Working copy, so a cancelled dialog leaves the item's stored options unchanged.
     */
    private final ArrayList<NameValuePair> selectedMethods;
    private final UiBuilder ui;

    private ValidateInput methodInput;
    private PageViewWithButton methodSelect;
    private LayoutParams memoLayoutParams;

    public ComboItemEditView(SubComboItem data) {
        this.data = data;
        ui = data.getComboLeftItem().getFoodLabelData().getContext().getUiBuilder();
        view = ui.newVerticalLineLayout();
        selectedMethods = new ArrayList<>();
        ArrayList<NameValuePair> oldMethods = data.getSelectedMethods();
        if (oldMethods != null) {
            selectedMethods.addAll(oldMethods);
        }
        // initView must run first, because the task queued by initData uses methodSelect, which
        // initView creates.
        initView(ui);
        initData(ui);
    }

    /**
     * Clears both the typed memo and the selected options, then refreshes the page so the options
     * redraw as unselected.
     */
    @Override
    public void onClick(IView view) {
        Log.d(TAG, "点击 清空备注");
        methodInput.setText("");
        selectedMethods.clear();
        methodSelect.updatePageView();
    }

    public ILineLayout getView() {
        return view;
    }

    /**
     * A cancel changes nothing, and the dialog is allowed to close either way. If the item has no
     * MethodData yet, one is created on the first confirm.
     */
    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            MethodData methodData = data.getMethodData();
            if (methodData == null) {
                methodData = new MethodData();
                data.setMethodData(methodData);
            }
            methodData.setMethod(methodInput.getText());
            // An empty selection is stored as null rather than an empty list. A non-empty one is
            // stored as this view's own list instance, not a copy.
            if (selectedMethods != null && !selectedMethods.isEmpty()) {
                methodData.setSelectedMethods(selectedMethods);
            } else {
                methodData.setSelectedMethods(null);
            }
            // The label is read from data.getAllMethod after the write above, so it shows the new
            // text and options; the total is recomputed afterwards.
            data.getComboItemView().updateMethod(data.getAllMethod(), true);
            data.getComboItemView().updateTotal();
        }
        return true;
    }

    private void initView(UiBuilder ui) {
        ILineLayout center = ui.newVerticalLineLayout();
        TextStyle font = ui.newScaleFont(18);
        SimpleViewFactory<PaintSelectItemView> factory =
                new PaintDicViewFactory(ui);
        memoLayoutParams = new LayoutParams(-1, ui.scaleFont(120)).setScaleMargins(ui,0, 10, 0, 10);
        methodSelect = new PageViewWithButton(ui, "备 注", factory);
        center.add(methodSelect.getView(), memoLayoutParams);
        ILineLayout bottom = ui.newLineLayout();

        ILabel clearMethod = ui.newLabel("清空备注", ui.newScaleFont(16));
        clearMethod.setBackGround(new Color(-2171161));
        clearMethod.setHorizontalAlignment(0);
        bottom.add(clearMethod, new LayoutParams(ui.scaleFont(100), -1));
        clearMethod.setOnClickListener(this);
        // The field starts with the item's existing memo text.
        ITextField methodText = ui.newTextField(data.getMethod(), "输入其他备注");
        methodInput = new ValidateInput(ui, font, 10, methodText);
        // The typed memo is limited by a LengthEditFilter of 64.
        methodInput.setEditFilter(new LengthEditFilter(64));
        methodText.setEmptyBackGround(true);
        methodText.setFont(ui.newScaleFont(16));
        bottom.add(methodInput.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui,15, 0, 50, 0));
        center.add(bottom, new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui,47, 0, 0, 20));
        view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui,30, 0, 30, 0));
    }

    private void initData(UiBuilder ui) {
        ArrayList<Object> datas = new ArrayList<>();
        // A null result from the dictionary module leaves the page empty.
        NameValuePair[] methods = data.getComboLeftItem().getFoodLabelData().getContext().getClientDicModule().getDutyShifts(4);
        if (methods != null) {
            for (int i = 0; i < methods.length; i++) {
                datas.add(new DicLabelData(methods[i], this));
            }
        }
        // Setting the data and redrawing the page are deferred through ui.invokeLater rather than
        // done inline in the constructor.
        ui.invokeLater(new Runnable() {
            @Override
            public void run() {
                methodSelect.setDatas(datas);
                methodSelect.updatePageView();
            }
        });
        int size = datas.size();
        int height = size == 0 ? 1 : (size/4 + ((size%4) == 0 ? 0 : 1));
    }

    @Override
    public List getSelectedMethods() {
        return selectedMethods;
    }

    @Override
    public void repaint() {
        view.repaint();
    }

    /**
     * Returning false lets several options be selected at once.
     */
    @Override
    public boolean singleSelect() {
        return false;
    }

    @Override
    public void updatePageView() {
        methodSelect.updatePageView();
    }
}
