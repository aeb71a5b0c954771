/*
 * Stores one addition entry, with its category id and name, a text quantity and two long amounts,
 * and converts it to and from a seven-field binary layout and a JsonObject. The versioned binary
 * methods ignore the version and use the same layout as the unversioned ones.
 */
package com.px.cloud.db.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * Binary methods catch Exception and return false, leaving any fields already assigned. The JSON
 * methods catch Throwable and return null.
 */
public class CloudFoodAddition
        extends Saveable<CloudFoodAddition> 
{
    /**
     * Shared instance for callers that need readArray, newObject or newArray without an existing
     * entry.
     */
    public static final CloudFoodAddition READER = new CloudFoodAddition();
    
    /** 加料id */
    private long id = 0;
    /** 加料名称 */
    private String name = "";
    /** 加料类别id */
    private long categoryId = 0;
    /** 加料类别名称 */
    private String categoryName = "";
    /** 数量 */
    private String num = "";
    /** 加料价格 */
    private long amtPrice = 0;
    private long amtNeed = 0;

    /**
     * Field order here must match both read methods: id, name, categoryId, categoryName, num,
     * amtPrice, amtNeed.
     */
    @Override
    public boolean write(DataOutput dout) {
        boolean ret = false;
        try {
            dout.writeLong(this.id);
            dout.writeUTF(this.name);
            dout.writeLong(this.categoryId);
            dout.writeUTF(this.categoryName);
            dout.writeUTF(this.num);
            dout.writeLong(this.amtPrice);
            dout.writeLong(this.amtNeed);

            ret = true;
        } catch (Exception e) {

        }

        return ret;
    }

    @Override
    public boolean read(DataInput din) {
        boolean ret = false;
        try {
            this.id = din.readLong();
            this.name = din.readUTF();
            this.categoryId = din.readLong();
            this.categoryName = din.readUTF();
            this.num = din.readUTF();
            this.amtPrice = din.readLong();
            this.amtNeed = din.readLong();

            ret = true;
        } catch (Exception e) {

        }

        return ret;
    }

    /**
     * The version is not consulted, so data written at any version reads as the same seven fields.
     */
    @Override
    public boolean read(DataInput din,int version) {
        boolean ret = false;
        try {
            this.id = din.readLong();
            this.name = din.readUTF();
            this.categoryId = din.readLong();
            this.categoryName = din.readUTF();
            this.num = din.readUTF();
            this.amtPrice = din.readLong();
            this.amtNeed = din.readLong();

            ret = true;
        } catch (Exception e) {

        }

        return ret;
    }

    /**
     * Identical output to write(DataOutput). Any future version-dependent field would have to be
     * added here and in the versioned read together.
     */
    @Override
    public boolean write(DataOutput dout,int version) {
        boolean ret = false;
        try {
            dout.writeLong(this.id);
            dout.writeUTF(this.name);
            dout.writeLong(this.categoryId);
            dout.writeUTF(this.categoryName);
            dout.writeUTF(this.num);
            dout.writeLong(this.amtPrice);
            dout.writeLong(this.amtNeed);

            ret = true;
        } catch (Exception e) {

        }

        return ret;
    }

    /**
     * The id, name and category keys carry an addition prefix that the field names lack, while
     * num, amtPrice and amtNeed use the field names as keys.
     */
    @Override
    public JsonObject read(final JsonObject din) {
        JsonObject ret = din;
        try {
            this.id = din.readLong("additionId");
            this.name = din.readUTF("additionName");
            this.categoryId = din.readLong("additionCategoryId");
            this.categoryName = din.readUTF("additionCategoryName");
            this.num = din.readUTF("num");
            this.amtPrice = din.readLong("amtPrice");
            this.amtNeed = din.readLong("amtNeed");
        } catch (Throwable e) {
            ret = null;
        }
        return ret;
    }

    /**
     * Uses the same key names as read(JsonObject), so an entry written here reads back into
     * identical fields.
     */
    @Override
    public JsonObject write(final JsonObject dout) {
        JsonObject ret = dout;
        try {
            dout.put("additionId", this.id);
            dout.put("additionName", this.name);
            dout.put("additionCategoryId", this.categoryId);
            dout.put("additionCategoryName", this.categoryName);
            dout.put("num", this.num);
            dout.put("amtPrice", this.amtPrice);
            dout.put("amtNeed", this.amtNeed);
        } catch (Throwable e) {
            ret = null;
        }
        return ret;
    }

    @Override
    public CloudFoodAddition newObject() {
        return new CloudFoodAddition();
    }

    @Override
    public CloudFoodAddition[] newArray(int size) {
        return new CloudFoodAddition[size];
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public long getAmtPrice() {
        return amtPrice;
    }

    public void setAmtPrice(long amtPrice) {
        this.amtPrice = amtPrice;
    }

    public long getAmtNeed() {
        return amtNeed;
    }

    public void setAmtNeed(long amtNeed) {
        this.amtNeed = amtNeed;
    }
}
