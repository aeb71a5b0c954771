/*
 * Wraps a ScrollContainer built from an optional top view, content and footer, and hands every
 * scroll offset, page scroll and height query straight to that container. The constructor passes a
 * new container to the base class and then reads it back from the inherited view field, so the
 * cast depends on the base storing that same object. setLevel, attach and setEnabled do nothing.
 */
package unnamed;

import android.content.Context;

public class AndroidScrollLayout extends LayoutWrapper implements DataSession {
    public final ScrollContainer scrollLayout;

    @Override
    public int setXOff(int xOff) {
        return scrollLayout.setXOff(xOff);
    }

    @Override
    public int setYOff(int yOff) {
        return scrollLayout.setYOff(yOff);
    }

    public AndroidScrollLayout(Context context, ViewFactory uiFactory, View2 topLayout, View2 content, View2 footer, LayoutParams lp) {
        super(new ScrollContainer(context, topLayout, content, footer, lp), uiFactory);
        this.scrollLayout = (ScrollContainer) view;
        // Children are registered in the order top, footer, content, and addChild2 skips any of
        // them that is null.
        addChild2(topLayout);
        addChild2(footer);
        addChild2(content);
    }

    /**
     * Adds only non-null views, so leaving out the top or footer view never puts a null into the
     * child list.
     */
    public final void addChild2(View2 layout) {
        if (layout != null) {
            super.getChildren().add(layout);
        }
    }

    @Override
    public void scrollPageX(int rate) {
        scrollLayout.scrollPageX(rate);
    }

    @Override
    public int getXOff() {
        return scrollLayout.getXOff();
    }

    @Override
    public int getShowHeight() {
        return scrollLayout.getShowHeight();
    }

    @Override
    public void setLevel(int level) {
    }

    @Override
    public void scrollPageY(int rate) {
        scrollLayout.scrollPageY(rate);
    }

    @Override
    public int getViewHeight() {
        return scrollLayout.getViewHeight();
    }

    @Override
    public int getYOff() {
        return scrollLayout.getYOff();
    }

    @Override
    public String getTypeName() {
        return "AndroidScrollLayout";
    }

    @Override
    public void attach(ScrollListener view) {
    }

    @Override
    public void setEnabled(boolean enable) {
    }
}
