package unnamed;

/**
 * One process of the app (UiTestService.getWindowList): its pid and its name.
 */
public class IdNameRecord extends Saveable2<IdNameRecord> {
    public int id;
    public String name;

    public IdNameRecord() {
        this(0, "");
    }

    public IdNameRecord(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void doRead(JsonObject2 in) {
        id = in.getInt("id");
        name = in.getString("name");
    }

    @Override
    public void doWrite(JsonObject2 out) {
        out.putInt("id", id);
        out.putString("name", name);
    }

    @Override
    public void doWrite(DataWriter2 out) throws java.io.UTFDataFormatException {
        out.writeInt(id);
        out.writeUTF(name);
    }

    @Override
    public boolean doRead(DataReader in) throws java.io.EOFException, java.io.UTFDataFormatException, java.io.UnsupportedEncodingException {
        id = in.readInt();
        name = in.readUTF();
        return true;
    }

    @Override
    public IdNameRecord[] newArray(int count) {
        return new IdNameRecord[count];
    }

    @Override
    public IdNameRecord newObject() {
        return new IdNameRecord();
    }
}
