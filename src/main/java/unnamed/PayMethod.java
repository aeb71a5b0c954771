/*
 * A payment method entry that persists only as JSON, storing id, name, type, price and paid under
 * matching keys. Its binary read and write touch no data and return true, so a binary round trip
 * leaves only default values. The two-argument constructor builds a paid entry named "折扣" with the
 * given amount and type.
 */
package unnamed;

/**
 * 支付方式
 */

public class PayMethod extends Saveable2<PayMethod> {
    public static final PayMethod DEFAULT = new PayMethod();

    public String id = "";
    public String name = "";
    public int type = 0;
    /**
     * Kept as a string, exactly as the caller or the JSON supplies it, never parsed as a number.
     */
    public String price = "";
    public boolean paid = false;

    public PayMethod() {
    }

    public PayMethod(String receivableAmount, int paymentMethodType) {
        this.name = "折扣";
        this.price = receivableAmount;
        this.type = paymentMethodType;
        this.paid = true;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    @Override
    public JsonObject2 read(JsonObject2 in) {
        try {
            id = in.getString("id");
            name = in.getString("name");
            type = in.getInt("type");
            price = in.getString("price");
            paid = in.getBoolean("paid");
            return in;
        } catch (Exception ex) {
            AppLog.error("WctPayMethod", ex);
            return null;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public JsonObject2 write(JsonObject2 out) {
        try {
            out.putString("id", id);
            out.putString("name", name);
            out.putInt("type", type);
            out.putString("price", price);
            out.putBoolean("paid", paid);
            return out;
        } catch (Exception ex) {
            AppLog.error("WctPayMethod", ex);
            return null;
        }
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public PayMethod newObject() {
        return new PayMethod();
    }

    @Override
    public boolean read(DataReader reader) {
        return true;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        return true;
    }

    @Override
    public PayMethod[] newArray(int size) {
        return new PayMethod[size];
    }

}
