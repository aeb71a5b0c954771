/*
 * Describes one payment of an order: amount, method id, memo, name, price, type code, value and
 * count, plus the excluded food ids and a food id for group-buy methods. The Pay constructor
 * copies these from an order payment and its PayMethod. The binary write and read keep one fixed
 * field order. Only the JSON writer uses getPayUrl, to choose how money is emitted, and it adds a
 * txNo key for some type codes. Failures are swallowed: the binary methods return false and the
 * JSON methods return null.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.calc.MoneyTool;
import com.px.order.Pay;
import com.px.pay.GrouponInfo;
import com.px.pay.PayMethod;

public class CloudPay extends Saveable<CloudPay> {

    /**
     * Shared empty instance that serves as a factory through newObject and newArray.
     */
    public static final CloudPay READER = new CloudPay();

    private double money = 0.00;
    private String paymethodid = "";
    private String memo = "";
    private String name = "";
    private double price = 0.00;
    private int type = 0;
    private double value = 0.00;
    private int num = 0;
    /**
     * 团购取消商品
     */
    private String[] excudeFoodIds;
    private String foodId;

    /**
     * Set only by the Pay constructor and read only by write(JsonObject). Neither the binary write
     * nor either read handles it, so it is never restored from a stream or from JSON.
     */
    private boolean getPayUrl;

    public CloudPay() {
    }

    public CloudPay(Pay p, boolean getPayUrl) {
        this.money = MoneyTool.toDoubleMoney(p.getMoney());
        this.getPayUrl = getPayUrl;
        this.paymethodid = p.getPayMethodId();
        this.num = p.getNum();
        PayMethod pm = p.getPm();
        if (pm != null) {
            this.paymethodid = pm.getId();
            this.memo = pm.getMemo();
            this.name = pm.getName();
            this.price = pm.getPrice();
            this.type = pm.getRtype();
            this.value = pm.getValue();
            GrouponInfo gp = pm.getGrouponInfo();
            if (gp != null) {
                this.excudeFoodIds = gp.getExcludeFoodIds();
                this.foodId = gp.getFoodId();
            }
        }
    }

    @Override
    public CloudPay newObject() {
        return new CloudPay();
    }

    @Override
    public CloudPay[] newArray(int len) {
        return new CloudPay[len];
    }

    @Override
    public boolean write(DataOutput dout) {
        // The layout is money, paymethodid, memo, name, price, type, value, num, the string array,
        // then foodId. read(DataInput) depends on exactly this order, so any new field must go in
        // at the same position in both methods.
        boolean b = false;
        try {
            dout.writeDouble(money);
            dout.writeUTF(paymethodid);
            dout.writeUTF(memo);
            dout.writeUTF(name);
            dout.writeDouble(price);
            dout.writeInt(type);
            dout.writeDouble(value);
            dout.writeInt(num);
            IOTool.writeStringArray(dout, excudeFoodIds);
            dout.writeUTF(foodId);
            b = true;
        } catch (Throwable e) {
        }
        return b;
    }
    
    @Override
    public boolean read(DataInput din) {
        boolean b = false;
        try {
            money = din.readDouble();
            paymethodid = din.readUTF();
            memo = din.readUTF();
            name = din.readUTF();
            price = din.readDouble();
            type = din.readInt();
            value = din.readDouble();
            num = din.readInt();
            // The array is read with IOTool to mirror the IOTool.writeStringArray call in
            // write(DataOutput).
            excudeFoodIds = IOTool.readStringArray(din);
            foodId = din.readUTF();
            b = true;
        } catch (Throwable e) {
        }
        return b;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            money = din.readDouble("money");
            paymethodid = din.readUTF("paymethodid");
            memo = din.readUTF("memo");
            name = din.readUTF("name");
            price = din.readDouble("price");
            type = din.readInt("type");
            value = din.readDouble("value");
            num = din.readInt("num");
            excudeFoodIds = din.readStringArray("excudeFoodIds");
            foodId = din.readUTF("foodId");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            // With getPayUrl set, money goes out as the text from NumTool.floatString instead of a
            // JSON number, so consumers receive a string in that case.
            if (getPayUrl) {
                dout.put("money", NumTool.floatString(money));
            } else {
                dout.put("money", money);
            }
            dout.put("paymethodid", paymethodid);
            dout.put("memo", memo);
            dout.put("name", name);
            dout.put("price", price);
            dout.put("type", type);
            dout.put("value", value);
            // For type codes 4, 10 and 11 the memo is written a second time under the key txNo.
            // read(JsonObject) never reads txNo back.
            if (type == 4 || type == 10 || type == 11) {
                dout.put("txNo", memo);
            }
            dout.put("num", num);
            // The key keeps the spelling excudeFoodIds, which read(JsonObject) also uses. Renaming
            // it on only one side breaks the JSON round trip.
            dout.put("excudeFoodIds", excudeFoodIds);
            dout.put("foodId", foodId);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getPaymethodid() {
        return paymethodid;
    }

    public void setPaymethodid(String paymethodid) {
        this.paymethodid = paymethodid;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String[] getExcudeFoodIds() {
        return excudeFoodIds;
    }

    public void setExcudeFoodIds(String[] excudeFoodIds) {
        this.excudeFoodIds = excudeFoodIds;
    }

    public String getFoodId() {
        return foodId;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }
}
