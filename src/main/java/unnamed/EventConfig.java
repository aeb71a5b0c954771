package unnamed;

/**
 * Event polling settings; only the JSON form carries any fields.
 */
public class EventConfig extends Saveable2<EventConfig> {


    public long msgId;

    public WebOrderEvent[] events;

    public long interval;

    public long readTimeout;

    public WebOrderEvent[] getEvents() {
        return events;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getInterval() {
        return interval;
    }

    /**
     * Key names must match those used in write() for a round trip to keep every field.
     */
    @Override
    public JsonObject2 read(JsonObject2 in) {
        msgId = in.getLong("msgId");
        interval = in.getLong("interval");
        readTimeout = in.getLong("readTimeout");
        events = in.readObjectArray("events", WebOrderEvent.INSTANCE);
        return in;
    }

    @Override
    public JsonObject2 write(JsonObject2 out) {
        out.putLong("msgId",msgId);
        out.putLong("interval",interval);
        out.putLong("readTimeout",readTimeout);
        out.putObjectArray("events",events);
        return out;
    }

    @Override
    public EventConfig newObject() {
        return new EventConfig();
    }

    @Override
    public EventConfig[] newArray(int size) {
        return new EventConfig[size];
    }

    /**
     * The binary form holds nothing: reading and writing succeed without touching any field.
     */
    @Override
    public boolean read(DataReader in) {
        return true;
    }

    @Override
    public boolean write(DataWriter2 out) {
        return true;
    }
}
