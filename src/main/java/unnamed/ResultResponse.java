/*
 * Holds a reply's success flag, status code, message and an array of dish categories, and copies
 * them to and from a binary stream and a JSON object. Every binary read and write overload uses
 * the same field order, and the JSON forms use matching keys. Failures are reported by returning
 * false or null.
 */
package unnamed;

import java.io.IOException;

/**
 * 返回结果
 *      code：状态码
 *      data：菜品分类数据
 *      message：消息
 *      success：是否成功
 *
 */
public class ResultResponse extends Saveable2<ResultResponse> {
    public static final ResultResponse INSTANCE = new ResultResponse();
    /**
     * The defaults describe a successful reply: success true, code 200, an empty message and no
     * data.
     */
    public boolean success = true;
    public int code = 200;
    public String message = "";
    public DishCategory[] data;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    @Override
    public boolean read(DataReader in) {
        // The fields are read as success, code, message, then data, and this order must match
        // write. If a read throws partway, the fields already assigned keep their new values and
        // the rest keep their old ones.
        try {
            success = in.readBoolean();
            code = in.readInt();
            message = in.readUTF();
            data = DishCategory.DEFAULT.readArray(in);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void setCode(int i) {
        code = i;
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeBoolean(success);
            out.writeInt(code);
            out.writeUTF(message);
            writeSaveableArray(out, data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void setMessage(String str) {
        message = str;
    }

    public DishCategory[] getData() {
        return data;
    }

    public void setData(DishCategory[] dishCategoryArr) {
        data = dishCategoryArr;
    }

    @Override
    public ResultResponse newObject() {
        return new ResultResponse();
    }

    @Override
    public ResultResponse[] newArray(int count) {
        return new ResultResponse[count];
    }

    /**
     * The version argument is not consulted, so the layout is the same as in read(DataReader).
     */
    @Override
    public boolean read(DataReader in, int version) {
        try {
            success = in.readBoolean();
            code = in.readInt();
            message = in.readUTF();
            data = DishCategory.DEFAULT.readArray(in);
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out, int version) {
        try {
            out.writeBoolean(success);
            out.writeInt(code);
            out.writeUTF(message);
            writeSaveableArray(out, data);
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            success = json.getBoolean("success");
            code = json.getInt("code");
            message = json.getString("message");
            // The keys "success", "code", "message" and "data" must agree with the JSON write. On
            // any failure null is returned, with earlier fields already overwritten.
            data = (DishCategory[]) json.readObjectArray("data", DishCategory.DEFAULT);
            return json;
        } catch (Throwable ex) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putBoolean("success", success);
            json.putInt("code", code);
            json.putString("message", message);
            json.putObjectArray("data", data);
            return json;
        } catch (Throwable ex) {
            return null;
        }
    }
}
