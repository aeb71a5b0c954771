/*
 * Supplies the rows of the print task list. Each row is a new PrintJobItemView built from the
 * stored registry and PrintTaskManageView, and each row is stretched to the full window width.
 */
package com.px.print.adapter;

import com.px.print.fragment.PrintTaskManageView;
import com.px.print.widget.PrintJobItemView;

import unnamed.ModuleRegistry2;
import unnamed.BaseButtonView;

/**
 * Creates job rows for the task manage list, each bound to the given PrintTaskManageView.
 */
public class PrintJobListFactory extends BaseButtonView<PrintJobItemView> {

    public ModuleRegistry2 context;
    public PrintTaskManageView printTaskManageView;

    public PrintJobListFactory(ModuleRegistry2 context, int itemWidth, int itemHeight, int xMargin, int yMargin, PrintTaskManageView printTaskManageView) {
        super(itemWidth, itemHeight, xMargin, yMargin);
        this.context = context;
        this.printTaskManageView = printTaskManageView;
    }

    @Override
    public PrintJobItemView newView() {
        return new PrintJobItemView(context, printTaskManageView);
    }

    @Override
    public int getItemWidth(int windowWidth, int i) {
        // The index is ignored, so every row gets the whole window width: an 800-wide window gives
        // 800 for each row.
        return windowWidth;
    }

}
