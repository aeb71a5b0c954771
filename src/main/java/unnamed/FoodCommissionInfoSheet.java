package unnamed;

/**
 * The food commission detail sheet: the queried range and filters, then the commission rows,
 * serialized in that order. FoodCommissionSheet fills the rows while it travels the orders.
 */
public class FoodCommissionInfoSheet extends Saveable2<FoodCommissionInfoSheet> {
    public long hotelId = 0;
    public long sheetId = 0;
    public String startDate = "";
    public String endDate = "";
    public String operator = "";
    public FoodCommission[] items;

    @Override
    public FoodCommissionInfoSheet newObject() {
        return new FoodCommissionInfoSheet();
    }

    @Override
    public FoodCommissionInfoSheet[] newArray(int size) {
        return new FoodCommissionInfoSheet[size];
    }

    @Override
    public boolean read(DataReader in) {
        try {
            hotelId = in.readLong();
            sheetId = in.readLong();
            startDate = in.readUTF();
            endDate = in.readUTF();
            operator = in.readUTF();
            items = FoodCommission.INSTANCE.readArray(in);
        } catch (Throwable e) {
            AppLog.error("FoodCommissionInfoSheet", e);
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeLong(hotelId);
            out.writeLong(sheetId);
            out.writeUTF(startDate);
            out.writeUTF(endDate);
            out.writeUTF(operator);
            Saveable2.writeSaveableArray(out, items);
        } catch (Throwable e) {
            AppLog.error("FoodCommissionInfoSheet", e);
            return false;
        }
        return true;
    }
}
