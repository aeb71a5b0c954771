/*
 * Stores a named time range as name, start and end strings and copies it to and from a binary
 * stream and a JSON object, in that order and under those key names.
 */
package unnamed;

public class TimeRangeInfo extends Saveable2<TimeRangeInfo> {
    public String name="",start="",end="";

    public static final TimeRangeInfo PROTOTYPE = new TimeRangeInfo();

    @Override
    public TimeRangeInfo newObject() {
        return new TimeRangeInfo();
    }

    public String getEnd() {
        return end;
    }

    public String getStart() {
        return start;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean read(DataReader dr) {
        // On failure returns false, with any field read before the error already replaced; the
        // order must match write.
        try {
            name = dr.readUTF();
            start = dr.readUTF();
            end = dr.readUTF();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dw) {
        try {
            dw.writeUTF(name);
            dw.writeUTF(start);
            dw.writeUTF(end);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public TimeRangeInfo[] newArray(int size) {
        return new TimeRangeInfo[size];
    }

    @Override
    public JsonObject2 read(JsonObject2 jo) {
        // Returns null when a lookup throws, leaving earlier fields replaced, and jo on success.
        try {
            name = jo.getString("name");
            start = jo.getString("start");
            end = jo.getString("end");
            return jo;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jo) {
        try {
            jo.putString("name", name);
            jo.putString("start", start);
            jo.putString("end", end);
            return jo;
        } catch (Throwable e) {
            return null;
        }
    }
}
