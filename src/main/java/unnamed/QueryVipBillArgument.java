/*
 * Carries the key, device id, table name, member card number and member password for a member-bill
 * query, plus a queryBill flag. The BooleanDataBase name and label accessors are mapped onto key
 * and devID, so base-class code reading name or label sees these fields. toString prints all five
 * string fields under the label QueryVipBillTxtArgument.
 */
package unnamed;

/**
 * Indices 0 to 3 map to key, devID, tableName and vipCardNo, and every other index falls through
 * to BooleanDataBase. vipPassword has no index, so only its setter and getter reach it.
 */
public class QueryVipBillArgument extends BooleanDataBase {
    public String key;
    public String devID;      // 设备id
    public String tableName;   // 桌号
    /**
     * vipCardNo and vipPassword start as empty strings; key, devID and tableName stay null until
     * set.
     */
    public String vipCardNo = "";//会员卡号
    public String vipPassword = "";//会员密码

    /**
     * setName and getName store and read key; setLabel and getLabel store and read devID.
     */
    @Override
    public void setName(String key) {
        this.key = key;
    }

    @Override
    public void setLabel(String devID) {
        this.devID = devID;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setVipCardNo(String vipCardNo) {
        this.vipCardNo = vipCardNo;
    }

    public void setVipPassword(String vipPassword) {
        this.vipPassword = vipPassword;
    }

    @Override
    public String getName() {
        return key;
    }

    @Override
    public String getLabel() {
        return devID;
    }

    public String getTableName() {
        return tableName;
    }

    public String getVipCardNo() {
        return vipCardNo;
    }

    public String getVipPassword() {
        return vipPassword;
    }

    @Override
    public void setValue(int index, Object input) {
        // Indices 0 to 3 cast the input to String, so a non-String value throws
        // ClassCastException, while null is stored as is.
        switch (index) {
            case 0:
                this.key = (String) input;
                break;
            case 1:
                this.devID = (String) input;
                break;
            case 2:
                this.tableName = (String) input;
                break;
            case 3:
                this.vipCardNo = (String) input;
                break;
            default:
                super.setValue(index, input);
        }

    }

    /**
     * Indices 0 to 3 return the field as is, which may be null, and any other index gives whatever
     * BooleanDataBase returns.
     */
    @Override
    public Object get(int index) {
        Object value = null;
        switch (index) {
            case 0:
                value = this.key;
                break;
            case 1:
                value = this.devID;
                break;
            case 2:
                value = this.tableName;
                break;
            case 3:
                value = this.vipCardNo;
                break;
            default:
                value = super.get(index);
        }
        return value;
    }

    @Override
    public String toString() {
        return "QueryVipBillTxtArgument(key=" + this.getName() + ", devID=" + this.getLabel() + ", tableName=" + this.getTableName() + ", vipCardNo=" + this.getVipCardNo() + ", vipPassword=" + this.getVipPassword() + ")";
    }

    /**
     * Set by the ordering pad: the member bill shows the card number.
     */
    public boolean queryBill;

    /**
     * queryBill cannot be reached by index and is not printed by toString.
     */
    public boolean isQueryBill() {
        return queryBill;
    }

    public void setQueryBill(boolean queryBill) {
        this.queryBill = queryBill;
    }
}
