package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 点菜参数: what OrderFoodTool collects for one placing of dishes on a table and
 * OrderHelper/TableOpenService read when they open the table and write the order.
 * Where the placing side and the reading side name one value differently, both names
 * reach the same field.
 */
public class OrderRequest
{
    public final long orderTime;
    public final OrderInfo6 table;
    public final List<OrderDetail2> foods;
    public final int people;
    public List<ComboFood> combos;
    public String memo;
    public ArrayList<OrderMemoEntry> memos = new ArrayList<>();
    public String cardId;
    public int option;
    public int serialId;
    public String invoiceTitle;
    public String webOrderId;
    public long webTime;
    public long startTime;
    public String wctVipTxNo;
    public String billArg;
    public int billArgVersion;
    public String billId;
    public PayOrderItem[] pays;
    public boolean prePay;
    public PayOrder3[] prePays;
    public PayOrder4[] netPayRecords;
    /** the reservation or pre-order being placed */
    public PreOrder preOrder;
    public OutOrderInfo outOrderInfo;
    /** snack mode: foods already on the order are cleared first */
    public boolean clearFood;
    /** 点菜宝 (handheld) order */
    public boolean teOrder;
    /** amount received with the order; above 0 the order is settled with it */
    public float receiveMoney;
    /** placed by a phone client (op 28) */
    public boolean fastFood;
    public boolean fromWeb;
    public boolean fromPhonePos;
    /** order option bit 0x20000 */
    public boolean optionFlag;
    /** a confirmed reservation */
    public boolean markSubmit;
    public boolean printRequired = true;
    public int errorCode;

    public OrderRequest(long orderTime, OrderInfo6 table, List<OrderDetail2> foods, int people)
    {
        this.orderTime = orderTime;
        this.table = table;
        this.foods = foods;
        this.people = people;
    }

    public long getOrderTime() { return orderTime; }
    public OrderInfo6 getTable() { return table; }
    public List<OrderDetail2> getFoods() { return foods; }
    public int getPeople() { return people; }
    public int getPeopleCount() { return people; }

    public List<ComboFood> getCombos() { return combos; }
    public void setComboFoods(List<ComboFood> combos) { this.combos = combos; }
    public String getMemo() { return memo; }
    public void setMemo(String memo) { this.memo = memo; }
    public ArrayList<OrderMemoEntry> getMemos() { return memos; }
    public void setMemos(ArrayList<OrderMemoEntry> memos) { this.memos = memos; }
    public String getCardId() { return cardId; }
    public void setCardId(String cardId) { this.cardId = cardId; }
    public int getOption() { return option; }
    public void setOption(int option) { this.option = option; }
    public int getSerialId() { return serialId; }
    public void setSerialId(int serialId) { this.serialId = serialId; }
    public String getInvoiceTitle() { return invoiceTitle; }
    public void setInvoiceTitle(String invoiceTitle) { this.invoiceTitle = invoiceTitle; }
    public String getWebOrderId() { return webOrderId; }
    public void setWebOrderId(String webOrderId) { this.webOrderId = webOrderId; }
    public long getWebTime() { return webTime; }
    public void setWebTime(long webTime) { this.webTime = webTime; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public String getWctVipTxNo() { return wctVipTxNo; }
    public void setWctVipTxNo(String wctVipTxNo) { this.wctVipTxNo = wctVipTxNo; }
    public String getBillArg() { return billArg; }
    public void setBillArg(String billArg) { this.billArg = billArg; }
    public int getBillArgVersion() { return billArgVersion; }
    public void setBillArgVersion(int billArgVersion) { this.billArgVersion = billArgVersion; }
    public void setBillId(String billId) { this.billId = billId; }
    public void setPays(PayOrderItem[] pays) { this.pays = pays; }
    public void setPrePay(boolean prePay) { this.prePay = prePay; }
    public PayOrder3[] getPrePays() { return prePays; }
    public void setPrePays(PayOrder3[] prePays) { this.prePays = prePays; }
    public PayOrder4[] getNetPayRecords() { return netPayRecords; }
    public void setNetPayRecords(PayOrder4[] netPayRecords) { this.netPayRecords = netPayRecords; }
    public PreOrder getPreOrder() { return preOrder; }
    public void setPhoneOrder(PreOrder preOrder) { this.preOrder = preOrder; }
    public OutOrderInfo getOutOrderInfo() { return outOrderInfo; }
    public void setOutOrder(OutOrderInfo outOrderInfo) { this.outOrderInfo = outOrderInfo; }
    public boolean isSnackFlag() { return clearFood; }
    public void setClearFood(boolean clearFood) { this.clearFood = clearFood; }
    public void setTeOrder(boolean teOrder) { this.teOrder = teOrder; }
    /** a handheld order brings no memo list */
    public boolean isSkipMemo() { return teOrder; }
    public float getFixedAmount() { return receiveMoney; }
    public void setReceiveMoney(float receiveMoney) { this.receiveMoney = receiveMoney; }
    public void setFastFood(boolean fastFood) { this.fastFood = fastFood; }
    /** phone-client orders are not logged as 下单 */
    public boolean isNoLog() { return fastFood; }
    /** a prepaid order is settled from its prepays, not auto-billed */
    public boolean isNoAutoPay() { return prePay; }
    public void setFromWeb(boolean fromWeb) { this.fromWeb = fromWeb; }
    public boolean isFromWechat() { return fromWeb; }
    public void setFromPhonePos(boolean fromPhonePos) { this.fromPhonePos = fromPhonePos; }
    public boolean isAppSource() { return fromPhonePos; }
    public void setOptionFlag(boolean optionFlag) { this.optionFlag = optionFlag; }
    public boolean isFromAlipay() { return optionFlag; }
    public void setMarkSubmit(boolean markSubmit) { this.markSubmit = markSubmit; }
    public boolean isFromDianping() { return markSubmit; }
    /** a pre-order confirmed with option bit 0x100000 */
    public boolean isFromMeituan() { return preOrder != null && (option & 0x100000) != 0; }
    /** a third-party take-out order */
    public boolean isFromOther() { return outOrderInfo != null; }
    public boolean isPrintRequired() { return printRequired; }
    public void setNoPrint(boolean noPrint) { this.printRequired = !noPrint; }
    public void setThirdParty(boolean printRequired) { this.printRequired = printRequired; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }

    @Override
    public String toString()
    {
        return "OrderRequest[table=" + (table == null ? null : table.getName()) + ",foods=" + (foods == null ? 0 : foods.size())
                + ",combos=" + (combos == null ? 0 : combos.size()) + ",people=" + people + ",serialId=" + serialId + "]";
    }
}
