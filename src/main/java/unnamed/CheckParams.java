/*
 * Carries a check type code plus a list of key/value arguments, serialized to binary (plain or
 * versioned) and to JSON by handing the array to KeyValue3's own array support. toArgMap builds a
 * string map from the array on its first call and caches it in a field that no read method resets.
 * Once built, the map is not rebuilt when args is later replaced or reread.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class CheckParams extends Saveable2<CheckParams> {

    public CheckParams newObject() {
        return new CheckParams();
    }

    public int checkType = 0;
    public KeyValue3[] args;

    public static final CheckParams PROTOTYPE = new CheckParams();

    public CheckParams() {
    }

    public int getCheckType() {
        return checkType;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            checkType = reader.readInt();
            args = KeyValue3.PROTOTYPE.readArray(reader);
            return true;
        } catch(Throwable e) {
           return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeInt(checkType);
            writeSaveableArray(writer, args);
            return true;
        } catch(Throwable e) {
           return false;
        }
    }

    public CheckParams[] newArray(int len) {
        return new CheckParams[len];
    }

    public transient Map<String, String> argMap;

    /**
     * Null entries are skipped, and with duplicate keys the later entry wins because HashMap.put
     * replaces the earlier value. A null args gives an empty map.
     */
    public Map<String, String> toArgMap() {
        if (argMap == null) {
            argMap = new HashMap<String, String>();
            KeyValue3[] a = args;
            if (a != null) {
                for (int i = 0; i < a.length; i++) {
                    KeyValue3 kv = a[i];
                    if (kv == null)
                        continue;
                    argMap.put(kv.getKey(), kv.getValue());
                }
            }
        }
        return argMap;
    }

    @Override
    public boolean read(DataReader reader, int version) {
        try {
            checkType = reader.readInt();
            args = KeyValue3.PROTOTYPE.readArray(reader, version);
            return true;
        } catch(Throwable e) {
           return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeInt(checkType);
            writeSaveableArray(writer, args, version);
            return true;
        } catch(Throwable e) {
           return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            checkType = json.getInt("checkType");
            args = json.readObjectArray("args", KeyValue3.PROTOTYPE);
            return json;
        } catch(Throwable e) {
           return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putInt("checkType", checkType);
            json.putObjectArray("args", args);
            return json;
        } catch(Throwable e) {
           return null;
        }
    }
}
