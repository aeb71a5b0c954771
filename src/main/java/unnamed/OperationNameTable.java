/*
 * Maps action codes to display names, filled from the table or the protocol action set by the
 * constructor flag; lookupName returns null for unlisted actions, and a default entry labels
 * unknown operations.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class OperationNameTable extends InvokeWatcher {
    public final Map<String, String> table = new HashMap<String, String>(512);

    public OperationNameTable(boolean table) {
        defaultEntry.init("", "未知操作");
        if (table) {
            MessageActionMaps.fillTableActions(this.table);
        } else {
            MessageActionMaps.fillProtocolActions(this.table);
        }
    }

    @Override
    public String lookupName(String action) {
        return table.get(action);
    }
}
