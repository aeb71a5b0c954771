package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * A discount line saved with an out (takeout) order: its name and its amount in yuan. Read and
 * written as part of OutOrderInfo (binary and JSON "orderExtras"); printed on the takeout receipt
 * and the out order ticket as name and amount.
 */
public class DiscountItem extends Saveable2<DiscountItem> {
    public static final DiscountItem PROTOTYPE = new DiscountItem();
    public String name;
    public double amount;

    public DiscountItem() {
    }

    public DiscountItem(String name, double amount) {
        this.name = name;
        this.amount = amount;
    }

    @Override
    public DiscountItem newObject() {
        return new DiscountItem();
    }

    @Override
    public DiscountItem[] newArray(int size) {
        return new DiscountItem[size];
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    // Binary order: name, amount. doWrite keeps the same order.
    @Override
    public boolean doRead(DataReader in) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        name = in.readUTF();
        amount = in.readDouble();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        out.writeUTF(name);
        out.writeDouble(amount);
    }

    @Override
    public void doRead(JsonObject2 in) {
        name = in.getString("name");
        amount = in.getDouble("amount");
    }

    @Override
    public void doWrite(JsonObject2 out) {
        out.putString("name", name);
        out.putDouble("amount", amount);
    }

    @Override
    public String toString() {
        return "DiscountItem{name=" + name + ", amount=" + amount + "}";
    }
}
