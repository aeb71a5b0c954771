/*
 * Holds an order id and a long time value. Both can be written as binary (UTF string, then long)
 * or as JSON under the keys "orderId" and "time". Binary read and write must keep the same field
 * order. Every read and write catches any Throwable and returns false or null instead of throwing.
 * A read that fails partway may leave orderId updated while time keeps its old value.
 */
package unnamed;

public class OrderTimeInfo extends Saveable2 <OrderTimeInfo>
{
    /**
     * A shared instance that generic code can use to call newObject and newArray.
     */
    public static final OrderTimeInfo PROTOTYPE = new OrderTimeInfo();
    public String orderId ="";
    public long time=0;


    @Override
    public OrderTimeInfo newObject() {
        return new OrderTimeInfo();
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public boolean read(DataReader reader)
    {
        try
        {
            orderId = reader.readUTF();
            time = reader.readLong();
        }catch (Throwable e)
        {
            return false;
        }

        return true;
    }

    @Override
    public boolean write(DataWriter2 writer)
    {
        try
        {
            writer.writeUTF(orderId);
            writer.writeLong(time);
        }catch (Throwable e)
        {
            return false;
        }

        return true;
    }

    @Override
    public OrderTimeInfo[] newArray(int size)
    {
        return new OrderTimeInfo[size];
    }

    @Override
    public JsonObject2 read(JsonObject2 json)
    {
        try
        {
            orderId = json.getString("orderId");
            time = json.getLong("time");
        }catch (Throwable e)
        {
            return null;
        }

        return json;
    }

    @Override
    public JsonObject2 write(JsonObject2 json)
    {
        try
        {
            json.putString("orderId",orderId);
            json.putLong("time",time);
        }catch (Throwable e)
        {
            return null;
        }

        return json;
    }

}
