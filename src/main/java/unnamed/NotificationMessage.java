/*
 * Holds one notification and moves it between a binary stream and a JSON object. read and write
 * use the same field order, which differs from the declaration order, so a change must be made in
 * both. Each method catches any Throwable and reports failure by returning false or null, and
 * fields read before the failure keep their new values. PROTOTYPE, newObject and newArray let
 * callers create instances and arrays of this type.
 */
package unnamed;

public class NotificationMessage extends Saveable2<NotificationMessage> {
    public static final NotificationMessage PROTOTYPE = new NotificationMessage();

    public int id;
    public String title;
    public String url;
    public long time;
    public int posPushType;
    public int type;
    public String version;
    public int readFlag;
    public int pushType;

    public NotificationMessage() {
    }

    /**
     * The stream order is id, title, url, time, readFlag, posPushType, version, type, pushType,
     * and write must keep exactly this order.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            this.id = reader.readInt();
            this.title = reader.readUTF();
            this.url = reader.readUTF();
            this.time = reader.readLong();
            this.readFlag = reader.readInt();
            this.posPushType = reader.readInt();
            this.version = reader.readUTF();
            this.type = reader.readInt();
            this.pushType = reader.readInt();
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeInt(this.id);
            writer.writeUTF(this.title);
            writer.writeUTF(this.url);
            writer.writeLong(this.time);
            writer.writeInt(this.readFlag);
            writer.writeInt(this.posPushType);
            writer.writeUTF(this.version);
            writer.writeInt(this.type);
            writer.writeInt(this.pushType);
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Several JSON keys differ from the field names: showUrl fills url, publish_time fills time,
     * is_read fills readFlag and pos_version fills version. The same json object is returned on
     * success.
     */
    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            this.id = json.getInt("id");
            this.title = json.getString("title");
            this.url = json.getString("showUrl");
            this.time = json.getLong("publish_time");
            this.readFlag = json.getInt("is_read");
            this.posPushType = json.getInt("pos_push_type");
            this.version = json.getString("pos_version");
            this.type = json.getInt("type");
            this.pushType = json.getInt("push_type");
        } catch (Throwable ignored) {
            return null;
        }
        return json;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public long getTime() {
        return time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRead(boolean isRead) {
        // Stored as 1 or 0; isRead counts only 1 as read, so any other value loaded from a stream
        // counts as unread.
        this.readFlag = isRead ? 1 : 0;
    }

    public boolean isRead() {
        return this.readFlag == 1;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Only the value 1 counts; posPushType has no setter and is filled only by the read methods.
     */
    public boolean isPosPush() {
        return this.posPushType == 1;
    }

    public String getVersion() {
        return version;
    }

    public boolean isPushTypeTwo() {
        return this.pushType == 2;
    }

    @Override
    public NotificationMessage newObject() {
        return new NotificationMessage();
    }

    @Override
    public NotificationMessage[] newArray(int size) {
        return new NotificationMessage[size];
    }
}
