package com.chen.ui.impl.j2se;

import com.chen.iui.IScrollPane;
import com.chen.iui.IView;
import com.chen.ui.LayoutParams;

import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * A view that scrolls the one view it holds, up and down; the view is as wide as the pane unless
 * its LayoutParams give it a width.
 */
public class SwingScrollPane extends SwingView implements IScrollPane {
    private final JScrollPane pane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    public SwingScrollPane(JavaUiBuilder uiBuilder, IView view, LayoutParams param) {
        super(uiBuilder);
        pane.setBorder(BorderFactory.createEmptyBorder());
        pane.setOpaque(false);
        pane.getViewport().setOpaque(false);
        pane.getVerticalScrollBar().setUnitIncrement(uiBuilder.scaleFont(20));
        bind();
        setView(view, param);
    }

    @Override
    public JComponent getComponent() {
        return pane;
    }

    /** null empties the pane. */
    @Override
    public void setView(IView view, LayoutParams param) {
        if (view == null) {
            pane.setViewportView(null);
            return;
        }
        view.setLayoutParam(param);
        view.setParentView(this);
        pane.setViewportView(new Holder(view, param));
    }

    /** Sizes the view in the viewport by its LayoutParams: the pane's width unless it has one. */
    private static final class Holder extends JComponent implements javax.swing.Scrollable {
        private final IView iview;
        private final JComponent view;
        private final LayoutParams lp;

        Holder(IView iview, LayoutParams lp) {
            this.iview = iview;
            this.view = SwingLayout.component(iview);
            this.lp = lp;
            add(view);
        }

        @Override
        public java.awt.Dimension getPreferredSize() {
            int room = getParent() == null ? -1 : getParent().getWidth();
            java.awt.Dimension d = SwingLayout.pref(iview, lp != null && lp.width >= 0 ? lp.width : room, -1);
            int w = lp != null && lp.width >= 0 ? lp.width : d.width;
            int h = lp != null && lp.height >= 0 ? lp.height : d.height;
            return new java.awt.Dimension(w, h);
        }

        @Override
        public void doLayout() {
            view.setBounds(0, 0, getWidth(), getHeight());
        }

        @Override
        public java.awt.Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        @Override
        public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
            return 20;
        }

        @Override
        public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
            return visibleRect.height;
        }

        @Override
        public boolean getScrollableTracksViewportWidth() {
            return lp == null || lp.width < 0;
        }

        @Override
        public boolean getScrollableTracksViewportHeight() {
            return lp != null && lp.height == LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    public void setHeader(IView header) {
        pane.setColumnHeaderView(header == null ? null : SwingLayout.component(header));
    }

    @Override
    public void setVerticalUnitIncrement(int increment) {
        pane.getVerticalScrollBar().setUnitIncrement(increment);
    }

    /** To the top, as the Android pane's full scroll does. */
    @Override
    public void prePage() {
        scrollToTop();
    }

    /** To the bottom. */
    @Override
    public void nextPage() {
        pane.getVerticalScrollBar().setValue(pane.getVerticalScrollBar().getMaximum());
    }

    @Override
    public void scrollToTop() {
        pane.getVerticalScrollBar().setValue(0);
    }
}
