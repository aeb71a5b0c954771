/*
 * Read-only view of an order line's id, remark, quantity and price amounts.
 */
package unnamed;

public interface TableOrderInfo2
{
    //基本信息
    long getPrice();
    String getId();
    long getAdditionPrice();
    String getRemark();
    long getRealPrice();
    long getNum();
    long getMoney();
}
