/*
 * Holds one tracking record (bid, cid, an event type, a JSON object of extra properties and a
 * millisecond time) and moves it between a JsonObject2 and a binary stream through the Saveable2
 * read and write hooks. The four-argument constructor stamps the current time, and withTime can
 * replace it in the same chained call. newObject and newArray let generic Saveable2 code create
 * empty events and arrays, which the read methods then fill. The static TrackingEvent constants
 * are named events for the loss dialog that callers can refer to.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * Tracking event kept both as JSON and in a binary stream. The binary order is bid, cid,
 * eventType, extra, time, and doRead and doWrite must keep it identical.
 */
public class TrackEvent extends Saveable2<TrackEvent> {
    /**
     * Empty instance: its String and extra fields are null and time is 0 until something assigns
     * them.
     */
    public static final TrackEvent PROTOTYPE = new TrackEvent();

    /**
     * Events of the report-loss dialog (VipLossView: loss, unlock and reapply with their select,
     * confirm, cancel, password, new card, deposit query, pay type and outcome), named after their
     * fields as the other screens' events added in this version are.
     */
    public static final TrackingEvent CANCEL_LOSS = new TrackingEvent("CANCEL_LOSS", "eco_vip_loss", "MC");
    /**
     * Each constant passes its own field name as the first argument, and all of them share the
     * same second and third arguments, so a new event differs only in that name string, which
     * should match the field name.
     */
    public static final TrackingEvent CANCEL_REAPPLY_LOSS = new TrackingEvent("CANCEL_REAPPLY_LOSS", "eco_vip_loss", "MC");
    public static final TrackingEvent CANCEL_REAPPLY_UNLOCK = new TrackingEvent("CANCEL_REAPPLY_UNLOCK", "eco_vip_loss", "MC");
    public static final TrackingEvent CANCEL_UNLOCK = new TrackingEvent("CANCEL_UNLOCK", "eco_vip_loss", "MC");
    public static final TrackingEvent CONFIRM_LOSS = new TrackingEvent("CONFIRM_LOSS", "eco_vip_loss", "MC");
    public static final TrackingEvent CONFIRM_REAPPLY_LOSS = new TrackingEvent("CONFIRM_REAPPLY_LOSS", "eco_vip_loss", "MC");
    public static final TrackingEvent CONFIRM_REAPPLY_UNLOCK = new TrackingEvent("CONFIRM_REAPPLY_UNLOCK", "eco_vip_loss", "MC");
    public static final TrackingEvent CONFIRM_UNLOCK = new TrackingEvent("CONFIRM_UNLOCK", "eco_vip_loss", "MC");
    public static final TrackingEvent LOSS_SUCCESS = new TrackingEvent("LOSS_SUCCESS", "eco_vip_loss", "MC");
    public static final TrackingEvent NEW_CARD_LOSS = new TrackingEvent("NEW_CARD_LOSS", "eco_vip_loss", "MC");
    public static final TrackingEvent NEW_CARD_UNLOCK = new TrackingEvent("NEW_CARD_UNLOCK", "eco_vip_loss", "MC");
    public static final TrackingEvent PASSWORD_LOSS = new TrackingEvent("PASSWORD_LOSS", "eco_vip_loss", "MC");
    public static final TrackingEvent PASSWORD_REAPPLY_LOSS = new TrackingEvent("PASSWORD_REAPPLY_LOSS", "eco_vip_loss", "MC");
    public static final TrackingEvent PASSWORD_REAPPLY_UNLOCK = new TrackingEvent("PASSWORD_REAPPLY_UNLOCK", "eco_vip_loss", "MC");
    public static final TrackingEvent PASSWORD_UNLOCK = new TrackingEvent("PASSWORD_UNLOCK", "eco_vip_loss", "MC");
    public static final TrackingEvent QUERY_DEPOSIT_LOSS = new TrackingEvent("QUERY_DEPOSIT_LOSS", "eco_vip_loss", "MC");
    public static final TrackingEvent QUERY_DEPOSIT_UNLOCK = new TrackingEvent("QUERY_DEPOSIT_UNLOCK", "eco_vip_loss", "MC");
    public static final TrackingEvent REAPPLY_LOSS_FAILED = new TrackingEvent("REAPPLY_LOSS_FAILED", "eco_vip_loss", "MC");
    public static final TrackingEvent REAPPLY_LOSS_FIRST_PAY_TYPE = new TrackingEvent("REAPPLY_LOSS_FIRST_PAY_TYPE", "eco_vip_loss", "MC");
    public static final TrackingEvent REAPPLY_LOSS_OTHER_PAY_TYPE = new TrackingEvent("REAPPLY_LOSS_OTHER_PAY_TYPE", "eco_vip_loss", "MC");
    public static final TrackingEvent REAPPLY_LOSS_SUCCESS = new TrackingEvent("REAPPLY_LOSS_SUCCESS", "eco_vip_loss", "MC");
    public static final TrackingEvent REAPPLY_UNLOCK_FAILED = new TrackingEvent("REAPPLY_UNLOCK_FAILED", "eco_vip_loss", "MC");
    public static final TrackingEvent REAPPLY_UNLOCK_FIRST_PAY_TYPE = new TrackingEvent("REAPPLY_UNLOCK_FIRST_PAY_TYPE", "eco_vip_loss", "MC");
    public static final TrackingEvent REAPPLY_UNLOCK_OTHER_PAY_TYPE = new TrackingEvent("REAPPLY_UNLOCK_OTHER_PAY_TYPE", "eco_vip_loss", "MC");
    public static final TrackingEvent REAPPLY_UNLOCK_SUCCESS = new TrackingEvent("REAPPLY_UNLOCK_SUCCESS", "eco_vip_loss", "MC");
    public static final TrackingEvent SELECT_LOSS = new TrackingEvent("SELECT_LOSS", "eco_vip_loss", "MC");
    public static final TrackingEvent SELECT_REAPPLY_LOSS = new TrackingEvent("SELECT_REAPPLY_LOSS", "eco_vip_loss", "MC");
    public static final TrackingEvent SELECT_REAPPLY_UNLOCK = new TrackingEvent("SELECT_REAPPLY_UNLOCK", "eco_vip_loss", "MC");
    public static final TrackingEvent SELECT_UNLOCK = new TrackingEvent("SELECT_UNLOCK", "eco_vip_loss", "MC");
    public static final TrackingEvent UNLOCK_SUCCESS = new TrackingEvent("UNLOCK_SUCCESS", "eco_vip_loss", "MC");

    public String bid;
    public String cid;
    public String eventType;       //事件名称
    public JsonObject2 extra;        //其他属性
    public long time;              //事件发生时间

    /**
     * Reads the same five keys that doWrite(JsonObject2) writes, so a round trip through JSON
     * keeps every field. extra goes through ValueCodec.getField rather than a plain getter.
     */
    @Override
    public void doRead(JsonObject2 json) {
        this.bid = json.getString("bid");
        this.cid = json.getString("cid");
        this.eventType = json.getString("eventType");
        this.extra = ValueCodec.getField(json, "extra");
        // time comes back through getLong, matching the long that doWrite(JsonObject2) stores
        // under the same key.
        this.time = json.getLong("time");
    }

    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException  {
        writer.writeUTF(this.bid);
        writer.writeUTF(this.cid);
        writer.writeUTF(this.eventType);
        // extra sits between eventType and time in the stream, and doRead(DataReader) reads it
        // with ValueCodec.readValueData at that same position, so any change here must be made
        // there too.
        ValueCodec.writeValue(writer, this.extra);
        writer.writeLong(this.time);
    }

    public String getBid() {
        return bid;
    }

    public String getCid() {
        return cid;
    }

    public String getEventType() {
        return eventType;
    }

    public JsonObject2 getExtra() {
        return extra;
    }

    public long getTime() {
        return time;
    }

    /**
     * Leaves every field at its default value; newObject uses it so that a read method can fill
     * the fields afterwards.
     */
    public TrackEvent () {
    }

    /**
     * Stamps the event with the current wall-clock time; withTime replaces that value.
     */
    public TrackEvent (String bid, String cid, String eventType,   JsonObject2 extra) {
        super();
        this.bid = bid;
        this.cid = cid;
        this.eventType = eventType;
        this.extra = extra;
        // Epoch milliseconds from System.currentTimeMillis, so an event created one second after
        // another holds a time 1000 greater.
        this.time = System.currentTimeMillis();
    }

    /**
     * Returns this so the time can be set in a chained call after construction.
     */
    public TrackEvent withTime(long time) {
        // For example, new TrackEvent(b, c, type, x).withTime(t) keeps the first four fields and
        // sets time to t on that same object.
        this.time = time;
        return this;
    }

    @Override
    public boolean doRead(DataReader reader) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        this.bid=reader.readUTF();
        this.cid=reader.readUTF();
        this.eventType=reader.readUTF();
        // The value must be read here, after the three UTF strings and before the long time;
        // reading it anywhere else would misalign every field that follows.
        this.extra= ValueCodec.readValueData(reader);
        this.time=reader.readLong();
        // Always returns true. A short or broken stream surfaces only through the declared
        // exceptions.
        return true;
    }

    @Override
    public void doWrite(JsonObject2 data) {
        // The keys written here are the same ones that doRead(JsonObject2) looks up; renaming one
        // on only one side would leave that field unset when it is read back.
        data.put("bid", this.bid);
        data.put("cid", this.cid);
        data.put("eventType", this.eventType);
        data.put("extra", this.extra);
        data.put("time", this.time);
    }

    @Override
    public TrackEvent newObject() {
        // Gives a fresh empty event for a read method to fill, the same state as PROTOTYPE.
        return new TrackEvent();
    }

    @Override
    public TrackEvent[] newArray(int size) {
        // Returns an array of nulls; each slot still needs its own instance, for example one from
        // newObject.
        return new TrackEvent[size];
    }
}
