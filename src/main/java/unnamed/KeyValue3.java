/*
 * Holds one string key and its string value and copies them to and from a binary stream and a JSON
 * object; both forms keep the order key first, then value, so a reader must take them in that same
 * order.
 */
package unnamed;

public class KeyValue3 extends Saveable2<KeyValue3>
{
    // region Properties

    public static final KeyValue3 PROTOTYPE;

    /**
     * Builds the PROTOTYPE instance once, when the class is loaded.
     */
    static
    {
        PROTOTYPE = new KeyValue3();
    }

    public String key;
    public String value;

    // endregion

    // region Constructor

    public KeyValue3()
    {
        // Both fields start as empty strings rather than null.
        key = "";
        value = "";
    }

    // endregion

    // region Getters & Setters

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }

    // endregion

    // region Methods

    @Override
    public boolean read(DataReader tool)
    {
        // Returns false on any failure, but a key read before the failure stays assigned.
        try
        {
            key = tool.readUTF();
            value = tool.readUTF();
        }
        catch (Throwable e)
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 tool)
    {
        try
        {
            tool.writeUTF(key);
            tool.writeUTF(value);
        }
        catch (Throwable e)
        {
            return false;
        }
        return true;
    }

    @Override
    public KeyValue3 newObject()
    {
        return new KeyValue3();
    }

    @Override
    public KeyValue3[] newArray(int size)
    {
        return new KeyValue3[size];
    }

    @Override
    public JsonObject2 read(JsonObject2 object)
    {
        // Returns null when a getter throws; if only the value lookup fails, the key has already
        // been replaced.
        try
        {
            key = object.getString("key");
            value = object.getString("value");
        }
        catch (Throwable e)
        {
            return null;
        }
        return object;
    }

    @Override
    public JsonObject2 write(JsonObject2 object)
    {
        try
        {
            object.putString("key", key);
            object.putString("value", value);
        }
        catch (Throwable e)
        {
            return null;
        }
        return object;
    }

    // endregion
}
