/*
 * Shows a popup panel whose single child is a paged grid list. The panel is painted as a white
 * body with a small pointer on top. The dialog registers itself as the list's info listener, and
 * onClick turns a click into paging the list. updateData replaces the list contents, and setxOff
 * moves the pointer sideways.
 */
package com.px.print.view.model;

import java.util.List;

import unnamed.BaseItemView;
import unnamed.CanvasPainter;
import unnamed.ChildPainter;
import unnamed.ClickListener3;
import unnamed.Color;
import unnamed.DataListView2;
import unnamed.GridRenderer;
import unnamed.InfoListener;
import unnamed.LayoutParams;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.PopUpDialog;
import unnamed.View2;
import unnamed.ViewData;
import unnamed.ViewFactory;

public class PrintModelSelectView extends PopUpDialog implements InfoListener, ClickListener3, ChildPainter {
    public static final String TAG = PrintModelSelectView.class.getSimpleName();
    public static final int CMD_PRE_PAGE = 1;
    public final DataListView2<BaseItemView, ViewData> pageView ;
    /**
     * Raw canvas x of the pointer's tip in paintChildren; unlike the pointer's vertical bounds, it
     * is not passed through scale.
     */
    public int xOff = 120;
    public PrintModelSelectView(ModuleRegistry2 registry) {
        super(registry.getMainView());
        ViewFactory viewFactory = registry.getHost();
        GridRenderer renderer = new GridRenderer(viewFactory);
        renderer.setScaleDefaultSize(136, 40);
        // The paged list: reload and refresh turn to the previous and the next page.
        pageView = viewFactory.createListView(renderer);
    }
    @Override
    public PanelBuilder initView() {
        ViewFactory viewFactory = uiContext.getLayoutBuilder();
        PanelBuilder panelBuilder = viewFactory.createColumn();
        panelBuilder.setSpacing(0);
        panelBuilder.setTheme(this);
        LayoutParams lp = new LayoutParams(-1, 0);
        lp.setWeight(1);
        // The top margin of 25 is the largest of the four and leaves space above the list, where
        // paintChildren draws the pointer.
        lp.setMarginsFrom(viewFactory, 10, 25, 10, 10);
        panelBuilder.insertChild(pageView, lp);
        pageView.setInfoListener(this);
        return panelBuilder;
    }
    @Override
    public void onClick(View2 v) {
        // Only the CMD_PRE_PAGE id reloads; every other view id refreshes.
        if(v.getId() == CMD_PRE_PAGE) {
            pageView.reload();
        }else {
            pageView.refresh();
        }
    }
    @Override
    public void onInfoChange() {
    }

    @Override
    public void onItemWidthChange(int width) {
    }
    @Override
    public void paintChildren(CanvasPainter CanvasPainter, int width, int height) {
        // Nothing is drawn while either dimension is zero or negative.
        if(width > 0 && height > 0) {
            CanvasPainter.setColor(Color.WHITE);
            ViewFactory viewFactory = uiContext.getLayoutBuilder();
            int btnHeight = viewFactory.scale(16);
            int offY = viewFactory.scale(4);
            int i=0 ;
            // draws the small triangle pointer above the content area
            while (offY < btnHeight){
                // Row i reaches 2*i/3 on each side of xOff using integer division. So rows 0 and 1
                // are single points and row 3 spans 2 each way; the rows run from scale(4) up to
                // scale(16) minus one.
                CanvasPainter.drawLine(xOff - 2*i/3, offY, xOff + 2*i/3, offY);
                offY ++;
                i++;
            }
            // The body starts at btnHeight, directly under the pointer's last row.
            CanvasPainter.fillRect(0, btnHeight, width, height - btnHeight);
        }
    }
    /**
     * The new position shows up on the next paint.
     */
    public void setxOff(int xOff) {
        this.xOff = xOff;
    }
    public void updateData(List<ViewData> datas) {
        pageView.setData(datas);
    }
}
