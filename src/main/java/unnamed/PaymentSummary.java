/*
 * Builds one display row for a payment-method summary. Amounts arrive as cent totals, either from
 * a PayDetailStats aggregate or from a single PaySubDetail, and are divided by 100 and formatted
 * by NumericUtils.formatGroupedMoney into strings. The int constructor takes the method name from
 * PAYMENT_TYPE_NAMES by index, and both index-taking constructors chain to it first. The
 * one-argument PayDetailStats constructor instead gives the row a fixed catch-all name and index
 * -1. Only the PaySubDetail constructor sets hasData, which isValid reports.
 */
package unnamed;

public class PaymentSummary {

    /**
     * Valid indexes are 0 to 4; any other index throws ArrayIndexOutOfBoundsException in the int
     * constructor.
     */
    public static final String[] PAYMENT_TYPE_NAMES = new String[]{
            "现金",
            "微信",
            "支付宝",
            "第三方支付",
            "银行卡支付",};

    public int typeIndex;    //付款方式
    public String typeName;    //付款方式名称
    /**
     * These "0.00" defaults survive only when a row is built through the int constructor alone.
     */
    public String totalAmount = "0.00";//总收款
    public String discountAmount = "0.00";//优惠金额
    public String actualAmount = "0.00"; //实际收款
    public String receivedAmount = "0.00"; //实收金额
    public String changeAmount = "0.00"; //找零总金额

    public boolean hasData;  //是否有数据
    public boolean selected; //是否选中

    /**
     * For example, a getDepositAssetAmtTotal of 12345 cents becomes 123.45 before formatting. With
     * index -1, isOnlinePayment is false and hasData stays false.
     */
    public PaymentSummary(PayDetailStats memberConsumePayStat) {
        typeName = "其他";
        typeIndex = -1;
        totalAmount = NumericUtils.formatGroupedMoney(memberConsumePayStat.getDepositAssetAmtTotal() / 100d);
        discountAmount = NumericUtils.formatGroupedMoney(memberConsumePayStat.getRefundAmtTotal() / 100d);
        actualAmount = NumericUtils.formatGroupedMoney(memberConsumePayStat.getDepositAmtTotal() / 100d);
        receivedAmount = NumericUtils.formatGroupedMoney(memberConsumePayStat.getRefundDepositAmtTotal() / 100d);
        changeAmount = NumericUtils.formatGroupedMoney(memberConsumePayStat.getStlmntAmtTotal() / 100d);
        memberConsumePayStat.getPaySubDetails();
    }

    public PaymentSummary(PayDetailStats memberConsumePayStat, int index) {
        // The table name set here is kept, because this constructor never replaces typeName.
        this(index);
        totalAmount = NumericUtils.formatGroupedMoney(memberConsumePayStat.getDepositAssetAmtTotal() / 100d);
        discountAmount = NumericUtils.formatGroupedMoney(memberConsumePayStat.getRefundAmtTotal() / 100d);
        actualAmount = NumericUtils.formatGroupedMoney(memberConsumePayStat.getDepositAmtTotal() / 100d);
        receivedAmount = NumericUtils.formatGroupedMoney(memberConsumePayStat.getRefundDepositAmtTotal() / 100d);
        changeAmount = NumericUtils.formatGroupedMoney(memberConsumePayStat.getStlmntAmtTotal() / 100d);
        memberConsumePayStat.getPaySubDetails();
    }

    public PaymentSummary(PaySubDetail orderPayStat, int index) {
        // Runs first, so it validates the index, and its table name is then replaced by the
        // detail's own name.
        this(index);
        typeName = orderPayStat.getPayTypeName();
        totalAmount = NumericUtils.formatGroupedMoney(orderPayStat.getDepositAssetAmt() / 100d);
        discountAmount = NumericUtils.formatGroupedMoney(orderPayStat.getRefundAmt() / 100d);
        actualAmount = NumericUtils.formatGroupedMoney(orderPayStat.getDepositAmt() / 100d);
        receivedAmount = NumericUtils.formatGroupedMoney(orderPayStat.getRefundDepositAmt() / 100d);
        changeAmount = NumericUtils.formatGroupedMoney(orderPayStat.getStlmntAmt() / 100d);
        // Marks a row built from real detail data, as opposed to the default rows.
        hasData = true;
    }


    public PaymentSummary(int index) {
        this.typeName = PAYMENT_TYPE_NAMES[index];
        this.typeIndex = index;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getChangeAmount() {
        return changeAmount;
    }

    public String getActualAmount() {
        return actualAmount;
    }

    public String getReceivedAmount() {
        return receivedAmount;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isValid() {
        return hasData;
    }

    public int getTypeIndex() {
        return typeIndex;
    }

    public boolean isOnlinePayment() {
        // Indexes 3 and 4 are the last two entries of PAYMENT_TYPE_NAMES, so a row with index -1
        // is never online.
        return this.typeIndex == 3 || this.typeIndex == 4;
    }
}
