/*
 * Holds one row of food data with twelve columns, read and written by column index through get and
 * setValue. Column i holds the field whose comment names 参数 i+1, e.g. column 3 is foodId (参数4).
 * setName and getName reach key, and setLabel and getLabel reach devId. printId is not a column.
 */
package unnamed;

public class TempFoodArgument extends BooleanDataBase {
    public String devId;           // 参数2: 设备ID
    public String devName;         // 参数11
    public String foodId;          // 参数4: 菜品ID
    /**
     * foodNum and price are kept as strings and are not parsed.
     */
    public String foodNum;         // 参数7: 菜品数量
    public String key;             // 参数1
    public String methods;         // 参数10: 做法
    public String name;            // 参数6: 名称
    public String orderId;         // 参数12: 订单号
    public String price;           // 参数8: 价格
    public String tableName;       // 参数3: 餐台名称
    public String unit;            // 参数5: 单位
    public int waitState;          // 参数9
    /**
     * Not in get or setValue, so it is only set through the field and shows up in toString.
     */
    public String printId;

    @Override
    public void setName(String name) {
        // The name passed in is stored as key, column 0.
        this.key = name;
    }

    public String getDevName() {return devName;}

    @Override
    public void setLabel(String label) {
        // A label is stored as devId, column 1.
        this.devId = label;
    }

    public String getFoodId() {
        return foodId;
    }

    public String getFoodNum() {
        return foodNum;
    }

    public String getMethods() {
        return methods;
    }

    public String getFoodName() {
        return name;
    }

    public String getOrderId() {return orderId;}

    public String getPrice() {return price;}

    @Override
    public Object get(int column) {
        // Any column outside 0 to 11 gives null. Column 8 returns waitState boxed as an Integer.
        switch (column) {
            case 0 -> {
                return key;
            }

            case 1 -> {
                return devId;
            }

            case 2 -> {
                return tableName;
            }

            case 3 -> {
                return foodId;
            }

            case 4 -> {
                return unit;
            }

            case 5 -> {
                return name;
            }

            case 6 -> {
                return foodNum;
            }

            case 7 -> {
                return price;
            }

            case 8 -> {
                return Integer.valueOf(waitState);
            }

            case 9 -> {
                return methods;
            }

            case 10 -> {
                return devName;
            }
            case 11 -> {
                return orderId;
            }

            default -> {
                return null;
            }

        }
    }

    public String getTableName() {
        return tableName;
    }

    public String getPrintId() {return printId;}

    public String getUnit() {
        return unit;
    }

    @Override
    public String toString() {
        // Built from the getters, so key and devID show the fields behind getName and getLabel.
        return "TempFoodArgument(key=" + this.getName() + ", devID=" + this.getLabel() + ", tableName=" + this.getTableName() + ", foodID=" + this.getFoodId() + ", unit=" + this.getUnit() + ", name=" + this.getFoodName() + ", foodNum=" + this.getFoodNum() + ", price=" + this.getPrice() + ", waitState=" + this.getWaitState() + ", methods=" + this.getMethods() + ", devName=" + this.getDevName() + ", orderID=" + this.getOrderId() + ", printId=" + this.getPrintId() + ")";
    }

    @Override
    public String getName() {
        return key;
    }

    @Override
    public String getLabel() {
        return devId;
    }

    public int getWaitState() {
        return waitState;
    }

    @Override
    public void setValue(int column, Object val) {
        // Each String column is cast, so a value of another type throws ClassCastException. A
        // column outside 0 to 11 is ignored.
        switch (column) {
            case 0 -> {
                key = (String) val;
            }

            case 1 -> {
                devId = (String) val;
            }

            case 2 -> {
                tableName = (String) val;
            }

            case 3 -> {
                foodId = (String) val;
            }

            case 4 -> {
                unit = (String) val;
            }

            case 5 -> {
                name = (String) val;
            }

            case 6 -> {
                foodNum = (String) val;
            }

            case 7 -> {
                price = (String) val;
            }

            case 8 -> {
                // waitState expects an Integer. Null is stored as 0 rather than rejected, so
                // get(8) then returns 0.
                waitState = val == null ? 0 : ((Integer) val).intValue();
            }
            case 9 -> {
                methods = (String) val;
            }
            case 10 -> {
                devName = (String) val;
            }
            case 11 -> {
                orderId = (String) val;
            }
        }
    }
}
