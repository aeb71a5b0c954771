/*
 * Carries the arguments of one food operation on a bill: which food, how many, an optional reason,
 * two scope flags and an operation code. It is either built from explicit values or read field by
 * field from a StringList.
 */
package unnamed;

public class OpFoodArg {
    private String billId;
    private String foodId;
    private float num;
    private String reason;
    private boolean isByTable;
    private boolean isByDetail;
    private int option;

    /**
     * The table argument is stored as billId; reason stays null and both flags stay false until
     * their setters run.
     */
    public OpFoodArg(String table, String foodid, float num, int option) {
        this.billId = table;
        this.foodId = foodid;
        this.num = num;
        this.option = option;
    }

    public String getBillId() {
        return this.billId;
    }

    public String getFoodId() {
        return this.foodId;
    }

    public float getNum() {
        return this.num;
    }

    public boolean isByTable() {
        return this.isByTable;
    }

    public boolean isByDetail() {
        return this.isByDetail;
    }

    public String getReason() {
        return this.reason;
    }

    public int getOption() {
        return this.option;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setByTable(boolean byTable) {
        this.isByTable = byTable;
    }

    public void setByDetail(boolean byDetail) {
        this.isByDetail = byDetail;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "OpFoodArg{billId=" + this.billId + ", foodId=" + this.foodId + ", num=" + this.num + ", reason=" + this.reason + ", isByTable=" + this.isByTable + ", isByDetail=" + this.isByDetail + ", option=" + this.option + '}';
    }

    /**
     * Reads billId, foodId, num, reason, isByTable and isByDetail in that fixed order, so whatever
     * wrote the list must use the same order; the option comes from op, not from the list.
     */
    public OpFoodArg(StringList entries, int op) {
        this.option = op;
        this.billId = entries.readString();
        this.foodId = entries.readString();
        this.num = entries.readFloat();
        this.reason = entries.readString();
        this.isByTable = entries.readBoolean();
        this.isByDetail = entries.readBoolean();
    }
}
