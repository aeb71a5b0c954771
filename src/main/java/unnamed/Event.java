/*
 * Holds one event record: its level, device, time, request ids, cid, bid, business type, extra
 * JSON, nm code and channel. An instance starts with default values and is filled through setters
 * that return the same object for chaining. As a TitledItem it shows a device uuid as its title
 * and the request id as its subtitle. equals and hashCode cover every field, and canEqual keeps
 * equality symmetric when a subclass overrides it.
 */
package unnamed;

public class Event implements TitledItem {
    /**
     * 事件级别
     */
    private int eventLevel = 0;

    /**
     * 设备标记
     */
    private Device device;

    /**
     * 事件发生的时间
     */
    private long timeStamp = Clock.now();

    /**
     * req id
     */
    private String reqId;

    /**
     * refer req id
     */
    private String referReqId;

    /**
     * 用户id
     */
    private String cid;

    /**
     * 客户id
     */
    private String bid;

    /**
     * 业务编码
     */
    private String businessType = "log";

    /**
     * 附加信息
     */
    private JsonObject2 extra;

    /**
     * 事件编码名称
     */
    private String nm = "MC";

    /**
     * 渠道信息
     */
    private String chanel;

    /**
     * Returns a fresh event with the field defaults: level 0, businessType "log", nm "MC", and a
     * timeStamp taken from Clock.now() at construction.
     */
    public static Event create() {
        return new Event();
    }

    public int getEventLevel() {
        return eventLevel;
    }

    /**
     * True only when a device is set and its device type is non-null and non-empty.
     */
    public boolean hasValidBid() {
        return device != null && device.getDeviceType() != null && TextUtils2.isNotEmpty(device.getDeviceType());
    }

    /**
     * A device counts only when its uuid is non-empty; getTitle uses this to decide whether to
     * fall back to another device.
     */
    public boolean hasDevice() {
        return device != null && TextUtils2.isNotEmpty(device.getUuid());
    }

    public Device getDevice() {
        return device;
    }

    // 标题为设备 uuid，没有设备时使用订单信息中的设备
    @Override
    public String getTitle() {
        // When no usable device is set, the device from OrderInfoHolder's current order info is
        // used instead; that order info and its device must then be non-null for the next line to
        // succeed.
        Device device = hasDevice() ? this.device : OrderInfoHolder.getInstance().getOrderInfo().getDevice();
        return device.getUuid();
    }

    // 副标题为 reqId
    @Override
    public String getSubtitle() {
        return reqId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public JsonObject2 getExtra() {
        return extra;
    }

    /**
     * Replaces the timestamp set at construction and returns this for chaining, like the other
     * Event setters except setChanel.
     */
    public Event setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public Event setBid(String bid) {
        this.bid = bid;
        return this;
    }

    public Event setExtra(JsonObject2 extra) {
        this.extra = extra;
        return this;
    }

    public String getBid() {
        return bid;
    }

    public String getBusinessType() {
        return businessType;
    }

    public Event setBusinessType(String businessType) {
        this.businessType = businessType;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it ends a call chain.
     */
    public void setChanel(String chanel) {
        this.chanel = chanel;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Event)) return false;
        Event other = (Event) o;
        // Lets a subclass that overrides canEqual refuse equality, so that a.equals(b) and
        // b.equals(a) agree.
        if (!other.canEqual(this)) return false;
        if (this.getEventLevel() != other.getEventLevel()) return false;
        Object this$device = this.getDevice();
        Object other$device = other.getDevice();
        if (this$device == null ? other$device != null : !this$device.equals(other$device)) return false;
        // Timestamps must match exactly, so two otherwise identical events created at different
        // moments are unequal.
        if (this.getTimeStamp() != other.getTimeStamp()) return false;
        // reqId is read through getSubtitle, which returns that same field.
        Object this$reqId = this.getSubtitle();
        Object other$reqId = other.getSubtitle();
        if (this$reqId == null ? other$reqId != null : !this$reqId.equals(other$reqId)) return false;
        Object this$referReqId = this.getReferReqId();
        Object other$referReqId = other.getReferReqId();
        if (this$referReqId == null ? other$referReqId != null : !this$referReqId.equals(other$referReqId)) return false;
        Object this$cid = this.getCid();
        Object other$cid = other.getCid();
        if (this$cid == null ? other$cid != null : !this$cid.equals(other$cid)) return false;
        Object this$bid = this.getBid();
        Object other$bid = other.getBid();
        if (this$bid == null ? other$bid != null : !this$bid.equals(other$bid)) return false;
        Object this$businessType = this.getBusinessType();
        Object other$businessType = other.getBusinessType();
        if (this$businessType == null ? other$businessType != null : !this$businessType.equals(other$businessType))
            return false;
        Object this$extra = this.getExtra();
        Object other$extra = other.getExtra();
        if (this$extra == null ? other$extra != null : !this$extra.equals(other$extra)) return false;
        Object this$nm = this.getNm();
        Object other$nm = other.getNm();
        if (this$nm == null ? other$nm != null : !this$nm.equals(other$nm)) return false;
        Object this$chanel = this.getChanel();
        Object other$chanel = other.getChanel();
        if (this$chanel == null ? other$chanel != null : !this$chanel.equals(other$chanel)) return false;
        return true;
    }

    public boolean canEqual(Object other) {
        return other instanceof Event;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Each field is folded in as result * 59 plus its hash, with 43 used for null. The fields
        // and their order match equals, so equal events get equal hashes.
        result = result * 59 + this.getEventLevel();
        Object $device = this.getDevice();
        result = result * 59 + ($device == null ? 43 : $device.hashCode());
        long $timeStamp = this.getTimeStamp();
        // Folds the long into an int by XOR of its high and low halves: a timeStamp of 0x100000002
        // gives 1 ^ 0x100000002 = 0x100000003, which casts to 3.
        result = result * 59 + (int) ($timeStamp >>> 32 ^ $timeStamp);
        Object $reqId = this.getSubtitle();
        result = result * 59 + ($reqId == null ? 43 : $reqId.hashCode());
        Object $referReqId = this.getReferReqId();
        result = result * 59 + ($referReqId == null ? 43 : $referReqId.hashCode());
        Object $cid = this.getCid();
        result = result * 59 + ($cid == null ? 43 : $cid.hashCode());
        Object $bid = this.getBid();
        result = result * 59 + ($bid == null ? 43 : $bid.hashCode());
        Object $businessType = this.getBusinessType();
        result = result * 59 + ($businessType == null ? 43 : $businessType.hashCode());
        Object $extra = this.getExtra();
        result = result * 59 + ($extra == null ? 43 : $extra.hashCode());
        Object $nm = this.getNm();
        result = result * 59 + ($nm == null ? 43 : $nm.hashCode());
        Object $chanel = this.getChanel();
        result = result * 59 + ($chanel == null ? 43 : $chanel.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, calling toString on device and extra; a null
        // field prints as "null".
        return "Event(eventLevel=" + this.getEventLevel() + ", device=" + this.getDevice() + ", timeStamp=" + this.getTimeStamp() + ", reqId=" + this.getSubtitle() +
", referReqId=" + this.getReferReqId() + ", cid=" + this.getCid() + ", bid=" + this.getBid() + ", businessType=" + this.getBusinessType() + ", extra=" + this.getExtra() +
 ", nm=" + this.getNm() + ", chanel=" + this.getChanel() + ")";
    }

    public String getCid() {
        return this.cid;
    }

    public String getNm() {
        return this.nm;
    }

    public String getChanel() {
        return this.chanel;
    }

    public String getReferReqId() {
        return this.referReqId;
    }

    public Event setCid(String cid) {
        this.cid = cid;
        return this;
    }

    public Event setNm(String nm) {
        this.nm = nm;
        return this;
    }

    public Event() {
    }
}
