package com.px.ui;

import unnamed.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;
import com.chen.ui.context.BaseUiContext;
import com.px.view.uis.PopUpDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup list of choices under an input (the member search's matches): one row view per entry,
 * made by the factory and reused, each the factory's item height, with a line between rows. The
 * popup lets touches reach the input behind it, so typing goes on while it is open.
 */
public class DataSelect<V extends ViewItem<D>, D> extends PopUpDialog {

    private final ViewFactory<V> factory;
    private final ILineLayout lineView;
    private final List<V> views = new ArrayList<V>();
    private int count;

    public DataSelect(BaseUiContext context, ViewFactory<V> factory) {
        super(context);
        this.factory = factory;
        lineView = context.getUiBuilder().newVerticalLineLayout();
        lineView.setBackGroundColor(Color.WHITE.getColorValue());
    }

    @Override
    protected ILayout initView() {
        UiBuilder ui = getContext().getUiBuilder();
        IFrameLayout ret = ui.newFrameLayout();
        IScrollPane scroll = ui.newScrollPane(lineView.toJPanel(), new LayoutParams(-1, -2));
        ret.add(scroll, new LayoutParams(-1, -1));
        ret.addBorder(Color.LIGHT_GRAY, 1);
        return ret;
    }

    /** Shows the entries, one row each, in their order. */
    public void setDatas(List<D> datas) {
        UiBuilder ui = getContext().getUiBuilder();
        lineView.removeAll();
        count = datas == null ? 0 : datas.size();
        for (int i = 0; i < count; i++) {
            V item;
            if (i < views.size()) {
                item = views.get(i);
            } else {
                item = factory.newView();
                views.add(item);
            }
            item.bindViewData(datas.get(i));
            if (i > 0) {
                lineView.add(ui.newSplitLine(8, 0, Color.GRAY), new LayoutParams(-1, 1));
            }
            lineView.add(item.getView(), new LayoutParams(-1, getItemHeight()));
        }
    }

    private int getItemHeight() {
        return factory.getItemHeight(0, 0);
    }

    /** The height of all rows and the lines between them. */
    public int getHeight() {
        return count == 0 ? 0 : count * getItemHeight() + count - 1;
    }

    public void showView(LayoutParams params) {
        showView(params, true);
    }

    public void updateView() {
        lineView.doLayout();
        lineView.repaint();
    }

    public void hide() {
        hideView();
    }
}
