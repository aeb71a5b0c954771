/*
 * Builds one row of a points-exchange gift list and keeps the row's chosen quantity in step with
 * the score shown by the parent VipScoreExchangeView. The constructor copies the record's fields
 * and builds a card with a checkbox, four text columns, a stock label and a number input. Toggling
 * the checkbox runs toggleSelected. When checked, it caps the quantity by the points left,
 * maxQuantity and stock, and installs a validator on the number input. When unchecked, it gives
 * the points back. Every change recomputes the other rows through refreshItems. The rows share the
 * parent's scoreText, itemCount and item list, and multiplier holds this row's current quantity.
 */
package unnamed;

/**
 * 赠送列表项类
 *
 */
public class GiftItem {


    public final ViewFactory uiFactory;
    /**
     * 列表项的布局容器
     */
    public final LayoutHolder layout;
    public PanelBuilder rootView;
    // 是否选中的checkbox
    public CashierScreen checkBox;
    public IntegerInputView numberInput;
    public int unitCost;   //积分抵扣金额
    public int maxQuantity; //商品的最大赠送数量
    public String stock;   //库存
    public String defaultValue; //默认的赠送数量
    public String priceText; //商品积分值
    public long giftId;  //商品ID
    public String giftName;  //商品名称
    public int maxSelectable; //最大可以选择商品数量
    public int maxValue;
    public VipScoreExchangeView giftPanel; //父容器对象
    public ControllerView remainLabel; //商品库存
    public int index; //商品在列表中的索引值
    public RangeValidator stepSlider; //数值滚轮
    public GiftItem firstItem;
    public int total; //可兑换的总积分值
    public int multiplier; //当前选择的数量

    /**
     * 构造函数
     *
     * @param registry  传递UI工厂和选择对象
     * @param record    创建控件数据类
     * @param dialog    父容器对象
     * @param itemIndex 索引
     */
    public GiftItem(final ModuleRegistry2 registry, OrderRecord2 record, VipScoreExchangeView dialog, int itemIndex) {
        uiFactory = registry.getHost();
        this.giftId = record.getTimestamp();
        this.giftName = record.getTitle();
        this.priceText = record.getText();
        this.unitCost = record.getCount();
        this.maxQuantity = record.getOffset();
        this.stock = record.getType() + "";
        this.defaultValue = record.getState() + "";
        this.giftPanel = dialog;
        this.index = itemIndex;
        // A row starts as if one unit were chosen, so later score deltas are measured from 1.
        this.multiplier = 1;

        // Layout must exist before bindData, which adds the card into it.
        this.layout = uiFactory.createLayout();
        bindData(record);
    }

    /**
     * 添加递减view
     *
     * @param panel 添加的父容器对象
     * @param style 字体样式
     *              t stock 商品库存
     */
    public final void addCountLabel(PanelBuilder panel, TextStyle style, String t) {
        // Label with width 0 and weight 2, followed by a 1-pixel light-gray divider, like the
        // other text columns.
        remainLabel = uiFactory.createLabel(t, style);
        LayoutParams params = new LayoutParams(0, -1);
        params.setWeight(2);
        panel.insertChild(remainLabel, params);
        remainLabel.setGravity(0);

        panel.insertChild(uiFactory.createSpacer(1, 0, Color.LIGHT_GRAY), new LayoutParams(1, -1));

    }

    /**
     * 刷新view层
     */
    public void refreshView(){
        // Re-lays out and repaints only this row; callers also call giftPanel.updateView for the
        // list.
        rootView.invalidateLayout();
        rootView.repaint();
    }

    /**
     * 绑定数据
     *
     * @param data 数据
     */
    public void bindData(OrderRecord2 data) {
        TextStyle style = uiFactory.getTextStyle(12);
        // The cast assumes the factory's layout is a PanelBuilder.
        buildCard((PanelBuilder) layout, style, data, uiFactory);
    }


    /**
     * 构建项显示
     *
     * @param panel   布局容器对象
     * @param style1  字体样式
     * @param data    数据源
     * @param uiGroup UI工厂
     */
    public final void buildCard(final PanelBuilder panel, TextStyle style1, OrderRecord2 data, ViewFactory uiGroup) {
        // A null record leaves the layout empty, and rootView then stays null.
        if (data == null) {
            return;
        }
        rootView = createCardRoot(style1, giftName, priceText, unitCost, maxQuantity, stock, defaultValue);
        // A Color with alpha enabled and value 0 is fully transparent, the same background
        // refreshItems gives to enabled rows.
        rootView.setBackgroundColor(new Color(0, true));
        panel.insertChild(uiGroup.createSpacer(10, 0, Color.LIGHT_GRAY), new LayoutParams(-1, uiGroup.getDimension(1)));
        rootView.pack();
        // The card sits between two spacer lines, at a height of getDimension(42).
        panel.insertChild(rootView, new LayoutParams(-1, uiGroup.getDimension(42)));
        panel.insertChild(uiGroup.createSpacer(10, 0, Color.LIGHT_GRAY), new LayoutParams(-1, uiGroup.getDimension(1)));
    }

    /**
     * 创建显示控件
     *
     * @param style     字体样式
     * @param titleText 商品名称
     * @param praiseCnt 商品积分值
     * @param flow      积分抵扣金额
     * @param distance  最大赠送数量
     * @param timeText  库存
     * @param statusStr 默认的赠送数量
     * @return 显示的卡片控件
     */
    public final PanelBuilder createCardRoot(TextStyle style, String titleText, String praiseCnt, int flow, int distance, String timeText, String statusStr) {
        PanelBuilder card = uiFactory.createRow();
        buildCheckBox(card);
        addTextRow(card, style, titleText);
        addTextRow(card, style, praiseCnt);
        addTextRow(card, style, flow + "");
        addTextRow(card, style, distance + "");
        addCountLabel(card, style, timeText);
        // editable is false, so the quantity input starts without owner text until the row is
        // checked.
        createNumberInput(card, style, false, statusStr, 2, true);

        return card;
    }

    /**
     * 更新项状态
     *
     * @param score 可兑换的总积分
     * @param text  实际赠送数量
     */
    public final void refreshItems(int score, String text) {
        for (int i = 0; i < giftPanel.getItemViews().size(); i++) {
            // Score left after changing this row from multiplier to the new quantity: score 100,
            // unitCost 30, text "3", multiplier 1 gives 100 - 30*2 = 40. Empty text means no
            // change. The value is the same on every pass of the loop.
            int exchangeScore = score - getUnitCost() * (NumericUtils.parseLeadingInt("".equals(text) ? multiplier + "" : text) - multiplier);
            // This row is skipped; another row is enabled if it is already checked or if its
            // unitCost still fits in the points left; otherwise it is disabled and given the other
            // ARGB background.
            if (i != index) {
                if (((GiftItem) giftPanel.getItemViews().get(i)).getCheckBox().isChecked() || exchangeScore >= ((GiftItem) giftPanel.getItemViews().get(i)).getUnitCost()) {
                    ((GiftItem) giftPanel.getItemViews().get(i)).getCheckBox().setSelected2(true);
                    ((GiftItem) giftPanel.getItemViews().get(i)).rootView.setBackgroundColor(new Color(0, true));
                } else {
                    ((GiftItem) giftPanel.getItemViews().get(i)).getCheckBox().setSelected2(false);
                    ((GiftItem) giftPanel.getItemViews().get(i)).rootView.setBackgroundColor(new Color(-2236963, true));
                }
            }
        }
        //刷新View层
        refreshView();
        giftPanel.updateView();

    }

    /**
     * 数值变化，当手动改变item的数量方法
     *
     * @param s 原数值
     */
    public final void onCountChanged(String s) {
        //先判断该Item的checkBox是否被选中。
        if (firstItem.getCheckBox().isChecked()) {
            //有剩余积分
            total = NumericUtils.parseLeadingInt(giftPanel.scoreText.getText());
            // maxValue is this row's stock, read from text, and later feeds the stock label.
            maxValue = NumericUtils.parseLeadingInt(getStock());

            //可以选择赠送的数量。
            if (unitCost == 0) {
                // A gift that costs no points is limited only by maxQuantity and stock.
                stepSlider.setMaxValue(Math.min(maxQuantity, NumericUtils.parseLeadingInt(stock)));

            } else {
                // multiplier is added back because the units already chosen are paid out of total:
                // total 40, unitCost 30, multiplier 3, maxQuantity 10, stock 5 gives min(min(1+3,
                // 10), 5) = 4.
                stepSlider.setMaxValue(Math.min(Math.min(total / unitCost + multiplier, maxQuantity), NumericUtils.parseLeadingInt(stock)));

            }
            //如果wheel在选择滚轮滚动，更新选中状态，更新预计积分和剩余数量
            if (s != null) {
                // A null value only resets the limit and skips the score and stock update.
                updateCounts(total, s, maxValue);
            }
        }
        // Refreshes even when the checkbox is unchecked. firstItem must already be set by
        // toggleSelected, or the check above fails.
        refreshView();
        giftPanel.updateView();
    }

    /**
     * 更新项剩余库存
     *
     * @param score 总积分值
     * @param s     选择的数量
     * @param value 商品库存
     */
    public final void updateCounts(int score, String s, int value) {
        // An empty input counts as zero units.
        if ("".equals(s)) {
            s = "0";
        }
        // Score 100, unitCost 10, multiplier 2, s "5" gives a hint of 100 - 10*3 = 70; with a
        // stock value of 20, the stock label shows 15, and multiplier then becomes 5.
        int exchangeScore = score - unitCost * (NumericUtils.parseLeadingInt("".equals(s) ? "0" : s + "") - multiplier);
        giftPanel.scoreText.setHint(exchangeScore + "");
        firstItem.remainLabel.setText(value - NumericUtils.parseLeadingInt("".equals(s) ? ("0") : s + "") + "");
        // multiplier is updated last, because the two lines above need the old quantity.
        multiplier = NumericUtils.parseLeadingInt(s);
    }

    /**
     * 更新项
     */
    public final void toggleSelected() {
        // The row is looked up again by index in the parent list, and every other method that
        // touches firstItem depends on it.
        firstItem = (GiftItem) giftPanel.getItemViews().get(index);
        //剩余积分，每个item选择等于0时，如果大于0，更新wheel选择的最大值。

        total = NumericUtils.parseLeadingInt(giftPanel.scoreText.getText());

        if (firstItem.getCheckBox().isChecked()) {
            //有剩余积分
            //不用抵扣积分
            if (unitCost == 0) {
                // Free gifts ignore the score.
                maxSelectable = Math.min(maxQuantity, NumericUtils.parseLeadingInt(stock));
            } else {//设置最大可以选择数量
                // Nothing is chosen yet, so there is no + multiplier here: total 50, unitCost 20,
                // maxQuantity 5, stock 3 gives min(min(2, 5), 3) = 2.
                maxSelectable = Math.min(Math.min(total / unitCost, maxQuantity), NumericUtils.parseLeadingInt(stock));
            }
            //选择条件和范围
            stepSlider = new RangeValidator(0, 0.0, maxSelectable) {
                //值改变是监听函数，s为原值，x为新值
                @Override
                public boolean checkChange(String s, String x) {
                    // The base RangeValidator decides first; the rest runs only for a change it
                    // accepts.
                    boolean changed = super.checkChange(s, x);
                    if (changed) {
                        //更新剩余积分
                        total = NumericUtils.parseLeadingInt(giftPanel.scoreText.getText());
                        // A change is rejected if points are short and the quantity rises, or if
                        // the increase is larger than total / unitCost: total 50, unitCost 20, "1"
                        // to "4" is an increase of 3, more than 2, so it is rejected.
                        if (unitCost != 0 &&
                                (total < unitCost && NumericUtils.parseLeadingInt(x) > NumericUtils.parseLeadingInt(s) ||
                                NumericUtils.parseLeadingInt(x) - NumericUtils.parseLeadingInt(s) > total / unitCost)) {
                            return false;
                        }
                        // refreshItems must run before onCountChanged, because onCountChanged goes
                        // on to updateCounts, which replaces multiplier, and refreshItems needs
                        // the old value to compute the change.
                        refreshItems(total, x);
                        onCountChanged(x);
                    }
                    return changed;

                }
            };

            firstItem.numberInput.setListener(stepSlider);
            firstItem.numberInput.setHasOwnerText(true);
            // Checking a row starts at one unit, so the score hint drops by one unitCost and the
            // stock label drops by one.
            multiplier = 1;

            giftPanel.scoreText.setHint((total - unitCost) + "");
            firstItem.remainLabel.setText((NumericUtils.parseLeadingInt(stock) - 1) + "");

            total = NumericUtils.parseLeadingInt(giftPanel.scoreText.getText());
            //修改选择商品数量
            giftPanel.itemCount += 1;
            // Shows the selected count against the size of the list, e.g. 2 of 6.
            giftPanel.selectedGiftLabel.setHint("已选礼品（" + giftPanel.itemCount + "/" + giftPanel.getItemViews().size() + ")");
            //刷新状态
            refreshItems(total, "1");
            refreshView();
            giftPanel.updateView();

        } else {
            //刷新状态
            refreshItems(total, "0");

            // "0" in refreshItems gives a change of -multiplier, so the other rows see the points
            // this row held as free again.
            firstItem.numberInput.setHasOwnerText(false);
            firstItem.remainLabel.setText(stock);
            // Refund is the shown quantity times unitCost, or multiplier when the input text is
            // empty: total 40, "3" units at 20 gives a hint of 100.
            int score = total + NumericUtils.parseLeadingInt("".equals(numberInput.getOwnerText()) ? multiplier + "" :  getNumberInput().getOwnerText()) * unitCost;
            giftPanel.scoreText.setHint(score + "");
            // The input goes back to the record's default quantity and stops owning text until the
            // row is checked again.
            firstItem.numberInput.setOwnerText(defaultValue);
            giftPanel.itemCount -= 1;
            giftPanel.selectedGiftLabel.setHint("已选礼品（" + giftPanel.itemCount + "/" + giftPanel.getItemViews().size() + ")");

            refreshView();
            giftPanel.updateView();
        }
    }

    /**
     * 创建checkbox
     *
     * @param panel 父容器对象
     */
    public final void buildCheckBox(PanelBuilder panel) {
        panel.insertChild(uiFactory.createSpacer(1, 0, Color.LIGHT_GRAY), new LayoutParams(1, -1));

        checkBox = uiFactory.createCheckBox(uiFactory.getDimension(20));

        checkBox.setFont(uiFactory.getTextStyle(15));
        checkBox.setDisabledIcon(uiFactory.loadImage("/img/login/check_disable_duty.png",
                uiFactory.getDimension(20), uiFactory.getDimension(20)));
        // The listener ignores both states; toggleSelected reads isChecked itself, so the order of
        // the change does not matter.
        checkBox.setSelectChangeListener(new SelectChangeListener() {
            @Override
            public void onSelectChange(int oldState, int newState) {
                toggleSelected();
            }
        });

        checkBox.setGravity(0);
        LayoutParams checkBoxParams = new LayoutParams(0, -2);
        // Gravity 16 is also used for the number input's params, so the checkbox and the input
        // share the same alignment.
        checkBoxParams.setGravity(16);
        checkBoxParams.setWeight(2);
        panel.insertChild(checkBox, checkBoxParams);

        panel.insertChild(uiFactory.createSpacer(1, 0, Color.LIGHT_GRAY), new LayoutParams(1, -1));

    }

    /**
     * 创建可编辑数字框
     *
     * @param panel       父容器对象
     * @param style1      字体样式设置
     * @param editable    是否可编辑字符串
     * @param initialText 初始文本值
     * @param weight      weight值
     * @param hasDivider  是否拥有splite
     * @return 数字输入框
     */
    public IntegerInputView createNumberInput(PanelBuilder panel, TextStyle style1, boolean editable, String initialText, final int weight, boolean hasDivider) {
        this.numberInput = new IntegerInputView(uiFactory, style1, 10, IntegerInputView.createEditor(uiFactory, style1));
        numberInput.setOwnerText(initialText);
        numberInput.setEditorWidth(uiFactory.getDefaultWidth());
        // editable decides whether the input owns text at the start; toggleSelected switches this
        // on and off later.
        this.numberInput.setHasOwnerText(editable);

        LayoutParams p1 = new LayoutParams(0, 25);
        p1.setWeight(weight);
        p1.setGravity(16);
        p1.setMarginsFrom(uiFactory, 3, 0, 3, 0);
        // Added with addChild, while every other child uses insertChild.
        panel.addChild(this.numberInput.getView(), p1);
        if (hasDivider) {
            panel.insertChild(uiFactory.createSpacer(1, 0, Color.LIGHT_GRAY), new LayoutParams(1, -1));
        }
        return numberInput;
    }

    /**
     * 增加view到panel容器对象
     *
     * @param panel 父容器对象
     * @param style 字体样式
     * @param text  字符串
     */
    public final void addTextRow(PanelBuilder panel, TextStyle style, String text) {
        // A text longer than 5 characters uses a size-10 style, so a 12-character name is drawn
        // smaller to fit the column.
        TextStyle realStyle = (text.length() > 5) ? uiFactory.getTextStyle(10) : style;
        TextItem textItem = uiFactory.createLabel(text, realStyle);
        LayoutParams params = new LayoutParams(0, -1);
        params.setWeight(2);
        panel.insertChild(textItem, params);
        textItem.setGravity(0);
        panel.insertChild(uiFactory.createSpacer(1, 0, Color.LIGHT_GRAY), new LayoutParams(1, -1));
    }

    /**
     * 获取checkbox对象
     *
     * @return 选择控件
     */
    public CashierScreen getCheckBox() {
        return checkBox;
    }

    /**
     * 获取布局层
     *
     * @return 布局view
     */
    public View2 getLayoutView() {
        ((PanelBuilder) layout).pack();
        // pack runs before the layout is returned, so its sizes are current.
        return (PanelBuilder) layout;
    }

    public long getGiftId() {
        return giftId;
    }


    public int getUnitCost() {
        return unitCost;
    }

    public String getStock() {
        return stock;
    }

    public IntegerInputView getNumberInput() {
        return numberInput;
    }
}
