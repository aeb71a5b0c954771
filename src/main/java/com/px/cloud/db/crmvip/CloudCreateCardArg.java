/*
 * Carries the full set of attributes for creating a member card: owning hotel, card type and
 * grade, member identity and mobile, balances, points, status flags and two timestamps. Both
 * serialization paths cover all twenty fields: the binary stream is positional, and its read must
 * stay in lockstep with its write, while JSON uses one key per field name. Failures in any
 * conversion are caught and turned into false or null results rather than exceptions. toString
 * prints every field except the password value.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudCreateCardArg extends Saveable<CloudCreateCardArg> {
    /**
     * A shared instance kept on the class; newObject and newArray on it produce fresh objects and
     * arrays rather than reusing it.
     */
    public static final CloudCreateCardArg READER = new CloudCreateCardArg();
    /**
     * The name is spelled this way here and in the JSON key "avaiableTime", so renaming the field
     * alone would not change the wire key but renaming the key would break existing JSON.
     */
    private long avaiableTime = 0L;
    private String cardNo = "";
    private int cardTypeId = 0;
    private String cardTypeName = "";
    private long ctime = 0L;
    /**
     * deleted, state and status are plain ints with no constants or checks here; any value passes
     * through serialization unchanged.
     */
    private int deleted = 0;
    private long deposit = 0L;
    private long giftBalance = 0L;
    private int gradeId = 0;
    private String gradeName = "";
    private long hotelId = 0L;
    private long mainBalance = 0L;
    private long memberId = 0L;
    private String memberName = "";
    private String mobile = "";
    /**
     * The password is held as given and written by both the binary and JSON writers; toString is
     * the only path that hides it.
     */
    private String password = "";
    private long pointsNum = 0L;
    private int state= 0;
    private int status = 0;
    private long utime = 0L;

    /**
     * Gives a new object with every field at its declared default, e.g. empty cardNo and hotelId
     * 0.
     */
    @Override
    public CloudCreateCardArg newObject() {
        return new CloudCreateCardArg();
    }

    @Override
    public CloudCreateCardArg[] newArray(int size) {
        return new CloudCreateCardArg[size];
    }

    public long getHotelId() {
        return hotelId;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getAvaiableTime() {
        return avaiableTime;
    }

    public void setAvaiableTime(long avaiableTime) {
        this.avaiableTime = avaiableTime;
    }


    public int getCardTypeId() {
        return cardTypeId;
    }

    public void setCardTypeId(int cardTypeId) {
        this.cardTypeId = cardTypeId;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public long getDeposit() {
        return deposit;
    }

    public void setDeposit(long deposit) {
        this.deposit = deposit;
    }

    public long getGiftBalance() {
        return giftBalance;
    }

    public void setGiftBalance(long giftBalance) {
        this.giftBalance = giftBalance;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public long getMainBalance() {
        return mainBalance;
    }

    public void setMainBalance(long mainBalance) {
        this.mainBalance = mainBalance;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getPointsNum() {
        return pointsNum;
    }

    public void setPointsNum(long pointsNum) {
        this.pointsNum = pointsNum;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUtime() {
        return utime;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    @Override
    public boolean write(DataOutput dout) {
        // The twenty fields are written in declaration order, which is also alphabetical by name;
        // inserting a field anywhere shifts every later position for readers of the binary form.
        try {
            dout.writeLong(avaiableTime);
            dout.writeUTF(cardNo);
            dout.writeInt(cardTypeId);
            dout.writeUTF(cardTypeName);
            dout.writeLong(ctime);
            dout.writeInt(deleted);
            dout.writeLong(deposit);
            dout.writeLong(giftBalance);
            dout.writeInt(gradeId);
            dout.writeUTF(gradeName);
            dout.writeLong(hotelId);
            dout.writeLong(mainBalance);
            dout.writeLong(memberId);
            dout.writeUTF(memberName);
            dout.writeUTF(mobile);
            dout.writeUTF(password);
            dout.writeLong(pointsNum);
            dout.writeInt(state);
            dout.writeInt(status);
            dout.writeLong(utime);
        } catch (Throwable thr) {
            // Any Throwable, including an Error, becomes false, and the stream may already hold
            // the fields written before the failure.
            return false;
        }
        return true;
    }

    @Override
    public boolean read(DataInput din) {
        // Must consume types in the exact sequence written above, e.g. long, UTF, int, UTF for the
        // first four fields; reading an int where a long was written would misalign all following
        // fields.
        try {
            avaiableTime = din.readLong();
            cardNo = din.readUTF();
            cardTypeId = din.readInt();
            cardTypeName = din.readUTF();
            ctime = din.readLong();
            deleted = din.readInt();
            deposit = din.readLong();
            giftBalance = din.readLong();
            gradeId = din.readInt();
            gradeName = din.readUTF();
            hotelId = din.readLong();
            mainBalance = din.readLong();
            memberId = din.readLong();
            memberName = din.readUTF();
            mobile = din.readUTF();
            password = din.readUTF();
            pointsNum = din.readLong();
            state = din.readInt();
            status = din.readInt();
            utime = din.readLong();
        } catch (Throwable thr) {
            // Fields assigned before the failing read keep their new values, so the object may mix
            // old and new data after a false return.
            return false;
        }
        return true;
    }

    @Override
    public JsonObject read(JsonObject din) {
        // Reads each key by field name, so the JSON form is independent of key order, unlike the
        // binary form.
        try {
            avaiableTime = din.readLong("avaiableTime");
            cardNo = din.readUTF("cardNo");
            cardTypeId = din.readInt("cardTypeId");
            cardTypeName = din.readUTF("cardTypeName");
            ctime = din.readLong("ctime");
            deleted = din.readInt("deleted");
            deposit = din.readLong("deposit");
            giftBalance = din.readLong("giftBalance");
            gradeId = din.readInt("gradeId");
            gradeName = din.readUTF("gradeName");
            hotelId = din.readLong("hotelId");
            mainBalance = din.readLong("mainBalance");
            memberId = din.readLong("memberId");
            memberName = din.readUTF("memberName");
            mobile = din.readUTF("mobile");
            password = din.readUTF("password");
            pointsNum = din.readLong("pointsNum");
            state = din.readInt("state");
            status = din.readInt("status");
            utime = din.readLong("utime");
        } catch (Throwable thr) {
            // Null marks failure, and a non-null return is the same object that was passed in.
            return null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        // Writes the same twenty keys that the JSON read expects, so a write followed by a read
        // restores every field.
        try {
            dout.put("avaiableTime",avaiableTime);
            dout.put("cardNo",cardNo);
            dout.put("cardTypeId",cardTypeId);
            dout.put("cardTypeName",cardTypeName);
            dout.put("ctime",ctime);
            dout.put("deleted",deleted);
            dout.put("deposit",deposit);
            dout.put("giftBalance",giftBalance);
            dout.put("gradeId",gradeId);
            dout.put("gradeName",gradeName);
            dout.put("hotelId",hotelId);
            dout.put("mainBalance",mainBalance);
            dout.put("memberId",memberId);
            dout.put("memberName",memberName);
            dout.put("mobile",mobile);
            dout.put("password",password);
            dout.put("pointsNum",pointsNum);
            dout.put("state",state);
            dout.put("status",status);
            dout.put("utime",utime);
        } catch (Throwable thr) {
            return null;
        }
        return dout;
    }

    @Override
    public String toString() {
        // Only cardTypeName, gradeName, memberName and the masked password are wrapped in single
        // quotes; cardNo and mobile are printed bare.
        final StringBuilder sb = new StringBuilder("CloudCreateCardArg{");
        sb.append( ", avaiableTime=").append(avaiableTime);
        sb.append(", cardNo=").append(cardNo);
        sb.append(", cardTypeId=").append(cardTypeId);
        sb.append(", cardTypeName='").append(cardTypeName).append('\'');
        sb.append(", ctime=").append(ctime);
        sb.append(", deleted=").append(deleted);
        sb.append(", deposit=").append(deposit);
        sb.append(", giftBalance=").append(giftBalance);
        sb.append(", gradeId=").append(gradeId);
        sb.append(", gradeName='").append(gradeName).append('\'');
        sb.append(", hotelId=").append(hotelId);
        sb.append(", mainBalance=").append(mainBalance);
        sb.append(", memberId=").append(memberId);
        sb.append(", memberName='").append(memberName).append('\'');
        sb.append(", mobile=").append(mobile);
        // the password is masked so it never ends up in logs
        sb.append(", password='").append("***").append('\'');
        sb.append(", pointsNum=").append(pointsNum);
        sb.append(", state=").append(state);
        sb.append(", status=").append(status);
        sb.append(", utime=").append(utime);
        // The closing brace pairs with the "CloudCreateCardArg{" prefix, giving a single line
        // suitable for log output.
        sb.append('}');
        return sb.toString();
    }
}
