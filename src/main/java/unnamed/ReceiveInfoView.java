/*
 * A confirm dialog for an outside order that shows the delivery address and the amount received
 * above the dialog content, with a close button and no divider. isControllerUpdaterDebug starts as
 * true, and while it stays true the parent's button row is not added.
 */
package unnamed;

public class ReceiveInfoView extends ConfirmDialogView2 {

    public final OutOrderInfo orderInfo;
    public boolean isControllerUpdaterDebug = true;

    public ReceiveInfoView(ActivityHost taskHost, String title, View2 contentView, OutOrderInfo orderInfo) {
        super(taskHost, title, contentView);
        this.orderInfo = orderInfo;
        setShowCloseButton(true);
        setShowDivider(false);
    }


    @Override
    public void addButtonRow(ViewFactory viewFactory, PanelBuilder panelBuilder) {
        if (!isControllerUpdaterDebug) {
            super.addButtonRow(viewFactory, panelBuilder);
        }
    }

    @Override
    public void addPaddedView(ViewFactory viewFactory, PanelBuilder panelBuilder, View2 view) {
        // 顶部添加配送地址信息
        TextStyle tipStyle = viewFactory.textStyle(16);
        PanelBuilder panel = viewFactory.newContainer();
        int margin = viewFactory.dimen(40);
        ControllerView label = viewFactory.createLabel("配送至：" + orderInfo.getRecipientAddress(), tipStyle);
        LayoutParams labelLp1 = new LayoutParams(-1, -2);
        labelLp1.setMargins(margin, 0, margin, 0);
        panel.insertChild(label, labelLp1);
        ControllerView label2 = viewFactory.createLabel("订单实收：" + NumericUtils.formatTwoDecimalsNoNegZero(orderInfo.getPoiRecvMoney()), tipStyle);
        LayoutParams labelLp2 = new LayoutParams(-1, -2);
        labelLp2.setMargins(margin, viewFactory.dimen(14), margin, 0);
        panel.insertChild(label2, labelLp2);
        panelBuilder.insertChild(panel, new LayoutParams(-1, -2));
        Separator seperate = viewFactory.createSeparator(viewFactory.lineHeight(1), 0, new Color(0xffcccccc));
        LayoutParams sepLp = new LayoutParams(-1, 1);
        sepLp.setMargins(margin, viewFactory.dimen(12), margin, 0);
        panelBuilder.insertChild(seperate, sepLp);

        super.addPaddedView(viewFactory, panelBuilder, view);
    }
}
