package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * A discount line of a pad order, stored as JSON (keys "code", "num", "vipid", "name") or as four
 * binary UTF strings. Codes B, C and D are money off; E is a member discount naming the card.
 */
public class ListReader extends Saveable2<ListReader> {

    public String code = "";
    public String amount;
    public String vipId;
    public String name;

    public static final ListReader instance = new ListReader();

    public String getCode() {
        return code;
    }

    public String getAmount() {
        return amount;
    }

    public String getVipId() {
        return vipId;
    }

    public String getName() {
        return name;
    }

    @Override
    public ListReader[] newArray(int size) {
        return new ListReader[size];
    }

    @Override
    public ListReader newObject() {
        return new ListReader();
    }

    @Override
    public void doRead(JsonObject2 in) {
        code = in.getString("code");
        amount = in.getString("num");
        vipId = in.getString("vipid");
        name = in.getString("name");
    }

    @Override
    public void doWrite(JsonObject2 out) {
        out.putString("code", code);
        out.putString("num", amount);
        out.putString("vipid", vipId);
        out.putString("name", name);
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException, UnsupportedEncodingException {
        // Reads in the order doWrite wrote them.
        code = in.readUTF();
        amount = in.readUTF();
        vipId = in.readUTF();
        name = in.readUTF();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        out.writeUTF(code);
        out.writeUTF(amount);
        out.writeUTF(vipId);
        out.writeUTF(name);
    }
}
