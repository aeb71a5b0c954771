/*
 * Holds one option entry and copies its eleven fields to and from a binary stream. The versioned
 * read and write share one layout that grows with the version number: six base fields always, then
 * extra, remark and option above version 82, then note and enabled above version 24199. The
 * unversioned pair always uses the full eleven-field layout, so a stream must be read back with
 * the same method, and the same version, that wrote it.
 */
package unnamed;

public class OptionRecord extends Saveable2<OptionRecord> {
    public static final OptionRecord PROTOTYPE = new OptionRecord();

    // region Properties

    public int id, option;
    /**
     * String fields start as null because the constructor assigns nothing.
     */
    public String code;
    public long time;
    public long needMoney;
    public String extra;
    public String name;
    public double ratio;
    public String remark;
    public String note;

    public boolean enabled;

    // endregion

    // region Constructor

    public OptionRecord() {
    }

    // endregion

    // region Getters & Setters

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getNeedMoney() {
        return needMoney;
    }

    public void setNeedMoney(long needMoney) {
        this.needMoney = needMoney;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    // endregion

    // region Methods

    @Override
    public OptionRecord newObject() {
        return new OptionRecord();
    }

    @Override
    public OptionRecord[] newArray(int size) {
        return new OptionRecord[size];
    }

    @Override
    public boolean read(DataReader tool, int version) {
        try {
            // The order is fixed and differs from the declaration order: id first, then name and
            // code, then ratio, needMoney and time.
            id = tool.readInt();
            name = tool.readUTF();
            code = tool.readUTF();
            ratio = tool.readDouble();
            needMoney = tool.readLong();
            time = tool.readLong();
            // Version 82 stops after time and leaves extra, remark and option as they were;
            // version 83 also reads those three.
            if (version > 82) {
                extra = tool.readUTF();
                remark = tool.readUTF();
                option = tool.readInt();
            }
            // Only versions 24200 and up carry note and enabled; below that, both keep their
            // earlier values.
            if (version > 24199) {
				note = tool.readUTF();
                enabled = tool.readBoolean();
            }
        } catch (Throwable e) {
            // Any read failure yields false, and the fields read before it stay overwritten.
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 tool, int version) {
        try {
            tool.writeInt(id);
            tool.writeUTF(name);
            tool.writeUTF(code);
            tool.writeDouble(ratio);
            tool.writeLong(needMoney);
            tool.writeLong(time);
            // These guards mirror the reader, so the stream stays aligned only when it is read
            // back with the same version it was written with.
            if (version > 82) {
                tool.writeUTF(extra);
                tool.writeUTF(remark);
                tool.writeInt(option);
            }

            if (version > 24199) {
				tool.writeUTF(note);
                tool.writeBoolean(enabled);
            }
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean read(DataReader tool) {
        // Reads the same eleven fields, in the same order, as a versioned read above version
        // 24199.
        try {
            id = tool.readInt();
            name = tool.readUTF();
            code = tool.readUTF();
            ratio = tool.readDouble();
            needMoney = tool.readLong();
            time = tool.readLong();
            extra = tool.readUTF();
            remark = tool.readUTF();
            option = tool.readInt();
			note = tool.readUTF();
            enabled = tool.readBoolean();
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 tool) {
        try {
            // Writes the full layout unconditionally, matching the unversioned read field for
            // field.
            tool.writeInt(id);
            tool.writeUTF(name);
            tool.writeUTF(code);
            tool.writeDouble(ratio);
            tool.writeLong(needMoney);
            tool.writeLong(time);
            tool.writeUTF(extra);
            tool.writeUTF(remark);
            tool.writeInt(option);
			tool.writeUTF(note);
            tool.writeBoolean(enabled);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    // endregion
}
