/*
 * Shows a panel that applies several coupon-type pay methods to the current payment page and
 * totals their discount. buildSelectItems filters and extends the pay-method list and wraps each
 * active method in a CouponItem. refreshItems(List) hands those items to MoneyAllocator, and
 * reAllocate sums the allocated money into allocatedMoney and resets each item. refreshTotal shows
 * the summed item discounts. Confirming records the selected items on the payment page, unless it
 * follows an input change within 50 of Clock.now(), which is treated as a scanner Enter. The UI
 * fields are set in show().
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class MultiGrouponSelectView2 extends UseMoneyCalc implements ClickCallback, ClickListener3, NumericSource, CouponPayHost {

    public final PaymentPage paymentPage;
    public final List<PayItem2> payMethods;
    public final String dealId;
    /**
     * Read once from the shop config and returned by isEnabled.
     */
    public final boolean useNewProtocol;

    public WrapperView inputField;
    public ControllerView totalLabel;
    public DataViewHolder<GrouponView, CouponItem> selectionTable;
    /**
     * Null until show() assigns it; reAllocate checks for null because show() allocates before the
     * assignment.
     */
    public List<CouponItem> selectedItems;
    /**
     * The empty list is replaced in the constructor by the session's coupon data, which scaleFor
     * reads.
     */
    public List<CouponData> discountItems = new ArrayList<CouponData>();
    /**
     * Set by the input validator on each text change and compared in onClicked.
     */
    public long lastScanTime = 0;

    public MultiGrouponSelectView2(PaymentPage pp, List<PayItem2> payMethodList, String dealId) {
        super(pp.getPayList());
        this.paymentPage = pp;
        this.payMethods = payMethodList;
        this.dealId = dealId;
        discountItems = session.getCouponDatas();
        useNewProtocol = session.getAppContext().getSet().getShopConfig().getVipCrm();
    }

    /**
     * Changes the given list in place. Because the payMethods field is passed in, removals and
     * additions stay for later calls. Items are built only for non-null active methods, in list
     * order, and a null list gives an empty result.
     */
    public final List<CouponItem> buildSelectItems(List<PayItem2> activePayMethods) {
        List<PayOrderItem> payItems = paymentPage.getPayItems();
        PayOrder3[] prePays = session.getCurrentOrder().getPrePays();

        List<CouponItem> lst = new ArrayList<CouponItem>();
        if (activePayMethods != null) {
            int valItemsCnt;
            PayItem2 payMethod;
            PayOrder3 pr;
            PayItem2 prePayMethod;
            StringBuilder appendedText;

            for (int j = 0; j < activePayMethods.size(); j++) {
                payMethod = activePayMethods.get(j);
                // Drops methods that are groupon-valid but limited; j-- keeps the index on the
                // element that shifted into the removed slot. Example: with [A limited, B], A is
                // removed, j returns to 0, and B is checked next.
                if (payMethod.hasGrouponValid() && !payMethod.isGrouponUnlimited()) {
                    activePayMethods.remove(payMethod);
                    j--;
                }
            }

            if ((valItemsCnt = ArrayUtils3.sizeOfObjects(prePays)) > 0) {
                for (int k = 0; k < valItemsCnt; k++) {
                    pr = prePays[k];
                    if (pr == null || pr.getPayInfo() == null || pr.getPayInfo().getPayMethod() == null) continue;
                    if (pr.getPayInfo().getPayMethod().isRtypeThree()) {
                        prePayMethod = pr.getPayInfo().getPayMethod();
                        if (prePayMethod.hasGrouponValid()) {
                            // The name is changed on the pay method itself, so the contains check
                            // keeps the suffix from being added again when the list is rebuilt.
                            if (!prePayMethod.getName().contains("[美]")) {
                                appendedText = new StringBuilder();
                                appendedText.append(prePayMethod.getName());
                                appendedText.append("[美]");
                                prePayMethod.setName(appendedText.toString());
                            }
                        }
                        // Pre-paid methods of this kind join the list at most once, so a repeat
                        // build does not duplicate them.
                        if (!activePayMethods.contains(prePayMethod)) activePayMethods.add(prePayMethod);
                    }
                }
            }
            for (int i = 0; i < activePayMethods.size(); i++) {
                payMethod = activePayMethods.get(i);
                if (payMethod == null) continue;
                if (payMethod.isActive()) {
                    lst.add(new CouponItem(session.getAppContext(), payMethod, payItems, prePays, this));
                }
            }
        }
        return lst;
    }

    @Override
    public long getDuration() {
        long dur = 0;
        CalcFood[] foods = channelGroup.calculate();
        if (foods != null) {
            for (int i = foods.length - 1; i >= 0; i--) {
                dur += foods[i].getUsedMoney();
            }
        }
        return dur;
    }

    @Override
    public void refreshItems() {
        // they are CouponItems, not GrouponItems!
        List<CouponItem> newSelectedItems = buildSelectItems(payMethods);
        session.setAmountText(getRemainingText());
        selectedItems = newSelectedItems;
        // Runs after selectedItems is assigned, so reAllocate resets the new items rather than the
        // old ones.
        refreshItems(selectedItems);
        selectionTable.setDatas(selectedItems, true);
        selectionTable.reload();
        selectionTable.repaint();
        refreshTotal();
    }

    /**
     * Clears each selected item, then reallocates and refreshes the total and the table;
     * selectedItems must already be set by show().
     */
    public final void clearSelection() {
        int cnt = selectedItems.size();
        for (int i = 0; i < cnt; i++) {
            selectedItems.get(i).clear();
        }
        reAllocate();
        refreshTotal();
        selectionTable.reload();
        selectionTable.repaint();
    }

    public final void reAllocate() {
        // Unlike getDuration, this keeps the calculated channels in the inherited field.
        channels = channelGroup.calculate();
        long dur = 0;
        if (channels != null) {
            for (int i = channels.length - 1; i >= 0; i--) {
                dur += channels[i].getUsedMoney();
            }
        }
        // Example: channels using 500 and 250 give allocatedMoney 750.
        super.allocatedMoney = dur;
        if (selectedItems != null) {
            int cnt = selectedItems.size();
            for (int i = 0; i < cnt; i++) {
                // Items are reset only after allocatedMoney holds the new sum.
                selectedItems.get(i).reset();
            }
        }
        AppLog.debugFormat("AndroidMultiGrouponSelectView", "reAlloc() money=%d", dur);
    }

    public void recordScanTime() {
        lastScanTime = Clock.now();
    }

    @Override
    public void onClick(View2 source) {
        AppLog.debug("AndroidMultiGrouponSelectView", "点击 清除支付");
        clearSelection();
    }

    @Override
    public boolean onClicked(boolean choice) {
        EcoConstants.SET_B_PD.send();
        if (choice) {
            EcoConstants.SET_B_MC_J.send();
            long now = Clock.now();
            long delta = now - lastScanTime;

            // Example: a text change at 1000 and a confirm at 1030 give delta 30, so the confirm
            // is ignored; a confirm at 1060 would go through.
            if (delta < 50) {
                // 扫码枪触发回车事件
                AppLog.debug("AndroidMultiGrouponSelectView", "扫码枪触发回车事件");
                return false;
            } else {
                // Copies the items into a list of Desk, the element type applyPayRecords takes,
                // before handing them to the payment page.
                List<Desk> paidList = new ArrayList<Desk>();
                paidList.addAll(selectedItems);
                paymentPage.applyPayRecords(paidList);
                paymentPage.getPayList().setCouponItems(selectedItems);
                session.checkAndRefreshPay();
            }
        } else {
            EcoConstants.SET_B_MC_I.send();
            // A cancel only resets the session flag; no items are recorded.
            session.setFlagState(false);
        }

        return true;
    }

    public void show() {
        IdRegistry.registryEntry124.send();
        ViewFactory host = session.getAppContext().getHost();
        ButtonColorStyle buttonStyle = new ButtonColorStyle(host, host.getDefaultFont(), new Color(0xffd1d7de), new Color(0xffed8d03));
        buttonStyle.setDefaultSize(240, 60);
        buttonStyle.setMargins(20, 10);
        selectionTable = DataViewHolder.create(host, buttonStyle);

        List<CouponItem> newSelectedItems = buildSelectItems(payMethods);
        // Allocates before selectedItems is assigned; on the first show it is still null, so
        // reAllocate skips the item resets.
        refreshItems(newSelectedItems);
        selectedItems = newSelectedItems;
        selectionTable.setDatas(selectedItems);

        selectionTable.reload();

        TextStyle inputStyle = host.createStyle(16);
        inputField = new WrapperView(host, inputStyle, 20, WrapperView.create(host, inputStyle));
        // Accepts every change and only records the time, which onClicked uses to spot scanner
        // input.
        MaxLengthValidator inputValidator = new MaxLengthValidator(0) {

            @Override
            public boolean checkChange(String str, String value) {
                MultiGrouponSelectView2.this.recordScanTime();
                return true;
            }

        };
        inputField.setValidator(inputValidator);

        PanelBuilder leftPanel = host.createRowPanel();
        View2 leftLabel = host.createLabel("抵扣合计：￥", Color.WHITE, 20);
        leftPanel.insertChild(leftLabel, new LayoutParams(80));

        totalLabel = host.createText(" ", Color.WHITE, 22);
        LayoutParams totalParams = new LayoutParams(0, -2);
        totalParams.setWeight(1);
        leftPanel.insertChild(totalLabel, totalParams);

        PanelBuilder contentPanel = host.createColumn();
        LayoutParams tableParams = new LayoutParams(-1, 0);
        tableParams.setWeight(1);
        contentPanel.insertChild(selectionTable.resolveView(), tableParams);

        // Paging info and wheel scrolling are added only when the table exposes a list view.
        if (selectionTable.hasPrimaryView()) {
            DataListView2<GrouponView, CouponItem> selectionListView = selectionTable.getPrimaryView();

            selectionTable.setScrollPosition(0);

            selectionListView.setMouseWheelListener(new WheelAdapter(selectionListView));

            PageInfoView infoPresenter =
                    new PageInfoView(host, selectionListView, true, true, null);
            infoPresenter.getInfo().setTextColor(Color.WHITE);

            selectionListView.setSizeListener(infoPresenter);
            leftPanel.add(infoPresenter.getView());

        }

        ControllerView clearButton = host.createButton("清 除", host.createStyle(18));
        clearButton.setGravity(0);
        clearButton.setBackgroundColor(new Color(0xffdddddd));
        clearButton.setClickListener(this);
        leftPanel.insert(clearButton, new LayoutParams(host, 100, 30).setMargins(host, 5, 0, 0, 0));

        contentPanel.insert(leftPanel, new LayoutParams(-1, -2).setMargins(host, 10, 12, 0, 14));

        PanelBuilder inputRow = MemberCardPanel.buildInfoRow(host, inputStyle, "", false, 10, 20, inputField.getView());
        // The input row is added to the column with 0,0 layout params.
        contentPanel.insertChild(inputRow, new LayoutParams(0, 0));

        // Hands the built panel to the session, with the deal id and the remaining-amount text as
        // the hint.
        session.showInputPanelWithHint(this, contentPanel, dealId, getRemainingText());
        // Runs last because it needs totalLabel and inputField, both created above.
        refreshTotal();
    }

    @Override
    public void reset2() {
        reAllocate();
        selectionTable.reload();
        selectionTable.repaint();
    }

    @Override
    public float scaleFor(String foodId) {
        long sum = 0;
        for (CouponData item : discountItems) {
            if (TextUtils2.equalsNullSafe(item.getFoodId(), foodId)) {
                sum += item.getIndex();
            }
        }
        return sum;
    }

    @Override
    public boolean isEnabled() {
        return useNewProtocol;
    }

    @Override
    public void refreshTotal() {
        double total = 0.0d;
        int cnt = selectedItems.size();
        for (int i = 0; i < cnt; i++) {
            total += selectedItems.get(i).getDiscount();
        }
        totalLabel.setText(NumericUtils.formatTwoDecimalsNoNegZero(total));
        inputField.selectAll();
    }

    @Override
    public PayInputView getPayInputView() {
        return session;
    }

    public void refreshItems(List<CouponItem> items) {
        // Copies the items into a Countable2 list for MoneyAllocator, replaces channelGroup with
        // the result, and reallocates.
        List<Countable2> list = new ArrayList<Countable2>();
        list.addAll(items);
        channelGroup = MoneyAllocator.allocate(null, session, list, false, true, false);
        reAllocate();
    }

    @Override
    public double getRate() {
        return session.getRemainingMoney(this.paymentPage);
    }

    public final String getRemainingText() {
        return "(剩余待支付金额：￥" +
                NumericUtils.formatTwoDecimalsNoNegZero(session.getRemainingMoney(this.paymentPage)) + ")";
    }
}
