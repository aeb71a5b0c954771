/*
 * Builds and runs a screen where several payment methods can share one payable amount. show must
 * run first. It creates the paged table of PayMethodDesk rows from the allowed PayItem2 list, an
 * input pad, the total and remaining labels, and a clear button, then hands them to
 * payController.showCouponPanel. Until show runs, payItems and the labels are null, so
 * refreshTotals, clearSelections and getRemainingAmount cannot be used. The rows call back into
 * refreshTotals through this object as their PayInputProvider. onClicked either applies the rows
 * to the session or rejects a confirm that arrives too soon after typing.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MultiPayMethodView implements ClickCallback, ClickListener3, PayInputProvider
{

    public final PaymentPage session;
    public final PayInputView payController;
    /**
     * Updated each time the input pad's validator sees a change, then compared in onClicked to
     * spot scanner-generated Enter presses.
     */
    public long lastScanTime = 0;
    /**
     * Same list that the table displays, so clearing or summing it affects exactly the visible
     * rows.
     */
    public List<Desk> payItems;
    public final String orderNo;
    public DataViewHolder<PayMethodView, Desk> payTable;
    public ModeView summaryPanel;
    public ControllerView totalLabel;
    public ControllerView remainingLabel;
    public WrapperView inputPad;

    public final List<PayItem2> payMethods;

    
    public MultiPayMethodView(PaymentPage session, List<PayItem2> payMethods, String orderNo)
    {
        this.session = session;
        this.payController = session.getPayList();
        this.payMethods = payMethods;
        this.orderNo = orderNo;
    }


    /**
     * Wraps the session's payable amount, as NumericUtils.roundToTwoPlainString formats it, in the
     * hint text shown by the coupon panel.
     */
    public final String getPayHint()
    {
        double payable = payController.getPayable(this.session);
        return "(需支付：￥" + NumericUtils.roundToTwoPlainString(payable) + ")";
    }

    public double getRemainingAmount()
    {
        // Reads the amount back from the label that refreshTotals fills using Double.toString, for
        // example "39.5". Before the first refreshTotals the label is empty and BigDecimal would
        // throw NumberFormatException.
        return new BigDecimal(remainingLabel.getText()).doubleValue();
    }

    public final void clearSelections()
    {
        for (int i = 0; i < payItems.size(); i++)
        {
            payItems.get(i).clear();
        }
        // Totals are recomputed before the table reloads, so the labels and the rows show the same
        // cleared state.
        refreshTotals();
        payTable.reload();
        payTable.repaint();
    }

    public void resetScanTime()
    {
        lastScanTime = Clock.millis();
    }


    @Override
    public void onClick(View2 view)
    {
        AppLog.debug("AndroidMultiPayMethodSelectView", "点击 清除支付");
        clearSelections();
    }

    @Override
    public boolean onClicked(boolean scanned)
    {
        if (scanned)
        {
            // 输入后50毫秒内的回车视为扫码枪触发，不确认支付
            long elapsed = Clock.millis() - lastScanTime;
            // For example, a change at 1000 ms followed by a confirm at 1030 ms gives an elapsed
            // time of 30, so the call returns false and nothing is applied.
            if (elapsed < 50)
            {
                AppLog.debug("AndroidMultiPayMethodSelectView", "扫码枪触发回车事件");
                return false;
            }
            IdRegistry.registryEntry122.send();

            session.applyPayRecords(payItems);
        }
        // When scanned is false, only this entry is sent and no pay records are applied.
        IdRegistry.registryEntry121.send();
        return true;
    }


    public void show()
    {
        ViewFactory factory = payController.getModuleRegistry().getViewFactory();

        ButtonStyleBuilder styleBuilder = new ButtonStyleBuilder(factory, Color.WHITE, new Color(0xFF444052), new Color(0xFFED8D03));
        styleBuilder.setDefaultSize(187, 60);
        styleBuilder.setMargins(10, 10);
        // The style builder sets button colors, a 187 by 60 default size and 10 by 10 margins for
        // every pay-method cell.
        payTable = DataViewHolder.create(factory, styleBuilder);

        List<Desk> items = buildPayItems(payMethods);
        // Stored before the table is filled, so row callbacks into refreshTotals find the list in
        // place.
        payItems = items;
        payTable.setDatas(items);
        payTable.reload();

        TextStyle inputStyle = factory.getTextStyle(16);
        inputPad = new WrapperView(factory, inputStyle, 0x14, WrapperView.createEditor(factory, inputStyle));
        // Overrides checkChange to always return true. Every edit is therefore accepted, and its
        // only effect here is to stamp lastScanTime.
        inputPad.setValidator(new MaxLengthValidator(0)
        {
            @Override
            public boolean checkChange(String oldVal, String newVal)
            {
                resetScanTime();
                return true;
            }
        });

        PanelBuilder terminalView = factory.createColumn();
        LayoutParams payListParams = new LayoutParams(-1, 0);
        // The weight of 1 lets the table take the column's remaining height.
        payListParams.setWeight(1);
        terminalView.addChild(payTable.resolveView(), payListParams);

        PanelBuilder summaryContainer = factory.createRow();

        // Both branches first add a weighted element, so the clear button always ends up at the
        // far end of the row.
        if (payTable.hasPrimaryView())
        {
            DataListView2<PayMethodView, Desk> listView = payTable.getPrimaryView();
            PageInfoView pageInfo = new PageInfoView(factory, listView, true, true, null);
            pageInfo.getInfo().setBackgroundColor(Color.WHITE);
            listView.setInfoListener(pageInfo);

            PanelBuilder builder0 = factory.createRow();
            builder0.insertChild(pageInfo.getInfo(), new LayoutParams(-2, -1));

            LayoutHolder spacer = factory.newContainer();
            LayoutParams spacerParams = new LayoutParams();
            spacerParams.setWeight(1);
            builder0.insertChild(spacer, spacerParams);
            builder0.insertChild(pageInfo.getPrePageButton(), new LayoutParams(factory.scale(50), factory.scale(30)));
            builder0.insertChild(pageInfo.getNextPageButton(), new LayoutParams(factory.scale(50), factory.scale(30)));

            LayoutParams infoLp = new LayoutParams(-2, -2);
            infoLp.setWeight(1);
            summaryContainer.insertChild(builder0, infoLp);
        }
        else
        {
            LayoutHolder emptySpace = factory.newContainer();
            LayoutParams spacerParams = new LayoutParams(-2, -2);
            spacerParams.setWeight(1);
            summaryContainer.insertChild(emptySpace, spacerParams);
        }

        ControllerView clearButton = factory.createLabel("清 除", factory.getTextStyle(16));
        clearButton.setGravity(0);
        clearButton.setTextColor(new Color(0xFFDDDDDD));
        clearButton.setListener(this);

        PanelBuilder clearPanel = factory.newContainer();
        LayoutParams clearLabelParams = new LayoutParams(140, factory.scale(25));
        clearLabelParams.setGravity(0x10);
        clearPanel.insertChild(clearButton, clearLabelParams);

        LayoutParams clearParams = new LayoutParams(-2, -2);
        clearParams.setGravity(0x10);
        summaryContainer.insertChild(clearPanel, clearParams);

        summaryPanel = factory.createRow();
        Color summaryColor = new Color(0xFFFFF1DF);
        ControllerView totalTitle = factory.createColoredLabel("合计：￥", summaryColor, 0x0E);
        summaryPanel.insertChild(totalTitle, new LayoutParams(-2, -1));
        totalLabel = factory.createValueLabel(" ", summaryColor, 0x0E);
        summaryPanel.insertChild(totalLabel, new LayoutParams(-2, -1));
        ControllerView remainingTitle = factory.createColoredLabel("还需付：¥", summaryColor, 0x0E);
        LayoutParams remainingTitleParams = new LayoutParams(-2, -1);
        remainingTitleParams.setMargins(20, 0, 0, 0);
        summaryPanel.insertChild(remainingTitle, remainingTitleParams);
        // Starts empty and gets its first value from the refreshTotals call at the end of show.
        remainingLabel = factory.createValueLabel("", summaryColor, 0x16);
        summaryPanel.insertChild(remainingLabel, new LayoutParams(-2, -1));

        PanelBuilder remainingRow = MemberCardPanel.buildInfoRow(factory, inputStyle, "", false, 10, 20, inputPad.getView());
        terminalView.insertChild(remainingRow, new LayoutParams(0, 0));

        LayoutHolder footerRow = factory.newContainer();
        LayoutParams footerRowParams = new LayoutParams(-2, -1);
        footerRowParams.setMargins(0, 0, 10, 0);
        footerRowParams.setWeight(1);
        footerRow.insertChild(summaryPanel, footerRowParams);

        // The panels are built before they are handed over. refreshTotals then runs once the views
        // exist, so the labels show values.
        payController.showCouponPanel(this, terminalView, orderNo, this.getPayHint(), footerRow, summaryContainer, null, false);

        refreshTotals();
    }

    /**
     * Null or inactive methods are skipped, and a null list yields an empty one. A method of rtype
     * 9 is kept only when getSpecialDiscount is at least 0.005; for example, 0.004 drops it. Each
     * row gets the session's existing pay items and this view as its callback.
     */
    public final List<Desk> buildPayItems(List<PayItem2> allowedArray)
    {
        List<PayOrderItem> existing = this.session.getPayItems();
        ArrayList<Desk> items = new ArrayList<Desk>();
        if (allowedArray != null)
        {
            int n = allowedArray.size();
            for (int i = 0; i < n; i++)
            {
                PayItem2 m = allowedArray.get(i);
                if (m != null && m.isActive())
                {
                    if (m.getRtype() == 9)
                    {
                        double pointsChange = this.payController.getSpecialDiscount();
                        if (pointsChange < 0.005)
                        {
                            continue;
                        }
                    }
                    items.add(new PayMethodDesk(this.payController.getModuleRegistry(), m, existing, this));
                }
            }
        }
        return items;
    }

    @Override
    public void refreshTotals()
    {
        double total = 0.0;
        for (int i = 0; i < payItems.size(); i++)
        {
            Desk it = payItems.get(i);
            total += it.getAmount();
        }

        totalLabel.setText(NumericUtils.roundToTwoPlainString(total));
        // Remaining is payable minus total, floored at zero. For example, payable 100 and total
        // 60.5 give "39.5", while total 120 gives -20, which is shown as "0.0". Unlike the total,
        // it is formatted with Double.toString.
        double change = NumericUtils.subtractRounded(payController.getPayable(session), total);
        remainingLabel.setText(Double.toString(change > 0 ? change : 0.0));
        summaryPanel.refresh();
        inputPad.hasOwnerText();
    }

    @Override
    public PayInputView getPayController()
    {
        return payController;
    }
}
