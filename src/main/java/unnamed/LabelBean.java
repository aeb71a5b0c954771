/*
 * Holds one label record as public fields and converts it to and from two forms: a binary stream
 * in one fixed field order, and a JsonObject2 keyed by the field names. newObject and newArray
 * supply fresh instances and arrays for the Saveable2 base. All four conversion methods catch any
 * Throwable; the binary ones then return false and the JSON ones return null.
 */
package unnamed;

public class LabelBean extends Saveable2<LabelBean> {
    /**
     * Shared instance from the no-argument constructor, so its fields start at 0 and null.
     */
    public static final LabelBean DEFAULT = new LabelBean();

    public long agencyId;
    public String labelCode;
    public String description;
    public long labelId;
    public int leaf;
    public int memberCount;
    public String labelName;
    public long pid;
    public String pidPath;
    public int show;
    public int sys;
    public String typeLevel;

    @Override
    public LabelBean newObject() {
        return new LabelBean();
    }

    public LabelBean() {
    }


    public long getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }





    @Override
    public boolean read(DataReader reader) {
        // Reads must follow write's order exactly: long, two UTF strings, long, two ints, UTF,
        // long, UTF, two ints, UTF. Adding or moving a field needs the same change in both
        // methods. If a read throws, fields read before it keep their new values and the rest keep
        // their old ones.
        try {
            agencyId = reader.readLong(); //agencyId
            labelCode = reader.readUTF(); //labelCode
            description = reader.readUTF(); //description
            labelId = reader.readLong(); //labelId
            leaf = reader.readInt(); //leaf
            memberCount = reader.readInt(); //memberCount
            labelName = reader.readUTF(); //labelName
            pid = reader.readLong(); //pid
            pidPath = reader.readUTF(); //pidPath
            show = reader.readInt(); //show
            sys = reader.readInt(); //sys
            typeLevel = reader.readUTF(); //typeLevel

            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(agencyId); //agencyId
            writer.writeUTF(labelCode); //labelCode
            writer.writeUTF(description); //description
            writer.writeLong(labelId); //labelId
            writer.writeInt(leaf); //leaf
            writer.writeInt(memberCount); //memberCount
            writer.writeUTF(labelName); //labelName
            writer.writeLong(pid); //pid
            writer.writeUTF(pidPath); //pidPath
            writer.writeInt(show); //show
            writer.writeInt(sys); //sys
            writer.writeUTF(typeLevel); //typeLevel

            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public LabelBean[] newArray(int size) {
        return new LabelBean[size];
    }

    @Override
    public JsonObject2 read(JsonObject2 obj) {
        try {
            agencyId = obj.getLong("agencyId"); //agencyId
            labelCode = obj.getString("labelCode"); //labelCode
            description = obj.getString("description"); //description
            labelId = obj.getLong("labelId"); //labelId
            leaf = obj.getInt("leaf"); //leaf
            memberCount = obj.getInt("memberCount"); //memberCount
            labelName = obj.getString("labelName"); //labelName
            pid = obj.getLong("pid"); //pid
            pidPath = obj.getString("pidPath"); //pidPath
            show = obj.getInt("show"); //show
            sys = obj.getInt("sys"); //sys
            typeLevel = obj.getString("typeLevel");

            return obj;
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 obj) {
        try {
            obj.putLong("agencyId", agencyId); //agencyId
            obj.putString("labelCode", labelCode); //labelCode
            obj.putString("description", description); //description
            obj.putLong("labelId", labelId); //labelId
            obj.putInt("leaf", leaf); //leaf
            obj.putInt("memberCount", memberCount); //memberCount
            obj.putString("labelName", labelName); //labelName
            obj.putLong("pid", pid); //pid
            obj.putString("pidPath", pidPath); //pidPath
            obj.putInt("show", show); //show
            obj.putInt("sys", sys); //sys
            obj.putString("typeLevel", typeLevel);

            return obj;
        } catch (Throwable t) {
            return null;
        }
    }

}
