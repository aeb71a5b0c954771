/*
 * A savable list of NameRecord2 entries. Reading fills the current records list through
 * NameRecord2's prototype, and writing emits the list through the base class helper. Either way, a
 * stream failure returns false instead of throwing.
 */
package unnamed;

import java.util.ArrayList;

public class PayMethodList extends Saveable2<PayMethodList>
{
    public ArrayList<NameRecord2> records;
    
    public PayMethodList() {
        this.records = new ArrayList<NameRecord2>();
    }
    
    @Override
    public PayMethodList newObject() {
        return new PayMethodList();
    }
    
    @Override
    public boolean read(final DataReader inputStream) {
        try {
            // Entries are read into the list object already held, rather than into a new list.
            NameRecord2.PROTOTYPE.readList(this.records, inputStream);
            return true;
        }
        catch (Throwable e) {
            return false;
        }
    }
    
    @Override
    public boolean write(final DataWriter2 outputStream) {
        try {
            writeSaveableList(outputStream, this.records);
            return true;
        }
        catch (Throwable e) {
            return false;
        }
    }
    
    @Override
    public PayMethodList[] newArray(final int size) {
        return new PayMethodList[size];
    }
    
    public ArrayList<NameRecord2> getRecords() {
        return this.records;
    }
    
    /**
     * Replaces the list reference, so later reads and writes use the new list.
     */
    public void setRecords(final ArrayList<NameRecord2> records) {
        this.records = records;
    }
    
    public static final PayMethodList INSTANCE;
    static {
        INSTANCE = new PayMethodList();
    }
}
