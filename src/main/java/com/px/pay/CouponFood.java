/*
 * A food entry of a coupon, made of a code and a name, used in Coupon's include and exclude lists.
 * It is written to binary as code then name, and to JSON under the keys "code" and "name". Coupon
 * reads arrays of it through READER, and getGrouponInfo uses only the code.
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * 优惠券的菜品
 *
 */
public class CouponFood extends Saveable<CouponFood> {

    /**
     * Element factory that Coupon passes to readArray and readSaveableArray.
     */
    public static final CouponFood READER = new CouponFood();
    /**
     * 菜品Code
     */
    private String code = "";
    /**
     * 菜品名称
     */
    private String name = "";

    public CouponFood() {
    }
    
    /**
     * Takes the values as given with no null check; Coupon's CRM constructor passes the CRM food
     * id and goods name.
     */
    public CouponFood(String goodsId,String goodsName){
        code = goodsId;
        name = goodsName ;   
    }

    @Override
    public CouponFood newObject() {
        return new CouponFood();
    }

    @Override
    public CouponFood[] newArray(int size) {
        return new CouponFood[size];
    }

    /**
     * Code comes before name, matching read(DataInput); returns false if either write throws.
     */
    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeUTF(code);
            dout.writeUTF(name);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Returns false on any failure, in which case code may already be replaced.
     */
    @Override
    public boolean read(DataInput din) {
        try {
            code = din.readUTF();
            name = din.readUTF();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Returns null on failure and the same din on success.
     */
    @Override
    public JsonObject read(JsonObject din) {
        try {
            code = din.readUTF("code");
            name = din.readUTF("name");
            return din;
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("code", code);
            dout.put("name", name);
            return dout;
        } catch (Throwable e) {
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CouponFood{code=").append(code);
        sb.append(", name=").append(name);
        sb.append('}');
        return sb.toString();
    }
    
}
