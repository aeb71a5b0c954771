/*
 * Response envelope with a success flag, a status code, a message and an array of
 * DishOrderResponse items; the defaults are true, 200 and an empty message. It serialises to a
 * binary stream through DataWriter2 and DataReader, and to JSON through JsonObject2, where the
 * items sit under the key data rather than items. The versioned binary methods write and read the
 * same fields as the unversioned ones and ignore ver.
 */
package unnamed;

import java.io.IOException;

public class ApiResult extends Saveable2<ApiResult> {
    public boolean success = true;

    public int code = 200;

    public String message = "";

    public DishOrderResponse[] items;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DishOrderResponse[] getItems() {
        return items;
    }

    public void setItems(DishOrderResponse[] items) {
        this.items = items;
    }

    @Override
    public ApiResult newObject() {
        return new ApiResult();
    }

    @Override
    public ApiResult[] newArray(int i) {
        return new ApiResult[i];
    }

    /**
     * The order success, code, message, items must match read exactly, because read takes the
     * fields back by position with no keys. An IOException returns false, possibly after some
     * fields were already written.
     */
    @Override
    public boolean write(DataWriter2 dw) {
        try {
            dw.writeBoolean(success);
            dw.write(code);
            dw.writeUTF(message);
            writeSaveableArray(dw, items);
            return true;
        } catch (IOException e) {
            return false;
        }
    }



    @Override
    public boolean read(DataReader dr) {
        try {
            success = dr.readBoolean();
            code = dr.read();
            message = dr.readUTF();
            // Items come back through the shared DishOrderResponse.DEFAULT prototype, the
            // counterpart of writeSaveableArray on the write side.
            items = DishOrderResponse.DEFAULT.readArray(dr);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dw, int ver) {
        try {
            dw.writeBoolean(success);
            dw.write(code);
            dw.writeUTF(message);
            writeSaveableArray(dw, items);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataReader dr, int ver) {
        try {
            success = dr.readBoolean();
            code = dr.read();
            message = dr.readUTF();
            items = DishOrderResponse.DEFAULT.readArray(dr);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Returns null instead of jo if any put fails, so callers must check for null.
     */
    @Override
    public JsonObject2 write(JsonObject2 jo) {
        try {
            jo.putBoolean("success", success);
            jo.putInt("code", code);
            jo.putString("message", message);
            jo.putObjectArray("data", items);
            return jo;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Any failing get stops the read and returns null, while fields assigned before the failure
     * keep their new values.
     */
    @Override
    public JsonObject2 read(JsonObject2 jo) {
        try {
            success = jo.getBoolean("success");
            code = jo.getInt("code");
            message = jo.getString("message");
            items = jo.readObjectArray("data", DishOrderResponse.DEFAULT);
            return jo;
        } catch (Throwable e) {
        }
        return null;
    }

    static {
        // Creates one instance when the class is loaded and discards it.
        new ApiResult();
    }
}
