/*
 * Holds a price-change request as strings with positional access for BooleanDataBase: indexes 0 to
 * 4 map to key, devId, tableName, orderId and price. getLabel and setLabel act on devId. setValue
 * ignores unknown indexes, get returns null for them, and a non-String value makes the cast in
 * setValue throw. The price stays text here and is never parsed. The detail flag is outside the
 * indexes and toString, so it is reached only through its getter and setter.
 */
package unnamed;

public class OrderFoodModifyPriceTxtArgument extends BooleanDataBase {
   public String key;
   public String devId;
   public String tableName;
   public String orderId;
   public String price;

   @Override
   public void setValue(int index, Object value) {
      switch(index) {
      case 0:
         this.key = (String)value;
         break;
      case 1:
         this.devId = (String)value;
         break;
      case 2:
         this.tableName = (String)value;
         break;
      case 3:
         this.orderId = (String)value;
         break;
      case 4:
         this.price = (String)value;
      }

   }

   @Override
   public String getLabel() {
      return this.devId;
   }

   public String getOrderId() {
      return this.orderId;
   }

   public String getPrice() {
      return this.price;
   }

   public String getTableName() {
      return this.tableName;
   }

   @Override
   public Object get(int index) {
      switch(index) {
      case 0:
         return this.key;
      case 1:
         return this.devId;
      case 2:
         return this.tableName;
      case 3:
         return this.orderId;
      case 4:
         return this.price;
      default:
         return null;
      }
   }

   @Override
   public String toString() {
      return "OrderFoodModifyPriceTxtArgument{key=\'" + this.key + '\'' + ", devID=\'" + this.devId + '\'' + ", tableName=\'" + this.tableName + '\'' + ", orderID=\'" + this.orderId + '\'' + ", price=\'" + this.price + '\'' + '}';
   }

   @Override
   public void setLabel(String devId) {
      this.devId = devId;
   }

   public void setOrderId(String orderId) {
      this.orderId = orderId;
   }

   public void setPrice(String price) {
      this.price = price;
   }

   public void setTableName(String tableName) {
      this.tableName = tableName;
   }

   @Override
   public String getKey() {
      return this.key;
   }

   @Override
   public void setKey(String key) {
      this.key = key;
   }

    /**
     * Set by the ordering pad: the food id names an order detail rather than a dish.
     */
    public boolean detail;

    /**
     * Reads the detail flag, which defaults to false until setDetail is called.
     */
    public boolean getDetail() {
        return detail;
    }

    public void setDetail(boolean detail) {
        this.detail = detail;
    }
}
