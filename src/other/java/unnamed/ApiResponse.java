/*
 * Holds a response status (a success flag, a numeric code and message text) together with an array
 * of ResponseItem entries, and converts it to and from JSON and a binary stream. A new instance
 * starts with success true, code 200, an empty message and null items. All four binary methods use
 * the same field order: success, code, message, items. The versioned forms ignore their int
 * argument and catch any Throwable, while readFrom and writeTo catch only IOException. The JSON
 * methods catch any Throwable and return null on failure.
 */
package unnamed;

import java.io.IOException;

public class ApiResponse extends BaseMessage {
    /**
     * Built once in the static block at the end of the class. readFrom decodes the items array
     * through ResponseItem.prototype in the same way.
     */
    public static final ApiResponse prototype;
    /**
     * Starts as null because the constructor does not set it, so getItems returns null until a
     * read or setItems fills it.
     */
    private ResponseItem[] items;
    private int code;
    private String message;
    private boolean success;
    
    public int getCode() {
        return code;
    }
    
    /**
     * Returns a new default object (success, 200, empty message) rather than a copy of this one;
     * createInstance delegates here.
     */
    public ApiResponse blank() {
        return new ApiResponse();
    }
    
    public ApiResponse() {
        this.success = true;
        this.message = "";
        this.code = 200;
    }
    
    @Override
    public JsonObject fromJson(final JsonObject jsonObject) {
        // Fields are assigned one at a time, so if a later read throws (for example on "data"),
        // the earlier fields already hold new values even though the method returns null.
        JsonObject jsonObject2 = null;
        try {
            success = jsonObject.getBoolean("success");
            code = jsonObject.getInt("code");
            message = jsonObject.getString("message");
            // The "data" key holds the items array; it is built through
            // ResponseItemFactory.instance and then cast to ResponseItem[].
            items = (ResponseItem[]) jsonObject.getArray("data", ResponseItemFactory.instance);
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
    
    public void setCode(final int code) {
        this.code = code;
    }
    
    public void setMessage(final String message) {
        this.message = message;
    }
    
    public void setSuccess(final boolean success) {
        this.success = success;
    }
    
    public void setItems(final ResponseItem[] items) {
        this.items = items;
    }
    
    public boolean isSuccess() {
        return this.success;
    }
    
    @Override
    public boolean readFrom(final DataReader dataReader) {
        boolean b = false;
        try {
            this.success = dataReader.readBoolean();
            this.code = dataReader.readInt();
            this.message = dataReader.readUTF();
            // This must stay the last step, matching writeMessageArray in writeTo, or the stream
            // layout no longer lines up.
            this.items = (ResponseItem[]) ResponseItem.prototype.readMessageArray(dataReader);
            b = true;
        }
        catch (IOException ex) {}
        return b;
    }
    
    @Override
    public boolean readFromVersioned(final DataReader dataReader, final int n) {
        boolean b = false;
        try {
            this.success = dataReader.readBoolean();
            this.code = dataReader.readInt();
            this.message = dataReader.readUTF();
            this.items = (ResponseItem[]) ResponseItem.prototype.readMessageArray(dataReader);
            b = true;
        }
        catch (Throwable t) {}
        return b;
    }
    
    @Override
    public boolean writeTo(final DataWriter dataWriter) {
        boolean b = false;
        try {
            dataWriter.putBoolean(this.success);
            dataWriter.putInt(this.code);
            dataWriter.putString(this.message);
            writeMessageArray(dataWriter, this.items);
            b = true;
        }
        catch (IOException ex) {}
        return b;
    }
    
    @Override
    public boolean writeToVersioned(final DataWriter dataWriter, final int n) {
        boolean b = false;
        try {
            dataWriter.putBoolean(this.success);
            dataWriter.putInt(this.code);
            dataWriter.putString(this.message);
            writeMessageArray(dataWriter, this.items);
            b = true;
        }
        catch (Throwable t) {}
        return b;
    }
    
    public ResponseItem[] getItems() {
        return this.items;
    }
    
    /**
     * createArray returns this typed array, so its result can be cast back to ApiResponse[].
     */
    public ApiResponse[] newArray(final int n) {
        return new ApiResponse[n];
    }
    
    @Override
    public BaseMessage[] createArray(final int n) {
        return this.newArray(n);
    }
    
    @Override
    public JsonObject toJson(final JsonObject jsonObject) {
        JsonObject jsonObject2;
        try {
            jsonObject.put("success", this.success);
            jsonObject.putInt("code", this.code);
            jsonObject.put("message", this.message);
            // The items are stored under "data", the same key fromJson reads them from.
            jsonObject.put("data", this.items);
            jsonObject2 = jsonObject;
        }
        catch (Throwable t) {
            jsonObject2 = null;
        }
        return jsonObject2;
    }
    
    static {
        prototype = new ApiResponse();
    }
}
