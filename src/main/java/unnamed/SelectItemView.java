/*
 * A selectable tile made of a white label inside a padded, bordered container. Clicks are routed
 * by payType and toggle the selection through a 300 ms debounce, notifying a SelectChangeListener.
 * paintChildren draws the background, adds a border frame and a check image in the top-right
 * corner when selected.
 */
package unnamed;

public class SelectItemView implements ClickListener3, ChildPainter {
    public final ControllerView label;
    public final LayoutHolder container;
    public boolean selected = false;
    public final int borderWidth;
    public final Color background;
    public final Color borderColor;
    public SelectChangeListener listener;
    public ModuleRegistry2 page;
    public int payType;
    public PayState bill;
    public SelectItemView(ViewFactory vf, TextStyle ts, Color background, Color borderColor, int borderWidht, ModuleRegistry2 context, int payType, String title, boolean selected, PayState bill) {
        this.page = context;
        this.payType = payType;
        this.selected = selected;
        this.borderWidth = borderWidht;
        this.label = vf.createLabel("", ts);
        this.background = background;
        this.borderColor = borderColor;
        this.container = vf.createLayoutHolder();
        this.container.setSpacing(0);
        LayoutParams ls0 = new LayoutParams(-1, -2);
        ls0.setMarginsFrom(vf, 5, 0, 5, 0);
        ls0.setGravity(16);
        this.container.insertChild(this.label, ls0);
        this.label.setGravity(0);
        this.label.setListener(this);
        this.label.setText(title);
        this.label.setTextColor(Color.WHITE);
        this.container.setClickListener(this);
        this.container.setBackgroundColor(this.background);
        this.container.setPadding(12);
        this.container.setStyle(this.borderColor, this.borderWidth);

        // Registers this as the container's ChildPainter so that paintChildren draws the selection
        // state.
        this.container.setTheme(this);
        this.bill = bill;
    }

    /**
     * Changes state without repainting; call refresh afterwards to show the change.
     */
    public void setSelected(boolean select) {
        this.selected = select;
    }

    public long lastClickTime;
    public final void dispatchSelectChange() {
        // Drops clicks within 300 ms of the last accepted one. For example, with a click accepted
        // at 1000, a click at 1200 is ignored and one at 1301 toggles. The listener receives 0 and
        // the new state as 1 or 0.
        long now = Clock.currentMillis();
        if (now - lastClickTime > 300) {
            lastClickTime = now;
            this.toggleSelected();
            SelectChangeListener listener = this.listener;
            if (null != listener) {
                listener.onSelectChange(0, this.selected ? 1 : 0);
            }
        }
    }

    public View2 getView() {
        LayoutHolder view = container;
        view.pack();
        return view;
    }
    @Override
    public void onClick(View2 component) {
        AppLog.error("PaintSelectItemView", "点击 %s %s", label.getTitle(), isSelected());
        // payType 1 and 2 always toggle. Type 3 toggles unless the bill's server order is
        // reopened; in that case the method returns early without a redraw, and the toast appears
        // only if the tile isn't selected. Other types only redraw.
        switch (payType) {
            case 1:
            case 2: {
                dispatchSelectChange();
                break;
            }
            case 3: {
                if (null != bill && null != bill.getServerOrder() && bill.getServerOrder().isReopt()) {
                    if (!this.selected) {
                        page.getMainView().showToast("当前账单为反结状态，无法直接开票\n请到账单页或登录商户中心进行操作");
                    }
                    return;
                }else {
                    dispatchSelectChange();
                }
            }
            break;
        }
        container.requestLayout();
        container.repaint();
    }

    @Override
    public void paintChildren(CanvasPainter painter, int w, int h) {
        if(w > 0 && h >0){
            if(selected) {
                final Color bg = background;
                Color fg = borderColor;
                final int rh = h;
                final int rw = w;
                final int border = this.borderWidth;
                painter.setColor(bg);
                // With border b, the frame is four strips around an inner fill. For example,
                // w=100, h=40 and b=2 give inner fill (2,2,96,36), left (0,0,2,40), bottom
                // (2,38,98,2), right (98,0,2,38) and top (2,0,96,2).
                painter.fillRect(border, border, rw - border * 2, rh - border * 2);
                painter.setColor(fg);
                painter.fillRect(0, 0, border, rh);
                painter.fillRect(border, rh - border, rw - border, border);
                painter.fillRect(rw - border, 0 , border, rh - border);
                painter.fillRect(border, 0, rw - border * 2, border);
            } else {
                painter.setColor(this.background);
                painter.fillRect(0, 0, w, h);
            }
        }

        // The image is loaded and scaled to toPx(30) on every paint, then drawn flush with the
        // right edge.
        if (w > 0 && h >0 && isSelected()) {
            painter.drawImage(page.getHost()
                    .loadImage("/img/bill/payselect.png")
                    .getScaledImage(page.getHost().toPx(30), page.getHost().toPx(30)),
                    w - page.getHost().toPx(30), 0, null);
        }
    }

    public void setListener(SelectChangeListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        this.container.requestLayout();
        this.container.repaint();
    }
    public boolean toggleSelected() {
        return selected = !selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
