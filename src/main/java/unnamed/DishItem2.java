package unnamed;

public class DishItem2 extends OrderDetail2 implements ComboFoodView {

    public static final DishItem2 prototype = new DishItem2();

    public final CartSnapshot foodStats = new CartSnapshot();
    public OrderDetail2[] dishes = null;
    public int itemCount = 0;

    public DishItem2() {

    }

    public DishItem2[] newArray(int size) {
        return new DishItem2[size];
    }

    public DishItem2 newObject() {
        return new DishItem2();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public boolean read(DataReader dis, int version) {
        if (super.read(dis, version)) { // OrderDetail2.read
            try {
                dishes = OrderDetail2.prototype.readArray(dis, version);
                if (version > 25) {
                    foodStats.read(dis, version);
                } else {
                    foodStats.setName(getFoodId());
                    float qty = num;
                    if (qty > 0.0f) {
                        foodStats.setStatus((int) (need * 100.0F / qty));
                        foodStats.setType(foodStats.getStatus());
                    }
                }
                if (version > 73) {
                    itemCount = dis.readInt();
                }
                return true;
            } catch (Throwable e) {
                // ignore
            }
        }
        return false;
    }

    public boolean write(DataWriter2 dos, int version) {
        return false;
    }

    public boolean write(DataWriter2 dos) {
        if (super.write(dos)) { // OrderDetail2.write
            try {
                Saveable2.writeSaveableArray(dos, dishes);
                foodStats.write(dos);
                dos.writeInt(itemCount);
                return true;
            } catch (Throwable e) {
                // ignore
            }
        }
        return false;
    }
}
