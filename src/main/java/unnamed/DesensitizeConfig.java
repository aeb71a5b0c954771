/*
 * Holds the address-hiding settings for delivery orders: a notice text and two durations in
 * seconds, one for delivery orders and one for pre-orders. The same three values go out and come
 * back through two formats, a binary stream and a JSON object. The binary reader and writer must
 * use the same field order. The JSON keys differ from the field names, so renaming a field does
 * not change the JSON.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * 外卖脱敏配置项
 */
public class DesensitizeConfig extends Saveable2<DesensitizeConfig> {

    /**
     * 脱敏提示文案
     */
    public String desensitizeMsg;

    /**
     * 外卖脱敏时间,单位: s
     */
    public Long wmDesensitizeSecs;

    /**
     * 预定单自己脱敏时间,单位: s
     */
    public Long preOrderDesensitizeSecs;

    /**
     * Built with the no-arg constructor, so all three fields are null here; createDefault is the
     * filled variant.
     */
    public static final DesensitizeConfig DEFAULT = new DesensitizeConfig();

    /**
     * Returns a fresh instance on every call, so callers may change it without affecting other
     * callers or DEFAULT.
     */
    public static DesensitizeConfig createDefault() {
        DesensitizeConfig desensitizeConfig = new DesensitizeConfig();
        desensitizeConfig.setDesensitizeMsg("为保护顾客隐私，地址已隐藏");
        desensitizeConfig.setPreOrderDesensitizeSecs(CacheDurations.THIRTY_DAYS_IN_SECONDS);
        desensitizeConfig.setWmDesensitizeSecs(CacheDurations.THREE_HOURS_IN_SECONDS);
        return desensitizeConfig;
    }

    public String getDesensitizeMsg() {
        return desensitizeMsg;
    }

    public void setDesensitizeMsg(String desensitizeMsg) {
        this.desensitizeMsg = desensitizeMsg;
    }

    public Long getWmDesensitizeSecs() {
        return wmDesensitizeSecs;
    }

    public void setWmDesensitizeSecs(Long wmDesensitizeSecs) {
        this.wmDesensitizeSecs = wmDesensitizeSecs;
    }

    public Long getPreOrderDesensitizeSecs() {
        return preOrderDesensitizeSecs;
    }

    public void setPreOrderDesensitizeSecs(Long preOrderDesensitizeSecs) {
        this.preOrderDesensitizeSecs = preOrderDesensitizeSecs;
    }

    @Override
    public DesensitizeConfig newObject() {
        return new DesensitizeConfig();
    }

    @Override
    public boolean doRead(DataReader input) throws EOFException, UnsupportedEncodingException {
        desensitizeMsg = input.readUTF();
        wmDesensitizeSecs = input.readLong();
        preOrderDesensitizeSecs = input.readLong();
        return true;
    }

    @Override
    public void doRead(JsonObject2 ip) {
        desensitizeMsg = ip.getString("desensitizeMsg");
        wmDesensitizeSecs = ip.getLong("wmDesensitizeOfSecs");
        preOrderDesensitizeSecs = ip.getLong("preOrderDesensitizeOfSecs");
    }

    @Override
    public void doWrite(DataWriter2 output) throws UTFDataFormatException {
        output.writeUTF(desensitizeMsg);
        output.writeLong(wmDesensitizeSecs);
        output.writeLong(preOrderDesensitizeSecs);
    }

    @Override
    public void doWrite(JsonObject2 op) {
        op.putString("desensitizeMsg",desensitizeMsg);
        op.put("wmDesensitizeOfSecs",wmDesensitizeSecs);
        op.put("preOrderDesensitizeOfSecs",preOrderDesensitizeSecs);
    }

    @Override
    public DesensitizeConfig[] newArray(int size) {
        return new DesensitizeConfig[size];
    }
}
