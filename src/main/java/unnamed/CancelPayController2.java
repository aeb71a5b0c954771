/*
 * Shows one PayInfo4 payment in the CancelPay view and turns a click into a refund request.
 * onBindData picks one of three layouts: not canceled, canceled with the whole amount refunded, or
 * canceled with only part refunded. onClick records a refund event and hands the bound record to
 * the RefundListener given at construction.
 */
package unnamed;

import java.text.MessageFormat;

public class CancelPayController2 extends AbstractDataView<PayInfo4> {
    public interface RefundListener {
        void onRefund(PayInfo4 payRecord);
    }

    public RefundListener listener;

    public CancelPayController2(ModuleRegistry2 orderRef, RefundListener listener) {
        super(orderRef);
        this.listener = listener;
    }

    @Override
    public String getUiPath() {
        return "/bill/CancelPay.ui";
    }

    @Override
    public void onBindData(PayInfo4 data) {
        viewTool.setText(10006, data.getPayTypeLabel());
        viewTool.setText(10007, data.getPayMoneyStr()); // 付款金额
        if (data.isCanceled()) {
            // 已退款
            viewTool.setVisibility(10008, 8);
            viewTool.setVisibility(10010, 0);
            // Equal paid and refunded amounts mean a full refund. Otherwise the refunded part is
            // shown, e.g. 20 refunded out of 50 gives the text （已退款20元）.
            if (data.getPayMoney() == data.getRefundPayMoney()) {
                viewTool.setVisibility(10305, 8); // 部分已退款金额
                viewTool.setText(10592, "已退款");
            } else {
                viewTool.setVisibility(10305, 0); // 部分已退款金额
                String refundRes = MessageFormat.format("（已退款{0}元）", data.getRefundPayMoney());
                viewTool.setText(10305, refundRes);
                viewTool.setText(10592, "已部分退款");
            }
        } else {
            viewTool.setVisibility(10008, 0);
            viewTool.setVisibility(10010, 8);
            viewTool.setVisibility(10305, 8); // 部分已退款金额
        }
        // The action key text is set only for records not yet canceled.
        if (!data.isCanceled()) {
            viewTool.setText(10009, data.isRefundable() ? "查看退款结果" : "原路退款");
        }
        view.refresh();
    }

    @Override
    public void onClick(int target) {
        // target is not used, so any click acts on the bound record. With no listener the click is
        // only logged.
        PayInfo4 payRecord = this.getViewData();
        AppLog.debugFormat("PayInfoController", "点击 原路退款 %s", payRecord);
        if (listener != null) {
            IdRegistry.refundEvent.record();
            listener.onRefund(payRecord);
        }
    }
}
