package unnamed;

/**
 * A menu item with nested subItems; the binary and JSON forms use one fixed field order that the
 * read and write methods must keep in step.
 */
public class FoodItem8 extends Saveable2<FoodItem8> implements Persistable {
    public static final FoodItem8 PROTOTYPE = new FoodItem8();
    public FoodItem8[] subItems;

    public int num = 0;

    public int price = 0;

    public int vipPrice = 0;

    public int option = 0;

    public final ProductItem foodInfo = new ProductItem();

    public int itemId = 0;

    public String specification = "";

    public String groupName = "";

    public int addPrice = 0;

    public long id = 0;

    public String[] practices;

    public void setSpecification(String val) {
        specification = val;
    }

    public void setItemId(int val) {
        itemId = val;
    }

    @Override
    public FoodItem8 newObject() {
        return new FoodItem8();
    }

    public void setNum(int val) {
        num = val;
    }

    public void setPrice(int val) {
        price = val;
    }

    public String[] getFoodIds() {
        return new String[] { foodInfo.getItemId() };
    }

    public int getNum() {
        return num;
    }

    public int getPrice() {
        return price;
    }

    public int getVipPrice() {
        return vipPrice;
    }

    /**
     * Unversioned form: every field, in the same order as write(DataWriter2). Any failure returns
     * false, but fields already read keep their new values.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            num = reader.readInt();
            price = reader.readInt();
            vipPrice = reader.readInt();
            option = reader.readInt();
            if (!foodInfo.read(reader))
                return false;
            subItems = PROTOTYPE.readArray(reader);
            itemId = reader.readInt();
            specification = reader.readUTF();
            practices = IoUtils.readStringArray(reader);
            groupName = reader.readUTF();
            addPrice = reader.readInt();
            id = reader.readLong();
            return true;
        } catch (Throwable t) {}
        return false;
    }

    /**
     * Mirrors write(DataWriter2, int): at version 25 or below foodInfo is only a string array of
     * ids. subItems appear above 20, itemId above 25, specification and practices above 70, and
     * groupName, addPrice and id above 71.
     */
    @Override
    public boolean read(DataReader reader, int version) {
        try {
            num = reader.readInt();
            price = reader.readInt();
            vipPrice = reader.readInt();
            option = reader.readInt();
            if (version > 25) {
                if (!foodInfo.read(reader, version))
                    return false;
            } else {
                setFoodIds(IoUtils.readStringArray(reader));
            }
            if (version > 20)
                subItems = PROTOTYPE.readArray(reader, version);
            if (version > 25)
                itemId = reader.readInt();
            if (version > 70) {
                specification = reader.readUTF();
                practices = IoUtils.readStringArray(reader);
            }
            if (version > 71) {
                groupName = reader.readUTF();
                addPrice = reader.readInt();
                id = reader.readLong();
            }
            return true;
        } catch (Throwable t) {}
        return false;
    }

    /**
     * Only the first id is kept; a null or empty array leaves foodInfo unchanged.
     */
    public void setFoodIds(String[] ids) {
        if (ids != null && ids.length > 0)
            foodInfo.setItemId(ids[0]);
    }

    public void setOption(int val) {
        option = val;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeInt(num);
            writer.writeInt(price);
            writer.writeInt(vipPrice);
            writer.writeInt(option);
            foodInfo.write(writer);
            writeSaveableArray(writer, subItems);
            writer.writeInt(itemId);
            writer.writeUTF(specification);
            IoUtils.writeStringArray(writer, practices);
            writer.writeUTF(groupName);
            writer.writeInt(addPrice);
            writer.writeLong(id);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public FoodItem8[] newArray(int size) {
        return new FoodItem8[size];
    }

    public void setPractices(String[] val) {
        practices = val;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getItemId() {
        return itemId;
    }

    public void setVipPrice(int val) {
        vipPrice = val;
    }

    public ProductItem getFoodInfo() {
        return foodInfo;
    }

    public void setAddPrice(int val) {
        addPrice = val;
    }

    public int getAddPrice() {
        return addPrice;
    }

    public String getSpecification() {
        return specification;
    }

    public boolean isMultiSelect() {
        // Bit 0x4 of option marks multi-select; bit 0x8 below marks required.
        return ((this.option & 0x4) > 0);
    }

    public FoodItem8[] getSubItems() {
        return subItems;
    }

    /** The names of the dishes this group chooses from (its sub items), as a choice title lists them. */
    public String[] getNames() {
        if (subItems == null) {
            return null;
        }
        String[] names = new String[subItems.length];
        for (int i = 0; i < subItems.length; i++) {
            names[i] = subItems[i].getFoodInfo().getName();
        }
        return names;
    }

    public boolean isRequired() {
        return ((this.option & 0x8) > 0);
    }

    public void setSubItems(FoodItem8[] val) {
        subItems = val;
    }

    public void setGroupName(String val) {
        groupName = val;
    }

    /**
     * addPrice is measured against the top-level item, not the direct parent. With price 1500,
     * root price 1000 and num 2, it is (500 * 2) / 100 = 10. Integer division truncates toward
     * zero. A null root makes this item the top, with addPrice 0.
     */
    public void calcAddPrice(FoodItem8 root) {
        if (root == null) {
            addPrice = 0;
            root = this;
        } else {
            addPrice = (price - root.getPrice()) * num / 100;
        }
        if (subItems != null)
            for (int i = 0; i < subItems.length; i++) {
                FoodItem8 item = subItems[i];
                if (item != null)
                    item.calcAddPrice(root);
            }
    }

    /**
     * Depth-first search: this item first, then each child subtree in array order. Returns null if
     * nothing matches.
     */
    public FoodItem8 findByItemId(int itemId) {
        if (this.itemId == itemId)
            return this;
        if (subItems != null)
            for (int i = 0; i < subItems.length; i++) {
                FoodItem8 child = subItems[i].findByItemId(itemId);
                if (child != null)
                    return child;
            }
        return null;
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeInt(num);
            writer.writeInt(price);
            writer.writeInt(vipPrice);
            writer.writeInt(option);
            if (version > 25) {
                foodInfo.write(writer, version);
            } else {
                // At version 25 or below, only the food's item id is written, as a one-element
                // array.
                IoUtils.writeStringArray(writer, new String[] { foodInfo.getItemId() });
            }
            if (version > 20)
                writeSaveableArray(writer, this.subItems, version);
            if (version > 25)
                writer.writeInt(itemId);
            if (version > 70) {
                writer.writeUTF(specification);
                IoUtils.writeStringArray(writer, practices);
            }
            if (version > 71) {
                writer.writeUTF(groupName);
                writer.writeInt(addPrice);
                writer.writeLong(id);
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * With detail, this is num times the price of the specification matched by name, or times the
     * commodity state value when none matches. Without detail, it is num times foodInfo's price.
     * For example, price 1200 and num 3 give 3600.
     */
    public long computePrice(Dish detail) {
        int val1, val2;
        if (detail != null) {
            PriceOption explainDetail = detail.findSpecificationByName(specification);
            val1 = explainDetail == null ? detail.getCommodityStateValue() : explainDetail.getPrice();
            val2 = num;
        } else {
            val1 = num;
            val2 = foodInfo.getPrice();
        }
        return val1 * val2;
    }

    /**
     * Returns null on any failure, including when foodInfo cannot be read.
     */
    @Override
    public JsonObject2 read(JsonObject2 reader) {
        try {
            num = reader.getInt("num");
            price = reader.getInt("price");
            vipPrice = reader.getInt("vipPrice");
            option = reader.getInt("option");
            if (!reader.tryReadInto("foodInfo", foodInfo))
                return null;
            // Sub-items are stored under "switchs" and the item id under "itemid"; these keys must
            // match write(JsonObject2).
            subItems = (FoodItem8[]) reader.readObjectArray("switchs", PROTOTYPE);
            itemId = reader.getInt("itemid");
            specification = reader.getString("specification");
            practices = reader.getStringArray("practices");
            groupName = reader.getString("groupName");
            addPrice = reader.getInt("addPrice");
            id = reader.getLong("id");
            return reader;
        } catch (Throwable t) {}
        return null;
    }

    @Override
    public JsonObject2 write(JsonObject2 writer) {
        try {
            writer.putInt("num", num);
            writer.putInt("price", price);
            writer.putInt("vipPrice", vipPrice);
            writer.putInt("option", option);
            writer.putObject("foodInfo", foodInfo);
            writer.putObjectArray("switchs", subItems);
            writer.putInt("itemid", itemId);
            writer.putString("specification", specification);
            writer.putStringArray("practices", practices);
            writer.putString("groupName", groupName);
            writer.putInt("addPrice", addPrice);
            writer.putLong("id", id);
            return writer;
        } catch (Throwable t) {}
        return null;
    }
}
