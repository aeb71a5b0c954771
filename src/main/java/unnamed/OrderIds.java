/*
 * Links a hotel id and a px order id with a wm order id string and copies them to and from a
 * binary stream or JSON. Every read and write catches any Throwable and reports failure as false
 * or null.
 */
package unnamed;

public class OrderIds extends Saveable2<OrderIds>
{
    public static final OrderIds READER = new OrderIds();
	public long hotelId;
	public long pxOrderId;
	public String wmOrderId;
	
	public long getPxOrderId()
    {
    	return pxOrderId;
    }
	
	public String getWmOrderId()
    {
    	return wmOrderId;
    }
	
	@Override
	public OrderIds[] newArray(int arraySize)
	{
		return new OrderIds[arraySize];
	}
	
	@Override
	public OrderIds newObject()
	{
		return new OrderIds();
	}
	
	@Override
	public boolean read(DataReader in)
	{
		try
		{
			// The order must match write(DataWriter2): hotelId, pxOrderId, wmOrderId.
			hotelId = in.readLong();
			pxOrderId = in.readLong();
			wmOrderId = in.readUTF();
			return true;
		}
		catch (Throwable e)
		{
			return false;
		}
	}
	
	@Override
	public boolean write(DataWriter2 out)
	{
		try
		{
			out.writeLong(hotelId);
			out.writeLong(pxOrderId);
			out.writeUTF(wmOrderId);
			return true;
		}
		catch (Throwable e)
		{
		}
		return false;
	}
	
	@Override
	public boolean read(DataReader in, int version)
	{
		try
		{
			// For version 80 or lower nothing is read and true is still returned, so the fields
			// keep their prior values, 0 and null on a new object.
			if (version > 80)
			{
				hotelId = in.readLong();
				pxOrderId = in.readLong();
				wmOrderId = in.readUTF();
			}
			return true;
		}
		catch (Throwable e)
		{
			return false;
		}
	}
	
	@Override
	public boolean write(DataWriter2 out, int version)
	{
		try
		{
			// Uses the same bound as read(DataReader, int); for version 80 or lower nothing is
			// written.
			if (version > 80)
			{
				out.writeLong(hotelId);
				out.writeLong(pxOrderId);
				out.writeUTF(wmOrderId);
			}
			return true;
		}
		catch (Throwable e)
		{
		}
		return false;
	}
	
	@Override
	public JsonObject2 read(JsonObject2 json)
	{
		try
		{
			hotelId = json.getLong("hotelId");
			pxOrderId = json.getLong("pxOrderId");
			wmOrderId = json.getString("wmOrderId");
			return json;
		}
		catch (Throwable e)
		{
			return null;
		}
	}
	
	@Override
	public JsonObject2 write(JsonObject2 json)
	{
		try
		{
			json.putLong("hotelId", hotelId);
			json.putLong("pxOrderId", pxOrderId);
			json.putString("wmOrderId", wmOrderId);
			return json;
		}
		catch (Throwable e)
		{
			return null;
		}
	}
}
