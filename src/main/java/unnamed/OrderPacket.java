/*
 * Serializes an order summary as two longs (subtotal, then discount) followed by the order items
 * array and then the package items array; reads and writes, with or without a version, all keep
 * that order. The versioned read also builds three total rows by accumulating the items. The class
 * doubles as a Comparator of FoodItem2, with sortMode choosing the field compared.
 */
package unnamed;

import java.util.Comparator;

public class OrderPacket extends Saveable2<OrderPacket> implements Comparator<FoodItem2> {
    public FoodItem2[] orderItems;
    public FoodItem2[] packageItems;
    /**
     * Chooses the compare key: 1 to 3 are text fields, 4 to 12 numeric ones; any other value makes
     * all items compare equal.
     */
    public int sortMode;
    public long subtotal = 0L;
    public long discount = 0L;

    @Override
    public OrderPacket newObject() {
        return new OrderPacket();
    }

    public void setOrderItems(FoodItem2[] items) {
        orderItems = items;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            subtotal = reader.readLong();
            discount = reader.readLong();
            orderItems = FoodItem2.DEFAULT.readArray(reader);
            packageItems = FoodItem2.DEFAULT.readArray(reader);
            FoodItem2[] merged = FoodItem2.DEFAULT.mergeArray(orderItems, packageItems);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(subtotal);
            writer.writeLong(discount);
            writeSaveableArray(writer, orderItems);
            writeSaveableArray(writer, packageItems);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public OrderPacket[] newArray(int size) {
        return new OrderPacket[size];
    }

    public void setPackageItems(FoodItem2[] items) {
        packageItems = items;
    }

    @Override
    public int compare(FoodItem2 left, FoodItem2 right) {
        switch (sortMode) {
            case 1:
                return left.getFoodId().compareTo(right.getFoodId());
            case 2:
                return left.getFoodName().compareTo(right.getFoodName());
            case 3:
                return left.getFoodType().compareTo(right.getFoodType());
            case 4:
                return Float.compare(left.getNum(), right.getNum());
            case 5:
                return Float.compare(left.getPrice(), right.getPrice());
            case 6:
                return Float.compare(left.getComboNum(), right.getComboNum());
            case 7:
                return Float.compare(left.getComboNeed(), right.getComboNeed());
            case 8:
                return Float.compare(left.getComboReal(), right.getComboReal());
            case 9:
                return Float.compare(left.getNeed(), right.getNeed());
            case 10:
                return Float.compare(left.getReal(), right.getReal());
            case 11:
                return Float.compare(left.getDiscount(), right.getDiscount());
            case 12:
                return Float.compare(left.getGift(), right.getGift());
            default:
                // Returning 0 leaves items in their existing order under a stable sort such as
                // Arrays.sort on objects.
                return 0;
        }
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeLong(subtotal);
            writer.writeLong(discount);
            writeSaveableArray(writer, orderItems, version);
            writeSaveableArray(writer, packageItems, version);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean read(DataReader reader, int version) {
        try {
            subtotal = reader.readLong();
            discount = reader.readLong();
            orderItems = FoodItem2.DEFAULT.readArray(reader, version);
            packageItems = FoodItem2.DEFAULT.readArray(reader, version);
            FoodItem2 singleTotal = new FoodItem2();
            FoodItem2 packageTotal = new FoodItem2();
            FoodItem2 grandTotal = new FoodItem2();
            singleTotal.setFoodName("单菜合计");
            packageTotal.setFoodName("套餐合计");
            grandTotal.setFoodName("全部合计");
            int i;
            // A null array is skipped, so its total row stays as freshly constructed.
            if (orderItems != null) {
                for (i = 0; i < orderItems.length; ++i) {
                    singleTotal.accumulate(orderItems[i]);
                }
            }

            if (packageItems != null) {
                for (i = 0; i < packageItems.length; ++i) {
                    packageTotal.accumulate(packageItems[i]);
                }
            }

            // The overall total is built from the two subtotal rows, not from the items, so it is
            // their sum as accumulate defines it.
            grandTotal.accumulate(singleTotal);
            grandTotal.accumulate(packageTotal);
            FoodItem2[] merged = FoodItem2.DEFAULT.mergeArray(FoodItem2.DEFAULT.mergeArray(orderItems, packageItems), new FoodItem2[]{singleTotal, packageTotal, grandTotal});
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    static {
        new OrderPacket();
    }
}
