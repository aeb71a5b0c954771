/*
 * Describes one cooking-method option for a dish: its type, shown content, a price info string and
 * an id, plus two transient fields, the source data object and a using flag, that are neither
 * saved nor compared. Binary and JSON forms write type, content, practiceInfo and id in that
 * order, and the readers restore them the same way. Equality and the hash use only type, content
 * and practiceInfo, so two options that differ only in id or data are equal.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * 菜品做法
 */
public class PracticeItem extends Saveable2<PracticeItem> {

    /**
     * Shared instance with empty content and practice info.
     */
    public static final PracticeItem EMPTY = new PracticeItem();

    /**
     * 做法类型
     */
    public byte type;

    /**
     * 做法内容
     */
    public String content = "";

    /**
     * 做法信息<br>
     * 格式: "加料类型_加料价格"
     */
    public String practiceInfo = "";

    /**
     * 数据标识
     */
    public transient Object data;

    /**
     * 是否使用中
     */
    public transient boolean using = false;

    public String id;

    public PracticeItem() {
    }

    public PracticeItem(byte type, String content, MarkupOption data) {
        this.type = type;
        this.content = content;
        this.data = data;
        if (data != null) {
            // Built as add-money type, underscore, add-money value; a type of 1 with value 5 gives
            // "1_5".
            practiceInfo = data.getAddMoneyType() + "_" + data.getAddMoneyValue();
        }
    }

    /**
     * Chosen when the argument's static type is not MarkupOption; practiceInfo then stays empty
     * even if the object is a MarkupOption at run time.
     */
    public PracticeItem(byte type, String content, Object data) {
        this.type = type;
        this.content = content;
        this.data = data;

    }

    public int getDataId() {
        // A Category2 yields the leading integer parsed from its code, a MarkupOption its own id,
        // and anything else, including null, gives -1.
        if (data instanceof Category2) {
            return NumericUtils.parseLeadingInt(((Category2) data).getCode());
        } else if (data instanceof MarkupOption) {
            return ((MarkupOption) data).getId();
        } else {
            return -1;
        }
    }

    public boolean isUsing() {
        return using;
    }

    public void setUsing(boolean using) {
        this.using = using;
    }

    public byte getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public Object getData() {
        return data;
    }


    @Override
    public PracticeItem newObject() {
        return new PracticeItem();
    }

    @Override
    public PracticeItem[] newArray(int size) {
        return new PracticeItem[size];
    }


    @Override
    public void doWrite(DataWriter2 output) throws UTFDataFormatException {
        // Order must match doRead: byte, then three UTF strings.
        output.writeByte(type);
        output.writeUTF(content);
        output.writeUTF(practiceInfo);
        output.writeUTF(id);
    }

    @Override
    public boolean doRead(DataReader input) throws EOFException, UnsupportedEncodingException {
        type = input.readByte();
        content = input.readUTF();
        practiceInfo = input.readUTF();
        id = input.readUTF();
        return true;
    }

    /**
     * 写入json
     */
    @Override
    public void doWrite(JsonObject2 writer) {

        writer.put("type", type);
        writer.putString("content", content);
        writer.putString("practiceInfo", practiceInfo);
        writer.putString("id", id);
    }

    /**
     * 读取json
     */
    @Override
    public void doRead(JsonObject2 reader) {

        type = reader.getByte("type");
        content = reader.getString("content");
        practiceInfo = reader.getString("practiceInfo");
        id = reader.getString("id");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof PracticeItem)) {
            return false;
        }

        PracticeItem that = (PracticeItem) o;

        // Only type, content and practiceInfo are compared; id, data and using are ignored.
        if (this.type != that.type) {
            return false;
        }
        if (!this.content.equals(that.content)) {
            return false;
        }
        if (!this.practiceInfo.equals(that.practiceInfo)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals so equal options hash alike.
        int result = (int) type;
        result = 31 * result + content.hashCode();
        result = 31 * result + practiceInfo.hashCode();
        return result;
    }

    public String getId2() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
