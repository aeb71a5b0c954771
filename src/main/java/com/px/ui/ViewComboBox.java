package com.px.ui;

import unnamed.Color;
import com.chen.iui.IFrame;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ComboViewFactory;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.ui.context.BaseUiContext;
import com.chen.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list opened under a view that is already on screen (a column title, for example),
 * without a text field of its own: the entries of CComboBox's popup, one of them selected;
 * choosing an entry closes the list and tells the listener.
 */
public class ViewComboBox<V extends ViewItem<D>, D> {

    private static final String TAG = "ViewComboBox";
    private final ComboPopUp popup;
    private final ComboViewFactory<V, D> factory;
    private final IView anchor;
    private final int xMargin;
    private final UiBuilder ui;
    private final List<D> datas = new ArrayList<D>();
    private final List<ComboItem<V>> views = new ArrayList<ComboItem<V>>();
    private final LayoutParams popupLayoutParams = new LayoutParams();
    private final Color normalColor = Color.WHITE;
    private final Color selectColor = new Color(0xFFED8D03);
    private int maxHeight;
    private int current = -1;
    private ComboItem<V> currentItem;
    private SelectItemChangeListener selectItemChangeListener;

    /**
     * @param anchor  the view the list opens under, as wide as it
     * @param xMargin the space left free at each side of the anchor, scaled
     */
    public ViewComboBox(BaseUiContext context, ComboViewFactory<V, D> factory, IView anchor, int xMargin) {
        this.popup = new ComboPopUp(context);
        this.factory = factory;
        this.anchor = anchor;
        this.ui = context.getUiBuilder();
        this.xMargin = ui.scaleFont(xMargin);
        this.maxHeight = ui.scaleFont(204);
    }

    public void add(D[] datas) {
        if (datas != null) {
            for (int i = 0; i < datas.length; i++) {
                add(datas[i]);
            }
        }
    }

    /** A null entry is ignored; every entry but the first has a line above it. */
    public void add(D data) {
        if (data != null) {
            datas.add(data);
            V viewItem = factory.newView();
            viewItem.bindViewData(data);
            ILineLayout lineView = popup.getLineView();
            if (datas.size() > 1) {
                lineView.add(ui.newSplitLine(8, 0, Color.GRAY), new LayoutParams(-1, 1));
            }
            IFrameLayout fl = ui.newFrameLayout();
            final ComboItem<V> item = new ComboItem<V>(viewItem, fl);
            views.add(item);
            fl.setBackGroundColor(normalColor.getColorValue());
            IView itemView = viewItem.getView();
            LayoutParams lp = itemView.getLayoutParam();
            if (lp == null) {
                lp = new LayoutParams(-1, -2).setMargins(5, 10, 0, 10);
            }
            fl.add(itemView, lp);
            lineView.add(fl.toJPanel(), new LayoutParams(-1, -2));
            ClickListener listener = new ClickListener() {
                @Override
                public void onClick(IView view) {
                    popup.hideView();
                    select(item, true);
                }
            };
            fl.setOnClickListener(listener);
            itemView.setOnClickListener(listener);
        }
    }

    /** Marks the item as the selected one; a choice by the user also tells the listener. */
    private void select(ComboItem<V> item, boolean notify) {
        ComboItem<V> old = currentItem;
        currentItem = item;
        if (old != item) {
            if (old != null) {
                old.getView().setBackGroundColor(normalColor.getColorValue());
                factory.itemUnSelected(old.getViewItem());
            }
            item.getView().setBackGroundColor(selectColor.getColorValue());
            factory.itemSelected(item.getViewItem());
        }
        current = views.indexOf(item);
        if (notify && selectItemChangeListener != null) {
            try {
                selectItemChangeListener.onSelectItemChanged(this);
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < views.size()) {
            select(views.get(index), false);
        }
    }

    /** Selects the first entry equal to data; nothing changes when there is none. */
    public void setSelectedItem(D data) {
        setSelectedIndex(datas.indexOf(data));
    }

    public int getSelectedIndex() {
        return current;
    }

    /** null when nothing is selected. */
    public D getSelectedItem() {
        return current >= 0 && current < datas.size() ? datas.get(current) : null;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setSelectItemChangeListener(SelectItemChangeListener selectItemChangeListener) {
        this.selectItemChangeListener = selectItemChangeListener;
    }

    /**
     * Opens the list under the anchor, or above it when there is no room below; nothing opens
     * while the list is empty.
     */
    public void showPopUp() {
        if (!views.isEmpty()) {
            IFrame frame = popup.getContext().getFrame();
            LayoutParams lp = popupLayoutParams;
            lp.height = Math.min(maxHeight, (int) popup.getLineView().getExpectedSize().getHeight() + 5);
            lp.width = Math.max(1, anchor.getWidth() - 2 * xMargin);
            lp.leftMargin = frame.getX(anchor) + xMargin;
            int y = frame.getY(anchor);
            lp.topMargin = y + anchor.getHeight();
            if (lp.topMargin + lp.height > frame.getHeight()) {
                lp.topMargin = y - lp.height;
            }
            popup.showView(lp, false);
            popup.updateView();
        }
    }
}
