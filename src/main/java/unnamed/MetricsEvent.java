package unnamed;

/**
 * One crash or usage event that MetricsReporter posts: what happened (type, message, extras as a
 * JSON text), when, its id, and the app and device it came from. getPayload is the event's entry
 * of the posted "evs" array; the channel, city, network and os go in the request's common fields.
 */
public class MetricsEvent {
    public long timestamp;
    public String type = "";
    public String eventId = "";
    public String vendor = "";
    public String carrier = "";
    public String message = "";
    public String extras = "";
    public String secret = "";
    public long timeOffset;
    public String sdkVersion = "";
    public String uuid = "";
    public String channel = "";
    public String cityId = "";
    public String net = "";
    public String os = "";

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getChannel() {
        return channel;
    }

    public String getCityId() {
        return cityId;
    }

    public String getNet() {
        return net;
    }

    public String getOs() {
        return os;
    }

    /** The event's own fields, as the "evs" entry of a posted report. */
    public JsonObject2 getPayload() {
        JsonObject2 json = new JsonObject2();
        json.putString("type", type);
        json.putLong("ts", timestamp);
        json.putLong("tm_offset", timeOffset);
        json.putString("event_id", eventId);
        json.putString("vendor", vendor);
        json.putString("carrier", carrier);
        json.putString("message", message);
        json.putString("extras", extras);
        json.putString("secret", secret);
        json.putString("sdk_version", sdkVersion);
        return json;
    }

    @Override
    public String toString() {
        return "MetricsEvent(type=" + type + ", eventId=" + eventId + ", timestamp=" + timestamp + ", vendor=" + vendor
                + ", carrier=" + carrier + ", message=" + message + ", uuid=" + uuid + ")";
    }
}
