/*
 * Builds a column with a header row (title, subtitle, tip), a grid of ComboSelectDataView tiles
 * filling the remaining height, and a bottom bar. The tiles come from SwitchItemViewFactory, which
 * is handed this view so each tile can pass it to its data on click. Paging controls and
 * mouse-wheel paging are only added when the grid is a paged view. Callers push options with
 * setDatas and refresh them with updatePageView.
 */
package com.px.order.view.combo;

import unnamed.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.PageMouseWhellListener;
import com.chen.ui.LayoutParams;
import com.px.view.uis.PageInfoView;

import java.util.List;

public class ComboSwitchItemView {
    private static final String TAG = "ComboSwitchItemView";

    private final ILayout layout;
    private final ILabel title;
    private final ILabel subTitle;
    private final ILabel tip;
    private final PageViewData<ComboSelectDataView,ComboSelectData> items;

    public ComboSwitchItemView(UiBuilder ui){
        layout = ui.newVerticalLineLayout();

        ILineLayout up = ui.newLineLayout();
        title = ui.newScaleBoldLabel(" ", Color.WHITE,16);
        subTitle = ui.newScaleLabel(" ",new Color(0xaaffffff),12);
        up.add(title,new LayoutParams().setScaleMargins(ui, 12, 0, 13, 0));
        up.add(subTitle,new LayoutParams(80).setScaleMargins(ui, 0, 0, 0, 2));
        tip = ui.newScaleBoldLabel(" ",Color.WHITE,16);
        up.add(tip,new LayoutParams().setScaleMargins(ui, 12, 0, 0, 0));

        layout.add(up,new LayoutParams(-1,-2)
                .setScaleMargins(ui, 0, 18, 0, 12));
        SwitchItemViewFactory factory = new SwitchItemViewFactory(ui,this);
        items = PageViewData.newPageView(ui,factory);
        items.setBackGroundColor(0);
        ILayout bottom = ui.newFrameLayout();

        // Paging controls and mouse-wheel scrolling are added only when the builder produced a
        // paged view.
        if(items.isPageView()){
            IPageView<ComboSelectDataView, ComboSelectData> pv = items.getPageView();
            pv.addMouseWheelListener(new PageMouseWhellListener(pv));
            PageInfoView bts = new PageInfoView(ui, pv, true, true,layout,
                    ui.scaleFont(50),ui.scaleFont(30));
            bts.getInfo().setForeGround(Color.WHITE);
            bts.getInfo().setFont(ui.newScaleFont(14));
            bottom.add(bts.getView(),new LayoutParams(5));
            // The PageInfoView listens to the grid so its page info follows page changes.
            items.setPageViewListener(bts);
        }

        // Zero height with weight 1 lets the grid take all height left after the header and bottom
        // bar.
        layout.add(items,new LayoutParams(-1,0)
                .setWeight(1).setScaleMargins(ui,10,0,10,0));

        layout.add(bottom, new LayoutParams(ui, -1,-2)
                .setScaleMargins(ui, 0, 20, 15, 20));
    }

    public ILayout getLayout() {
        return layout;
    }

    public void setTitle(String titleStr, String subTitleStr, String tipStr){
        title.setText(titleStr);
        subTitle.setText(subTitleStr);
        tip.setText(tipStr);
    }

    public void updatePageView(){
        items.notifyDataSetChanged();
    }

    public void setTitle(String p) {
        // The one-argument form leaves a blank subtitle and clears the tip.
        setTitle(p," ","");
    }

    public void setDatas(List<ComboSelectData> datas) {
        items.setDatas(datas);
    }

    public void setDatas(ComboSelectData[] datas, boolean keepPage) {
        // keepPage is handed to the grid as is.
        items.setDatas(datas,keepPage);
    }


    public void doLayout() {
        layout.doLayout();
        layout.repaint();
    }


}
