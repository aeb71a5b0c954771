/*
 * Holds a dish SKU entry made of an id, a name and an integer price, and converts it to JSON and a
 * binary stream. Every binary method uses the order id, name, price. The versioned forms ignore
 * their int argument and catch any Throwable, while readFrom and writeTo catch only IOException,
 * so other runtime errors there reach the caller. There is no constructor, so price and id start
 * at 0 and dishSkuName at null.
 */
package unnamed;

import java.io.IOException;

public class DishSkuInfo extends BaseMessage {
    /**
     * Shared instance built in the static block.
     */
    public static final DishSkuInfo prototype;
    private int price;
    private long id;
    private String dishSkuName;
    
    public int getPrice() {
        return this.price;
    }
    
    public DishSkuInfo blank() {
        return new DishSkuInfo();
    }
    
    @Override
    public JsonObject fromJson(final JsonObject jsonObject) {
        JsonObject jsonObject2 = null;
        try {
            this.id = jsonObject.getLong("id");
            this.dishSkuName = jsonObject.getString("dishSkuName");
            // The price is read as an int, in whatever unit the sender uses. A failure here leaves
            // id and name already replaced while the method returns null.
            this.price = jsonObject.getInt("price");
            jsonObject2 = jsonObject;
        }
        catch (Throwable t) {
            jsonObject2 = null;
        }
        return jsonObject2;
    }
    
    @Override
    public BaseMessage createInstance() {
        return this.blank();
    }
    
    @Override
    public boolean readFrom(final DataReader dataReader) {
        boolean b = false;
        try {
            // The reader calls for the three fields must stay in this order to match writeTo.
            this.id = dataReader.readLLong();
            this.dishSkuName = dataReader.readUTF();
            this.price = dataReader.readInt();
            b = true;
        }
        catch (IOException ex) {}
        return b;
    }
    
    @Override
    public boolean readFromVersioned(final DataReader dataReader, final int n) {
        boolean b = false;
        try {
            this.id = dataReader.readLLong();
            this.dishSkuName = dataReader.readUTF();
            this.price = dataReader.readInt();
            b = true;
        }
        catch (Throwable t) {}
        return b;
    }
    
    @Override
    public boolean writeTo(final DataWriter dataWriter) {
        boolean b = false;
        try {
            dataWriter.putLong(this.id);
            dataWriter.putString(this.dishSkuName);
            dataWriter.putInt(this.price);
            b = true;
        }
        catch (IOException ex) {}
        return b;
    }
    
    @Override
    public boolean writeToVersioned(final DataWriter dataWriter, final int n) {
        boolean b = false;
        try {
            dataWriter.putLong(this.id);
            dataWriter.putString(this.dishSkuName);
            dataWriter.putInt(this.price);
            b = true;
        }
        catch (Throwable t) {}
        return b;
    }
    
    public DishSkuInfo[] newArray(final int n) {
        return new DishSkuInfo[n];
    }
    
    @Override
    public BaseMessage[] createArray(final int n) {
        return this.newArray(n);
    }
    
    @Override
    public JsonObject toJson(final JsonObject jsonObject) {
        JsonObject jsonObject2;
        try {
            jsonObject.put("id", this.id);
            jsonObject.put("dishSkuName", this.dishSkuName);
            // The keys here match fromJson, so toJson output can be read back by fromJson.
            jsonObject.putInt("price", this.price);
            jsonObject2 = jsonObject;
        }
        catch (Throwable t) {
            jsonObject2 = null;
        }
        return jsonObject2;
    }
    
    static {
        prototype = new DishSkuInfo();
    }
}
