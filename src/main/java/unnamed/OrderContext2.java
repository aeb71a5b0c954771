package unnamed;

/**
 * The order context a pushed pre-settle request (notice action 1) carries as JSON: the table
 * that asks to pay online.
 */
public class OrderContext2 extends Saveable2<OrderContext2> {
    public static final OrderContext2 prototype = new OrderContext2();

    public String tableName = "";

    public String getTableName() {
        return tableName;
    }

    @Override
    public OrderContext2 newObject() {
        return new OrderContext2();
    }

    @Override
    public void doRead(JsonObject2 json) {
        this.tableName = json.getString("tableName");
    }
}
