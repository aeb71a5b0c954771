package com.chen.ui.impl.j2se;

import android.view.Gravity;
import android.view.View;

import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.Painter;
import com.chen.iui.listener.KeyEventDispatcher;
import com.chen.iui.listener.LayoutListener;
import com.chen.iui.listener.TouchEventDispatcher;
import com.chen.iui.shape.RoundRectBorderPainter;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The toolkit's layouts on Swing: a panel that places its children by their LayoutParams, as a
 * frame layout (each child by gravity and margins; with flow, left-aligned children after the
 * previous one) or a line layout (a row, or a column, sized by fixed sizes and weights), as the
 * Android layouts CFrameLayout and CLineLayout do. Its background is a color or an image (tiled,
 * scaled, centred or a nine-slice, by the image modes) and then the border painter over it.
 * As Swing stacks them, children added earlier are drawn over the later ones and get the mouse
 * first (the screens' desktop branches add their layers in that order).
 */
public class SwingLayout extends SwingView implements IFrameLayout, ILineLayout {
    private static final String TAG = "SwingLayout";
    /** -1 for a frame layout, else HORIZONTAL or VERTICAL. */
    private final int orientation;
    protected final Panel panel;
    private final List<IView> children = new ArrayList<IView>();
    private boolean flow;
    private int weightCount = -1;
    private int color;
    private boolean colorSet;
    private CImage image;
    private byte imageMode = IMG_MODE_TILING;
    private boolean imageRepeat = true;
    private Painter border;
    private LayoutListener layoutListener;
    private KeyEventDispatcher keyEventDispatcher;
    private TouchEventDispatcher touchEventDispatcher;

    public SwingLayout(JavaUiBuilder uiBuilder, int orientation) {
        super(uiBuilder);
        this.orientation = orientation;
        this.panel = new Panel();
        bind();
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    @Override
    public Object getViewObject() {
        return panel;
    }

    @Override
    public ILayout getRealLayout() {
        return this;
    }

    @Override
    public boolean isLineLayout() {
        return orientation >= 0;
    }

    /** The layout with a white background unless one was set, as a panel to add elsewhere. */
    @Override
    public ILayout toJPanel() {
        if (!colorSet) {
            setBackGroundColor(0xffffffff);
        }
        return this;
    }

    @Override
    public void add(IView v) {
        add(v, v.getLayoutParam());
    }

    @Override
    public void addView(IView v) {
        add(v, v.getLayoutParam());
    }

    @Override
    public void addView(IView v, LayoutParams params) {
        add(v, params);
    }

    @Override
    public void add(IViewGetter view, LayoutParams params) {
        add(view.getIView(), params);
    }

    /** Moves the view here (out of any layout it is in) with the given params, or default ones. */
    @Override
    public void add(IView v, LayoutParams params) {
        if (params == null) {
            params = new LayoutParams();
        }
        v.setLayoutParam(params);
        IView old = v.getParentView();
        if (old instanceof ILayout) {
            ((ILayout) old).remove(v);
        }
        JComponent c = component(v);
        if (c.getParent() != null) {
            c.getParent().remove(c);
        }
        panel.add(c);
        v.setParentView(this);
        children.add(v);
        doLayout();
    }

    static JComponent component(IView v) {
        return ((SwingView) v).getComponent();
    }

    /** Lays the child out again by its LayoutParams, after they were changed. */
    @Override
    public void updateLayout(IView v) {
        doLayout();
    }

    @Override
    public void remove(IView v) {
        if (v != null && children.remove(v)) {
            panel.remove(component(v));
            v.setParentView(null);
            doLayout();
        }
    }

    @Override
    public void removeAll() {
        for (int i = children.size() - 1; i >= 0; i--) {
            children.get(i).setParentView(null);
        }
        children.clear();
        panel.removeAll();
        doLayout();
    }

    @Override
    public void removeAllRecursion() {
        for (int i = children.size() - 1; i >= 0; i--) {
            ILayout l = children.get(i).getRealLayout();
            if (l != null && l != this) {
                l.removeAllRecursion();
            }
        }
        removeAll();
    }

    @Override
    public void moveUp(IView v) {
        int i = children.indexOf(v);
        if (i > 0) {
            children.remove(i);
            children.add(i - 1, v);
            panel.setComponentZOrder(component(v), i - 1);
            doLayout();
        }
    }

    @Override
    public void moveDown(IView v) {
        int i = children.indexOf(v);
        if (i >= 0 && i < children.size() - 1) {
            moveUp(children.get(i + 1));
        }
    }

    /** The children, in the order added; the list is this layout's own. */
    @Override
    public List<IView> getSubViews() {
        return children;
    }

    @Override
    public IView findViewByID(int id) {
        if (getId() == id) {
            return this;
        }
        for (int i = children.size() - 1; i >= 0; i--) {
            IView v = children.get(i).findViewByID(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    @Override
    public ILayout findLayoutByID(int id) {
        IView v = findViewByID(id);
        return v == null ? null : v.getRealLayout();
    }

    /** x of the view's left edge, in this layout's coordinates; -1 when it is not inside. */
    @Override
    public int getX(IView view) {
        JComponent c = component(view);
        return SwingUtilities.isDescendingFrom(c, panel) ? SwingUtilities.convertPoint(c, 0, 0, panel).x : -1;
    }

    /** y of the view's top edge, in this layout's coordinates; -1 when it is not inside. */
    @Override
    public int getY(IView view) {
        JComponent c = component(view);
        return SwingUtilities.isDescendingFrom(c, panel) ? SwingUtilities.convertPoint(c, 0, 0, panel).y : -1;
    }

    /** Places this layout at (x, y) with the size, through its LayoutParams in its parent. */
    @Override
    public void setBounds(int x, int y, int width, int height) {
        LayoutParams lp = getLayoutParam();
        if (lp == null) {
            lp = new LayoutParams();
            setLayoutParam(lp);
        }
        lp.leftMargin = x;
        lp.topMargin = y;
        lp.width = width;
        lp.height = height;
        relayout(panel);
    }

    @Override
    public void addBorder(unnamed.Color color, int roundAngle) {
        setBorder(new RoundRectBorderPainter(color, null, roundAngle, roundAngle, 1));
    }

    @Override
    public void setBorder(Painter painter) {
        this.border = painter;
        panel.repaint();
    }

    @Override
    public void setBackGroundColor(int bkgColor) {
        this.colorSet = true;
        this.color = bkgColor;
        panel.repaint();
    }

    @Override
    public void setBackGround(unnamed.Color color) {
        if (color != null) {
            setBackGroundColor(color.getColorValue());
        }
    }

    @Override
    public void setBackGroundImage(CImage img) {
        this.image = img;
        panel.repaint();
    }

    @Override
    public void setBackGroundImage(String url) {
        setBackGroundImage(url == null ? null : uiBuilder.loadCImage(url));
    }

    @Override
    public void setBackImageMode(byte backImgMode) {
        this.imageMode = backImgMode;
        panel.repaint();
    }

    @Override
    public byte getBackImageMode() {
        return imageMode;
    }

    @Override
    public void setBackImageRepeat(boolean backImgRepeat) {
        this.imageRepeat = backImgRepeat;
        panel.repaint();
    }

    @Override
    public void setLayoutListener(LayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public void setKeyEventDispatcher(KeyEventDispatcher dispatcher) {
        this.keyEventDispatcher = dispatcher;
    }

    @Override
    public KeyEventDispatcher getKeyEventDispatcher() {
        return keyEventDispatcher;
    }

    /** Kept for callers that read it back; a mouse gives no Android touches to dispatch. */
    @Override
    public void setTouchEventDispatcher(TouchEventDispatcher td) {
        this.touchEventDispatcher = td;
    }

    @Override
    public TouchEventDispatcher getTouchEventDispatcher() {
        return touchEventDispatcher;
    }

    /** A layout has no text color of its own. */
    @Override
    public int getForeGround() {
        return 0;
    }

    /** A layout has no text color of its own; the children keep theirs. */
    @Override
    public void setForeGround(unnamed.Color color) {
    }

    @Override
    public void setFlow(boolean flow) {
        this.flow = flow;
        doLayout();
    }

    @Override
    public void setWeightCount(int weightCount) {
        this.weightCount = weightCount;
        doLayout();
    }

    @Override
    public String toString() {
        return (orientation < 0 ? "SwingFrameLayout" : orientation == HORIZONTAL ? "SwingLineLayout" : "SwingVerticalLineLayout")
                + "[" + children.size() + "]";
    }

    /** The visible (not gone) children with their LayoutParams, in the order added. */
    private List<IView> shown() {
        List<IView> ret = new ArrayList<IView>(children.size());
        for (IView v : children) {
            if (v.getVisibility() != View.GONE) {
                ret.add(v);
            }
        }
        return ret;
    }

    private static LayoutParams lp(IView v) {
        LayoutParams lp = v.getLayoutParam();
        return lp == null ? new LayoutParams() : lp;
    }

    /**
     * The size the view asks for in the room given (-1 where none is known), as Android measures
     * a child with its parent's size: a layout measures its children in it.
     */
    static java.awt.Dimension pref(IView v, int width, int height) {
        return v instanceof SwingLayout ? ((SwingLayout) v).measure(width, height) : component(v).getPreferredSize();
    }

    /** Places the children in the size. */
    protected void layoutChildren(int width, int height) {
        if (orientation < 0) {
            layoutFrame(width, height);
        } else {
            layoutLine(width, height);
        }
    }

    /** The size asked for in the room given (-1 where none is known), as the Android layouts measure. */
    protected java.awt.Dimension measure(int width, int height) {
        int w = 0;
        int h = 0;
        int lastX = 0;
        double unit = 0;
        int totalWeight = 0;
        int along = 0;
        List<IView> list = shown();
        for (int i = 0; i < list.size(); i++) {
            IView v = list.get(i);
            LayoutParams lp = lp(v);
            java.awt.Dimension d = pref(v, lp.width >= 0 ? lp.width : width < 0 ? -1 : width - lp.leftMargin - lp.rightMargin,
                    lp.height >= 0 ? lp.height : height < 0 ? -1 : height - lp.topMargin - lp.bottomMargin);
            int cw = lp.width >= 0 && (lp.weight <= 0 || orientation != HORIZONTAL) ? lp.width : Math.max(d.width, lp.minWidth);
            int ch = lp.height >= 0 && (lp.weight <= 0 || orientation != VERTICAL) ? lp.height : Math.max(d.height, lp.minHeight);
            if (orientation == VERTICAL && lp.height == -4 && width >= 0) {
                ch = width;
            } else if (orientation == HORIZONTAL && lp.width == -5 && height >= 0) {
                cw = height;
            }
            if (orientation < 0) {
                int left = flow ? Math.max(lp.leftMargin, lastX + 2) : lp.leftMargin;
                lastX = left + cw;
                w = Math.max(w, left + cw + lp.rightMargin);
                h = Math.max(h, lp.topMargin + ch + lp.bottomMargin);
                continue;
            }
            int main = orientation == HORIZONTAL ? cw : ch;
            if (lp.weight > 0) {
                totalWeight += lp.weight;
                unit = Math.max(unit, main / (double) lp.weight);
                main = 0;
            }
            along += main + (orientation == HORIZONTAL ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin);
            along += (i == 0 ? lp.startMargin : 0) + (i == list.size() - 1 ? lp.endMargin : 0);
            if (orientation == HORIZONTAL) {
                h = Math.max(h, ch + lp.topMargin + lp.bottomMargin);
            } else {
                w = Math.max(w, cw + lp.leftMargin + lp.rightMargin);
            }
        }
        if (orientation == HORIZONTAL) {
            w = along + (int) (unit * Math.max(totalWeight, weightCount));
        } else if (orientation == VERTICAL) {
            h = along + (int) (unit * Math.max(totalWeight, weightCount));
        }
        return new java.awt.Dimension(w, h);
    }

    private void layoutFrame(int width, int height) {
        int lastX = 0;
        for (IView v : shown()) {
            LayoutParams lp = lp(v);
            java.awt.Dimension d = pref(v, lp.width >= 0 ? lp.width : width - lp.leftMargin - lp.rightMargin,
                    lp.height >= 0 ? lp.height : height - lp.topMargin - lp.bottomMargin);
            int cw = lp.width;
            int ch = lp.height;
            if (cw == LayoutParams.MATCH_PARENT) {
                cw = width - lp.leftMargin - lp.rightMargin;
            } else if (cw < 0) {
                cw = Math.max(Math.min(d.width, width - lp.leftMargin - lp.rightMargin), lp.minWidth);
            }
            if (ch == LayoutParams.MATCH_PARENT) {
                ch = height - lp.topMargin - lp.bottomMargin;
            } else if (ch < 0) {
                ch = Math.max(d.height, lp.minHeight);
            }
            if (lp.maxHeight > 0 && ch > lp.maxHeight) {
                ch = lp.maxHeight;
            }
            if (lp.maxWidth > 0 && cw > lp.maxWidth) {
                cw = lp.maxWidth;
            }
            int x;
            switch (lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    x = (width - cw) >> 1;
                    break;
                case Gravity.RIGHT:
                    x = width - lp.rightMargin - cw;
                    break;
                default:
                    x = flow ? Math.max(lp.leftMargin, lastX + 2) : lp.leftMargin;
                    break;
            }
            int y;
            switch (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.CENTER_VERTICAL:
                    y = ((height - ch) >> 1) + lp.endMargin;
                    break;
                case Gravity.BOTTOM:
                    y = height - lp.bottomMargin - ch;
                    break;
                default:
                    y = lp.topMargin;
                    break;
            }
            component(v).setBounds(x, y, cw, ch);
            lastX = x + cw;
        }
    }

    /**
     * A row (or a column): fixed sizes and margins first, the room left shared by weight (the
     * last weighted child taking what rounding leaves), as CLineLayout lays out.
     */
    private void layoutLine(int width, int height) {
        boolean row = orientation == HORIZONTAL;
        int size = row ? width : height;
        int cross = row ? height : width;
        List<IView> list = shown();
        int sum = 0;
        int totalWeight = 0;
        for (int i = 0; i < list.size(); i++) {
            IView v = list.get(i);
            LayoutParams lp = lp(v);
            int fixed = row ? lp.width : lp.height;
            if (lp.weight > 0) {
                totalWeight += lp.weight;
            } else if (fixed >= 0) {
                sum += fixed;
            } else {
                sum += row ? pref(v, -1, height).width : pref(v, crossHint(lp, width), -1).height;
            }
            sum += row ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
            if (row && i == 0) {
                sum += lp.startMargin;
            }
            if (row && i == list.size() - 1) {
                sum += lp.endMargin;
            }
        }
        int max = Math.max(totalWeight, weightCount);
        int shared = 0;
        int weights = 0;
        int offset = 0;
        for (int i = 0; i < list.size(); i++) {
            IView v = list.get(i);
            LayoutParams lp = lp(v);
            java.awt.Dimension d = row ? pref(v, -1, height) : pref(v, crossHint(lp, width), -1);
            int fixed = row ? lp.width : lp.height;
            int mainMargins = row ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
            int crossMargins = row ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
            int main;
            if (lp.weight > 0) {
                weights += lp.weight;
                if (weights == max) {
                    main = size - sum - shared;
                } else {
                    main = (size - sum) * lp.weight / max;
                    shared += main;
                }
            } else if (fixed >= 0) {
                main = fixed;
            } else if (fixed == LayoutParams.WRAP_CONTENT) {
                main = row ? Math.min(d.width + lp.weightAdd, width - offset) : d.height;
            } else if (fixed == LayoutParams.MATCH_PARENT) {
                main = row ? width - mainMargins - lp.startMargin - lp.endMargin : height;
            } else if (row && fixed == -5) {
                main = height - lp.topMargin - lp.bottomMargin;
            } else if (!row && fixed == -4) {
                main = width;
            } else {
                main = row ? 0 : d.height;
            }
            if (row && lp.maxWidth > 0) {
                main = Math.min(main, lp.maxWidth);
            } else if (row && lp.maxWidth == LayoutParams.WRAP_CONTENT) {
                main = Math.min(main, d.width);
            }
            int other = row ? lp.height : lp.width;
            int crossSize;
            if (other >= 0) {
                crossSize = other;
            } else if (other == LayoutParams.WRAP_CONTENT) {
                crossSize = row ? d.height : d.width;
            } else if (other == LayoutParams.MATCH_PARENT) {
                crossSize = cross - crossMargins;
            } else {
                crossSize = 0;
            }
            main = Math.max(0, main);
            crossSize = Math.max(0, crossSize);
            int cw = row ? main : crossSize;
            int ch = row ? crossSize : main;
            int x;
            switch (lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    x = (width - cw) >> 1;
                    break;
                case Gravity.RIGHT:
                    x = width - lp.rightMargin - cw;
                    break;
                default:
                    x = lp.leftMargin;
            }
            int y;
            switch (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.CENTER_VERTICAL:
                    y = (height - ch) >> 1;
                    break;
                case Gravity.BOTTOM:
                    y = height - lp.bottomMargin - ch;
                    break;
                default:
                    y = lp.topMargin;
                    break;
            }
            if (row) {
                if (i == 0) {
                    offset += lp.startMargin;
                }
                component(v).setBounds(x + offset, y, cw, ch);
            } else {
                component(v).setBounds(x, y + offset, cw, ch);
            }
            offset += main + mainMargins;
        }
    }

    /** The width a child of a column is measured in: its own, else the column's less its margins. */
    private static int crossHint(LayoutParams lp, int width) {
        return lp.width >= 0 ? lp.width : width - lp.leftMargin - lp.rightMargin;
    }

    /** Paints a CImage by the image modes into the size. */
    private void paintImage(Graphics2D g, int width, int height) {
        Image img = JavaUiBuilder.awtImage(image.getImg());
        int w = image.getWidth();
        int h = image.getHeight();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        if (imageMode == IMG_MODE_SCALE) {
            g.drawImage(img, 0, 0, width, height, null);
        } else if (imageMode == IMG_MODE_CENTER) {
            g.drawImage(img, (width - w) >> 1, (height - h) >> 1, null);
        } else if (imageMode == IMG_MODE_9PATCH) {
            JavaUiBuilder.drawNinePatch(g, img, w, h, width, height);
        } else if (!imageRepeat) {
            g.drawImage(img, 0, 0, null);
        } else {
            for (int y = 0; y < height; y += h) {
                for (int x = 0; x < width; x += w) {
                    g.drawImage(img, x, y, null);
                }
            }
        }
    }

    /** The Swing panel of the layout. */
    protected class Panel extends JPanel implements LayoutManager {
        Panel() {
            super(null);
            setLayout(this);
            setOpaque(false);
        }

        /** Children may overlap (a frame layout stacks them): a child's repaint paints those over it too. */
        @Override
        public boolean isOptimizedDrawingEnabled() {
            return false;
        }

        @Override
        protected void paintComponent(Graphics g) {
            int width = getWidth();
            int height = getHeight();
            if (width < 1 || height < 1) {
                return;
            }
            try {
                Graphics2D g2 = (Graphics2D) g;
                if (image != null && image.getImg() != null) {
                    paintImage(g2, width, height);
                } else if (color >>> 24 != 0) {
                    g2.setColor(JavaUiBuilder.awtColor(color));
                    g2.fillRect(0, 0, width, height);
                }
                if (border != null) {
                    JavaUiBuilder.paint(g2, border, width, height);
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }

        @Override
        public void addLayoutComponent(String name, Component comp) {
        }

        @Override
        public void removeLayoutComponent(Component comp) {
        }

        @Override
        public java.awt.Dimension preferredLayoutSize(Container parent) {
            return measure(getWidth() > 0 ? getWidth() : -1, getHeight() > 0 ? getHeight() : -1);
        }

        @Override
        public java.awt.Dimension minimumLayoutSize(Container parent) {
            return new java.awt.Dimension(0, 0);
        }

        /** Places the children; anything thrown is logged and stops the placing. */
        @Override
        public void layoutContainer(Container parent) {
            int width = getWidth();
            int height = getHeight();
            try {
                layoutChildren(width, height);
                if (layoutListener != null) {
                    layoutListener.onReLayout();
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }

        @Override
        public String toString() {
            return SwingLayout.this.toString();
        }
    }
}
