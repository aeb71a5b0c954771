/*
 * Mutable holder of command lists, byte vectors, counters and a slot array. The getters hand out
 * the live lists, vectors and array rather than copies, so a caller that changes them changes this
 * object.
 */
package unnamed;

import com.github.junrar.unpack.vm.VMPreparedCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BatchState {
    public List<VMPreparedCommand> items = new ArrayList<>();
    public List<VMPreparedCommand> pending = new ArrayList<>();
    public int ordinal;
    public int flags;
    public int total;
    public Vector<Byte> secondary = new Vector<>();
    public Vector<Byte> extra = new Vector<>();
    /**
     * Fixed at seven entries, all starting at zero; getSlots returns this same array.
     */
    public int[] slots = new int[7];

    /**
     * items starts as a new list but is set to null here, so getItems returns null until setItems
     * is called; pending keeps its empty list.
     */
    public BatchState() {
        items = null;
    }

    public List<VMPreparedCommand> getItems() {
        return items;
    }

    public List<VMPreparedCommand> getPending() {
        return pending;
    }

    public int getTotal() {
        return total;
    }

    public void setItems(List<VMPreparedCommand> items) {
        this.items = items;
    }

    public int getFlags() {
        return flags;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    public Vector<Byte> getExtra() {
        return extra;
    }

    public Vector<Byte> getSecondary() {
        return secondary;
    }

    public int[] getSlots() {
        return slots;
    }

    public void setExtra(Vector<Byte> extra) {
        this.extra = extra;
    }
}
