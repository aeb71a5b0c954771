/*
 * Holds one dish line of a group-buy deal (base price, discounted price, specification text, a
 * type code and the item content) and converts it to and from a binary stream and a JSON object.
 * Both forms carry the same five values in the order total, price, specification, type, content,
 * so each reader must consume them exactly as the matching writer emits them. Every conversion
 * catches any Throwable and reports failure through its return value instead of throwing.
 */
package com.px.db.groupon;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

//{"total":2.0,"price":39.9,"specification":"1份 ","type":0,"content":"宫保鸡丁  1份
// \n糖醋排骨  1份\n紫米恋 500ml 1杯"}

/**
 * 美团订单 具体菜名详情
 */
public class GrouponDealMenu extends Saveable<GrouponDealMenu> {
    /**
     * Shared instance whose newObject and newArray give fresh objects and arrays; its own fields
     * hold the constructor defaults.
     */
    public static final GrouponDealMenu READER = new GrouponDealMenu();

    /**
     * 基准价
     */
    private double total;

    /**
     * 打折后的价格
     */
    private double price;

    /**
     * 说明 "1份" "中杯" "2块"
     */
    private String specification;

    /**
     * 类型 0 == 单个菜品
     */
    private int type;

    /**
     * 具体的 内容 "经典炒饭\n加牛腱肉"
     */
    private String content;

    /**
     * Strings start empty rather than null, so a fresh object hands non-null values to writeUTF
     * and to the JSON put calls.
     */
    public GrouponDealMenu() {
        total = 0;
        price = 0;
        specification = "";
        type = 0;
        content = "";
    }

    @Override
    public GrouponDealMenu[] newArray(int size) {
        return new GrouponDealMenu[ size];
    }

    @Override
    public GrouponDealMenu newObject() {
        return new GrouponDealMenu();
    }

    @Override
    public boolean write(DataOutput dout) {
        // Field order here must match read; on failure false is returned and earlier fields may
        // already have been written.
        try {
            dout.writeDouble( total);
            dout.writeDouble( price);
            dout.writeUTF( specification);
            dout.writeInt( type);
            dout.writeUTF( content);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        // The version argument is ignored, so every version uses the same layout as
        // write(DataOutput).
        try {
            dout.writeDouble( total);
            dout.writeDouble( price);
            dout.writeUTF( specification);
            dout.writeInt( type);
            dout.writeUTF( content);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        // Reads in the order write emits; if a later read throws, the fields read before it keep
        // their new values and false is returned.
        try {
            total = din.readDouble();
            price = din.readDouble();
            specification = din.readUTF();
            type = din.readInt();
            content = din.readUTF();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din, int version) {
        // Same as read(DataInput); version does not change the layout.
        try {
            total = din.readDouble();
            price = din.readDouble();
            specification = din.readUTF();
            type = din.readInt();
            content = din.readUTF();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din) {
        // On any failure null is returned instead of din, and the fields set before the failure
        // keep their new values; on success din itself is returned.
        try {
            total = din.readDouble( "total");
            price = din.readDouble( "price");
            specification = din.readUTF( "specification");
            type = din.readInt( "type");
            content = din.readUTF( "content");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        // Puts the five values under the keys read(JsonObject) expects; returns null on failure,
        // otherwise the same dout.
        try {
            dout.put( "total", total);
            dout.put( "price", price);
            dout.put( "specification", specification);
            dout.put( "type", type);
            dout.put( "content", content);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public static GrouponDealMenu getREADER() {
        return READER;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MeiTuanGrouponInfo{");
        sb.append("total=").append( total);
        sb.append(", price=").append( price);
        sb.append(", specification=").append( specification);
        sb.append(", type=").append( type);
        sb.append(", content=").append( content);
        sb.append('}');
        return sb.toString();
    }
}
