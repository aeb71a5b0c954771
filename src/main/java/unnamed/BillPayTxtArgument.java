/*
 * Holds the text fields of a bill payment record and exposes them by numeric key as well as by
 * field, with keys 0 to 8 mapping to the string fields in declaration order and key 9 to the pay
 * info list. setValue and get share that mapping, while setChild only accepts key 9 and appends to
 * the list instead of replacing it. The label is the device id and the name is the key field.
 */
package unnamed;

import java.util.ArrayList;

public class BillPayTxtArgument extends BooleanDataBase {
    public String key;
    public String devID;
    public String tableName;
    public String cashierNo;
    public String orderType;
    public String receivableMoney;
    public String realyMoney;
    public String expensesFee;
    public String orderId;
    /**
     * Starts as an empty list so setChild can append before any setValue with key 9; setValue with
     * key 9 replaces the list object itself.
     */
    public ArrayList<FieldRecord> payInfoList = new ArrayList<>();

    @Override
    public void setValue ( int key,Object value)
    {
        // Each value is cast to the field's type, so a value of another type throws
        // ClassCastException; keys outside 0 to 9 are ignored.
        switch (key){
            case 0:
                this.key = (String) value;
                break;
            case 1:
                this.devID =(String) value;
                break;
            case 2:
                this.tableName =(String) value;
                break;
            case 3:
                this.cashierNo =(String) value;
                break;
            case 4:
                this.orderType =(String) value;
                break;
            case 5:
                this.receivableMoney =(String) value;
                break;
            case 6:
                this.realyMoney =(String) value;
                break;
            case 7:
                this.expensesFee =(String) value;
                break;
            case 8:
                this.orderId =(String) value;
                break;
            case 9:
                this.payInfoList= (ArrayList<FieldRecord>) value;

        }
    }

    @Override
    public String getLabel(){
        return devID;
    }


    public String getTableName(){
        return tableName;
    }

    @Override
    public Object get(int key )
    {
        // Keys outside 0 to 9 fall through to null, which looks the same as an unset field.
        switch (key){
            case 0:
                return this.key ;
            case 1:
                return this.devID ;
            case 2:
                return this.tableName ;
            case 3:
                return this.cashierNo ;
            case 4:
                return this.orderType ;
            case 5:
                return this.receivableMoney ;
            case 6:
                return this.realyMoney ;
            case 7:
                return this.expensesFee ;
            case 8:
                return this.orderId ;
            case 9:
                return this.payInfoList;

        }
       return null ;
    }

    @Override
    public String toString() {
        return "BillInfoPayTxtArgument{" +
                "key='" + key + '\'' +
                ", devID='" + devID + '\'' +
                ", tableName='" + tableName + '\'' +
                ", cashierNo='" + cashierNo + '\'' +
                ", orderType='" + orderType + '\'' +
                ", receivableMoney='" + receivableMoney + '\'' +
                ", realyMoney='" + realyMoney + '\'' +
                ", expensesFee='" + expensesFee + '\'' +
                ", orderId='" + orderId + '\'' +
                ", payInfoList=" + payInfoList +
                '}';
    }

    @Override
    public void setLabel(String label) {
     this.devID = label;
    }

    @Override
    public String getName() {
        return key;
    }

    @Override
    public void setName(String název) {
        key = název;
    }

    public ArrayList<FieldRecord> getPayInfoList() {
        return payInfoList;
    }
    /**
     * Only key 9 is handled: the child is cast to FieldRecord and appended to the pay info list;
     * children under any other key are dropped.
     */
    @Override
    public void setChild(int key, Argument value)
    {switch (key){


        case 9:
            this.payInfoList.add((FieldRecord) value);
            break ;


}


    }
}
