/*
 * Holds food-order values: food, quantity, cooking method, combo, unit and switch data, plus table
 * and order ids. Besides the named accessors, setValue and get reach all sixteen fields by index 0
 * to 15 in declaration order. A new field therefore needs a new index in both switches. Name and
 * label stand for key and devID.
 */
package unnamed;

public class SingleOrderPlusArgument extends BooleanDataBase {

    public String key;
    public String devID;
    /**
     * tableName, orderID, foodSwitchState and foodSwitchID have no named getter; read them as
     * public fields or through get(2), get(9), get(12) and get(13).
     */
    public String tableName;
    public String foodID;
    /**
     * Quantity, unit count and unit price are kept as strings, exactly as setValue received them.
     */
    public String foodNum;
    public String methodCode;
    public String methodText;
    public String comboID;
    /**
     * The two int fields, waitState and foodSwitchState, default to 0 and also receive 0 from
     * setValue when it is given null.
     */
    public int waitState;
    public String orderID;
    public String foodUnitNum;
    public String comboGroupNo;
    public int foodSwitchState;
    public String foodSwitchID;
    public String foodUnitName;
    public String foodUnitPrice;

    /**
     * 获取 key
     */
    @Override
    public String getName() {
        return key;
    }

    /**
     * 设置 key
     */
    @Override
    public void setName(String key) {
        this.key = key;
    }

    @Override
    public String getLabel() {
        return devID;
    }

    @Override
    public void setLabel(String devID) {
        this.devID = devID;
    }

    public String getFoodID() { return foodID; }


    public String getFoodNum() { return foodNum; }


    public String getMethodCode() { return methodCode; }

    public String getMethodText() { return methodText; }

    /**
     * 获取 套餐id
     */
    public String getComboID() { return comboID; }

    public int getWaitState() { return waitState; }

    public String getFoodUnitNum() { return foodUnitNum; }

    /**
     * 获取 套餐编号
     */
    public String getComboGroupNo() { return comboGroupNo; }


    /**
     * Returns foodUnitPrice as the raw string, without parsing it.
     */
    public String getFoodUnitPriceValue() { return foodUnitPrice; }


    /**
     * 获取 菜品单位名称
     */
    public String getFoodUnitName() { return foodUnitName; }


    /**
     * Every index casts the value. A String field throws ClassCastException on any other non-null
     * type, and indexes 8 and 12 need an Integer. Indexes outside 0 to 15 are ignored.
     */
    @Override
    public void setValue(int var, Object value)
    {
        switch (var)
        {
            case 0:
                this.key = (String) value;
                break;

            case 1:
                this.devID = (String) value;
                break;

            case 2:
                this.tableName = (String) value;
                break;

            case 3:
                this.foodID = (String) value;
                break;

            case 4:
                this.foodNum = (String) value;
                break;

            case 5:
                this.methodCode = (String) value;
                break;

            case 6:
                this.methodText = (String) value;
                break;

            case 7:
                this.comboID = (String) value;
                break;
            case 8:
                this.waitState=(value==null?0:(Integer) value);
                break;
            case 9:
                this.orderID = (String) value;
                break;

            case 10:
                this.foodUnitNum = (String) value;
                break;
            case 11:
                this.comboGroupNo = (String) value;
                break;
            case 12:
                this.foodSwitchState=(value==null?0:(Integer) value);
                break;
            case 13:
                this.foodSwitchID = (String) value;
                break;
            case 14:
                this.foodUnitName = (String) value;
                break;
            case 15:
                this.foodUnitPrice = (String) value;
                break;



        }
    }

    /**
     * Indexes 8 and 12 come back as boxed Integers; indexes outside 0 to 15 return null.
     */
    @Override
    public Object get(int var)
    {
        switch (var)
        {
            case 0:
                return this.key;

            case 1:
                return this.devID;

            case 2:
                return this.tableName;

            case 3:
                return this.foodID;

            case 4:
                return this.foodNum;

            case 5:
                return this.methodCode;

            case 6:
                return this.methodText;

            case 7:
                return this.comboID;

            case 8:
                return this.waitState;
            case 9:
                return this.orderID;
            case 10:
                return this.foodUnitNum;
            case 11:
                return this.comboGroupNo;
            case 12:
                return this.foodSwitchState;
            case 13:
                return this.foodSwitchID;
            case 14:
                return this.foodUnitName;
            case 15:
                return this.foodUnitPrice;
        }
        return null;
    }

    /**
     * Lists every field, including those without getters.
     */
    @Override public String toString() {
        return "SingleOrderPlusArgument{" +
                "key=" + key +
                ", devID=" + devID +
                ", tableName=" + tableName +
                ", foodID=" + foodID +
                ", foodNum=" + foodNum +
                ", methodCode=" + methodCode +
                ", methodText=" + methodText +
                ", comboID=" + comboID +
                ", waitState=" + waitState +
                ", orderID=" + orderID +
                ", foodUnitNum=" + foodUnitNum +
                ", comboGroupNo=" + comboGroupNo +
                ", foodSwitchState=" + foodSwitchState +
                ", foodSwitchID=" + foodSwitchID +
                ", foodUnitName=" + foodUnitName +
                ", foodUnitPrice=" + foodUnitPrice +
                '}';
    }
}
