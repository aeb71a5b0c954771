/*
 * Mutable holder for a table name, table number, food name and a long timestamp. The three strings
 * start empty rather than null, and the setters store whatever they are given, null included.
 */
package unnamed;

public class TableInfo {
    public long timestamp;
    public String tableName = "";
    public String foodName = "";
    public String tableNo = "";

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public void setTableName(String name) {
        this.tableName = name;
    }

    public void setFoodName(String name) {
        this.foodName = name;
    }

    public void setTimestamp(long time) {
        this.timestamp = time;
    }

    public String getTableName() {
        return tableName;
    }

    public String getFoodName() {
        return foodName;
    }

    public String getTableNo() {
        return tableNo;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
