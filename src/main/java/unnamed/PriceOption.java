package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * One specification (size) of a dish with its own price and member price, in cents. An order line
 * keeps the specification it was ordered with.
 */
public class PriceOption extends Saveable2<PriceOption> {
    public long id = 0L;
    public String name = "";
    public int price = 0;
    public int vipPrice = 0;
    /** Option bits; bit 1: an activity price still applies to this specification. */
    public int option = 0;
    public boolean enabled = true;
    /** The specification chosen when an order names none. */
    public boolean defaultSpec = false;

    public static final PriceOption prototype = new PriceOption();

    @Override
    public PriceOption newObject() {
        return new PriceOption();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(int vipPrice) {
        this.vipPrice = vipPrice;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Option bit 1: an activity price applies to this specification. */
    public boolean isActivityAllowed() {
        return (option & 1) == 1;
    }

    public boolean isDefault() {
        return defaultSpec;
    }

    /**
     * The order here must match doWrite.
     */
    @Override
    public boolean doRead(DataReader in) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        this.id = in.readLong();
        this.name = in.readUTF();
        this.price = in.readInt();
        this.vipPrice = in.readInt();
        this.option = in.readInt();
        this.enabled = in.readBoolean();
        this.defaultSpec = in.readBoolean();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        out.writeLong(this.id);
        out.writeUTF(this.name);
        out.writeInt(this.price);
        out.writeInt(this.vipPrice);
        out.writeInt(this.option);
        out.writeBoolean(this.enabled);
        out.writeBoolean(this.defaultSpec);
    }

    @Override
    public void doRead(JsonObject2 in) {
        this.id = in.getLong("id");
        this.name = in.getString("name");
        this.price = in.getInt("price");
        this.vipPrice = in.getInt("vipPrice");
        this.option = in.getInt("option");
        this.enabled = in.getBoolean("enabled");
        this.defaultSpec = in.getBoolean("isDefault");
    }

    @Override
    public void doWrite(JsonObject2 out) {
        out.putLong("id", this.id);
        out.putString("name", this.name);
        out.putInt("price", this.price);
        out.putInt("vipPrice", this.vipPrice);
        out.putInt("option", this.option);
        out.putBoolean("enabled", this.enabled);
        out.putBoolean("isDefault", this.defaultSpec);
    }
}
