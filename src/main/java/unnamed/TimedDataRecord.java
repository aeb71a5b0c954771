/*
 * Persistable record holding type, time, keepTime and a string payload, readable and writable as
 * JSON and as a binary stream. PROTOTYPE and the newObject/newArray factories let the Saveable2
 * base create instances and arrays. Each read and write catches any Throwable and reports failure
 * by returning null or false instead of throwing.
 */
package unnamed;

/**
 * 延时数据wrapper
 */
public class TimedDataRecord extends Saveable2<TimedDataRecord>
{

    public static final TimedDataRecord PROTOTYPE = new TimedDataRecord();

    public int type = 0;

    public long time = 0;

    public long keepTime = 0;

    public String data = "";

    public TimedDataRecord()
    {

    }

    @Override
    public TimedDataRecord newObject()
    {
        return new TimedDataRecord();
    }

    @Override
    public TimedDataRecord[] newArray(final int n)
    {
        return new TimedDataRecord[n];
    }

    public int getType()
    {
        return this.type;
    }

    public long getTime()
    {
        return this.time;
    }

    public long getKeepTime()
    {
        return this.keepTime;
    }

    public String getData()
    {
        return this.data;
    }

    @Override
    public JsonObject2 read(final JsonObject2 input)
    {
        try
        {
            // A missing or mistyped key stops the read partway. Fields read before the failure
            // keep their new values, the rest keep their old ones, and null is returned.
            this.type = input.getInt("type");
            this.time = input.getLong("time");
            this.keepTime = input.getLong("keepTime");
            this.data = input.getString("data");
            return input;
        }
        catch (final Throwable e)
        {
            return null;
        }
    }

    @Override
    public JsonObject2 write(final JsonObject2 output)
    {
        try
        {
            output.putInt("type", this.type);
            output.putLong("time", this.time);
            output.putLong("keepTime", this.keepTime);
            output.putString("data", this.data);
            return output;
        }
        catch (final Throwable e)
        {
            return null;
        }
    }

    @Override
    public boolean read(final DataReader stream)
    {
        try
        {
            // The order must match write exactly: int type, long time, long keepTime, then UTF
            // data. Changing one side alone misreads stored records.
            this.type = stream.readInt();
            this.time = stream.readLong();
            this.keepTime = stream.readLong();
            this.data = stream.readUTF();
            return true;
        }
        catch (final Throwable e)
        {
            return false;
        }
    }

    @Override
    public boolean write(final DataWriter2 output)
    {
        try
        {
            output.writeInt(this.type);
            output.writeLong(this.time);
            output.writeLong(this.keepTime);
            output.writeUTF(this.data);
            return true;
        }
        catch (final Throwable e)
        {
            return false;
        }
    }
}
