/*
 * Shows a dialog for choosing why an out-order is cancelled, then sends the cancel as a background
 * client task. show builds a paged list from getReasons: the order type's configured reasons, or
 * built-in defaults when the type is unknown, always followed by an "其他原因" entry. The first entry
 * is preselected. The item adapters read and write the shared selected field. Confirming shows a
 * waiting view and queues this object, whose doTask calls cancelOutOrder with the selection.
 */
package com.px.phone.view.outorder.dialog;

import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.NameValuePair;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.vip.CloudOpRet;
import unnamed.OutOrderInfo;
import unnamed.SignConfig;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.SelectItemData;
import com.px.view.uis.PaintSelectItemView;

import java.util.ArrayList;
import java.util.List;

public final class CancelReasonView implements ConfirmListener, UpgradeTaskCallback {
    private final PxClientModuleManager context;
    private final OutOrderInfo outOrder;
    /**
     * Compared by identity. Each reason is its own NameValuePair, so two entries with the same text are
     * still separate choices.
     */
    private NameValuePair selected;
    /**
     * Assigned in show; item clicks call its updatePageView to redraw the selection marks.
     */
    private PageViewWithButton<PaintSelectItemView, SelectItemData> reasons;
    /**
     * Set when the user confirms; running it in onCancelUpgradePermission removes the waiting
     * view.
     */
    private Runnable waitView;
    /**
     * Always the last entry, with an empty name.
     */
    private NameValuePair other;

    public CancelReasonView(PxClientModuleManager context, OutOrderInfo outOrder) {
        this.context = context;
        this.outOrder = outOrder;
    }

    public void show() {
        UiBuilder ui = context.getUiBuilder();
        PaintDicViewFactory factory = new PaintDicViewFactory(ui);
        factory.setScaleDefaultSize(220, 60);
        ILineLayout view = ui.newVerticalLineLayout();
        view.add((reasons = new PageViewWithButton<>(ui, "", factory)).getView(),
                new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 10, 0, 10));
        view.setBackGroundColor(-1013484);

        List<SelectItemData> reasonDatas = getReasons();
        reasons.setDatas(reasonDatas);
        // The list always holds at least the other entry, so index 0 exists and one reason is
        // preselected before the dialog opens.
        reasonDatas.get(0).onClicked(null);

        IFrameLayout main = ui.newFrameLayout();
        final int margin = 30;
        main.add(view, new LayoutParams(-1, -1).setScaleMargins(ui, margin, 0, margin, 5));

        new ConfirmDialogView(context.getMainViewModule(), "取消原因", main.toJPanel())
                .setButton("取消", "确认").setHaveSplitLine(false).showScale(480, this);
    }

    private List<SelectItemData> getReasons() {
        ArrayList<SelectItemData> datas = new ArrayList<>();

        String[] mReasons;
        SignConfig type = context.getClientPhoneOrderModule().getOutOrderType(outOrder.getType());
        // An unknown order type falls back to four fixed reasons.
        if (type == null) {
            //没有类型定义
            mReasons = new String[] {"用户致电要求", "太远无法配送",
                    "主要菜品缺失", "与用户协商一致"};
        } else {
            mReasons = type.getCancelReasons();
        }

        // A type with null cancel reasons offers only the other entry.
        if (mReasons != null) {
            for (int i = 0; i < mReasons.length; i++) {
                // Names are the list indices "0", "1", …, paired with the reason text.
                datas.add(newSelectItemData(new NameValuePair("" + i, mReasons[i])));
            }
        }

        other = new NameValuePair("", "其他原因");
        datas.add(newSelectItemData(other));
        return datas;
    }

    private SelectItemData newSelectItemData(final NameValuePair reason) {
        return new BaseSelectItemData() {
            @Override
            public boolean isSelected() {
                return selected == reason;
            }

            @Override
            public String getContent() {
                return reason.getValue();
            }

            @Override
            public void onClicked(ViewItem<SelectItemData> viewItem) {
                // Redraws only when the choice changes; clicking the current reason does nothing.
                if (selected != reason) {
                    selected = reason;
                    reasons.updatePageView();
                }
            }
        };
    }

    @Override
    public boolean onClicked(boolean ok) {
        // Both buttons return true; only confirm starts the cancel task.
        if (ok) {
            waitView = context.getMainViewModule().showWaiting(null, "外卖取消中...");
            context.getClientTaskModule().addClientTask(this);
        }
        return true;
    }

    @Override
    public int doTask(ElementFactory client, int action) {
        // The whole NameValuePair's toString is sent as the reason, not just its value.
        CloudOpRet ret = client.getOutOrderClient().cancelOutOrder(outOrder.getOrderId(), selected.toString());
        int err = client.getCount();
        // For a code the client does not support, this removes the waiting view, shows the result
        // and returns 0. A supported code is returned unchanged.
        if (!client.isSupportedCode(err)) {
            onCancelUpgradePermission(action);
            showOpResult(context, "取消外卖单", err, ret, true);
            err = 0;
        }
        return err;
    }

    @Override
    public void onCancelUpgradePermission(int action) {
        waitView.run();
    }

    /**
     * Shows "op成功" only on success with showOk. On failure it appends opRet's error text, or
     * ErrorMessages' text for err when opRet is null, e.g. "取消外卖单失败，" plus that message.
     */
    public static void showOpResult(PxClientModuleManager context, String op, int err, CloudOpRet opRet, boolean showOk) {
        if (opRet != null && opRet.isSuccess()) {
            if (showOk) {
                context.getMainViewModule().showMessage(op + "成功");
            }
        } else {
            context.getMainViewModule().showMessage(op + "失败，" +
                    (opRet == null ? ErrorMessages.getErrorMessage(err) : opRet.getErrorMsg()));
        }
    }
}
