/*
 * Stores a start time and a list of GiftInfo items, and serializes them to a binary stream as a
 * long followed by the list, read back in the same order. The constructor creates the list empty,
 * and read hands that same list to readList to be filled.
 */
package unnamed;

import java.util.ArrayList;

public class VipConsumeSheet extends Saveable2<VipConsumeSheet> {
    public long startTime;
    public ArrayList<GiftInfo> items;
    public static final VipConsumeSheet instance = new VipConsumeSheet();

    public VipConsumeSheet() {
        this.items = new ArrayList<>();
        startTime = 0;
    }

    @Override
    public String toString() {
        return "VipConsumeSheetItem{" +
                "startTime=" + startTime +
                ", items=" + items +
                '}';
    }

    @Override
    public boolean write(DataWriter2 dr) {
        try {
            dr.writeLong(startTime);
            Saveable2.writeSaveableList(dr, items);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
    @Override
    public boolean read(DataReader dr) {
        try {
            startTime = dr.readLong();
            // The items list is passed in rather than assigned, so readList decides what happens
            // to any earlier contents.
            GiftInfo.INSTANCE.readList(items, dr);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public VipConsumeSheet[] newArray(int count) {
        return new VipConsumeSheet[count];
    }

    @Override
    public VipConsumeSheet newObject() {
        return new VipConsumeSheet();
    }

    public ArrayList<GiftInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<GiftInfo> items) {
        this.items = items;
    }

}
