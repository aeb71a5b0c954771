/*
 * Holds one word-cloud dictionary entry and converts it to and from a binary stream
 * (DataReader/DataWriter2) and a JsonObject2. Both binary methods use the field order id,
 * commentType, hotelInfoId, name, number. Any thrown error becomes false or null instead of
 * propagating.
 */
package unnamed;

public class CloudDic extends Saveable2<CloudDic>
{
    /**
     * Shared default instance; the read methods assign fields in place, so reading into it would
     * change it for every user.
     */
    public static final CloudDic EMPTY = new CloudDic();
    
    public long id = 0;                   // id
    public String commentType = "";       // 评论类型
    public long hotelInfoId = 0;          // 酒店id
    public String name = "";              // 词云名称
    public String number = "";            // 条目号
    
    @Override
    public CloudDic newObject()
    {
        return  new CloudDic();
    }

    /**
     * @return 指定读取的字段的值
     */
    public String getCommentType()
    {
        return commentType;
    }

    /**
     * @return 指定读取的字段的值
     */
    public String getNumber()
    {
        return number;
    }

    /**
     * @return 指定读取的字段的值
     */
    public long getId()
    {
        return id;
    }

    /**
     * @return 指定读取的字段的值
     */
    public String getName()
    {
        return name;
    }

    @Override
    public boolean read(DataReader dr)
    {
        try
        {
            // Fields are assigned as they are read. A failure partway leaves the earlier fields
            // updated and the later ones unchanged, while returning false.
            this.id = dr.readLong();
            this.commentType = dr.readUTF();
            this.hotelInfoId = dr.readLong();
            this.name = dr.readUTF();
            this.number = dr.readUTF();
        }
        catch(Throwable tx)
        {
            return false;
        }
        return true;
    }
    
    
    @Override
    public String toString()
    {
        return "CloudDic{" + "id=" + id + ", commenttype=" + commentType + ", hotelinfoId=" + hotelInfoId + ", name=" + name + ", number=" + number + "}";
    }
    
    @Override
    public boolean write(DataWriter2 dw)
    {
        try
        {
            // Must match the order in read exactly; changing one side makes stored data load into
            // the wrong fields.
            dw.writeLong(this.id);
            dw.writeUTF(this.commentType);
            dw.writeLong(this.hotelInfoId);
            dw.writeUTF(this.name);
            dw.writeUTF(this.number);
        }
        catch(Throwable tx)
        {
            return false;
        }
        return true;
    }

    @Override
    public CloudDic[] newArray(int size)
    {
        return new CloudDic[size];
    }

    @Override
    public JsonObject2 write(JsonObject2 json)
    {
        try
        {
            // The JSON keys commenttype and hotelinfoId are spelled differently from the field
            // names, and read expects the same spellings.
            json.putLong("id", id);
            json.putString("commenttype", commentType);
            json.putLong("hotelinfoId", hotelInfoId);
            json.putString("name", name);
            json.putString("number", number);
        }
        catch (Throwable tx)
        {
            return null;
        }
        return json;
    }

    @Override
    public JsonObject2 read(JsonObject2 json)
    {
        try
        {
            // If any getter throws, the method returns null, possibly after some fields were
            // already overwritten.
            id = json.getLong("id");
            commentType = json.getString("commenttype");
            hotelInfoId = json.getLong("hotelinfoId");
            name = json.getString("name");
            number = json.getString("number");
        }
        catch (Throwable tx)
        {
            return null;
        }
        return json;
    }

}
