/*
 * Builds a pre-order notice popup and handles clicks on it. The constructor only stores the order,
 * the two display flags and the popup listener, and getView builds the panel tree on its first
 * call. The tree is a title bar with a heading and a close button, and below it a background panel
 * holding a column of text lines. Which texts appear depends on isReminded, isSettled and the
 * order's state and status. Label and close-button clicks all go to onClick, which closes the
 * popup through the listener and, for id 2, also passes the order on to the web order view.
 */
package unnamed;

/**
 * 预点餐显示界面
 */
public class ReservationView implements ClickListener3, ViewProvider2 {
    /**
     * Supplies the view factory in getView and the web order view in onClick.
     */
    public final ModuleRegistry2 context;
    // 参数
    public final PreOrder orderInfo;
    /**
     * When both isReminded and isSettled are true, the reminded title and body are used, because
     * both if-chains test isReminded first.
     */
    public final boolean isSettled;
    public final boolean isReminded;
    /**
     * Closed by onClick for ids 1 and 2 and not used anywhere else.
     */
    public final AutoClosePopup listener;

    // 对象
    public View2 view;

    /**
     * No view is built here, so a null orderInfo only fails later, in getView or onClick.
     */
    public ReservationView(ModuleRegistry2 context, AutoClosePopup listener,
            PreOrder orderInfo, boolean isReminded, boolean isSettled) {
        this.listener = listener;
        this.context = context;
        this.orderInfo = orderInfo;
        this.isReminded = isReminded;
        this.isSettled = isSettled;
    }

    /**
     * Every call in getView passes 2 for lines. The fixed text size is applied after the factory
     * creates the label with the given style.
     */
    public final ControllerView createLabel(ViewFactory factory, TextStyle style, Color color,
            String txtStr, int lines) {
        ControllerView label = factory.createLabel(txtStr, style);
        label.setLines(lines);
        label.setTextSize(12);
        // Label clicks are routed to this view's onClick.
        label.setListener(this);
        label.setTextColor(color);
        return label;
    }

    @Override
    public View2 getView() {

        // All three flags are false when orderInfo is null. Only the settled, not-cancelled branch
        // tolerates a null order; the reminded and new/cancel branches throw NullPointerException.
        boolean newCancel = orderInfo != null && orderInfo.getState() == 2;
        // For example, state 0 with isReminded shows "预点餐待处理" and the matching hint. Any other
        // state shows "预点餐待开台".
        boolean isNew = orderInfo != null && orderInfo.getState() == 0;
        // Status 3 selects the paid-out texts ("已打款", "正常打款"), and any other status selects the
        // refunded texts.
        boolean isRefund = orderInfo != null && orderInfo.getOrderStatus() == 3;

        // The view is built once and cached. Later calls return it unchanged, so state changes on
        // orderInfo do not alter the texts.
        if (view == null) {
            ViewFactory factory = context.getHost();
            // The root panel becomes the cached view before its children are added, so a later
            // call returns this same tree.
            final PanelBuilder layout = factory.newPanel();
            layout.pack();
            view = layout;

            // 标题背景颜色
            PanelBuilder panelTitle = factory.newPanel();
            // Cancelled orders get a distinct title background color.
            panelTitle.setSpacing(newCancel ? 0xfff08914 : 0xffd3d3e6);

            // 底层背景
            PanelBuilder panelBG = factory.newPanel();

            // 标题高度计算
            int titleHeight = factory.dp(50);
            panelTitle.pack();
            // The title panel is inserted first and the background panel second, and the
            // background's top margin keeps the two from overlapping.
            layout.insertChild(panelTitle,
                    new LayoutParams(-1, titleHeight));

            LayoutParams bgParams = new LayoutParams(-1, -1);
            // The background panel is pushed down by the title height so the content starts below
            // the title bar.
            bgParams.setMargins(0, titleHeight, 0, 0);
            layout.insertChild(panelBG, bgParams);

            Color lightDarkSlate = new Color(0xff48465A);

            // 标题文字
            if (isReminded) {
                panelTitle.insertChild(
                        factory.createText(isNew ? "预点餐待处理" : "预点餐待开台",
                                lightDarkSlate, 22),
                        new LayoutParams(17));
            } else if (isSettled) {
                panelTitle.insertChild(
                        factory.createText(isRefund ? "预点餐已打款" : "预点餐已退款",
                                lightDarkSlate, 22),
                        new LayoutParams(17));
            } else {
                panelTitle.insertChild(factory.createText(newCancel
                                ? (isRefund ? "预点餐被取消(正常打款)" : "预点餐被取消(已退款)")
                                : "新预点餐订单", lightDarkSlate, 22),
                        new LayoutParams(17));
            }

            // The close button sits inside the title panel, and its clicks reach onClick like the
            // labels' clicks.
            SelectableView closeButton = ConfirmDialogView2.createCloseButton(factory);

            LayoutParams closeBtnParams = ConfirmDialogView2.closeButtonParams(factory);
            closeBtnParams.setMarginsFrom(factory, 0, 8, 8, 0);
            panelTitle.insertChild(closeButton.getView(), closeBtnParams);
            closeButton.setClickListener(this);
            closeButton.setState(1);

            // Collects the body lines in order. It is attached to the background panel only after
            // all of them have been added.
            PanelBuilder panelData = factory.createColumn();
            TextStyle textStyle = factory.textStyle(1, 18);

            LayoutParams textParams = new LayoutParams(1);
            // There are three body layouts. The reminded one shows the date, the remaining time
            // and a hint. The settled, not-cancelled one shows a single line. The remaining one
            // shows an optional cancellation line, then the date and the remaining time.
            if (isReminded) {
                // The reminded branch reads the pre-order time, so orderInfo must be present; the
                // null case is logged before throwing.
                if (orderInfo == null) {
                    AppLog.error("MDPreordainView", "getView info is null!");
                    throw new NullPointerException("getView info is null!");
                }
                panelData.insertChild(
                        createLabel(factory, textStyle, lightDarkSlate,
                                DateUtils.formatDay(orderInfo.getPreOrdain().getTime(), false, true),
                                2), textParams);
                // Counts from now to the pre-order time, prefixed with "距现在还有". Its own margins
                // separate it from the date line above and the hint below.
                ControllerView timeLabel = createLabel(factory, textStyle,
                        lightDarkSlate, "距现在还有" + Clock.formatRemaining(
                                orderInfo.getPreOrdain().getTime()), 2);
                LayoutParams timeParams = new LayoutParams(1);
                timeParams.setMarginsFrom(factory, 0, 8, 0, 8);
                panelData.insertChild(timeLabel, timeParams);

                // 底部显示提示文字
                panelData.insertChild(
                        createLabel(factory, factory.textStyle(1, 14),
                                new Color(0xff464558),
                                isNew ? "预点餐顾客即将到店，请提前备菜等叫！" : "预点餐菜品已等叫，请提前开台！",
                                2), textParams);

            } else if (isSettled && !newCancel) {
                // 底部显示提示文字
                panelData.insertChild(
                        createLabel(factory, textStyle, lightDarkSlate,
                                isRefund ? "有预点餐订单已打款， 请注意查收！" : "您有预点餐订单已退款给顾客！",
                                2), textParams);
            } else {
                // newCancel is false when orderInfo is null, so this block runs before the null
                // check without dereferencing null.
                if (newCancel) {
                    ControllerView timeLabel = createLabel(factory, textStyle,
                            lightDarkSlate, isRefund ? "有预点餐订单被顾客取消，但会正常给您打款！"
                                    : "预点餐订单被顾客取消，已退款给顾客！", 2);
                    LayoutParams timeParams = new LayoutParams(1);
                    timeParams.setMarginsFrom(factory, 0, 0, 0, 8);
                    panelData.insertChild(timeLabel, timeParams);
                }
                // 新单和取消
                if (orderInfo == null) {
                    AppLog.error("MDPreordainView", "getView info position2 is null!");
                    throw new NullPointerException(
                            "getView info position2 is null!");
                }
                // New and cancelled orders both reach this point, so the date line follows the
                // cancellation line when there is one.
                ControllerView timeLabel = createLabel(factory, textStyle,
                        lightDarkSlate,
                        DateUtils.formatDay(orderInfo.getPreOrdain().getTime(), false, true), 2);
                LayoutParams timeParams = new LayoutParams(1);
                timeParams.setMarginsFrom(factory, 0, 0, 0, 8);
                panelData.insertChild(timeLabel, timeParams);
                panelData.insertChild(
                        createLabel(factory, textStyle, lightDarkSlate,
                                "距现在还有" + Clock.formatRemaining(
                                        orderInfo.getPreOrdain().getTime()), 2),
                        textParams);
            }

            // The data column is placed inside the background panel, so it sits below the title
            // bar.
            LayoutParams dataParams = new LayoutParams(-1, -2);
            dataParams.setGravity(16);
            dataParams.setMarginsFrom(factory, 5, 0, 5, 0);
            panelBG.insertChild(panelData, dataParams);
        }
        // Every call after the first returns this cached tree without reading the flags again.
        return view;
    }

    @Override
    public void onClick(View2 selectable) {
        // Ids other than 1 and 2 are ignored.
        switch (selectable.getId()) {
            case 1:
                // Id 1 only closes the popup and leaves the order untouched.
                listener.close();
                break;
            case 2:
                listener.close();
                ViewModule orderView = context.getWebOrderView();
                // The popup is closed first, then the order state is advanced by 5, e.g. state 0
                // becomes 5. orderInfo must not be null here.
                orderView.applyOrderAction(orderInfo, orderInfo.getState() + 5);
                break;
        }
    }

}
