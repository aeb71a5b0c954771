/*
 * Pairs an up and a down image button that scroll a DataSession by a fixed step, and enables each
 * button only while scrolling that way is possible. Clicks on either button reach onClick, which
 * scrolls and then recomputes both enabled states through updateScrollControlView. Any other
 * change to the session's offset needs an explicit call to that method before the buttons reflect
 * it. setShow switches both buttons between width level 0 and 4.
 */
package com.px.print.view.model;

import unnamed.ClickListener3;
import unnamed.DataSession;
import unnamed.LayoutParams;
import unnamed.PanelBuilder;
import unnamed.SelectableView;
import unnamed.View2;
import unnamed.ViewFactory;

public class ScrollControlView implements ClickListener3{
    public static final String TAG = ScrollControlView.class.getSimpleName();
    public final SelectableView prePage;
    public final SelectableView nextPage;
    public final PanelBuilder view;
    public final DataSession scroll;
    /**
     * Starts true, so calling setShow(true) before any change does nothing and leaves the width
     * levels at their defaults.
     */
    public boolean show = true;

    /**
     * Uses portrait layout and, through the next constructor, a marginBottom of 50.
     */
    public ScrollControlView(ViewFactory uiViewFactory, DataSession scroll,
                             int width, int height) {
        this(uiViewFactory, scroll, width, height, false);
    }

    public ScrollControlView(ViewFactory uiViewFactory, DataSession scroll,
                             int width, int height, boolean isLandscape) {
        this(uiViewFactory, scroll, width, height, isLandscape, 50);
    }

    public ScrollControlView(ViewFactory uiViewFactory, DataSession scroll,
                             int width, int height, boolean isLandscape, int marginBottom) {
        this.scroll = scroll;

        view = uiViewFactory.createPanel();
        prePage = uiViewFactory.createButton(
                "/img/UpSquare_1.png", "/img/UpSquare_0.png", null);
        nextPage = uiViewFactory.createButton(
                "/img/DownSquare_1.png", "/img/DownSquare_0.png", null);

        PanelBuilder btnPanel = uiViewFactory.createInnerPanel();
        // In landscape, both buttons go into an inner panel and marginBottom is the third margin
        // argument of the up button. In portrait, they are added straight to view and marginBottom
        // is its fourth argument.
        if (isLandscape) {
            LayoutParams lp = new LayoutParams(width, height);
            lp.setMarginsFrom(uiViewFactory, 8, 0, marginBottom, 0);
            btnPanel.insertChild(prePage.getView(), lp);
            btnPanel.insertChild(nextPage.getView(), new LayoutParams(width,
                    height));
            view.insertChild(btnPanel, new LayoutParams(1));
        } else {
            LayoutParams lp = new LayoutParams(width, height);
            lp.setMarginsFrom(uiViewFactory, 8, 0, 0, marginBottom);
            view.insertChild(prePage.getView(), lp);

            lp = new LayoutParams(width, height);
            // The down button gets only the 8 offset, without marginBottom.
            lp.setMarginsFrom(uiViewFactory, 8, 0, 0, 0);
            view.insertChild(nextPage.getView(), lp);
        }

        // CMD_UP and CMD_DOWN, given here, are the ids that onClick switches on.
        prePage.getItem(CMD_UP).setClickListener(this);
        nextPage.getItem(CMD_DOWN).setClickListener(this);
    }

    public SelectableView getNextPage() {
        return nextPage;
    }

    public SelectableView getPrePage() {
        return prePage;
    }

    public View2 getView() {
        // Every call disables the up button, whatever the offset, until updateScrollControlView
        // runs again.
        getPrePage().setEnable(false);
        return view;
    }

    public boolean isShow() {
        return show;
    }

    public static final int CMD_UP = 3;
    public static final int CMD_DOWN = 4;

    @Override
    public void onClick(View2 view) {
        switch (view.getId()) {
            case CMD_UP:
                // Up scrolls by +20 and down by -20, which matches updateScrollControlView, where
                // a negative offset enables the up button.
                scroll.scrollPageY(20);
                break;
            case CMD_DOWN:
                scroll.scrollPageY(-20);
                break;

            default:
                break;
        }

        // Runs for unknown ids too, so any click refreshes both enabled states.
        updateScrollControlView();
    }

    public void setShow(boolean show) {
        // A call with the current value returns early and skips the width-level update.
        if (this.show == show) {
            return;
        }
        this.show = show;
        if (show) {
            prePage.setWidthLevel(0);
            nextPage.setWidthLevel(0);
        }else{
            prePage.setWidthLevel(4);
            nextPage.setWidthLevel(4);
        }
    }

    public void updateScrollControlView() {
        // Up is enabled once the offset is below zero, and down while the offset plus
        // getViewHeight exceeds getHeight. Example: offset 0, view height 500 and height 300 give
        // up disabled and down enabled, since 500 > 300.
        getPrePage().setEnable(scroll.getYOff() < 0);
        getNextPage().setEnable(scroll.getYOff() + scroll.getViewHeight() > scroll.getHeight());
    }
}
