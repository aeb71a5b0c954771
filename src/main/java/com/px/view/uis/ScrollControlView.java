/*
 * Builds a pair of up/down image buttons that page an IScrollLayout and keeps their enabled state
 * in step with the scroll offset. The constructor places the buttons either side by side in one
 * row or stacked in the vertical layout. It tags them with command values and registers this
 * object as their click listener. Each click shifts the scroll's Y offset and then recomputes
 * which buttons can still be used.
 */
package com.px.view.uis;

import com.chen.iui.IImageButton;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;

public class ScrollControlView implements ClickListener {

    private static final String TAG = "ScrollControlView";
    /**
     * onClick matches these two values against the clicked view's id to tell the buttons apart.
     */
    private static final int CMD_UP = 3;
    private static final int CMD_DOWN = 4;
    private final ILayout view;
    private final IImageButton prePage;
    private final IImageButton nextPage;
    private final IScrollLayout scroll;
    /**
     * Starts true, so the first setShow(true) does nothing and only a real change touches the
     * buttons.
     */
    private boolean show = true;

    public ScrollControlView(UiBuilder ui, IScrollLayout scroll, int width, int height) {
        this(ui, scroll, width, height, false);
    }

    public ScrollControlView(UiBuilder ui, IScrollLayout scroll, int width, int height, boolean ver) {
        this(ui, scroll, width, height, ver, 50);
    }

    public ScrollControlView(UiBuilder ui, IScrollLayout scroll, int width, int height, boolean ver, int space) {
        this.scroll = scroll;

        view = ui.newVerticalLineLayout();
        prePage = ui.newImageButton("/img/UpSquare_1.png", "/img/UpSquare_0.png", null);
        nextPage = ui.newImageButton("/img/DownSquare_1.png", "/img/DownSquare_0.png", null);
        ILineLayout hLaout = ui.newLineLayout();
        // With ver the buttons share one horizontal line added to the vertical layout; otherwise
        // each is added to the vertical layout directly. In both cases space is a scaled margin on
        // the up button only.
        if (ver) {
            hLaout.add(prePage.getView(), new LayoutParams(width, height).setScaleMargins(ui, 8, 0, space, 0));
            hLaout.add(nextPage.getView(), new LayoutParams(width, height));
            view.add(hLaout, new LayoutParams(1));
        } else {
            view.add(prePage.getView(), new LayoutParams(width, height).setScaleMargins(ui, 8, 0, 0, space));
            view.add(nextPage.getView(), new LayoutParams(width, height).setScaleMargins(ui, 8, 0, 0, 0));
        }

        prePage.setActionCommand(CMD_UP).setOnClickListener(this);
        nextPage.setActionCommand(CMD_DOWN).setOnClickListener(this);
    }

    public IImageButton getPrePage() {
        return prePage;
    }

    public IImageButton getNextPage() {
        return nextPage;
    }

    public IView getView() {
        // Every call disables the up button before returning the layout; only
        // updateScrollControlView sets it from the actual offset.
        getPrePage().setEnable(false);
        return view;
    }

    @Override
    public void onClick(IView view) {
        switch (view.getId()) {
            case CMD_UP:
                // Up passes +20 and down -20; any other id leaves the offset alone but still
                // refreshes both buttons below.
                scroll.addYOffByRate(20);
                break;
            case CMD_DOWN:
                scroll.addYOffByRate(-20);
                break;
        }
        updateScrollControlView();
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        if (this.show != show) {
            this.show = show;
            // 0: visible, 4: invisible
            int visiable = show ? 0 : 4;
            prePage.setVisibility(visiable);
            nextPage.setVisibility(visiable);
        }
    }

    public void updateScrollControlView() {
        // Up is usable only while the offset is negative; down is usable while offset plus view
        // height exceeds the scroll height. E.g. offset -100, view height 500, height 300 gives
        // 400 > 300, so both are enabled; at offset -200 the sum is 300, so down is disabled.
        getPrePage().setEnable(scroll.getYOff() < 0);
        getNextPage().setEnable(scroll.getYOff() + scroll.getViewHeight() > scroll.getHeight());
    }
}
