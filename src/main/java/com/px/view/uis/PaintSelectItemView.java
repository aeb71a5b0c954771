package com.px.view.uis;

import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.shape.RoundRectBorderPainter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import unnamed.Color;
import unnamed.TextStyle;

/**
 * A selectable item of a page of choices (practices, additions, pay methods, dictionary entries):
 * a rounded frame with the item's content centred in it. The frame and the text take the
 * selected colour when the item is selected and the normal colour otherwise; a disabled item
 * shows its disable image. A click on an enabled item goes to SelectItemData.onClicked.
 *
 * <p>Subclasses add their own views to {@link #layout} and move the content label through
 * {@link #getLabel()} / {@link #getLabelLp()}.
 */
public class PaintSelectItemView implements ViewItem<SelectItemData>, ClickListener {

    protected final UiBuilder ui;
    protected final IFrameLayout layout;
    protected final Color normalColor;
    protected final Color selectedColor;
    protected final int borderSize;

    private final ILabel label;
    private final LayoutParams labelLp;
    private final ILabel stateLabel;
    private final RoundRectBorderPainter border;
    private SelectItemData data;
    /** The view the bound data added (SelectItemData.getView), removed again on rebind when clearOld. */
    private IView dataView;
    private boolean clearOld;

    public PaintSelectItemView(UiBuilder ui, TextStyle font, Color normalColor, Color selectedColor,
            int borderSize) {
        this.ui = ui;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.borderSize = borderSize;
        this.layout = ui.newFrameLayout();
        int arc = ui.scaleFont(8);
        this.border = new RoundRectBorderPainter(normalColor, Color.WHITE, arc, arc, borderSize);
        layout.setBorder(border);
        label = ui.newLabel("", font);
        label.setHorizontalAlignment(ILabel.CENTER);
        label.setForeground(normalColor);
        labelLp = new LayoutParams(-1, -2).setGravity(16);
        layout.add(label, labelLp);
        stateLabel = ui.newScaleLabel("", selectedColor, 12);
        stateLabel.setVisibility(4);
        layout.add(stateLabel, new LayoutParams(85).setScaleMargins(ui, 0, 0, 4, 2));
        layout.setOnClickListener(this);
    }

    @Override
    public IView getView() {
        return layout;
    }

    public ILabel getLabel() {
        return label;
    }

    public LayoutParams getLabelLp() {
        return labelLp;
    }

    /** When set, a rebind removes the view the previous data added before adding the new one. */
    public void setClearOld(boolean clearOld) {
        this.clearOld = clearOld;
    }

    public boolean isClearOld() {
        return clearOld;
    }

    @Override
    public SelectItemData getViewData() {
        return data;
    }

    @Override
    public void bindViewData(SelectItemData viewData) {
        this.data = viewData;
        IView extra = viewData == null ? null : viewData.getView();
        if (dataView != null && (clearOld || extra != dataView)) {
            layout.remove(dataView);
            dataView = null;
        }
        if (extra != null && extra != dataView) {
            layout.add(extra, new LayoutParams(-1, -1));
            dataView = extra;
        }
        if (viewData == null) {
            label.setText("");
            stateLabel.setVisibility(4);
            layout.setVisibility(4);
            return;
        }
        layout.setVisibility(0);
        label.setText(viewData.getContent());
        boolean selected = viewData.isSelected();
        Color color = selected ? selectedColor : normalColor;
        border.setColor(color);
        label.setForeground(color);
        String state = viewData.getState();
        boolean hasState = state != null && state.length() > 0;
        stateLabel.setText(hasState ? state : "");
        stateLabel.setVisibility(hasState ? 0 : 4);
        CImage disable = viewData.isEnable() ? null : viewData.getDisableImage();
        layout.setBackGroundImage(disable);
        layout.doLayout();
        layout.repaint();
    }

    @Override
    public void onClick(IView view) {
        if (data != null && data.isEnable()) {
            data.onClicked(this);
        }
    }

    public void repaint() {
        layout.repaint();
    }

    public void doLayout() {
        layout.doLayout();
    }
}
