/*
 * Renders one coupon item as a clickable card and reports its checked and selectable flags. The
 * constructor builds a container that holds a centered name and description column, a state label
 * and a code label. bindViewData stores the item, calls its init and copies its texts into the
 * labels. paintChildren then draws the card from the item's enable, selected, visible and
 * online-auto flags. Clicks on the container or the name label reach onClick, which passes the
 * item this view and the row index.
 */
package unnamed;

import lombok.NonNull;

public class GrouponView implements DataView<CouponItem>, ClickListener, ChildPainter, AttrsWriter {
    private final ButtonColorStyle bg;
    private final PanelBuilder layout;
    private final ControllerView nameLabel;
    private final ControllerView descLabel;
    private final ControllerView codeLabel;
    private final ControllerView stateLabel;
    /** 选中边框宽度（像素）。 */
    private final int borderWidth;
    /** 右上角斜线区域大小（像素）。 */
    private final int cornerSize;
    /**
     * Null until bindViewData runs. While it is null, paintChildren draws nothing and getAttrs
     * reports false, but onClick expects a bound item.
     */
    private CouponItem data;

    public GrouponView(ViewFactory ui, ButtonColorStyle bg) {
        this.bg = bg;
        // bindViewData replaces the name and description colors set here on every bind.
        nameLabel = ui.createLabel("", bg.getFont());
        nameLabel.setTextColor(bg.getStrokeColor());
        descLabel = ui.createLabel("", ui.getStyle(14));
        descLabel.setTextColor(bg.getBorderColor());
        codeLabel = ui.createLabel("", ui.getStyle(14));
        codeLabel.setTextColor(bg.getStrokeColor());
        stateLabel = ui.createLabel("", ui.getStyle(16));
        stateLabel.setTextColor(bg.getPressedColor());
        layout = ui.createContainer();
        PanelBuilder panel = ui.createColumn();
        panel.insertChild(nameLabel, new LayoutParams(1));
        panel.insertChild(descLabel, new LayoutParams(1));
        LayoutParams container = new LayoutParams();
        container.setGravity(17);
        layout.insertChild(panel, container);
        LayoutParams stateParams = new LayoutParams();
        stateParams.setGravity(80);
        stateParams.setMarginsFrom(ui, 10, 0, 0, 5);
        layout.insertChild(stateLabel, stateParams);
        LayoutParams codeParams = new LayoutParams(53);
        codeParams.setMarginsFrom(ui, 0, 3, 3, 0);
        layout.insertChild(codeLabel, codeParams);
        layout.setTheme(this);
        layout.setSpacing(0);
        layout.setTag(this);
        // The container and the name label share this listener, so a click on either one reaches
        // onClick.
        layout.setClickListener(this);
        layout.setRadius(12);
        nameLabel.setClickListener(this);
        borderWidth = ui.toPixels(5);
        cornerSize = ui.toPixels(45);
    }

    @Override
    public void mouseEntered(ViewHolderInfo viewHolderInfo) {

    }

    @Override
    public void mouseExited(ViewHolderInfo viewHolderInfo) {

    }

    @Override
    public void onReleased(ViewHolderInfo viewHolderInfo) {

    }

    @Override
    public void onCancel(ViewHolderInfo viewHolderInfo) {

    }

    @Override
    public void bindViewData(CouponItem data) {
        this.data = data;
        data.init();
        // Colors are chosen on each bind: white text for online-auto items and fixed dark colors
        // for all others.
        if (data.isOnlineAuto()) {
            nameLabel.setTextColor(Color.WHITE);
            descLabel.setTextColor(Color.WHITE);
        } else {
            nameLabel.setTextColor(new Color(70, 69, 88));
            descLabel.setTextColor(new Color(-10328459));
            nameLabel.setTitle(data.getPriceText());
            codeLabel.setText(data.getCode());
        }
        nameLabel.setText(data.getName());
        nameLabel.setTitle(data.getPriceText());
        descLabel.setText(data.getDescription());
        stateLabel.setText(data.getState());
        codeLabel.setText(data.getCode());
        layout.invalidate();
    }

    @Override
    public void getAttrs(@NonNull JsonObject2 attrs) {
        attrs.putBoolean("checked", data != null && data.isSelected());
        attrs.putBoolean("selectable", data != null && data.isEnable());
    }

    @Override
    public View2 getView() {
        // pack runs on each call and sizes the container to its children before it is returned.
        layout.pack();
        return layout;
    }

    @Override
    public void onClick(ViewHolderInfo info) {
        IdRegistry.clickFeedback.onClickFeedback();
        // The log calls row index 1 the left button and any other index the right button; the
        // index itself goes to handleClick.
        AppLog.debugFormat("GrouponView", "%s点击 %s", info.getRowIndex() == 1 ? "左键" : "右键", data.getName());
        data.handleClick(this, info.getRowIndex());
    }

    @Override
    public void onPresed(ViewHolderInfo viewHolderInfo) {

    }

    @Override
    public void paintChildren(CanvasPainter canvasPainter, int width, int height) {
        if (data != null)
            if (data.isEnable()) {
                if (data.isSelected()) {
                    // With width 200, height 100 and borderWidth 10, offset is 80. The inner fill
                    // is then (10,10,180,80), and the four border strips surround it without
                    // overlapping.
                    int offset = height - borderWidth - borderWidth;
                    canvasPainter.setColor(bg.getCurrentColor());
                    canvasPainter.fillRect(borderWidth, borderWidth, width - borderWidth - borderWidth, offset);
                    canvasPainter.setColor(bg.getSecondaryColor());
                    canvasPainter.fillRect(0, 0, width, borderWidth);
                    canvasPainter.fillRect(0, height - borderWidth, width, borderWidth);
                    canvasPainter.fillRect(0, borderWidth, borderWidth, offset);
                    canvasPainter.fillRect(width - borderWidth, borderWidth, borderWidth, offset);
                    // Each line runs to the right edge and starts further right on each lower row,
                    // which makes a top-right triangle. For example, width 200, cornerSize 45 and
                    // borderWidth 10 give row 10 from x 165 and row 34 from x 189, both ending at
                    // 200.
                    if (data.isVisible()) {
                        int startX = width - cornerSize;
                        int startY = borderWidth;
                        int endY = cornerSize - borderWidth;
                        for (int index = startY; index < endY; index++) {
                            canvasPainter.drawLine(startX + index, index, width, index);
                        }
                    }
                } else {
                    // An enabled, unselected card is filled whole: in the pressed color for
                    // online-auto items and in the primary color otherwise.
                    if (data.isOnlineAuto()) {
                        canvasPainter.setColor(bg.getPressedColor());
                    } else {
                        canvasPainter.setColor(bg.getPrimaryColor());
                    }
                    canvasPainter.fillRect(0, 0, width, height);
                }
            } else {
                canvasPainter.setColor(bg.getShadowColor());
                canvasPainter.fillRect(0, 0, width, height);
                // Width 200 and height 90 give iconSize 60, strokeWidth 12 and diagonalLength 84.
                // The bar is then (58,39,84,12), and the two arms, 12 wide and 36 long, start at y
                // 3 and y 51, so they meet the bar's edges.
                int iconSize = height * 2 / 3;
                int strokeWidth = iconSize / 5;
                int diagonalLength = (int) (iconSize * 1.4d);
                int centerX = width / 2;
                int centerY = height / 2;
                canvasPainter.rotate(45.0d, centerX, centerY);
                canvasPainter.fillRect((width - diagonalLength) / 2, (height - strokeWidth) / 2, diagonalLength, strokeWidth);
                int branchX = (width - strokeWidth) / 2;
                int branchY = (height - diagonalLength) / 2;
                int branchLength = (diagonalLength - strokeWidth) / 2;
                canvasPainter.fillRect(branchX, branchY, strokeWidth, branchLength);
                canvasPainter.fillRect(branchX, (height + strokeWidth) / 2, strokeWidth, branchLength);
                // Rotating by -45 about the same center undoes the earlier rotation before
                // painting continues.
                canvasPainter.rotate(-45.0d, centerX, centerY);
            }
    }

    @Override
    public CouponItem getViewData() {
        return data;
    }
}
