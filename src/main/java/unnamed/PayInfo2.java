/*
 * Holds a booking customer's sex, name and phone, a deposit amount and a transaction number, and
 * saves them in three forms. The first is a plain binary stream; the second is a versioned stream
 * that includes txNo only above version 85; the third is JSON. Each reader must take fields in
 * exactly the order its writer puts them. Any exception is caught and reported as false or null.
 * Fields read before a failure keep their new values.
 */
package unnamed;

public class PayInfo2 extends Saveable2<PayInfo2> {
    /**
     * A default-built instance: empty strings, zero deposit and a null txNo.
     */
    public final static PayInfo2 EMPTY = new PayInfo2();

    public String sex = "";// 性别
    public String name = "";// 姓名
    public String phone = "";// 预约人手机号
    public float preordainWeixinPay = 0.0f;// 定金
    /**
     * Starts null, unlike the other strings, which start empty.
     */
    public String txNo = null;// 订单号

    public PayInfo2() {
        super();
    }

    public void setPreordainWeixinPay(float preordainWeixinPay) {
        this.preordainWeixinPay = preordainWeixinPay;
    }

    public String getPhone() {
        return phone;
    }

    public String getTxNo() {
        return txNo;
    }

    public String getName() {
        return name;
    }

    public float getPreordainWeixinPay() {
        return preordainWeixinPay;
    }

    @Override
    public boolean write(DataWriter2 dataOutput) {
        try {
            dataOutput.writeUTF(sex);
            dataOutput.writeUTF(name);
            dataOutput.writeUTF(phone);
            dataOutput.writeFloat(preordainWeixinPay);
            dataOutput.writeUTF(txNo);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public boolean read(DataReader dataInput) {
        try {
            sex = dataInput.readUTF();
            name = dataInput.readUTF();
            phone = dataInput.readUTF();
            preordainWeixinPay = dataInput.readFloat();
            txNo = dataInput.readUTF();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public PayInfo2 newObject() {
        return new PayInfo2();
    }

    @Override
    public PayInfo2[] newArray(int length) {
        return new PayInfo2[length];
    }

    @Override
    public boolean read(DataReader in, int lastVersion) {
        try {
            sex = in.readUTF();
            name = in.readUTF();
            phone = in.readUTF();
            preordainWeixinPay = in.readFloat();
            if (lastVersion > 85) {
                txNo = in.readUTF();
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out, int lastVersion) {
        try {
            out.writeUTF(sex);
            out.writeUTF(name);
            out.writeUTF(phone);
            out.writeFloat(preordainWeixinPay);
            if (lastVersion > 85) {
                out.writeUTF(txNo);
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Copies the three customer fields and the transaction number; the deposit stays 0.0f.
     */
    public PayInfo2(OrderCustomer customer, String txNo) {
        this.sex = customer.getSex();
        this.name = customer.getName();
        this.phone = customer.getPhone();
        this.txNo = txNo;
    }

    @Override
    public JsonObject2 read(JsonObject2 obj) {
        try {
            sex = obj.getString("sex");
            name = obj.getString("name");
            phone = obj.getString("phone");
            preordainWeixinPay = obj.getFloat("preordainWeixinPay");
            txNo = obj.getString("txNo");
            return obj;
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 obj) {
        try {
            obj.putString("sex", sex);
            obj.putString("name", name);
            obj.putString("phone", phone);
            obj.putFloat("preordainWeixinPay", preordainWeixinPay);
            obj.putString("txNo", txNo);
            return obj;
        } catch (Throwable t) {
            return null;
        }
    }
}
