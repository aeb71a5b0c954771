/*
 * Holds sixteen string fields of one bill record and lets generic code write and read them by
 * position: setValue and get map offsets 0 to 15 onto the fields, in the same order in both
 * switches. The name and label accessors are aliases over two of those slots. getName and setName
 * use key at offset 0, and getLabel and setLabel use devId at offset 1, so positional and named
 * access see the same values.
 */
package unnamed;

public class BillVipTxtArgument extends BooleanDataBase {
    /**
     * Every value, including the amounts moneyAmount and expensesFee, is kept as the raw string it
     * was given; nothing here parses or checks it.
     */
    public String key, devId, tableName, teUserNo, cashierType, orderType, cashierMemo, orderId, orderSerialNo, orderFromType, moneyAmount, expensesFee, payBillOrderNo, vipCardNo, vipCardName, billMemo;

    public BillVipTxtArgument() {
    }

    @Override
    public void setValue(int offset, Object value) {
        // The offset order here must stay identical to the one in get, e.g. setValue(10, "12.50")
        // followed by get(10) returns "12.50" because both map offset 10 to moneyAmount.
        switch (offset) {
            case 0:
                // A non-null value that is not a String throws ClassCastException at the cast,
                // while null is accepted and clears the field.
                this.key = (String) value;
                return;
            case 1:
                this.devId = (String) value;
                return;
            case 2:
                this.tableName = (String) value;
                return;
            case 3:
                this.teUserNo = (String) value;
                return;
            case 4:
                this.cashierType = (String) value;
                return;
            case 5:
                this.orderType = (String) value;
                return;
            case 6:
                this.cashierMemo = (String) value;
                return;
            case 7:
                this.orderId = (String) value;
                return;
            case 8:
                this.orderSerialNo = (String) value;
                return;
            case 9:
                this.orderFromType = (String) value;
                return;
            case 10:
                this.moneyAmount = (String) value;
                return;
            case 11:
                this.expensesFee = (String) value;
                return;
            case 12:
                this.payBillOrderNo = (String) value;
                return;
            case 13:
                this.vipCardNo = (String) value;
                return;
            case 14:
                this.vipCardName = (String) value;
                return;
            case 15:
                this.billMemo = (String) value;
                return;
            default:
                // Offsets outside 0 to 15, such as 16 or -1, are ignored without any error, so a
                // wrong offset leaves the record unchanged.
                return;
        }
    }

    @Override // unnamed.AbstractArgument
    public String getLabel() {
        // devId also backs the label, so whichever of setValue(1, ...) or setLabel ran last
        // decides what is returned here.
        return this.devId;
    }

    public String getMoneyAmount() {
        return this.moneyAmount;
    }

    public String getTableName() {
        return this.tableName;
    }

    public String getVipCardNo() {
        return this.vipCardNo;
    }

    @Override // unnamed.AbstractArgument
    public String getName() {
        // Name and offset 0 share the key field, so setName and setValue(0, ...) overwrite each
        // other.
        return this.key;
    }

    @Override // unnamed.AbstractArgument
    public Object get(int offset) {
        // Mirrors setValue slot for slot; adding a field means extending both switches with the
        // same offset.
        switch (offset) {
            case 0:
                return this.key;
            case 1:
                return this.devId;
            case 2:
                return this.tableName;
            case 3:
                return this.teUserNo;
            case 4:
                return this.cashierType;
            case 5:
                return this.orderType;
            case 6:
                return this.cashierMemo;
            case 7:
                return this.orderId;
            case 8:
                return this.orderSerialNo;
            case 9:
                return this.orderFromType;
            case 10:
                return this.moneyAmount;
            case 11:
                return this.expensesFee;
            case 12:
                return this.payBillOrderNo;
            case 13:
                return this.vipCardNo;
            case 14:
                return this.vipCardName;
            case 15:
                return this.billMemo;
            default:
                // An unknown offset yields null, the same result as a known field that was never
                // set, so callers cannot tell the two apart.
                return null;
        }
    }

    public String toString() {
        // Fields that were never set print as the text null inside the quotes.
        return "BillVipTxtArgument{key='" + this.key + "', devID='" + this.devId + "', tableName='" + this.tableName + "', teUserNo='" + this.teUserNo + "', cashierType='" + this.cashierType + "', orderType='" + this.orderType + "', cashierMemo='" + this.cashierMemo + "', orderId='" + this.orderId + "', orderSerialNo='" + this.orderSerialNo + "', orderFromType='" + this.orderFromType + "', moneyAmount='" + this.moneyAmount + "', expensesFee='" + this.expensesFee + "', payBillOrderNo='" + this.payBillOrderNo + "', vipCardNo='" + this.vipCardNo + "', vipCardName='" + this.vipCardName + "', billMemo='" + this.billMemo + "'}";
    }

    @Override // unnamed.AbstractArgument
    public void setLabel(String value) {
        this.devId = value;
    }

    @Override // unnamed.AbstractArgument
    public void setName(String value) {
        this.key = value;
    }
}
