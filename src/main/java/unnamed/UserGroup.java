/*
 * A serializable user group with an id, a name, permission ids and discount and erase limits. The
 * plain read/write pair uses a fixed field order: long id, UTF name, int array, two doubles. The
 * versioned pair writes the id as an int and omits both limits below version 28.
 * write(JsonObject2) exports the same fields by key. newObject and newArray let generic code
 * create instances, starting from PROTOTYPE.
 */
package unnamed;

public class UserGroup extends Saveable2<UserGroup> {
    public static final UserGroup PROTOTYPE = new UserGroup();

    /** 用户组ID */
    public long id;

    /** 用户组名字 */
    public String name;

    /** 用户组对应的权限列表 */
    public int[] permissions;
    /**
     * Both limits default to 0.0, which is what a fresh object keeps when read with a version
     * below 28.
     */
    public double discountLimit = 0.0, eraseLimit = 0.0;

    @Override
    public UserGroup newObject() {
        return new UserGroup();
    }

    public void setDiscountLimit(double discountLimit) {
        this.discountLimit = discountLimit;
    }

    public void setEraseLimit(double eraseLimit) {
        this.eraseLimit = eraseLimit;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean read(DataReader dataReader) {
        try {
            id = dataReader.readLong();
            name = dataReader.readUTF();
            permissions = IoUtils.readIntArray(dataReader);
            discountLimit = dataReader.readDouble();
            eraseLimit = dataReader.readDouble();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean write(DataWriter2 dataWriter) {
        try {
            dataWriter.writeLong(id);
            dataWriter.writeUTF(name);
            IoUtils.writeIntArray(dataWriter, permissions);
            dataWriter.writeDouble(discountLimit);
            dataWriter.writeDouble(eraseLimit);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public UserGroup[] newArray(int len) {
        return new UserGroup[len];
    }

    public double getEraseLimit() {
        return eraseLimit;
    }

    public int[] getPermissions() {
        return permissions;
    }

    public void setPermissions(int[] permissions) {
        this.permissions = permissions;
    }

    public double getDiscountLimit() {
        return discountLimit;
    }

    @Override
    public boolean read(DataReader dataReader, int version) {
        try {
            // Version 27 data has a 4-byte id and no limits; version 28 and later has an 8-byte id
            // followed by both doubles. The checks < 28 and > 27 split at the same point.
            if(version < 28) {
                id = dataReader.readInt();
            } else {
                id = dataReader.readLong();
            }
            name = dataReader.readUTF();
            permissions = IoUtils.readIntArray(dataReader);

            if(version > 27) {
                discountLimit = dataReader.readDouble();
                eraseLimit = dataReader.readDouble();
            }

            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dataWriter, int version) {
        try {
            if(version < 28) {
                // The cast keeps only the low 32 bits, so an id of 2^32 + 5 is written as 5.
                dataWriter.writeInt((int) id);
            } else {
                dataWriter.writeLong(id);
            }
            dataWriter.writeUTF(name);
            IoUtils.writeIntArray(dataWriter, permissions);

            if(version > 27) {
                dataWriter.writeDouble(discountLimit);
                dataWriter.writeDouble(eraseLimit);
            }

            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        // Returns null instead of the json object if any put throws.
        try {
            json.putLong("id", id);
            json.putString("name", name);
            json.putIntArray("permissions", permissions);
            json.putDouble("discountLimit", discountLimit);
            json.putDouble("eraseLimit", eraseLimit);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }
}
