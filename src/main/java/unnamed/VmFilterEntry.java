/*
 * Holds a start, a length and a junrar VMStandardFilters value, all set together in the
 * constructor and read back through getters.
 */
package unnamed;

import com.github.junrar.unpack.vm.VMStandardFilters;

public class VmFilterEntry {
    public int start;
    public int length;
    public VMStandardFilters filter;

    public VmFilterEntry(int start, int length, VMStandardFilters filter) {
        this.start = start;
        this.length = length;
        this.filter = filter;
    }

    public int getLength() {
        return length;
    }

    public int getStart() {
        return start;
    }

    public VMStandardFilters getFilter() {
        return filter;
    }
}
