/*
 * Builds, directly through uiBuilder, a frame holding a name label and a checkbox for one
 * ChoiceItemData. The index, name and object accessors read through to the data. setChecked
 * updates both the data and the checkbox, while isChecked reads only the checkbox, so the two
 * agree only when changes go through setChecked.
 */
package com.px.print.widget;

import com.px.print.vo.ChoiceItemData;

import unnamed.CashierScreen;
import unnamed.Color;
import unnamed.LayoutHolder;
import unnamed.LayoutParams;
import unnamed.ModuleRegistry2;
import unnamed.View2;
import unnamed.ViewFactory;

public class ChoiceItemView {

    public final ViewFactory uiBuilder;

    public LayoutHolder rootFL;
    public CashierScreen checkBox;

    public ChoiceItemData itemData;

    /**
     * itemData is assigned before initView, because the label text and the initial checkbox state
     * are read from it.
     */
    public ChoiceItemView(ModuleRegistry2 context, ChoiceItemData itemData) {
        this.uiBuilder = context.getHost();
        this.itemData = itemData;
        initView();
        initListener();
    }

    public int getIndex() {
        return itemData.getIndex();
    }

    public String getName() {
        return itemData.getName();
    }

    public ChoiceItemData getItemData() {
        return itemData;
    }

    public View2 getView() {
        return rootFL;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        // The data flag and the checkbox change together, so getItemData reflects what the user
        // sees.
        itemData.setChecked(checked);
        checkBox.setChecked(checked);
    }

    public Object getObj() {
        return itemData.getObj();
    }

    public void setIndex(int index) {
        itemData.setIndex(index);
    }

    private void initView() {
        rootFL = uiBuilder.createFrameLayout();

        addLeftTV(rootFL);
        addRightCheckBox(rootFL);
    }

    private void initListener() {

    }

    private void addLeftTV(LayoutHolder rootFL) {
        rootFL.addChild(uiBuilder.createLabel(itemData.getName(), Color.BLACK, uiBuilder.scale(12)), new LayoutParams(16));
    }

    private void addRightCheckBox(LayoutHolder rootFL) {
        checkBox = uiBuilder.createCheckBox(uiBuilder.scale(20));
        // With empty text, only the icon shows. The unchecked icon is loaded at the checkbox's own
        // 20-unit scaled size.
        checkBox.setText("");
        checkBox.setUncheckedIcon(uiBuilder.loadImage("/img/login/check_disable_duty.png", uiBuilder.scale(20), uiBuilder.scale(20)));
        checkBox.setChecked(itemData.isChecked());
        rootFL.addChild(checkBox, new LayoutParams(5));
    }
}
