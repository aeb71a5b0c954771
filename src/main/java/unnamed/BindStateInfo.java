package unnamed;

/**
 * A take-out platform's bind state change (cloud events 30116 and 30117), posted by TakeoutModule
 * as event 314: the cloud event id and the platform type (2 or 3). The binary and JSON forms hold
 * the same two fields: eventId, then platform.
 */
public class BindStateInfo extends Saveable2<BindStateInfo>
{
    public static final BindStateInfo PROTOTYPE = new BindStateInfo();
    public int eventId = 0;
    public int platform = 0;

    @Override
    public BindStateInfo newObject() {
        return new BindStateInfo();
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    @Override
    public boolean read(DataReader reader)
    {
        try
        {
            eventId = reader.readInt();
            platform = reader.readInt();
        }catch (Throwable e)
        {
            return false;
        }

        return true;
    }

    @Override
    public boolean write(DataWriter2 writer)
    {
        try
        {
            writer.writeInt(eventId);
            writer.writeInt(platform);
        }catch (Throwable e)
        {
            return false;
        }

        return true;
    }

    @Override
    public BindStateInfo[] newArray(int size)
    {
        return new BindStateInfo[size];
    }

    @Override
    public JsonObject2 read(JsonObject2 json)
    {
        try
        {
            eventId = json.getInt("eventId");
            platform = json.getInt("platform");
        }catch (Throwable e)
        {
            return null;
        }

        return json;
    }

    @Override
    public JsonObject2 write(JsonObject2 json)
    {
        try
        {
            json.putInt("eventId", eventId);
            json.putInt("platform", platform);
        }catch (Throwable e)
        {
            return null;
        }

        return json;
    }

}
