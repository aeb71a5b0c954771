/*
 * Builds and drives a panel for choosing a service charge as either a fixed amount (chargeType 1)
 * or a ratio (chargeType 0). Two tab buttons switch the type, a paged list offers preset values
 * and a single-line input takes a typed value. chargeType is the tab shown, feeMode and
 * chargeAmount hold the type and value last picked or accepted, and chargeValue is the value
 * shown. Nothing reaches the ServiceChargeItemView until onClicked(true). buildView must run
 * first, because it creates listView and inputView, which the other methods use.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ServiceChargeSelectView implements ClickCallback, LogSink, ViewCallback, Runnable {
    public DataListView2<ButtonView, ViewData> listView;
    public InputField inputView;
    /**
     * Last text put into or accepted from the input. onResult compares new text against it, and
     * run restores it after rejected input.
     */
    public String text;
    public final ServiceChargeItemView service;
    public ServiceCharge selectedItem = null;
    /**
     * Type that chargeAmount belongs to. It changes only when a list item is clicked or typed
     * input is accepted, never on a tab switch. Switching back to this type can therefore restore
     * chargeAmount.
     */
    public int feeMode;
    public int chargeType;
    public double chargeValue;
    /**
     * Last chosen value for feeMode. It is kept while another tab shows 0.
     */
    public double chargeAmount;

    public ServiceChargeSelectView(ServiceChargeItemView serviceChargeItemView) {
        this.service = serviceChargeItemView;
        // Both the shown type and the chosen type start from the service's current setting, so the
        // panel opens on that tab with its value.
        this.feeMode = this.chargeType = service.getChargeType();
        this.chargeValue = this.chargeAmount = service.getServiceCharge();

    }

    public final void updateInputText() {
        // Zero gives an empty field rather than "0". A fixed amount gets two decimals and a ratio
        // is truncated to a whole number, so 15.0 shows as "15". The format follows feeMode, but
        // after switching to a type other than feeMode the value is 0, so the field is empty
        // anyway.
        text = BigDecimal.valueOf(0).compareTo(BigDecimal.valueOf(chargeValue)) == 0 ? ""
                : (feeMode == 1 ? NumericUtils.formatTwoDecimalsNoNegZero(chargeValue)
                        : String.valueOf((int) chargeValue));
        inputView.setText(text);
        // Placing the cursor at the end makes further typing append.
        inputView.setCursorPosition(text.length());
    }

    public final void refreshView() {
        listView.notifyDataChanged();
        listView.repaint();
    }

    @Override
    public boolean onClicked(boolean isConfirm) {
        // The metric is sent whenever the input holds text, for both save and cancel.
        if ((this.inputView != null ? inputView.getText() : "").length() > 0) {
            MetricKeys2.group4Mc2.send();
        }
        if (isConfirm) {
            // 点击保存
            IdRegistry.registryEntry093.send();
            // The previous settings are read before anything changes, so an unchanged save returns
            // early without setting fixed mode or refreshing the pay list.
            int prevChargeType = this.service.getChargeType();
            double prevChargeValue = this.service.getServiceCharge();

            if (this.inputView == null) {
                AppLog.error("ServiceChargeSelectView", "onClicked serviceChargeInput is null!");
                throw new NullPointerException("onClicked serviceChargeInput is null!");

            }
            // The saved value comes from the input text rather than from chargeValue, paired with
            // the tab currently shown. For example, the ratio tab with "15" saves type 0 and 15.0.
            double newChargeValue = NumericUtils.parseLeadingDouble((this.inputView != null ? inputView.getText() : ""));
            if (prevChargeType == this.chargeType && (Double.compare(prevChargeValue, newChargeValue) == 0)) {
                // do nothing,内容没有发生变化，无需处理；
                return true;
            }
            // The service gets its mode, type and value before notifyUserReset and the pay list
            // refresh run.
            this.service.setFixedMode(true);
            this.service.setChargeType(this.chargeType);
            this.service.setServiceCharge(newChargeValue);

            notifyUserReset();
            this.service.getPayList().refresh();
        } else {
            // 点击取消
            IdRegistry.registryEntry094.send();
        }
        // Returns true for save, for cancel and for an unchanged save alike.
        return true;
    }

    public final void loadItems() {
        // Cleared so that createPercentOption can select the first matching item of the rebuilt
        // list.
        this.selectedItem = null;

        List<ViewData> data = new ArrayList<>();
        ServiceCharge[] items = this.service.getBillModel().getPayRepository().getPayItemsAll();
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                ServiceCharge item = items[i];
                if (item == null) {
                    continue;
                }
                // Only charges of the tab's type are listed. A null array and null entries are
                // skipped.
                if (item.getType() != chargeType) {
                    continue;
                }
                data.add(createPercentOption(item));
            }
        }
        // When no stored charge has this type, the preset values are shown instead.
        if (data.isEmpty()) {
            addDefaultItems(data);
        }
        listView.setData(data);
    }

    public final void addDefaultItems(List<ViewData> data) {
        // Presets are kept in hundredths. Fixed amounts 1 to 20 become 100 to 2000, and ratios of
        // 5 to 30 percent become 500 to 3000. Any chargeType other than 1 gets the ratio presets.
        if (this.chargeType == 1) {
            int[] values = { 1, 2, 5, 10, 15, 20 };
            for (int i = 0; i < values.length; i++) {
                ServiceCharge item = new ServiceCharge();
                item.setType(1);
                item.setTypedAmount(values[i] * 100);
                data.add(createPercentOption(item));
            }
            ;
        } else {
            int[] values = { 5, 10, 15, 20, 25, 30 };
            for (int i = 0; i < values.length; i++) {
                ServiceCharge item = new ServiceCharge();
                item.setType(0);
                item.setTypedAmount(values[i] * 100);
                data.add(createPercentOption(item));
            }
            ;
        }

    }

    public final ViewData createPercentOption(final ServiceCharge item) {
        if (this.selectedItem == null) {
            // Only the first item whose type equals feeMode and whose amount equals
            // chargeValue*100, rounded to the nearest integer, is selected. For example, 15.0
            // matches 1500, and 12.34 matches 1234.
            boolean sameType = this.feeMode == item.getType();
            boolean sameValue = Math.round(this.chargeValue * 100) == item.getAmount();
            if (sameType && sameValue) {
                this.selectedItem = item;
            }
        }

        return new BaseItem() {
            @Override
            public String getContent() {
                // A fixed amount is formatted from its hundredths value. A ratio uses integer
                // division, so an amount of 1550 shows as "15%".
                if (item.getType() == 1) {

                    return NumericUtils.formatCentsAsString(item.getAmount());
                }
                return String.valueOf(item.getAmount() / 100) + "%";
            }

            @Override
            public boolean isSelected() {
                return selectedItem == item;
            }

            @Override
            public void onClicked(DataView<ViewData> callback) {
                // Picking an item sets both the shown and the chosen type and value. For example,
                // a ratio item of 2000 gives chargeValue 20.0 and the text "20".
                selectedItem = item;
                chargeType = feeMode = item.getType();
                chargeValue = chargeAmount = item.getAmount() / 100.0d;
                updateInputText();
                refreshView();
            }
        };
    }

    public final double getMaxCharge() {
        // Upper bound that onResult checks: 214748 for a fixed amount and 1000 for a ratio.
        return 1 == chargeType ? 214748.0d : 1000.0d;
    }

    /**
     * Returns the data for one tab button. panel is the row whose children are repainted after a
     * switch, so both buttons redraw their selection state.
     */
    public final ViewData createFixedOption(final PanelBuilder panel, final String label, final int option) {
        return new BaseItem() {
            @Override
            public boolean isSelected() {
                return chargeType == option;
            }

            @Override
            public String getContent() {
                return label;
            }

            @Override
            public void onClicked(DataView<ViewData> callback) {
                // 点击"固定金额"
                if (TextUtils2.equalsNullSafe(label, "固定金额")) {
                    IdRegistry.registryEntry095.send();
                }
                // 点击"比例收取"
                if (TextUtils2.equalsNullSafe(label, "比例收取")) {
                    IdRegistry.registryEntry090.send();
                }
                if (option == chargeType) {
                    // do nth;
                } else {
                    chargeType = option;
                    // Switching to a type other than feeMode clears the value, and switching back
                    // to feeMode restores chargeAmount. A fixed amount of 12.5 therefore survives
                    // a visit to the ratio tab.
                    if (feeMode != option) {
                        chargeValue = 0.0f;
                    } else {
                        chargeValue = chargeAmount;
                    }
                    updateInputText();
                    // The list is rebuilt for the new type, and its selection is matched again
                    // against feeMode and chargeValue.
                    loadItems();
                    List<View2> children = panel.getChildren();
                    if (children != null) {
                        for (View2 view : children) {
                            view.repaint();
                        }
                    }
                }
            }
        };
    }

    @Override
    public void run() {
        inputView.setText(text);
        // A null text leaves the cursor where it was.
        if (text != null) {
            inputView.setCursorPosition(text.length());
        }
    }

    @Override
    public void onTextChanged(String text) {
        // Text sent here before buildView has created the input is dropped.
        if (this.inputView != null) {
            TextInputUtil.insertText(inputView,text);
        }
    }

    public void buildView() {
        IdRegistry.registryEntry089.send();
        // listView is created before initBottom, which attaches the page info view to it and fills
        // it. updateInputText runs only after initBottom has created inputView.
        ViewFactory viewFactory = this.service.getBillModel().getViewFactory();
        ModeView panel = viewFactory.getRootComponent();

        int margin = viewFactory.dpToPx(12);

        
        // ----------- 切换按钮
        GroupConfig factory = new GroupConfig(viewFactory,
                viewFactory.defaultColor(), new Color(0x77FFFFFF, true), new Color(0xFFED8D03));
        factory.setDefaultSize(viewFactory.dpToPx(160), viewFactory.toPx(50));

        factory.setMargin(margin, viewFactory.toPx(12));
        factory.setCurrentColor(new Color(0xCCFFFFFF, true));

        factory.setBtFont(viewFactory.getFont(1, 20));

        listView = viewFactory.createListView(factory);

        TextStyle textStyle = viewFactory.getTextStyle(18);
        Color currentColor = Color.WHITE;
        Color baseColor = new Color(0xFF444052);
        Color alertColor = new Color(0xFFED8D03);
        
        ButtonView buttonA = new ButtonView(viewFactory, textStyle, currentColor, baseColor, alertColor, null, null);
        ButtonView buttonB = new ButtonView(viewFactory, textStyle, currentColor, baseColor, alertColor, null, null);

        ModeView buttonRow = viewFactory.createRow();
        // Option 1 is the fixed-amount tab and option 0 the ratio tab. Both share buttonRow, so a
        // click on either repaints both.
        buttonA.bindViewData(createFixedOption(buttonRow, "固定金额", 1));

        buttonB.bindViewData(createFixedOption(buttonRow, "比例收取", 0));

        buttonRow.setMode(3);
        LayoutParams param = new LayoutParams(0, -1);
        // Width 0 with weight 1 gives the two buttons equal shares of the row.
        param.setWeight(1);
        param.setMargins(0, 0, margin, 0);
        buttonRow.addView(buttonA.getView(), param);

        param = new LayoutParams(0, -1);
        param.setWeight(1);
        param.setMargins(0, 0, margin, 0);
        buttonRow.addView(buttonB.getView(), param);

        param = new LayoutParams(-1, viewFactory.scaledSize(50));
        param.setMarginsFrom(viewFactory, 0, 0, 0, 12);
        panel.addView(buttonRow, param);

        param = new LayoutParams(-1, 0);
        // Height 0 with weight 1 gives the list the height left over by the rows around it.
        param.setWeight(1);
        panel.addView(this.listView, param);
        initBottom(viewFactory, panel);
        updateInputText();
        this.service.getPayList().showInputPanel(this, panel, "服务费");
        this.service.getPayList().register(this);
        // text is non-null here because updateInputText has just set it.
        inputView.setPadding(0, text.length());
        inputView.requestFocus();

    }

    public final void initBottom(ViewFactory viewFactory, ModeView directPanel) {

        // Bottom row: the input field, which takes the width left by weight, followed by the page
        // info view with its buttons always shown.
        PanelBuilder bottomPanel = viewFactory.createRow();

        inputView = viewFactory.createInput();
        // This object receives the input's callbacks, onResult among them.
        inputView.setListener(this);
        inputView.setSingleLine(true);
        inputView.setStyle(viewFactory.getFont(1, 26));
        inputView.setInputType(0);
        PanelBuilder keyboardBar = viewFactory.createContainer();
        LayoutParams params = new LayoutParams(-1, -2);
        params.setGravity(16);
        keyboardBar.addView(inputView, params);

        keyboardBar.setSpacing(0x99FFFFFF);
        keyboardBar.pack();
        params = new LayoutParams(0, -1);
        params.setWeight(1);
        bottomPanel.addView(keyboardBar, params);

        // ------------------------服务费页listview
        PageInfoView pageInfoView = new PageInfoView(viewFactory, this.listView, true, true, null,
                viewFactory.scaledSize(80), viewFactory.scaledSize(40));
        this.listView.setInfoListener(pageInfoView);
        pageInfoView.setShowButtonAllTime(true);

        ModeView pageInfoLayout = pageInfoView.getView();
        params = new LayoutParams();
        params.setMarginsFrom(viewFactory, 20, 0, 0, 0);
        bottomPanel.addView(pageInfoLayout, params);
        // The list is filled only after the page info view has been attached as its info listener.
        loadItems();

        params = new LayoutParams(-1, viewFactory.scaledSize(45));
        params.setMarginsFrom(viewFactory, 0, 14, 0, 8);
        directPanel.addView(bottomPanel, params);
    }

    @Override
    public void onResult(InputField Text) {
        String text2 = inputView.getText();
        // Unchanged or empty text is ignored, so clearing the field keeps the last accepted value.
        if (this.text.equals(text2) || text2.isEmpty()) {
            return;
        }
        // Fixed amounts are checked with 2 allowed decimals and ratios with 0, and the parsed
        // value must not exceed getMaxCharge. For example, a ratio of "1200" is rejected and the
        // old text is put back.
        if (!NumericUtils.isNumericWithDecimals(text2, (1 == this.chargeType ? 2 : 0))
                || (NumericUtils.parseLeadingDouble(text2) > getMaxCharge())) {
            this.service.getBillModel().getViewFactory().runOnUiThread(this);
            return;
        }
        // Accepted input makes the shown type the chosen type and stores its value. selectedItem
        // is not recomputed here.
        this.feeMode = this.chargeType;
        this.chargeValue = this.chargeAmount = NumericUtils.parseLeadingDouble(text2);
        this.text = text2;
        refreshView();
    }

    public final void notifyUserReset() {
        // Without an order builder, only a warning is logged. When the builder reports everything
        // paid, the pay list's input is set to single line.
        OrderBuilder clientBillArg = this.service.getPayList().getOrderBuilder();
        if (clientBillArg == null) {
            AppLog.warn("ServiceChargeSelectView", "setUserReset(), clientBillArg is null");
            return;
        }
        if (clientBillArg.isAllPaid()) {
            this.service.getPayList().getInput().setSingleLine(true);
        }
    }
}
