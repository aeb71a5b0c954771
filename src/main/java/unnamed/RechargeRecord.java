/*
 * Holds one recharge's order id, sent amount, previous sent amount and receive time, and converts
 * them to and from a binary stream and a JSON object through the Saveable2 overrides. Binary read
 * and write use the same field order, and both JSON methods use the same four keys, so each format
 * round-trips.
 */
package unnamed;

/**
 * Serializable recharge record whose binary and JSON forms carry the same four fields.
 */
public class RechargeRecord extends Saveable2<RechargeRecord> {

    /**
     * Shared instance with every field at its initial value; newObject() returns a fresh record
     * instead of it.
     */
    public static final RechargeRecord PROTOTYPE = new RechargeRecord();
    public String orderId = "";
    public double sendMoney = 0;
    public double oldSendMoney = 0;
    public long receiveTime = 0;


    @Override
    public RechargeRecord newObject() {
        return new RechargeRecord();
    }

    public double getSendMoney(){
        return this.sendMoney;
    }
    public String getOrderId(){
        return this.orderId;
    }

    @Override
    public boolean read(DataReader r) {
        // Fields are read in the order write() emits them, and changing one order without the
        // other misaligns every later field.
        try {
            orderId = r.readUTF();
            sendMoney = r.readDouble();
            oldSendMoney = r.readDouble();
            receiveTime = r.readLong();
            return true;
        }catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 w) {
        try {
            w.writeUTF(orderId);
            w.writeDouble(sendMoney);
            w.writeDouble(oldSendMoney);
            w.writeLong(receiveTime);
            return true;
        }catch (Throwable e) {
            return false;
        }
    }

    @Override
    public RechargeRecord[] newArray(int length) {
        return new RechargeRecord[length];
    }

    public double getOldSendMoney() {
        return this.oldSendMoney;
    }

    public void setReceiveTime(long receiveTime){
        this.receiveTime = receiveTime;
    }

    @Override
    public JsonObject2 read(JsonObject2 obj){
        try {
            orderId = obj.getString("orderId");
            sendMoney = obj.getDouble("sendMoney");
            oldSendMoney = obj.getDouble("oldSendMoney");
            // This key must match the one write() uses below, or receiveTime is not restored.
            receiveTime = obj.getLong("recieveTime");
            return obj;
        } catch (Throwable e) {
            return  null;
        }
    }



    @Override
    public JsonObject2 write(JsonObject2 obj){
        try {
            obj.putString("orderId",orderId);
            obj.putDouble("sendMoney",sendMoney);
            obj.putDouble("oldSendMoney",oldSendMoney);
            obj.putLong("recieveTime",receiveTime);
            return obj;
        } catch (Throwable e) {
            return  null;
        }
    }

}
