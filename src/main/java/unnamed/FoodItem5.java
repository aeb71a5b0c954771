/*
 * Holds one dish line (name, category, sales count, unit price, spec text, spec state and line
 * amount) and moves it to and from a binary stream, a version-gated binary stream and a JSON
 * object. Both binary readers and both binary writers use the same field order: foodName,
 * foodCategoryName, saleNum, price, spec, option, amount. A reader and writer only match when they
 * use that order and, for the versioned pair, the same ver. PROTOTYPE serves as the factory
 * through newObject and newArray. On an exception the binary methods return false and the JSON
 * reader returns null, and any fields assigned before the failure keep their new values.
 */
package unnamed;

import java.io.IOException;

public class FoodItem5 extends Saveable2<FoodItem5> {

    /**
     * Shared instance used as a factory; reading into it would overwrite fields that every user of
     * PROTOTYPE sees.
     */
    public static final FoodItem5 PROTOTYPE = new FoodItem5();

    /**
     * 菜品ID
     */
    public int id;

    /**
     * 菜品分类
     */
    public String foodCategoryName;

    /**
     * 名称
     */
    public String foodName;

    /**
     * 单价
     */
    public long price;

    /**
     * 销量
     */
    public int saleNum;

    /**
     * 规格描述
     */
    public String spec;

    /**
     * 规格状态
     */
    public int option;

    /**
     * 金额 (the line's amount in fen)
     */
    public long amount;

    public String getFoodCategoryName() {
        return foodCategoryName;
    }

    public int getSaleNum() {
        return saleNum;
    }

    @Override
    public boolean read(DataReader reader){
        try {
            foodName = reader.readUTF();
            foodCategoryName = reader.readUTF();
            saleNum = reader.readInt();
            price = reader.readLong();
            spec = reader.readUTF();
            option = reader.readInt();
            amount = reader.readLong();
            return true;
        } catch (IOException ignored) {}
        return false;
    }

    @Override
    public boolean write(DataWriter2 writer){
        try {
            writer.writeUTF(foodName);
            writer.writeUTF(foodCategoryName);
            writer.writeInt(saleNum);
            writer.writeLong(price);
            writer.writeUTF(spec);
            writer.writeInt(option);
            writer.writeLong(amount);
            return true;
        } catch (IOException ignored) {}
        return false;
    }

    @Override
    public FoodItem5 newObject() {
        return new FoodItem5();
    }

    @Override
    public FoodItem5[] newArray(int length) {
        return new FoodItem5[length];
    }

    /**
     * Data of version 82 or lower stops after price. spec, option and amount then keep whatever they held
     * before the call.
     */
    @Override
    public boolean read(DataReader reader, int ver) {
        try {
            foodName = reader.readUTF();
            foodCategoryName = reader.readUTF();
            saleNum = reader.readInt();
            price = reader.readLong();
            if (ver > 82) {
                spec = reader.readUTF();
                option = reader.readInt();
                amount = reader.readLong();
            }
            return true;
        } catch (IOException ignored) {}
        return false;
    }

    @Override
    public boolean write(DataWriter2 writer, int ver) {
        try {
            writer.writeUTF(foodName);
            writer.writeUTF(foodCategoryName);
            writer.writeInt(saleNum);
            writer.writeLong(price);
            if (ver > 82) {
                writer.writeUTF(spec);
                writer.writeInt(option);
                writer.writeLong(amount);
            }
            return true;
        } catch (Throwable ignored) {}
        return false;
    }

    @Override
    public JsonObject2 read(JsonObject2 json){
        try {			
            foodName = json.getString("foodName");
            foodCategoryName = json.getString("foodCategoryName");
            saleNum = json.getInt("saleNum");
            price = json.getLong("price");
            spec = json.getString("spec");
            option = json.getInt("option");
            amount = json.getLong("amount");
            return json;
        }catch (Throwable ignored){}
        return null;
    }

    public long getPrice() {
        return price;
    }

    public long getAmount() {
        return amount;
    }

    public String getFoodName() {
        return foodName;
    }

    public int getId() {
        return id;
    }

    public int getOption() {
        return option;
    }

    public String getSpec() {
        return spec;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setOption(final int option) {
        this.option = option;
    }
}
