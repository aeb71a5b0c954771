package com.px.ui;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.CImage;
import com.chen.iui.UiBuilder;
import com.px.view.uis.SelectItemData;
import com.px.view.uis.SimpleViewFactory;

/**
 * Makes the entry views (PaintSelectView) of a select list: grey entries, the chosen one framed
 * in orange with the check mark, in the button font. An entry that brings its own view (the typed
 * entry of BaseInfoInputView) is shown in it by the PaintSelectView itself; getItemViewType tells
 * such an entry (type 1) from a plain one (type 0), and newView(type) makes a view for the type.
 */
public class PaintSelectViewFactory extends SimpleViewFactory<PaintSelectView> {

    protected final UiBuilder uiBuilder;
    protected TextStyle btFont;
    protected final Color normalColor = new Color(0xffdedee7);
    protected final Color selectedColor = new Color(0xfff08914);
    private final CImage checkImg;

    /** Sizes and gaps in design pixels, scaled. */
    public PaintSelectViewFactory(UiBuilder ui, int defaultWidth, int defaultHeight, int xMargin, int yMargin) {
        super(ui, defaultWidth, defaultHeight, xMargin, yMargin);
        this.uiBuilder = ui;
        this.btFont = ui.newScaleFont(16);
        this.checkImg = ui.loadCImage("/img/select_check.png");
    }

    @Override
    public PaintSelectView newView() {
        return new PaintSelectView(uiBuilder, btFont, normalColor, selectedColor, checkImg);
    }

    /** A view for entries of the type: plain entries (0) get newView(). */
    public PaintSelectView newView(int viewType) {
        return newView();
    }

    /** 0 for a plain entry; subclasses give other types to entries with views of their own. */
    public int getItemViewType(SelectItemData item) {
        return 0;
    }

    /** The font of the views made from now on. */
    public void setBtFont(TextStyle btFont) {
        this.btFont = btFont;
    }
}
