package com.px.view.uis;

import com.chen.iui.UiBuilder;
import com.chen.ui.ViewFactory;

/**
 * A ViewFactory of items with a default size and fixed gaps. Subclasses give newView().
 *
 * <p>Items keep the default height. In width they stretch so that a row is filled: as many
 * items as fit at the default width (at least one) share the width left after the gaps. A
 * default width of 0 or less makes every item as wide as the page.
 *
 * <p>The form with a UiBuilder takes sizes and gaps in design pixels and scales them with
 * ui.scaleFont, as setScaleDefaultSize and setScaleMargin do; the form without takes them as
 * they are.
 */
public abstract class SimpleViewFactory<T> implements ViewFactory<T> {

    protected int defaultWidth;
    protected int defaultHeight;
    protected int xMargin;
    protected int yMargin;

    public SimpleViewFactory() {
        this(0, 0, 0, 0);
    }

    public SimpleViewFactory(int defaultWidth, int defaultHeight, int xMargin, int yMargin) {
        this.defaultWidth = defaultWidth;
        this.defaultHeight = defaultHeight;
        this.xMargin = xMargin;
        this.yMargin = yMargin;
    }

    public SimpleViewFactory(UiBuilder ui, int defaultWidth, int defaultHeight, int xMargin, int yMargin) {
        this(ui.scaleFont(defaultWidth), ui.scaleFont(defaultHeight), ui.scaleFont(xMargin),
                ui.scaleFont(yMargin));
    }

    @Override
    public abstract T newView();

    @Override
    public int getItemWidth(int width, int height) {
        if (defaultWidth <= 0 || width <= defaultWidth) {
            return width;
        }
        int columns = Math.max(1, (width + xMargin) / (defaultWidth + xMargin));
        return (width - (columns - 1) * xMargin) / columns;
    }

    @Override
    public int getItemHeight(int width, int height) {
        return defaultHeight;
    }

    @Override
    public int getXMargin(int width) {
        return xMargin;
    }

    @Override
    public int getYMargin(int height) {
        return yMargin;
    }

    public int getDefaultWidth() {
        return defaultWidth;
    }

    public int getDefaultHeight() {
        return defaultHeight;
    }

    public SimpleViewFactory<T> setDefaultSize(int defaultWidth, int defaultHeight) {
        this.defaultWidth = defaultWidth;
        this.defaultHeight = defaultHeight;
        return this;
    }

    public SimpleViewFactory<T> setMargin(int xMargin, int yMargin) {
        this.xMargin = xMargin;
        this.yMargin = yMargin;
        return this;
    }
}
