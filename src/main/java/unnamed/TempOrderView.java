/*
 * Shows one order slot as a card, with the serial number on the left and the order time on the
 * right. The background uses the selected color while the slot is current and the normal color
 * otherwise. A click on the card or on either label logs the slot and makes it current. Both the
 * click and the painting use viewData, so a slot has to be bound before the card is used.
 */
package unnamed;

public class TempOrderView implements DataView<OrderSlot>, ClickListener3, ChildPainter {
    public final LayoutHolder container;
    public final ControllerView primaryLabel;
    public final ControllerView secondaryLabel;
    public final Color selectedBackground;
    public final Color normalBackground;
    public OrderSlot viewData;

    public TempOrderView(ViewFactory viewFactory, Color bgColor, Color selectedColor, TextStyle textStyle, TextStyle textStyle2) {
        this.normalBackground = bgColor;
        this.selectedBackground = selectedColor;
        this.viewData = null;
        this.container = viewFactory.createLayoutHolder();
        // The card paints its own background through paintChildren below.
        this.container.setChildPainter(this);
        this.container.setSpacing(0);
        // Both labels are created with a size-12 style and then given textStyle and textStyle2, so
        // the styles passed in decide the final fonts.
        TextStyle textStyle3 = viewFactory.createTextStyle(12);
        this.primaryLabel = viewFactory.createLabel("", textStyle3);
        LayoutParams layoutParams = new LayoutParams();
        layoutParams.setMargins(20, 0, 0, 0);
        layoutParams.setGravity(16);
        this.container.addChild(this.primaryLabel, layoutParams);
        this.secondaryLabel = viewFactory.createLabel("", textStyle3);
        LayoutParams layoutParams2 = new LayoutParams();
        layoutParams2.setMargins(0, 0, 20, 0);
        layoutParams2.setGravity(21);
        this.container.addChild(this.secondaryLabel, layoutParams2);
        this.primaryLabel.setFont(textStyle);
        this.secondaryLabel.setFont(textStyle2);
        // All three parts share this listener, so clicking a label has the same effect as clicking
        // the card.
        this.container.setClickListener(this);
        this.primaryLabel.setClickListener(this);
        this.secondaryLabel.setClickListener(this);
    }

    @Override
    public void bindViewData(OrderSlot orderSlot) {
        this.viewData = orderSlot;
        this.primaryLabel.setText(this.viewData.getSerialNo());
        this.secondaryLabel.setText(this.viewData.getOrderTimeText());
        // Relayout and repaint follow the new text, so labels of a different length are measured
        // and drawn again.
        this.container.relayout();
        this.container.repaint();
    }

    @Override
    public View2 getView() {
        // The container is packed on every call, so the caller always gets it sized to its current
        // content.
        this.container.pack();
        return this.container;
    }

    @Override
    public void onClick(View2 view2) {
        AppLog.debugFormat("TempOrderView", "点击暂存单 %s %s", this.viewData.getSerialNo(), this.viewData.getOrderTimeText());
        this.viewData.makeCurrent();
    }

    @Override
    public void paintChildren(CanvasPainter cv, int width, int height) {
        // The background is filled first, then a white area is filled from (8, 8), with width - 8
        // - 8 and height - 8 - 8 as the last two arguments. For a 200 by 60 card those are 184 and
        // 44, so the background color shows as a band at the edges.
        cv.setColor((this.viewData != null && this.viewData.isCurrent()) ? this.selectedBackground : this.normalBackground);
        cv.fillRect(0, 0, width, height);
        cv.setColor(Color.WHITE);
        cv.fillRect(8, 8, (width - 8) - 8, (height - 8) - 8);
    }

    @Override
    public OrderSlot getViewData() {
        return this.viewData;
    }
}
