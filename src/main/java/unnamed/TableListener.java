/*
 * Callback through which a table model change is reported as a TableModelEvent.
 */
package unnamed;

import com.chen.iui.table.TableModelEvent;

public interface TableListener {

    void tableChanged(TableModelEvent event);
}
