/*
 * Saveable2 message with no content. Every binary read and write reports success without touching
 * the stream, and JSON writing returns the given object unchanged. newObject and newArray create
 * fresh instances. DEFAULT is a shared instance.
 */
package unnamed;

public class EmptyMessage extends Saveable2<EmptyMessage> {
    public static final EmptyMessage DEFAULT = new EmptyMessage();

    public EmptyMessage() {
    }

    @Override
    public boolean read(DataReader dataReader) {
        return true;
    }

    @Override
    public boolean read(DataReader dataReader, int i) {
        return true;
    }

    @Override
    public boolean write(DataWriter2 dataWriter) {
        return true;
    }

    @Override
    public boolean write(DataWriter2 dataWriter, int i) {
        return true;
    }

    @Override
    public EmptyMessage newObject() {
        return new EmptyMessage();
    }

    @Override
    public EmptyMessage[] newArray(int i) {
        return new EmptyMessage[i];
    }

    @Override
    public JsonObject2 write(JsonObject2 jsonObject) {
        return jsonObject;
    }

}
