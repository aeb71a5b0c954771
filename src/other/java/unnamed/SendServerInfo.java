/*
 * Holds an array of names and a topicName string, and converts them to JSON, a binary stream and
 * text. The binary form writes the names through StringListCodec first and then the topic, and
 * readFrom reads them back in that order. A new instance has topicName "" but names null until a
 * read or JSON load sets it. Every conversion catches any Throwable and returns false or null.
 */
package unnamed;

import java.util.Arrays;

public class SendServerInfo extends BaseMessage
{
    public static final SendServerInfo prototype;
    /**
     * Null on a new instance; toString prints it as "null" through Arrays.toString, and writeTo
     * hands null to StringListCodec as is.
     */
    private String[] names;
    private String topicName;

    public SendServerInfo() {
        this.topicName = "";
    }

    public SendServerInfo blank() {
        return new SendServerInfo();
    }

    @Override
    public JsonObject fromJson(final JsonObject jsonObject) {
        JsonObject jsonObject2 = null;
        try {
            // "names" is read as a string array before "topicName"; if it throws, topicName stays
            // unchanged and null is returned.
            this.names = jsonObject.getStringArray("names");
            this.topicName = jsonObject.getString("topicName");
            jsonObject2 = jsonObject;
        }
        catch (Throwable t) {
            jsonObject2 = null;
        }
        return jsonObject2;
    }

    @Override
    public BaseMessage createInstance() {
        return this.blank();
    }

    public String getTopicName() {
        return this.topicName;
    }

    @Override
    public boolean readFrom(final DataReader dataReader) {
        boolean b = false;
        try {
            // The names must come first so that the readUTF call that follows lands on the topic
            // string that writeTo puts last.
            this.names = StringListCodec.readStringArray(dataReader);
            this.topicName = dataReader.readUTF();
            b = true;
        }
        catch (Throwable t) {}
        return b;
    }

    @Override
    public boolean writeTo(final DataWriter dataWriter) {
        boolean b = false;
        try {
            StringListCodec.writeStringArray(dataWriter, this.names);
            dataWriter.putString(this.topicName);
            b = true;
        }
        catch (Throwable t) {}
        return b;
    }

    public SendServerInfo[] newArray(final int n) {
        return new SendServerInfo[n];
    }

    @Override
    public BaseMessage[] createArray(final int n) {
        return this.newArray(n);
    }

    public String[] getNames() {
        return this.names;
    }

    @Override
    public JsonObject toJson(final JsonObject jsonObject) {
        JsonObject jsonObject2;
        try {
            // Both keys match fromJson, so the output can be read back.
            jsonObject.put("names", this.names);
            jsonObject.put("topicName", this.topicName);
            jsonObject2 = jsonObject;
        }
        catch (Throwable t) {
            jsonObject2 = null;
        }
        return jsonObject2;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("SendServerInfo{");
        sb.append("names=");
        // Arrays.toString prints each element in brackets, for example [a, b].
        sb.append(Arrays.toString(this.names));
        sb.append(", topicName=");
        sb.append(this.topicName);
        sb.append('}');
        return sb.toString();
    }

    static {
        prototype = new SendServerInfo();
    }
}
