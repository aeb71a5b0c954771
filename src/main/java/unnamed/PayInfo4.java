/*
 * Turns a PayOrder3 into display data. This covers the pay type name from PayItem2, the payment
 * serial, and the money rounded to two places along with a yuan-suffixed string. Cancel and refund
 * state are read from the order's pay info or set later through setPayAmounts.
 */
package unnamed;

public class PayInfo4 {

    public final String paySerial;
    public final String payType;
    public String payMoneyStr;
    public double payMoney;
    public boolean canceled;
    public final int payMethodType;

    public final PayOrder3 payment;
    /**
     * 已退款金额
     */
    public double refundPayMoney;


    /**
     * The payment must be non-null. A missing pay info leaves paySerial null and canceled false.
     */
    public PayInfo4(PayOrder3 payment){
        this.payment = payment;
        payMethodType = payment.getPayType();
        payType = PayItem2.getTypeName(payMethodType);
        PayOrderItem payInfo = payment.getPayInfo();
        // isCanceled checks the same cancel-state code 4 again against the live pay info.
        canceled = payInfo != null && payInfo.getCancelState() == 4;
        paySerial = payInfo == null ? null : payInfo.getPaySerial();
        payMoney = MoneyUtils.roundTwoPlaces(payment.getMoney());
        payMoneyStr = formatMoney(payMoney);

    }

    public String getPayMoneyStr() {
        return payMoneyStr;
    }

    public String getPaySerial() {
        return paySerial;
    }

    public String getPayType() {
        return payType;
    }

    public String getPayTypeLabel(){
        return getPayType() + "：";
    }


    @Override
    public String toString() {
        return "PayInfo(payType=" + this.getPayType() + ", payMoneyStr=" + this.getPayMoneyStr() + ", payMoney=" + this.getPayMoney() + ", paySerial=" + this.getPaySerial() + ", canceled=" + this.isCanceled() + ", payMethodType=" + this.getPayMethodType() + ", refundPayMoney=" + this.getRefundPayMoney() + ")";
    }

    public double getPayMoney() {
        return payMoney;
    }


    public double getRefundPayMoney() {
        return refundPayMoney;
    }

    public int getPayMethodType() {
        return payMethodType;
    }

    /**
     * True only when a payment with pay info exists and that pay info reports isCancelled.
     */
    public boolean isRefundable(){
        if(payment == null){
            return false;
        }

        PayOrderItem payInfo = payment.getPayInfo();
        return payInfo != null && payInfo.isCancelled();
    }

    public PayOrder3 getPayment() {
        return payment;
    }

    public void setRefundPayMoney(double refundPayMoney) {
        this.refundPayMoney = refundPayMoney;
    }

    /**
     * The refund amount is always stored. The paid amount and its string change only when the raw
     * refund is positive, so setPayAmounts(0, 50) leaves payMoney as it was.
     */
    public void setPayAmounts(double refundPayMoney, double payMoney) {
        this.refundPayMoney = MoneyUtils.roundTwoPlaces(refundPayMoney);
        if (refundPayMoney > 0) {
            this.payMoney = MoneyUtils.roundTwoPlaces(payMoney);
            payMoneyStr = formatMoney(this.payMoney);
        }
    }

    public final String formatMoney(double money){
        return MoneyUtils.formatDouble(money) + "元";
    }

    /**
     * Also true when there is no payment or pay info, or once any refund above zero has been
     * recorded.
     */
    public boolean isCanceled() {
        return canceled || payment == null ||
                payment.getPayInfo() == null ||
                payment.getPayInfo().getCancelState() == 4 || refundPayMoney > 0;
    }

}
