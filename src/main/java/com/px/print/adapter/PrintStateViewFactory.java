/*
 * Describes how each row of the printer state list is built and sized: each row is a new
 * PrinterItemView tied to the registry and the main view, it fills the list width, its height is a
 * scaled 104 whatever the list size, and it has no margins.
 */
package com.px.print.adapter;

import com.px.print.fragment.PrintStateMainView;
import com.px.print.widget.PrinterItemView;

import unnamed.ItemLayout;
import unnamed.ModuleRegistry2;
import unnamed.ViewFactory;

public class PrintStateViewFactory implements ItemLayout<PrinterItemView> {

    public static final String TAG = "PrintStateViewFactory";

    public final ModuleRegistry2 context;
    public final ViewFactory ui;
    public final PrintStateMainView printStateMainView;

    public PrintStateViewFactory(ModuleRegistry2 context, PrintStateMainView printStateMainView) {
        this.context = context;
        // The host view factory is kept only to scale the fixed row height.
        this.ui = context.getHost();
        this.printStateMainView = printStateMainView;
    }

    @Override
    public PrinterItemView newView() {
        return new PrinterItemView(context, printStateMainView);
    }

    @Override
    public int getItemHeight(int viewHeight, int listSize) {
        return ui.scale(104);
    }

    @Override
    public int getItemWidth(int viewWidth, int index) {
        return viewWidth;
    }

    @Override
    public int getXMargin(int i) {
        return 0;
    }

    @Override
    public int getYMargin(int i) {
        return 0;
    }
}
