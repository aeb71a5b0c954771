/*
 * Lays out a page summary label above previous and next image buttons that page whichever
 * IPageView was set. A click only calls prePage or nextPage. The owner must call updateInfo
 * afterwards, since nothing here refreshes the label or the button states by itself.
 */
package com.px.order.view.right;

import unnamed.Color;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.px.client.set.OrderViewSet;

public class PageButtonView implements ClickListener {
    private static final String TAG = "PageButtonView";
    public static final int CMD_PRE_PAGE = 1;
    public static final int CMD_NEXT_PAGE = 2;

    private ILabel info;
    private final ILineLayout view;
    private IImageButton prePage;
    private IImageButton nextPage;
    /**
     * Counting word used in the summary text; setUnit replaces it.
     */
    private String unit = "道";
    private IPageView<?,?> pageView;

    public PageButtonView(UiBuilder ui, OrderViewSet set) {
        view = ui.newVerticalLineLayout();
        initView(ui);
    }

    private void initView(UiBuilder ui) {
        // Placeholder text shown until updateInfo first runs.
        view.add(info = ui.newLabel("共0道,1/1", ui.newScaleFont(14)), new LayoutParams(-1, -2));
        info.setForeground(Color.WHITE);
        info.setHorizontalAlignment(4);
        ILineLayout buttons = ui.newLineLayout();
        int btWidth = ui.scaleFont(32);
        int btHeight = ui.scaleFont(32);
        prePage = createButton(ui, "/img/pageUp.png", "/img/pageUp_disable.png", CMD_PRE_PAGE);
        nextPage = createButton(ui, "/img/pageDown.png", "/img/pageDown_disable.png", CMD_NEXT_PAGE);
        buttons.add(prePage.getView(), new LayoutParams(btWidth, btHeight));
        buttons.add(nextPage.getView(), new LayoutParams(btWidth, btHeight).setScaleMargins(ui,45,0,22,0));
        view.add(buttons, new LayoutParams().setGravity(8));
    }

    private IImageButton createButton(UiBuilder ui, String img, String disableImg, int action) {
        IImageButton bt = ui.newImageButton(img, disableImg, img);
        bt.setActionCommand(action).setOnClickListener(this);
        return bt;
    }



    public void setPageView(IPageView<?,?> pageView) {
        this.pageView = pageView;
    }


    /**
     * Does nothing until a page view is set. Previous is enabled past page 1, and next before the
     * last page. E.g. 25 items on page 1 of 3 show 共25道，1/3 with previous disabled and next
     * enabled.
     */
    public void updateInfo() {
        if (pageView != null) {
            int total = pageView.getPageCount();
            int num = pageView.getItemCount();
            int currentPage = pageView.getCurrentPage();
            prePage.setEnable(currentPage > 1);
            nextPage.setEnable(currentPage < total);
            info.setText("共" + num + unit + "，" + currentPage + "/" + total);
        }
    }


    @Override
    public void onClick(IView view) {
        switch (view.getId()) {
            case CMD_PRE_PAGE:
                if (pageView != null) {
                    Log.d(TAG, "点击 菜品列表 上一页");
                    pageView.prePage();
                }
                break;
            case CMD_NEXT_PAGE:
                if (pageView != null) {
                    Log.d(TAG, "点击 菜品列表 下一页");
                    pageView.nextPage();
                }
                break;
        }
    }


    public ILineLayout getView() {
        return view;
    }



    public void setUnit(String unit) {
        this.unit = unit;
    }

}
