/*
 * Holds one payment record: amount, type codes, three timestamps, payload text, a method id and a
 * nested PayMethodItem2. It copies the record to and from a binary stream and a JSON object. Every
 * binary form writes the eight scalar fields in one order and then the nested item, and the
 * matching read walks the same order. The versioned pair passes the version on to the nested item,
 * while the unversioned pair does not. writeLegacy repeats the unversioned layout except that
 * money is written as a double.
 */
package unnamed;

public class PaymentRecord2 extends Saveable2<PaymentRecord2> implements DepositCallback {
    public static final PaymentRecord2 PROTOTYPE;
    /**
     * Stays null until a read assigns it, because the constructor does not set it.
     */
    public PayMethodItem2 payOldInfo;

    public float money;
    public int type;
    public long requestTime;
    public int payType;
    public String payData;
    public long payTime;
    public long recvTime;
    public String payMethodId;

    static {
        PROTOTYPE = new PaymentRecord2();
    }

    // region Constructor

    public PaymentRecord2() {
        // Numbers start at zero and both strings start empty, so neither string field is null on a
        // fresh record.
        type = 0;
        money = 0f;
        payType = 0;
        requestTime = 0;
        payTime = 0;
        recvTime = 0;
        payData = "";
        payMethodId = "";
    }

    @Override
    public boolean isReady() {
        // Ready only for payType 2 or 3; the constructor's 0 and any other value report false.
        return this.payType == 2 || this.payType == 3;
    }

    @Override
    public PaymentRecord2 newObject() {
        return new PaymentRecord2();
    }

    @Override
    public boolean read(DataReader tool) {
        try {
            type = tool.readInt();
            money = tool.readFloat();
            payType = tool.readInt();
            requestTime = tool.readLong();
            payTime = tool.readLong();
            recvTime = tool.readLong();
            payData = tool.readUTF();
            payMethodId = tool.readUTF();
            // The nested item comes after payMethodId, mirroring where write places it.
            payOldInfo = PayMethodItem2.PROTOTYPE.readCheckObject(tool);
        } catch (Throwable e) {
            // Fields read before a failure keep their new values when false is returned.
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 tool) {
        try {
            tool.writeInt(type);
            tool.writeFloat(money);
            tool.writeInt(payType);
            tool.writeLong(requestTime);
            tool.writeLong(payTime);
            tool.writeLong(recvTime);
            tool.writeUTF(payData);
            tool.writeUTF(payMethodId);
            writeSaveable(tool, payOldInfo);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    public PaymentRecord2[] newArray(int size) {
        return new PaymentRecord2[size];
    }

    public boolean writeLegacy(DataWriter2 tool) {
        try {
            tool.writeInt(type);
            // Unlike write, money goes out through writeDouble as eight bytes, so every field
            // after it sits four bytes later than in write's layout.
            tool.writeDouble(money);
            tool.writeInt(payType);
            tool.writeLong(requestTime);
            tool.writeLong(payTime);
            tool.writeLong(recvTime);
            tool.writeUTF(payData);
            tool.writeUTF(payMethodId);
            writeSaveable(tool, payOldInfo);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean read(DataReader tool, int version) {
        try {
            type = tool.readInt();
            money = tool.readFloat();
            payType = tool.readInt();
            requestTime = tool.readLong();
            payTime = tool.readLong();
            recvTime = tool.readLong();
            payData = tool.readUTF();
            payMethodId = tool.readUTF();
            // Passes the same version on to the nested item's read.
            payOldInfo = PayMethodItem2.PROTOTYPE.readCheckObject(tool, version);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 tool, int version) {
        try {
            tool.writeInt(type);
            tool.writeFloat(money);
            tool.writeInt(payType);
            tool.writeLong(requestTime);
            tool.writeLong(payTime);
            tool.writeLong(recvTime);
            tool.writeUTF(payData);
            tool.writeUTF(payMethodId);
            writeSaveable(tool, payOldInfo, version);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    public void onDeposit(double oldDeposit) {

    }

    @Override
    public JsonObject2 read(JsonObject2 object) {
        try {
            type = object.getInt("type");
            // The JSON keys match the field names, and money is taken as a float, as in the binary
            // form.
            money = object.getFloat("money");
            payType = object.getInt("payType");
            requestTime = object.getLong("requestTime");
            payTime = object.getLong("payTime");
            recvTime = object.getLong("recvTime");
            payData = object.getString("payData");
            payMethodId = object.getString("payMethodId");
            // The nested item is read through the PayMethodItem2 prototype and cast back.
            payOldInfo = (PayMethodItem2) object.readObject("payOldInfo", PayMethodItem2.PROTOTYPE);
        } catch (Throwable e) {
            return null;
        }
        return object;
    }

    @Override
    public JsonObject2 write(JsonObject2 object) {
        try {
            object.putInt("type", type);
            object.putFloat("money", money);
            object.putInt("payType", payType);
            object.putLong("requestTime", requestTime);
            object.putLong("payTime", payTime);
            object.putLong("recvTime", recvTime);
            object.putString("payData", payData);
            object.putString("payMethodId", payMethodId);
            // Returns null when any put fails, and otherwise the same object it was given.
            object.putObject("payOldInfo", payOldInfo);
        } catch (Throwable e) {
            return null;
        }
        return object;
    }
    // endregion
}
