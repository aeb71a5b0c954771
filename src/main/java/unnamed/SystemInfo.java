package unnamed;

import java.util.LinkedHashMap;

/**
 * The UI test driver's view of the system (UiTestService.getConfig): the app bridge's header
 * entries, one string field each.
 */
public class SystemInfo extends Saveable2<SystemInfo> {
    public final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

    public String get(String key) {
        return values.get(key);
    }

    @Override
    public void doRead(JsonObject2 in) {
        values.clear();
        for (String key : in.keys()) {
            values.put(key, in.getString(key));
        }
    }

    @Override
    public void doWrite(JsonObject2 out) {
        for (java.util.Map.Entry<String, String> entry : values.entrySet()) {
            out.putString(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void doWrite(DataWriter2 out) throws java.io.UTFDataFormatException {
        out.writeInt(values.size());
        for (java.util.Map.Entry<String, String> entry : values.entrySet()) {
            out.writeUTF(entry.getKey());
            out.writeUTF(entry.getValue() == null ? "" : entry.getValue());
        }
    }

    @Override
    public boolean doRead(DataReader in) throws java.io.EOFException, java.io.UTFDataFormatException, java.io.UnsupportedEncodingException {
        values.clear();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            String key = in.readUTF();
            values.put(key, in.readUTF());
        }
        return true;
    }

    @Override
    public SystemInfo[] newArray(int count) {
        return new SystemInfo[count];
    }

    @Override
    public SystemInfo newObject() {
        return new SystemInfo();
    }
}
