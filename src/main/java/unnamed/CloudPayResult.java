/*
 * Records one payment result (table, bill, start and success times, amount, pay type, a JSON
 * payload string, an id and an activity id) and serializes it to binary and to JSON. The
 * unversioned binary pair always carries all nine fields. The versioned pair drops id and
 * activityId for older format versions, so a record must be read with the same version number it
 * was written with. PROTOTYPE supplies new objects and arrays to readers that build collections.
 */
package unnamed;

public class CloudPayResult extends Saveable2<CloudPayResult> implements Storable {
    public static final CloudPayResult PROTOTYPE = new CloudPayResult();

    public String tableName = "";
    public String billId = "";
    public long beginTime = 0L;
    public long successTime = 0L;
    public long money = 0L;
    public int payType = 0;
    public String payInfoJson = "";
    public long id = 0L;
    public long activityId = 0L;
    public void setActivityId(long activityId){
        this.activityId = activityId;
    }
    public void setBeginTime(long beginTime){
        this.beginTime = beginTime;
    }
    public void setMoney(long money){
        this.money = money;
    }
    public void setSuccessTime(long successTime){
        this.successTime = successTime;
    }
    public long getSuccessTime(){
        return successTime;
    }
    public String getBillId() {
        return billId;
    }

    public long getId() {
        return id;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Reads all nine fields in the order write emits them, with no version checks. Any exception
     * is logged and reported as false, and fields read before the failure keep their new values.
     */
    @Override
    public boolean read(DataReader in) {
        try {
            tableName = in.readUTF();
            billId = in.readUTF();
            beginTime = in.readLong();
            successTime = in.readLong();
            money = in.readLong();
            payType = in.readInt();
            payInfoJson= in.readUTF();
            id= in.readLong();
            activityId=in.readLong();

            return true;
        } catch (Exception e) {
            AppLog.error("CloudPayResult", "反序列号read失败", e);
            return false;
        }
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeUTF(tableName);
            out.writeUTF(billId);
            out.writeLong(beginTime);
            out.writeLong(successTime);
            out.writeLong(money);
            out.writeInt(payType);
            out.writeUTF(payInfoJson);
            out.writeLong(id);
            out.writeLong(activityId);
            return true;
        } catch (Exception e) {
            AppLog.error("CloudPayResult", "序列号write失败", e);
            return false;
        }
    }

    public void setPayInfoJson(String payInfoJson) {
        this.payInfoJson = payInfoJson;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getMoney() {
        return money;
    }

    @Override
    public CloudPayResult newObject() {
        return new CloudPayResult();
    }

    public long getActivityId() {
        return activityId;
    }

    public int getPayType() {
        return payType;
    }

    @Override
    public CloudPayResult[] newArray(int len) {
        return new CloudPayResult[len];
    }

    public String getPayInfoJson() {
        return payInfoJson;
    }

    @Override
    public boolean read(DataReader in, int version) {
        try {
            tableName = in.readUTF();
            billId = in.readUTF();
            beginTime = in.readLong();
            successTime = in.readLong();
            money = in.readLong();
            payType = in.readInt();
            payInfoJson= in.readUTF();
            // 较早版本的数据不含 id / activityId
            if(version>48){
                // At version 48 or lower, id is not read and keeps its current value, which is 0
                // on a freshly created object.
                id= in.readLong();
            }
            // For example, version 60 reads id but not activityId, while version 81 reads both.
            if(version>80){
                activityId=in.readLong();
            }
            return true;
        } catch (Exception e) {
            AppLog.error("CloudPayResult", "反序列号read失败含version", e);
            return false;
        }
    }

    /**
     * Uses the same thresholds as the versioned read to decide whether id and activityId are
     * written. If writer and reader pass different versions, the reader misreads or leaves out the
     * trailing fields.
     */
    @Override
    public boolean write(DataWriter2 out, int version) {
        try {
            out.writeUTF(tableName);
            out.writeUTF(billId);
            out.writeLong(beginTime);
            out.writeLong(successTime);
            out.writeLong(money);
            out.writeInt(payType);
            out.writeUTF(payInfoJson);
            if(version>48){
                out.writeLong(id);
            }
            if(version>80){
                out.writeLong(activityId);
            }
            return true;
        } catch (Exception e) {
            AppLog.error("CloudPayResult", "序列号write失败含version", e);
            return false;
        }
    }

    /**
     * Emits all nine fields and returns the same object, or null after logging. The begin time key
     * is the lowercase begintime, so a consumer must look up that exact spelling.
     */
    @Override
    public JsonObject2 write(JsonObject2 jsonObject2) {
        try {
            jsonObject2.putString("tableName",tableName);
            jsonObject2.putString("billId",billId);
            jsonObject2.putLong("begintime",beginTime);
            jsonObject2.putLong("successTime",successTime);
            jsonObject2.putLong("money",money);
            jsonObject2.putInt("payType",payType);
            jsonObject2.putString("payInfoJson",payInfoJson);
            jsonObject2.putLong("id",id);
            jsonObject2.putLong("activityId",activityId);

            return jsonObject2;
        } catch (Exception e) {
            AppLog.error("CloudPayResult", "转Json异常", e);
            return null;
        }
    }
}
