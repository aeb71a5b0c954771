/*
 * A combo record (codes, name, prices, count and an array of OrderItem2 details) saved in two
 * formats, a binary stream and a JSON object. Each format has a reader and a writer that walk the
 * same fields in the same order, so the two halves must be changed together. Errors are caught
 * rather than thrown: binary methods return false, JSON methods return null. The shared prototype
 * supplies newObject and newArray, so generic code can create instances and arrays of this type.
 */
package unnamed;

public class ComboInfo extends Saveable2<ComboInfo>
{

    /**
     * Template instance that generic readers use to create new ComboInfo objects and arrays.
     */
    public static final ComboInfo prototype = new ComboInfo();

    public String id = "", comboCode = "", comboName = "";
    public float price = 0, vipPrice = 0, num = 0;
    public OrderItem2[] details = null;

    public String getId()
    {
        return this.id;
    }

    public String getComboCode()
    {
        return this.comboCode;
    }

    public float getPrice()
    {
        return this.price;
    }

    public float getVipPrice()
    {
        return this.vipPrice;
    }

    public float getNum()
    {
        return this.num;
    }

    public OrderItem2[] getDetails()
    {
        return this.details;
    }

    @Override
    public boolean write(DataWriter2 os, int saveFlags)
    {
        try
        {
            // Field order here must match read exactly: three strings, three floats, then the
            // detail array.
            os.writeUTF(this.id);
            os.writeUTF(this.comboCode);
            os.writeUTF(this.comboName);
            os.writeFloat(this.price);
            os.writeFloat(this.vipPrice);
            os.writeFloat(this.num);
            // saveFlags is passed on to each nested detail item as well.
            Saveable2.writeSaveableArray(os, this.details, saveFlags);
        }
        catch(Throwable e)
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean read(DataReader is, int saveFlags)
    {
        // A failure part-way leaves the fields already read assigned, so the object may be
        // half-filled when false is returned.
        try
        {
            this.id = is.readUTF();
            this.comboCode = is.readUTF();
            this.comboName = is.readUTF();
            this.price = is.readFloat();
            this.vipPrice = is.readFloat();
            this.num = is.readFloat();
            // The detail array is rebuilt through the OrderItem2 prototype, using the same flags
            // that were used to write it.
            this.details = OrderItem2.DEFAULT_ORDER_ITEM.readArray(is, saveFlags);
        }
        catch(Throwable e)
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean read(DataReader is)
    {
        try
        {
            this.id = is.readUTF();
            this.comboCode = is.readUTF();
            this.comboName = is.readUTF();
            this.price = is.readFloat();
            this.vipPrice = is.readFloat();
            this.num = is.readFloat();
            // Flag-free counterpart of the read above; it must pair with the flag-free write.
            this.details = OrderItem2.DEFAULT_ORDER_ITEM.readArray(is);
        }
        catch(Throwable e)
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 os)
    {
        try
        {
            os.writeUTF(this.id);
            os.writeUTF(this.comboCode);
            os.writeUTF(this.comboName);
            os.writeFloat(this.price);
            os.writeFloat(this.vipPrice);
            os.writeFloat(this.num);
            Saveable2.writeSaveableArray(os, this.details);
        }
        catch(Throwable e)
        {
            return false;
        }
        return true;
    }

    @Override
    public JsonObject2 read(JsonObject2 js)
    {
        try
        {
            this.id = js.getString("id");
            this.comboCode = js.getString("comboCode");
            this.comboName = js.getString("comboName");
            this.price = js.getFloat("price");
            this.vipPrice = js.getFloat("vipPrice");
            this.num = js.getFloat("num");
            this.details = js.readObjectArray("details",
                    OrderItem2.DEFAULT_ORDER_ITEM);
            // Returns the same object it was given, to signal success.
            return js;
        }
        catch(Throwable e)
        {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jo)
    {
        try
        {
            // JSON keys here must match the names that read looks up.
            jo.putString("id", this.id);
            jo.putString("comboCode", this.comboCode);
            jo.putString("comboName", this.comboName);
            jo.putFloat("price", this.price);
            jo.putFloat("vipPrice", this.vipPrice);
            jo.putFloat("num", this.num);
            jo.putObjectArray("details", this.details);
            return jo;
        }
        catch(Throwable e)
        {
            return null;
        }
    }

    @Override
    public ComboInfo[] newArray(int size)
    {
        return new ComboInfo[size];
    }

    @Override
    public ComboInfo newObject()
    {
        return new ComboInfo();
    }
}
