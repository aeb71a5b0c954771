/*
 * Shows a popup card that a table has checked out. The constructor calls
 * SyncAudioTool.playPaymentReminder with the bill's table name and money and then swaps the table
 * name for the table's display name when one is found. getView builds the layout once and caches
 * it: a header holding a title and a close button, and a body listing the table name, the amount
 * with payment name, and the time. The close button and every info line route clicks to this
 * object's onClick.
 */
package unnamed;

public class ReceiptCard implements ClickListener3, ViewProvider2 {
    public final AutoClosePopup dialog;
    public final ModuleRegistry2 host;
    public final PayBill2 bill;
    public View2 view;
    public String tableName;
    public boolean showEmpty = false;
    public boolean loadMore = false;
    public int pageSize = 6;

    public ReceiptCard(ModuleRegistry2 paramObjParam2,
                       AutoClosePopup paramObjDialogBase,
                       PayBill2 paramPayBill) {
        this.dialog = paramObjDialogBase;
        this.host = paramObjParam2;
        this.bill = paramPayBill;
        this.tableName = paramPayBill.getTableName();
        String str = paramPayBill.getTableName();
        SyncAudioTool.playPaymentReminder(paramObjParam2, str, paramPayBill.getMoney(), this.pageSize, this.showEmpty, this.loadMore, true, 100);
        this.tableName = str;
        // Looked up by the bill's raw table name; when no table matches, the card keeps that raw
        // name.
        TableOrderInfo localTable = this.host.getTable().findByName(this.tableName);

        if (localTable != null) {
            this.tableName = localTable.getDisplayName();
        }
    }

    /**
     * Each line is a label with the given id, colour and this object as click listener, so its
     * clicks reach onClick.
     */
    public final View2 addLine(ViewFactory paramParam, TextStyle paramStyle,
                               Color paramColor, String paramString, int paramInt) {
        View2 localLine = paramParam.createLabel(paramString, paramStyle);
        localLine.setId(paramInt);
        localLine.setClickListener(this);
        localLine.setTextColor(paramColor);
        return localLine;
    }

    @Override
    public View2 getView() {
        ViewFactory localParam;
        PanelBuilder localLayout1;
        PanelBuilder localLayout2;
        LayoutParams localLayoutParams1;
        LayoutParams localLayoutParams2;
        Color localInt;
        // Built only on the first call; later calls return the same cached view.
        if (this.view == null) {
            localParam = this.host.getHost();
            localLayout1 = localParam.createVerticalPanel();
            localLayout1.pack();
            this.view = localLayout1;
            localLayout2 = localParam.getLayout();
            localLayout2.setSpacing(-2894874);
            PanelBuilder localLayout3 = localParam.getLayout();
            localLayout2.pack();
            // The header gets a fixed height of 50 converted by toPx, and the body below gets
            // weight 1 with zero base height.
            localLayout1.insertChild(localLayout2, new LayoutParams(
                    -1, localParam.toPx(50)));
            localLayoutParams1 = new LayoutParams(-1, 0);
            localLayoutParams1.setWeight(1);
            localLayout1.insertChild(localLayout3, localLayoutParams1);
            localInt = new Color(-12040614);
            View2 localObject2 = localParam.createText("亲，有桌位结账啦!", localInt, 22);
            localLayoutParams1 = new LayoutParams(17);
            localLayout2.insertChild(localObject2, localLayoutParams1);
            SelectableView localObject1 = ConfirmDialogView2.createCloseButton(localParam);
            localObject2 = localObject1.getView();
            localLayoutParams2 = ConfirmDialogView2.closeButtonParams(localParam);
            localLayoutParams2.setMarginsFrom(localParam, 0, 8, 8, 0);
            localLayout2.insertChild(localObject2, localLayoutParams2);
            localObject1.setClickListener(this);
            localObject1.setState(1);
            PanelBuilder localPanel = localParam.createVerticalPanel();
            TextStyle localStyle = localParam.createStyle(1, 18);
            localPanel.addChild(addLine(localParam, localStyle, localInt, "桌　名: " + this.tableName, 2));
            // The bill's money is multiplied by 100 before formatting, e.g. getMoney() of 12
            // passes 1200 to formatWithDigits.
            localObject2 = addLine(localParam, localStyle, localInt, "金　额: " + MoneyUtils.formatWithDigits(this.bill.getMoney() * 100L) + "　　【" + this.bill.getPayName() + "】", 2);
            localLayoutParams1 = new LayoutParams();
            localLayoutParams1.setMarginsFrom(localParam, 0, 10, 0, 10);
            localPanel.insertChild(localObject2, localLayoutParams1);
            localPanel.addChild(addLine(localParam, localStyle, localInt, "时　间: " + Clock.formatDateTime(bill.getTime()), 2));
            localLayout3.insertChild(localPanel, new LayoutParams(17));
        }
        return this.view;
    }

    @Override
    public void onClick(View2 paramView) {
        // Only a view with id 1 closes the dialog; the info lines carry id 2, so clicking them
        // does nothing.
        if (paramView.getId() == 1) {
            this.dialog.close();
        }
    }
}
