/*
 * Shows one Desk item as a coupon card: the name and a marker image on top, then a count label, a
 * state label and a quantity stepper. bindViewData fills the texts and picks the background and
 * stepper state from the item. paintChildren adjusts the disabled look at paint time. Card clicks
 * go to data.addItem and stepper checks go to data.addItemChecked, each with this view, so the
 * item decides selection and quantity. Lombok's @Data adds accessors for the fields.
 */
package unnamed;

import lombok.Data;
import lombok.NonNull;

/**
 * 支付方式视图，用于展示单个 [Desk] 条目并提供选择与数量调节交互。
 *
 * <p>该视图包含券名、标记图片、总数文字、状态文字和数量输入控件。<br />
 * [refreshSelection] 与 [resetToNormal] 分别处理选中/重置视觉状态。
 */
@Data
public class PayMethodView implements DataView<Desk>, ClickListener, ChildPainter, AttrsWriter {

    /** UI 工厂。 */
    private final ViewFactory ui;
    /** 当前绑定的数据。 */
    private Desk data;
    /** 常态颜色。 */
    private final Color normal;
    /** 选中态背景色（可运行时修改，初始为常态颜色）。 */
    private Color selectedBack;
    /** 选中颜色。 */
    private final Color selected;
    /** 不可用颜色。 */
    private final Color disable;

    //布局
    private final PanelBuilder layout;
    //文本label
    private final ControllerView couponName;
    //标记图片
    private final SelectableView imageButton;
    //总数
    private final ControllerView couponAllNum;
    //状态
    private final ControllerView couponState;
    //数量输入
    private final NumberStepper numInput;

    /**
     * 构造新的 PayMethodView 并完成控件初始化与事件注册。
     *
     * @param ui 视图工厂，用于创建 UI 组件
     * @param defaultStyle 默认文本样式
     * @param fontColor 字体颜色（未使用）
     * @param normal 常态颜色，同时作为初始选中背景色
     * @param selected 选中颜色
     * @param disable 不可用颜色
     * @param stateColor 状态文本色
     */
    public PayMethodView(ViewFactory ui, TextStyle defaultStyle, Color fontColor, Color normal, Color selected, Color disable, Color stateColor) {
        this.ui = ui;
        this.normal = normal;
        this.selectedBack = normal;
        this.selected = selected;
        this.disable = disable;
        layout = ui.createColumn();
        // setTitle takes a background image path; later calls swap it among the normal, selected
        // and disable images.
        layout.setTitle("/img/img_coupon_bg_normal.png");
        layout.setAlpha((byte) 1);

        PanelBuilder topPanel = ui.createContainer();
        //优惠券标签
        Color textColor = new Color(0x291A00);
        couponName = ui.createLabel("", defaultStyle);
        couponName.setColor(textColor);

        //标记图片
        imageButton = ui.createImageButton("/img/lable_bukediejia.png", "/img/lable_bukediejia.png", "/img/lable_bukediejia.png");

        LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.setMarginsFrom(ui, 20, 12, 20, 0);
        topPanel.insertChild(couponName, layoutParams);
        layoutParams = new LayoutParams(ui, 50, 15);
        layoutParams.setGravity(53);
        topPanel.addChild(imageButton.getView(), layoutParams);

        PanelBuilder bottomPanel = ui.createRow();
        //优惠券总数
        couponAllNum = ui.createLabel("", ui.getStyle(14));
        couponAllNum.setColor(textColor);

        //优惠券状态
        couponState = ui.createLabel("", defaultStyle);
        couponState.setTextColor(stateColor);

        // The field starts at "1" and is not editable, so its text changes only through the
        // stepper and numInput.setText.
        InputField inputField = ui.createInputField("1");
        inputField.setSingleLine(true);
        inputField.setEditable(false); //禁用编辑
        inputField.setStyle(ui.getStyle(16));
        LayoutParams stepParams = new LayoutParams(ui, -2, ui.toPixels(50));
        stepParams.setGravity(16);
        stepParams.setMargins(10, 0, 10, 0);
        numInput = new NumberStepper(ui, inputField, stepParams, ui.toPixels(28), 0) {
            @Override
            public boolean checkValue(double num, boolean allow) {
                // The value is truncated to int, so 2.9 becomes 2, and is passed with the allow
                // flag to data.addItemChecked, whose answer becomes the result.
                return data.addItemChecked(PayMethodView.this, (int) num, allow);
            }
        };
        inputField.setTextColor(textColor);

        //数量范围限制为 0 到 999
        numInput.addTextListener(new RangeValidator(0, 0.0, 999.0));

        //底部
        layoutParams = new LayoutParams(-2, -1);
        layoutParams.setMargins(20, 0, 5, 12);
        layoutParams.setWeight(1);
        bottomPanel.insertChild(couponAllNum, layoutParams);

        layoutParams = new LayoutParams(-2, -1);
        bottomPanel.insertChild(couponState, layoutParams);

        // The stepper's container ends the bottom row; bindViewData, refreshSelection and
        // resetToNormal toggle its visibility.
        PanelBuilder container = numInput.getContainer();
        layoutParams = new LayoutParams(-2, -1);
        layoutParams.setMargins(20, 0, 20, 10);
        bottomPanel.insertChild(container, layoutParams);

        layoutParams = new LayoutParams(-1, -2);
        layoutParams.setWeight(1);
        layout.insertChild(topPanel, layoutParams);

        layoutParams = new LayoutParams(-1, -2);
        layoutParams.setWeight(1);
        layout.insertChild(bottomPanel, layoutParams);

        layout.setTheme(this);
        layout.setClickListener(this);
        layout.setRadius(12);
        layout.setTag(this);
    }

    @Override
    public View2 getView() {
        layout.pack();
        return layout;
    }

    @Override
    public void onClick(ViewHolderInfo info) {
        // The log calls row index 1 the left button and any other index the right. The index goes
        // to data.addItem, so an item must be bound.
        AppLog.debugFormat("PayMethodView", "%s点击 %s", info.getRowIndex() == 1 ? "左键" : "右键", data.getName());
        data.addItem(this, info.getRowIndex());
    }

    @Override
    public void onReleased(ViewHolderInfo viewHolderInfo) {

    }

    @Override
    public void paintChildren(CanvasPainter canvasPainter, int i, int i1) {
        // Enabled items get a gray count. A disabled, unselected item gets square corners, the
        // disable background and dark count text, while a disabled, selected one keeps radius 12.
        if (data != null) {
            if (data.isEnable()) {
                couponAllNum.setColor(Color.GRAY);
            } else {
                if (!data.isSelected()) {
                    layout.setRadius(0);
                    layout.setTitle("/img/img_coupon_bg_disable.png");
                    layout.setAlpha((byte) 1);
                    couponAllNum.setColor(new Color(70, 69, 88));
                } else {
                    layout.setRadius(12);
                }
            }
            layout.invalidate();
        }
    }

    @Override
    public void bindViewData(Desk data) {
        this.data = data;
        data.init();
        couponState.setText(data.getState());
        // When settings are missing or couponType is not "food" (compared null-safely), the label
        // shows the description, a space and the name, as "D N". Food coupons show the name alone.
        if (data.getSettings() == null || !TextUtils2.equalsNullSafe(data.getSettings().getCouponType(), "food")) {
            couponName.setText(data.getDescription() + " " + data.getName());
        } else {
            couponName.setText(data.getName());
        }
        // A quantity of 3 gives "共3张". An invalid item leaves the label's text and visibility as
        // they were.
        if (data.isValid()) {
            couponAllNum.setText("共" + data.getQuantity() + "张");
            couponAllNum.setVisibility(0);
        }

        // The not-stackable mark gets width level 0 only when settings exist, do not allow stacking and the item is
        // valid. Every other case gets level 8.
        if (data.getSettings() != null && !data.getSettings().isOptionFlagSet() && data.isValid()) {
            imageButton.setWidthLevel(0);
        } else {
            imageButton.setWidthLevel(8);
        }
        // A selected item shows the stepper, with the item's code as its text, and the selected
        // background. Otherwise the stepper reads "0" and is hidden with value 8, and the normal
        // background returns.
        if (this.data.isSelected()) {
            numInput.getContainer().setVisibility(0);
            layout.setTitle("/img/img_coupon_bg_selected.png");
            numInput.setText(this.data.getCode());
        } else {
            numInput.setText("0");
            numInput.getContainer().setVisibility(8);
            layout.setTitle("/img/img_coupon_bg_normal.png");
            layout.setAlpha((byte) 1);
        }
        layout.invalidate();
    }

    @Override
    public Desk getViewData() {
        return data;
    }

    /**
     * 应用数量步进；若已选中，则显示数量输入并切换为选中背景。
     */
    public void refreshSelection() {
        // applyStep(true) runs whatever the selection. An unselected item returns here, so only
        // selected items get the stepper shown and the selected background.
        if (numInput != null) {
            numInput.applyStep(true);
            if (!data.isSelected()) {
                return;
            }
            numInput.getContainer().setVisibility(0);
        }
        if (layout != null) {
            layout.setRadius(12);
            layout.setTitle("/img/img_coupon_bg_selected.png");
            layout.setAlpha((byte) 1);
            layout.invalidate();
            layout.repaint();
        }
    }

    /**
     * Hides the stepper with value 4, not the 8 that bindViewData uses, and restores the normal
     * background. The stepper text and corner radius stay as they were.
     */
    public void resetToNormal() {
        if (numInput != null) {
            numInput.getContainer().setVisibility(4);
        }
        if (layout != null) {
            layout.setTitle("/img/img_coupon_bg_normal.png");
            layout.setAlpha((byte) 1);
            layout.invalidate();
            layout.repaint();
        }
    }

    @Override
    public void onCancel(ViewHolderInfo viewHolderInfo) {

    }

    @Override
    public void onPresed(ViewHolderInfo viewHolderInfo) {

    }

    @Override
    public void mouseEntered(ViewHolderInfo viewHolderInfo) {

    }

    @Override
    public void mouseExited(ViewHolderInfo viewHolderInfo) {

    }

    @Override
    public void getAttrs(@NonNull JsonObject2 attrs) {
        // Both flags are false when no item is bound.
        attrs.putBoolean("checked", data != null && data.isSelected());
        attrs.putBoolean("selectable", data != null && data.isEnable());
    }
}
