/*
 * Holds one product specification with its price, member price and a default flag, and converts it
 * to and from a binary stream and JSON. Both binary methods use the order norms, price, vipPrice,
 * isDefault. Each method catches any Throwable without logging and signals failure only by
 * returning false or null.
 */
package unnamed;

public class ProductSpecPrice extends Saveable2<ProductSpecPrice> {
    public final static ProductSpecPrice PROTOTYPE = new ProductSpecPrice();

    public String norms = "";
    public float price = 0.0F;
    public float vipPrice = 0.0F;
    /**
     * Stored as an int, not a boolean. Its JSON key is the lowercase isdefault, unlike the
     * camel-case keys of the other fields.
     */
    public int isDefault = 0;

    @Override
    public ProductSpecPrice newObject() {
        return new ProductSpecPrice();
    }

    @Override
    public ProductSpecPrice[] newArray(int size) {
        return new ProductSpecPrice[size];
    }

    public String getNorms() {
        return norms;
    }

    public float getPrice() {
        return price;
    }

    public float getVipPrice() {
        return vipPrice;
    }

    public int getIsDefault() {
        return isDefault;
    }

    @Override
    public boolean read(DataReader in) {
        try {
            norms = in.readUTF();
            price = in.readFloat();
            vipPrice = in.readFloat();
            isDefault = in.readInt();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeUTF(norms);
            out.writeFloat(price);
            out.writeFloat(vipPrice);
            out.writeInt(isDefault);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Returns the same JSON object on success and null on failure. Fields set before the failing
     * key keep their new values.
     */
    @Override
    public JsonObject2 read(JsonObject2 in) {
        try {
            norms = in.getString("norms");
            price = in.getFloat("price");
            vipPrice = in.getFloat("vipPrice");
            isDefault = in.getInt("isdefault");
            return in;
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 out) {
        try {
            out.putString("norms", norms);
            out.putFloat("price", price);
            out.putFloat("vipPrice", vipPrice);
            out.putInt("isdefault", isDefault);
            return out;
        } catch (Throwable t) {
            return null;
        }
    }


}
