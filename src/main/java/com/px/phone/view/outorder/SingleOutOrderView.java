/*
 * Renders one web order as a single horizontal row: an order icon with a take-id badge, a state
 * label, a two-line details block, a pay-type icon and three buttons. The constructor creates the
 * labels, the buttons and the button layout params, then initView lays everything out and calls
 * addButton. bindViewData fills the row from an OutOrderData, and resizes or enables the buttons
 * by order state before relaying out. onClick sends button clicks (by id) and other clicks back to
 * the bound data, so a row must be bound before it is clicked.
 */
package com.px.phone.view.outorder;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.PressButton;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.chen.util.NumTool;

/**
 * web订单显示
 */
public class SingleOutOrderView implements ViewItem<OutOrderData>, ClickListener {
    /**
     * Ids given to the PressButtons and matched against view.getId() in onClick; any other id
     * falls to the default branch there.
     */
    private static final int CMD_CANCEL = 1;
    private static final int CMD_FUNCTION = 2;
    private static final int CMD_PRINT = 3;
    private static final String TAG = "SingleOutOrderView";

    private static final int margin = 8;

    /**
     * Highlight colour for the send-requirement text when the order has a send time.
     */
    private final Color timeColor = new Color(-1013484);

    protected OutOrderData data;
    protected final UiBuilder ui;
    protected final ILineLayout view;
    private final ILabel stateLabel;
    private final ILabel addressLabel;
    private final ILabel nameLabel;
    private final ILabel phoneLabel;
    private final ILabel requirementLabel;
    private final ILabel remarkLabel;
    private final ILabel moneyLabel;
    private final ILayout iconLabel;
    private final ILayout sateIconLabel;

    /**
     * Scaled width given to the cancel and function buttons whenever bindViewData keeps their
     * column.
     */
    private final int buttonWidth;
    private final PressButton functionBtn;
    /**
     * Kept as fields because bindViewData rewrites their width and height on each bind to show,
     * hide or collapse the cancel and function buttons.
     */
    private final LayoutParams cancelLayoutParams;
    private final LayoutParams confirmLayoutParams;
    private final PressButton printBtn;
    private final LayoutParams printLayoutParams;
    /**
     * Assigned in initView rather than the constructor, so these are not final.
     */
    private IView takeIdPanel;
    private ILabel takeIdLabel;
    private LayoutParams iconLayoutParams;

    public SingleOutOrderView(UiBuilder ui, TextStyle small, TextStyle bigFont) {
        this.ui = ui;
        view = ui.newLineLayout();
        stateLabel = newLabel(ui, bigFont);
        addressLabel = ui.newRightLabel(" ", small);
        nameLabel = newLabel(ui, small);
        phoneLabel = newLabel(ui, small);
        requirementLabel = newLabel(ui, small);
        remarkLabel = newLabel(ui, small);
        moneyLabel = newLabel(ui, small);
        iconLabel = ui.newLayoutLabel(null);
        sateIconLabel = ui.newLayoutLabel(null);

        buttonWidth = ui.scaleFont(80);
        // The text set here is replaced on every bind with "接单" or "结账".
        functionBtn = new PressButton(ui, new Color(-1209085), "下单", CMD_FUNCTION);
        cancelLayoutParams = new LayoutParams(16).setScaleMargins(ui, 0, 0, margin, 0);
        confirmLayoutParams = new LayoutParams(16).setScaleMargins(ui, 0, 0, margin, 0);

        functionBtn.setClickListener(this);
        // The address label comes from newRightLabel rather than newLabel, so its click listener
        // is attached here.
        addressLabel.setOnClickListener(this);

        printBtn = new PressButton(ui, new Color(-1209085), "补打外卖单", CMD_PRINT);
        printBtn.setClickListener(this);
        printLayoutParams = new LayoutParams(ui, 100, 40).setGravity(
                16).setScaleMargins(ui, 0, 0, margin * 2, 0);
        // Runs last because it adds the labels, view and layout params created above into the row.
        initView(small);
    }

    private void initView(TextStyle small) {
        ILayout takeIdLayout = ui.newLayoutLabel("/img/takeId.png");
        takeIdLabel = ui.newScaleLabel("0", Color.WHITE, 12);
        takeIdLayout.add(takeIdLabel, new LayoutParams(-1, -2).setScaleMargins(ui, 7, 1, 0, 0));
        takeIdPanel = takeIdLayout.toJPanel();

        ILineLayout center = ui.newVerticalLineLayout();

        IFrameLayout iConLayout = ui.newFrameLayout();
        // Negative left and top margins make the take-id badge overlap the top-left corner of the
        // order icon.
        iConLayout.add(takeIdPanel, new LayoutParams(ui, 40, 18).setScaleMargins(ui, -30, -10, 0, 0));
        // Kept so bindViewData can change the icon height by order type.
        iConLayout.add(iconLabel.toJPanel(), iconLayoutParams =
                new LayoutParams(-1, 0).setScaleMargins(ui, 0, 12, 0, 0));

        view.add(iConLayout, new LayoutParams(ui, 40, 55).setScaleMargins(ui, 30, 0, 0, 0).setGravity(16));
        view.add(stateLabel, new LayoutParams(16).setScaleMargins(ui, ui.scaleWidth(12), 0, ui.scaleWidth(12), 0));
        // Weight 1 with width 0 lets the details block take whatever width the fixed-size parts
        // leave.
        view.add(center, new LayoutParams(0, -2).setWeight(1).setGravity(16));
        view.add(sateIconLabel.toJPanel(),
                new LayoutParams(ui, 66, 53).setGravity(
                        16).setScaleMargins(ui, ui.scaleWidth(10), 0, ui.scaleWidth(27), 0));

        // Called after the pay-type icon is added, so the buttons end up at the right end of the
        // row.
        addButton();

        ILineLayout up = ui.newLineLayout();
        ILineLayout down = ui.newLineLayout();
        center.add(up, new LayoutParams(-1, -2).setScaleMargins(ui, ui.scaleWidth(15), 0, ui.scaleWidth(0), 0));
        center.add(down, new LayoutParams(-1, -2).setScaleMargins(ui, ui.scaleWidth(15), 10, ui.scaleWidth(0), 0));

        // Weights 4:3:3 give three columns, and the same params are reused in the up and down rows
        // so the columns line up.
        LayoutParams lp = new LayoutParams(0, -1).setWeight(4).setScaleMargins(ui, ui.scaleWidth(-10), 0, ui.scaleWidth(-25), 0);
        LayoutParams centerLp = new LayoutParams(0, -1).setWeight(3).setScaleMargins(ui, ui.scaleWidth(30), 0, ui.scaleWidth(10), 0);
        LayoutParams lastLp = new LayoutParams(0, -1).setWeight(3).setScaleMargins(ui, ui.scaleWidth(0), 0, ui.scaleWidth(-5), 0);

        ILineLayout addr = ui.newLineLayout();
        ILabel addPre = newLabel(ui, small);
        addPre.setText("收货地址：");
        addr.add(addPre);
        addr.add(addressLabel);
        up.add(addr, lp);
        up.add(nameLabel, centerLp);
        up.add(phoneLabel, lastLp);

        ILineLayout send = ui.newLineLayout();
        ILabel sendPre = newLabel(ui, small);
        sendPre.setText("送达要求：");
        send.add(sendPre);
        send.add(requirementLabel);
        down.add(send, lp);
        down.add(remarkLabel, centerLp);
        down.add(moneyLabel, lastLp);
        view.setCursor(12);
        // A click on the row background lands in the default branch of onClick.
        view.setOnClickListener(this);
    }

    protected void addButton() {
        PressButton cancelBtn = new PressButton(ui, new Color(-1209085), "取消", CMD_CANCEL);
        cancelBtn.setClickListener(this);
        // The cancel button is only held locally; its visibility is controlled through
        // cancelLayoutParams.
        view.add(cancelBtn.getView(), cancelLayoutParams);
        view.add(functionBtn.getView(), confirmLayoutParams);
        view.add(printBtn.getView(), printLayoutParams);
    }

    /**
     * Registers this as the click listener, so a click on any detail label also reaches onClick.
     */
    private ILabel newLabel(UiBuilder ui, TextStyle font) {
        ILabel ret = ui.newLabel(" ", font);
        ret.setOnClickListener(this);
        return ret;
    }

    @Override
    public void bindViewData(OutOrderData viewData) {
        final int typeThreeHeight = 40;
        data = viewData;
        try {
            String[] stateNames = {"待处理", "已接单", "已配送",
                    "已完成", "已取消"};
            int curState = viewData.getState();
            // States 1 to 5 index stateNames at state-1, e.g. state 3 shows "已配送". Other values
            // leave the label text from the previous bind.
            if (curState > 0 && curState <= stateNames.length) {
                stateLabel.setText(stateNames[curState - 1]);
            }

            // In states 4 and 5 both buttons get height 0. With isStateAll their width stays
            // buttonWidth so the column space remains; otherwise width 1 collapses it.
            boolean finish = (curState == 4 ||
                    curState == 5);
            if (finish) {
                if (data.isStateAll()) {
                    confirmLayoutParams.width = cancelLayoutParams.width = buttonWidth;
                } else {
                    confirmLayoutParams.width = cancelLayoutParams.width = 1;
                }
                confirmLayoutParams.height = cancelLayoutParams.height = 0;
            } else {
                // Unfinished orders show the cancel button. The function button's height is 0 once
                // the state is above 2, e.g. state 3 gives ui.scaleFont(0).
                cancelLayoutParams.width = buttonWidth;
                cancelLayoutParams.height = ui.scaleFont(40);
                confirmLayoutParams.width = buttonWidth;
                confirmLayoutParams.height = ui.scaleFont(curState > 2 ? 0 : 40);
            }
            // Reprinting is enabled only for states 2, 3 and 4.
            printBtn.setEnable(curState > 1 && curState < 5);

            switch (curState) {
                case 3:
                    functionBtn.setText("结账");
                    break;

                default:
                    functionBtn.setText("接单");
                    break;
            }

            if (curState == 2) {
                functionBtn.setEnable(false);
            } else {
                functionBtn.setEnable(true);
            }

            iconLabel.setBackGroundImage(viewData.getIcon());
            // Pay type 1 shows the paySend image; every other value shows payNet.
            sateIconLabel.setBackGroundImage(viewData.getPayType() == 1 ?
                    "/img/webOrder/paySend.png" : "/img/webOrder/payNet.png");
            addressLabel.setText(viewData.getAddress());
            nameLabel.setText("订餐人：" + viewData.getName());
            phoneLabel.setText("电　 话：" + viewData.getPhone());
            requirementLabel.setText(viewData.getSendRequest());
            requirementLabel.setForeground(viewData.getSendTime() > 0 ? timeColor : ui.getDefaultLabelColor());
            remarkLabel.setText("备   注：" + viewData.getMemo());
            moneyLabel.setText("订单金额：" + NumTool.floatString(viewData.getNeedMoney()));
            takeIdLabel.setText(String.valueOf(viewData.getTakeId()));
            //update extra image height.
            iconLayoutParams.height = ui.scaleFont(viewData.getType() != 3 ?
                    32 : typeThreeHeight);
            // Needed so the layout-param sizes changed above take effect.
            view.doLayout();
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    @Override
    public IView getView() {
        return view.toJPanel();
    }

    @Override
    public OutOrderData getViewData() {
        return data;
    }

    @Override
    public void onClick(IView view) {
        switch (view.getId()) {
            case CMD_FUNCTION:
                // In state 1 the function button places the order; in any other state it calls
                // onCancelOrder.
                switch (data.getState()) {
                    case 1:
                        data.onPlaceOrder();
                        return;

                    default:
                        data.onCancelOrder();
                        break;
                }
                break;

            case CMD_CANCEL:
                // In state 3 with a sender of type 1, cancel only cancels delivery; otherwise it
                // cancels the whole order.
                if (data.getState() == 3 &&
                        data.getSender() != null && data.getSender().getType() == 1) {
                    data.onCancelDelivery();
                } else {
                    data.onCancelOrder();
                }
                break;

            case CMD_PRINT:
                data.reprint();
                break;

            default:
                data.onClick();
                break;
        }
    }
}
