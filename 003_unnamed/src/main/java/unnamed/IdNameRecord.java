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
    public IdNameRecord[] newArray(int count) {
        return new IdNameRecord[count];
    }

    @Override
    public IdNameRecord newObject() {
        return new IdNameRecord();
    }
}
