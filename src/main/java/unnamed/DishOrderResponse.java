/*
 * Holds the result of one dish order and converts it to and from two formats: a binary stream
 * through DataReader and DataWriter2, and a keyed object through JsonObject2. Both binary read
 * methods and both binary write methods use one field order: success, code, error message, order
 * id, hotel id, dish id, dish name, wmType, sum. A reader must consume exactly that order. The
 * version argument is ignored. Failures are reported as false or null rather than thrown.
 */
package unnamed;

import java.io.IOException;

public class DishOrderResponse extends Saveable2<DishOrderResponse> {
    /**
     * A shared instance that keeps the field defaults below: success true, code 200, an empty
     * error message and zero ids.
     */
    public static final DishOrderResponse DEFAULT = new DishOrderResponse(); //默认的下单响应
    public long orderId;
    public long hotelId;
    public long dishId;
    public String dishName;
    public int wmType;
    public int sum;
    /**
     * A new response reports success with code 200 and an empty message until a setter or a read
     * replaces them.
     */
    public boolean success = true;
    public int code = 200;
    public String errorMsg = "";

    public void setSuccess(boolean flag) {
        this.success = flag;
    }

    public long getDishId() {
        return this.dishId;
    }

    public String getDishName() {
        return this.dishName;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public int getCode() {
        return this.code;
    }

    public long getId() {
        return this.orderId;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            this.success = reader.readBoolean();
            this.code = reader.readInt();
            this.errorMsg = reader.readUTF();
            this.orderId = reader.readLong();
            this.hotelId = reader.readLong();
            this.dishId = reader.readLong();
            this.dishName = reader.readUTF();
            this.wmType = reader.readInt();
            this.sum = reader.readInt();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeBoolean(this.success);
            writer.writeInt(this.code);
            writer.writeUTF(this.errorMsg);
            writer.writeLong(this.orderId);
            writer.writeLong(this.hotelId);
            writer.writeLong(this.dishId);
            writer.writeUTF(this.dishName);
            writer.writeInt(this.wmType);
            writer.writeInt(this.sum);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setWmType(int wmType) {
        this.wmType = wmType;
    }

    public int getWmType() {
        return this.wmType;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public void setDishId(long dishId) {
        this.dishId = dishId;
    }

    @Override
    public DishOrderResponse newObject() {
        return new DishOrderResponse();
    }

    @Override
    public DishOrderResponse[] newArray(int count) {
        return new DishOrderResponse[count];
    }

    @Override
    public boolean read(DataReader reader, int version) {
        try {
            this.success = reader.readBoolean();
            this.code = reader.readInt();
            this.errorMsg = reader.readUTF();
            this.orderId = reader.readLong();
            this.hotelId = reader.readLong();
            this.dishId = reader.readLong();
            this.dishName = reader.readUTF();
            this.wmType = reader.readInt();
            this.sum = reader.readInt();
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeBoolean(this.success);
            writer.writeInt(this.code);
            writer.writeUTF(this.errorMsg);
            writer.writeLong(this.orderId);
            writer.writeLong(this.hotelId);
            writer.writeLong(this.dishId);
            writer.writeUTF(this.dishName);
            writer.writeInt(this.wmType);
            writer.writeInt(this.sum);
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 input) {
        try {
            this.orderId = input.getLong("id");
            this.hotelId = input.getLong("hotelId");
            this.dishId = input.getLong("dishId");
            this.dishName = input.getString("dishName");
            this.wmType = input.getInt("wmType");
            this.sum = input.getInt("sum");
            this.code = input.getInt("code");
            this.success = input.getBoolean("success");
            this.errorMsg = input.getString("errorMsg");
            return input;
        } catch (Throwable ex) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 output) {
        try {
            output.putLong("id", this.orderId);
            output.putLong("hotelId", this.hotelId);
            output.putLong("dishId", this.dishId);
            output.putString("dishName", this.dishName);
            output.putInt("wmType", this.wmType);
            output.putInt("sum", this.sum);
            output.putInt("code", this.code);
            output.putBoolean("success", this.success);
            output.putString("errorMsg", this.errorMsg);
            return output;
        } catch (Throwable ex) {
            return null;
        }
    }
}
