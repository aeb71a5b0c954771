package unnamed;

/**
 * A pad's request for a cloud pay code for a table: the pad, its operator, the amount in yuan and
 * the pay type (6 WeChat, 7 Alipay). The reply is set on it as the response.
 */
public class ReportRequest extends BooleanDataBase {
    public String tableId;
    public String padId;
    public String operateId;
    public String amount;
    public int payType;

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getPadId() {
        return padId;
    }

    public void setPadId(String padId) {
        this.padId = padId;
    }

    @Override
    public String getDevId() {
        return padId;
    }

    public void setOperateId(String operateId) {
        this.operateId = operateId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    @Override
    public String toString() {
        return "ReportRequest{tableId=" + tableId + ", padId=" + padId + ", operateId=" + operateId
                + ", amount=" + amount + ", payType=" + payType + '}';
    }
}
