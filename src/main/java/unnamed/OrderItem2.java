/*
 * Order line item that can be saved as JSON, as a binary stream, or as a versioned binary stream.
 * The unversioned binary pair always carries every field. The versioned pair adds fields only
 * above fixed version thresholds, so the reader must be given the same version the writer used.
 * Nested practice and material arrays are read through Practice.INSTANCE and MenuItem3.INSTANCE
 * and written by Saveable2.writeSaveableArray. Every serialization method catches all exceptions
 * and reports failure as false or null.
 */
package unnamed;

public class OrderItem2 extends Saveable2<OrderItem2> {
    /**
     * Shared instance that holds the field defaults: zero numbers, empty strings and null arrays.
     */
    public static final OrderItem2 DEFAULT_ORDER_ITEM = new OrderItem2();

    public long  foodId   = 0L; // 商品ID
    public String       foodCode = "";// 商品Code
    public String       foodName = "";// 商品名称
    public float        qty      = 0;// 商品数量
    public float        price    = 0;// 商品价格
    public String       remark   = "";// 商品备注
    public String       specification = "";// 商品规格
    public String       practice = "";// 商品做法
    public int                              itemId       = 0;
    /**
     * The practices chosen for this item. In JSON they are written under two keys.
     */
    public Practice[]   methods;
    public MenuItem3[]   materials;

    /**
     * Reads fields in the same order as write(DataWriter2). Any exception, including running out of
     * input, returns false. Fields read before the failure keep their new values.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            foodId = reader.readLong();
            foodCode = reader.readUTF();
            foodName = reader.readUTF();
            qty = reader.readFloat();
            price = reader.readFloat();
            remark = reader.readUTF();
            specification = reader.readUTF();
            practice = reader.readUTF();
            itemId = reader.readInt();
            methods = Practice.INSTANCE.readArray(reader);
            // The arrays come last and in this order, which matches write(DataWriter2): methods,
            // then materials.
            materials = MenuItem3.INSTANCE.readArray(reader);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(foodId);
            writer.writeUTF(foodCode);
            writer.writeUTF(foodName);
            writer.writeFloat(qty);
            writer.writeFloat(price);
            writer.writeUTF(remark);
            writer.writeUTF(specification);
            writer.writeUTF(practice);
            writer.writeInt(itemId);
            Saveable2.writeSaveableArray(writer, methods);
            Saveable2.writeSaveableArray(writer, materials);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public float getQty() {
        return qty;
    }

    public int getItemId() {
        return itemId;
    }

    public float getPrice() {
        return price;
    }

    public Practice[] getMethods() {
        return methods;
    }

    public MenuItem3[] getMaterials() {
        return materials;
    }

    /**
     * Joins the given array, not this item's own field, with commas and no trailing separator. For
     * example, practices a, b and c give "a,b,c". When ArrayUtils3.isNotEmptyArray rejects the
     * array, the result is "".
     */
    public String joinMethodNames(Practice[] methods) {
        StringBuilder value = new StringBuilder();
        if (ArrayUtils3.isNotEmptyArray(methods)) {
            int length = methods.length;
            for (int i = 0; i < length; i++) {
                // The last element is appended on its own, so no comma follows it.
                if (i == length - 1) {
                    value.append(methods[i].getPractice());
                } else {
                    value.append(methods[i].getPractice() + ",");
                }
            }
        }
        return value.toString();
    }


    /**
     * Fields are read in groups gated by version: above 51 adds specification and practice, above
     * 71 adds itemId, and above 79 adds the two arrays. For example, version 72 reads nine scalar
     * fields and leaves methods and materials as they were. An exception returns false, and fields
     * read before it keep their new values.
     */
    @Override
    public boolean read(DataReader reader, int version) {
        try {
            foodId = reader.readLong();
            foodCode = reader.readUTF();
            foodName = reader.readUTF();
            qty = reader.readFloat();
            price = reader.readFloat();
            remark = reader.readUTF();
            if (version > 51) {
                specification = reader.readUTF();
                practice = reader.readUTF();
            }
            if (version > 71) {
                itemId = reader.readInt();
            }
            if (version > 79) {
                methods = Practice.INSTANCE.readArray(reader);
                materials = MenuItem3.INSTANCE.readArray(reader);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeLong(foodId);
            writer.writeUTF(foodCode);
            writer.writeUTF(foodName);
            writer.writeFloat(qty);
            writer.writeFloat(price);
            writer.writeUTF(remark);

            // These gates mirror read(DataReader, int) exactly. Changing a threshold on one side
            // only misaligns every field that follows it.
            if (version > 51) {
                writer.writeUTF(specification);
                writer.writeUTF(practice);
            }
            if (version > 71) {
                writer.writeInt(itemId);
            }
            if (version > 79) {
                Saveable2.writeSaveableArray(writer, methods);
                Saveable2.writeSaveableArray(writer, materials);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public long getFoodId() {
        return foodId;
    }

    public String getFoodCode() {
        return foodCode;
    }

    public String getFoodName() {
        return foodName;
    }

    public String getPractice() {
        return practice;
    }

    public String getRemark() {
        return remark;
    }

    public String getSpecification() {
        return specification;
    }

    @Override
    public JsonObject2 read(JsonObject2 jsonObject) {
        try {
            foodId = jsonObject.getLong("foodId");
            foodCode = jsonObject.getString("foodCode");
            foodName = jsonObject.getString("foodName");
            qty = jsonObject.getFloat("qty");
            price = jsonObject.getFloat("price");
            remark = jsonObject.getString("remark");
            specification = jsonObject.getString("specification");
            practice = jsonObject.getString("practice");
            itemId = jsonObject.getInt("itemId");
            // The key "methods" is read only when reading "methodId" yields null, so records that
            // carry either key load.
            methods = (Practice[]) jsonObject.readObjectArray("methodId", Practice.INSTANCE);
            if (methods == null) {
                methods = (Practice[]) jsonObject.readObjectArray("methods", Practice.INSTANCE);
            }
            materials = (MenuItem3[]) jsonObject.readObjectArray("materials", MenuItem3.INSTANCE);
            return jsonObject;
        } catch (final Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jsonObject) {
        try {
            jsonObject.putLong("foodId", this.foodId);
            jsonObject.putString("foodCode", this.foodCode);
            jsonObject.putString("foodName", this.foodName);
            jsonObject.putFloat("qty", this.qty);
            jsonObject.putFloat("price", this.price);
            jsonObject.putString("remark", this.remark);
            jsonObject.putString("specification", this.specification);
            jsonObject.putString("practice", this.practice);
            jsonObject.putInt("itemId", itemId);
            // The same array is written under both "methodId" and "methods", so either key
            // satisfies read(JsonObject2).
            jsonObject.putObjectArray("methodId", methods);
            jsonObject.putObjectArray("methods", methods);
            jsonObject.putObjectArray("materials", materials);
            return jsonObject;
        } catch (final Throwable e) {
            return null;
        }
    }

    @Override
    public OrderItem2 newObject() {
        return new OrderItem2();
    }

    @Override
    public OrderItem2[] newArray(int arrayLen) {
        return new OrderItem2[arrayLen];
    }
}
