/*
 * Bundles five values read in sequence from a StringList, together with an option given by the
 * caller, into public mutable fields with getters, setters and a toString.
 */
package unnamed;

public class CancelOpFoodArg {
    /**
     * Consumes five entries from the list's current read position, in the order bill id, food id,
     * quantity, by-table flag and by-detail flag, so the caller must set the read index first.
     */
    public CancelOpFoodArg(StringList args, int option) {
        this.option = option;
        this.billId = args.readString();
        this.foodId = args.readString();
        this.num = args.readFloat();
        this.byTable = args.readBoolean();
        this.byDetail = args.readBoolean();
    }

    public int getOption() {
        return this.option;
    }

    public void setByDetail(boolean byDetail) {
        this.byDetail = byDetail;
    }

    public String getBillId() {
        return this.billId;
    }

    public float getNum() {
        return this.num;
    }

    public void setByTable(boolean byTable) {
        this.byTable = byTable;
    }

    public String getFoodId() {
        return this.foodId;
    }

    /**
     * Lists every field, with the option last.
     */
    public String toString() {
        return "CancelOpFoodArg{billId=" + this.billId + ", foodId=" + this.foodId + ", num=" + this.num + ", byTable=" + this.byTable + ", byDetail=" + this.byDetail + ", option=" + this.option + '}';
    }

    public void setNum(float num) {
        this.num = num;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    public boolean isByTable() {
        return this.byTable;
    }

    public boolean isByDetail() {
        return this.byDetail;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public boolean byTable;
    public boolean byDetail;
    public int option;
    public String billId;
    public String foodId;
    public float num;
}
