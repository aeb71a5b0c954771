package unnamed;

public class SignConfig extends Saveable2<SignConfig> {
    public static final SignConfig DEFAULT = new SignConfig();

    public int type = 0;
    public String typeName = "";
    public String sendName = "";
    public boolean haveSender = false;
    public String[] cancelReasons;
    public String[] rejectReasons;
    public byte[] logoImage;
    // tmp
    public transient Object tag;

    @Override
    public SignConfig newObject() {
        return new SignConfig();
    }

    public String[] getCancelReasons() {
        return cancelReasons;
    }

    public String[] getRejectReasons() {
        return rejectReasons;
    }

    public String getSendName() {
        return sendName;
    }

    public boolean isHaveSender() {
        return haveSender;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    @Override
    public boolean read(DataReader reader, int version) {
        try {
            type = reader.readInt();
            typeName = reader.readUTF();
            sendName = reader.readUTF();
            haveSender = reader.readBoolean();
            cancelReasons = IoUtils.readStringArray(reader);
            logoImage = IoUtils.readBytes(reader);
            if (version > 80) {
                rejectReasons = IoUtils.readStringArray(reader);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeInt(type);
            writer.writeUTF(typeName);
            writer.writeUTF(sendName);
            writer.writeBoolean(haveSender);
            IoUtils.writeStringArray(writer, cancelReasons);
            IoUtils.writeBytes(writer, logoImage);
            if (version > 80) {
                IoUtils.writeStringArray(writer, rejectReasons);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public SignConfig[] newArray(int size) {
        return new SignConfig[size];
    }

    public byte[] getLogoImage() {
        return logoImage;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            type = reader.readInt();
            typeName = reader.readUTF();
            sendName = reader.readUTF();
            haveSender = reader.readBoolean();
            cancelReasons = IoUtils.readStringArray(reader);
            logoImage = IoUtils.readBytes(reader);
            rejectReasons = IoUtils.readStringArray(reader);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeInt(type);
            writer.writeUTF(typeName);
            writer.writeUTF(sendName);
            writer.writeBoolean(haveSender);
            IoUtils.writeStringArray(writer, cancelReasons);
            IoUtils.writeBytes(writer, logoImage);
            IoUtils.writeStringArray(writer, rejectReasons);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 obj) {
        try {
            type = obj.getInt("type");
            typeName = obj.getString("typeName");
            sendName = obj.getString("sendName");
            haveSender = obj.getBoolean("haveSender");
            cancelReasons = obj.getStringArray("cancelReasons");
            logoImage = obj.getBytes("logoImage");
            rejectReasons = obj.getStringArray("rejectReasons");
            return obj;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 obj) {
        try {
            obj.putInt("type", type);
            obj.putString("typeName", typeName);
            obj.putString("sendName", sendName);
            obj.putBoolean("haveSender", haveSender);
            obj.putStringArray("cancelReasons", cancelReasons);
            obj.putBytes("logoImage", logoImage);
            obj.putStringArray("rejectReasons", rejectReasons);
            return obj;
        } catch (Throwable e) {
            return null;
        }
    }
}
