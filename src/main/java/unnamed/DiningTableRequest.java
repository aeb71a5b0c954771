package unnamed;

/**
 * The open/close bill line (开结单) of the kitchen display file: the bill, whether it is opened or
 * closed, the tables now open and the people at them, as "bill,开单|结单,tables,people".
 */
public class DiningTableRequest implements Describable {
    public String billId;
    // 0 开单, any other value 结单
    public int joinFlag;
    public int tableCount;
    public int totalPeople;

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setJoinFlag(int joinFlag) {
        this.joinFlag = joinFlag;
    }

    public void setTableCount(int tableCount) {
        this.tableCount = tableCount;
    }

    public void setTotalPeople(int totalPeople) {
        this.totalPeople = totalPeople;
    }

    /**
     * Keeps the last 8 characters of the bill id and caps the tables at 999 and the people at
     * 9999, storing the shortened values back, as the other records do.
     */
    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder();
        if (billId.length() > 8) {
            billId = billId.substring(billId.length() - 8, billId.length());
        }
        sb.append(billId).append(",");
        sb.append(joinFlag == 0 ? "开单" : "结单").append(",");
        if (tableCount > 999) {
            tableCount = 999;
        }
        sb.append(tableCount).append(",");
        if (totalPeople > 9999) {
            totalPeople = 9999;
        }
        sb.append(totalPeople);
        return sb.toString();
    }
}
