/*
 * Adapts a list of ValueSource rows to the OrderSource table interface. The row count comes from
 * datas, the column count and headers come from labels, and each cell's text or number is read
 * from that row's ValueSource. After datas is changed, fireDataChanged sends a TableModelEvent to
 * the single listener, if one is set.
 */
package unnamed;

import com.chen.iui.table.TableModelEvent;

import java.util.ArrayList;
import java.util.List;

public class DataTableModel implements OrderSource {
    public final List<ValueSource> datas = new ArrayList<>(512);
    public TableListener listener;
    public final String[] labels;

    public DataTableModel(String[] labels) {
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public int getSize() {
        return labels.length;
    }

    @Override
    public String getLabel(int index) {
        return labels[index];
    }

    @Override
    public Object queryValue(int row, int col) {
        // A row index out of range, or a null row, gives an empty string instead of an exception.
        if (row >= 0 && row < datas.size()) {
            ValueSource data = datas.get(row);
            if (data != null) {
                return data.itemAt(col);
            }
        }
        return "";
    }

    public void fireDataChanged() {
        fireTableChanged(new TableModelEvent(this));
    }

    public void fireTableChanged(TableModelEvent evt) {
        // The listener is read once into a local, so clearing the field between the null check and
        // the call cannot cause a NullPointerException.
        TableListener k = this.listener;
        if (k != null) {
            k.tableChanged(evt);
        }
    }

    @Override
    public double calculateRate(int row, int col) {
        // Uses the same bounds rule as queryValue, but a missing row gives 0.
        if (row >= 0 && row < datas.size()) {
            ValueSource data = datas.get(row);
            if (data != null) {
                return data.valueAt(col);
            }
        }
        return 0;
    }

}
