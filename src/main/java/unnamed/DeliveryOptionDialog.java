/*
 * Builds and shows a delivery-choice dialog for one order, then acts on the button pressed.
 * showDeliveryDialog stacks the recipient address, the received amount, a separator, a row with
 * the new shipping fee and a price question into one container, and hands it to a
 * ConfirmDialogView2. The left button runs loadDeliveryTypes, which queues a background sendMoney
 * request for the order and reports failure on the main view. The right button opens a
 * DeliveryView for the same order.
 */
package unnamed;

/**
 * 选择第三方配送配送弹框
 */

public class DeliveryOptionDialog {

    public final ModuleRegistry2 activity;

    public final OutOrderInfo order;

    public DeliveryOptionDialog(ModuleRegistry2 viewActivity, OutOrderInfo order) {
        this.activity = viewActivity;
        this.order = order;
    }

    public void showDeliveryDialog() {
        final ViewFactory mainView = this.activity.getHost();
        // The same pixel padding is used on both sides of every row so the labels line up.
        int paddingLeft = mainView.dpToPx(30);
        int paddingRight = paddingLeft;
        TextStyle style = mainView.textStyle(18);
        PanelBuilder vg = mainView.createContainer();
        // 配送地址
        ControllerView deliveryAddress =
                mainView.createLabel("配送至：" + this.order.getRecipientAddress(), style);
        LayoutParams deliveryAddressParams = new LayoutParams(-2, -2);
        deliveryAddressParams.setMargins(paddingLeft, mainView.dimenOf(6), paddingRight, 0);
        vg.insertChild(deliveryAddress, deliveryAddressParams);

        // 订单金额
        ControllerView poiRecvMoney = mainView.createLabel("订单实收：" + NumericUtils.formatTwoDecimalsNoNegZero(this.order.getPoiRecvMoney()) + "元", style);
        LayoutParams poiRecvMoneyParams = new LayoutParams(-2, -2);
        poiRecvMoneyParams.setMargins(paddingLeft, mainView.dimenOf(6), paddingRight, 0);
        vg.insertChild(poiRecvMoney, poiRecvMoneyParams);


        // 分割线
        Separator imageViewHorizontalLine = mainView.createSeparator(
                mainView.createDrawable(1), 0, new Color(-3355444));
        LayoutParams horizontalLineParams = new LayoutParams(-1, 1);
        horizontalLineParams.setMargins(paddingLeft, mainView.dimenOf(6), paddingRight, 0);
        vg.insertChild(imageViewHorizontalLine, horizontalLineParams);

        // 运费
        PanelBuilder llShipping = mainView.createPanel();
        // The fee row is its own panel of caption, amount and currency suffix. Only the caption
        // takes the left padding and only the suffix the right, so the three read as one line.
        ControllerView shippingForm = mainView.createLabel("运费变为：",
                Color.DARK_GRAY, 26);
        LayoutParams shippingFormParams = new LayoutParams(-2, -2);
        shippingFormParams.setMargins(paddingLeft, mainView.dimenOf(40), 0, 0);
        llShipping.insertChild(shippingForm, shippingFormParams);
        // 金额
        ControllerView shippingFee = mainView.createLabel(NumericUtils.formatTwoDecimalsNoNegZero(
                        this.order.getShippingFee()), new Color(-1013484), 30);
        LayoutParams shippingFeeParams = new LayoutParams(-2, -2);
        shippingFeeParams.setMargins(0, mainView.dimenOf(40), 0, 0);
        llShipping.insertChild(shippingFee, shippingFeeParams);

        // 金额后面的元
        ControllerView shippingSuffixCurrency = mainView.createLabel(
                "元", new Color(-1013484), 30);
        LayoutParams deliverParams = new LayoutParams(-2, -2);
        deliverParams.setMargins(0, mainView.dimenOf(40), paddingRight, 0);
        llShipping.insertChild(shippingSuffixCurrency, deliverParams);


        vg.insertChild(llShipping, new LayoutParams(1));

        ControllerView isAcceptNewPriceView = mainView.createLabel("是否接受新价格？", style);
        LayoutParams isAcceptNewPriceParams = new LayoutParams(-2, -2);
        isAcceptNewPriceParams.setGravity(1);
        vg.insertChild(isAcceptNewPriceView, isAcceptNewPriceParams);
        vg.setSpacing(-1723776423);
        ConfirmDialogView2 dialog = new ConfirmDialogView2(this.activity.getMainView(), "配送选项", vg);
        dialog.setShowCloseButton(true);
        dialog.setShowDivider(false);
        // The right button names the service configured for this order's type, and falls back to
        // the generic 第三方配送 text when no config is found.
        SignConfig signConfig = this.activity.getPhoneOrder().getItem(this.order.getType());
        dialog.setButtonTexts("自行配送",
                "使用" + (signConfig == null ? "第三方配送" : signConfig.getSendName()));
        // Both branches return true, the same result whichever button was pressed.
        dialog.showWithHeight(340, new ClickCallback() {
            @Override
            public boolean onClicked(boolean isLeft) {
                if (isLeft) {
                    refreshDelivery(DeliveryOptionDialog.this);
                } else {
                    new DeliveryView(
                            DeliveryOptionDialog.this.activity, DeliveryOptionDialog.this.order)
                            .showDeliveryView(true);
                }

                return true;
            }
        });
    }

    /**
     * Queues a request with the order id and type 1. In doTask, a count for which isSupportedCode
     * holds is returned as is, before the response is looked at. Otherwise a null or unsuccessful
     * response shows 选择配送失败 followed by the server's error text, or by the text for the code when
     * there is no response, and 0 is returned.
     */
    public final void loadDeliveryTypes() {
        final OrderInfo2 request = new OrderInfo2();
        request.setOrderId(this.order.getOrderId());
        request.setType(1);
        this.activity.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory factory, int errCode) {
                SendMoneyResult response = factory.getDataSource().sendMoney(request);
                int result = factory.getCount();
                if (factory.isSupportedCode(result)) {
                    return result;
                }
                if (response == null || !response.isSuccess()) {
                    DeliveryOptionDialog.this.activity.getMainView().showMessage("选择配送失败，" + (response == null ? ErrorMessages.getErrorMessage(result) : response.getErrorMsg()));
                }
                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int errCode) {
            }
        });
    }

    /**
     * Static entry used by the click callback; it only calls loadDeliveryTypes on the given
     * dialog.
     */
    public static void refreshDelivery(final DeliveryOptionDialog dialog) {
        dialog.loadDeliveryTypes();
    }
}
