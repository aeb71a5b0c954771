/*
 * Record of a list of names and a topic name, saved as binary (the names array, then the topic)
 * and as JSON under keys that match the field names. Reads and writes catch any Throwable and
 * report failure as false or null, leaving fields assigned before the failure updated.
 */
package unnamed;

import java.util.Arrays;

public class SendServerInfo extends Saveable2<SendServerInfo> {


    /**
     * No default, so this stays null until read. toString prints the array's elements.
     */
    public String[] names;
    public String topicName = "";

    public String[] getNames() {
        return names;
    }

    public String getTopicName() {
        return topicName;
    }

    @Override
    public boolean read(DataReader in) {
        try {
            // Order matters: the names array comes first and the topic string second, mirroring
            // write.
            names = IoUtils.readStringArray(in);
            topicName = in.readUTF();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public String toString() {
        // Arrays.toString gives null for a null names array, so printing an unread object does not
        // throw.
        return "SendServerInfo{"
                + "names=" + Arrays.toString(names)
                + ", topicName=" + topicName
                + '}';
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            IoUtils.writeStringArray(out, names);
            out.writeUTF(topicName);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Default instance; newObject and newArray create fresh ones.
     */
    public static final SendServerInfo prototype = new SendServerInfo();

    @Override
    public SendServerInfo newObject() {
        return new SendServerInfo();
    }

    @Override
    public SendServerInfo[] newArray(int length) {
        return new SendServerInfo[length];
    }

    @Override
    public JsonObject2 read(JsonObject2 s) {
        try {
            this.names = s.getStringArray("names");
            this.topicName = s.getString("topicName");
            return s;
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 s) {
        try {
            s.putStringArray("names", this.names);
            s.putString("topicName", this.topicName);
            return s;
        } catch (Throwable t) {
            return null;
        }
    }
}
