/*
 * A list row for one markup option while editing an order. It shows the option's name and
 * surcharge text, and reports itself selected by searching the shared selectedIds map. On click it
 * edits the id list stored under the option's getUpdateTime() key. It then has EditOrderView
 * recompute prices and the DataViewHolder reload, in that order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OptionListItem extends BaseItem {
    public final DataViewHolder adapter;
    public final MarkupOption option;
    public final HashMap<Long, ArrayList<Integer>> selectedIds;

    public final EditOrderView refresher;

    public OptionListItem(EditOrderView refresher, DataViewHolder presenter, MarkupOption option, HashMap<Long, ArrayList<Integer>> map) {
        this.adapter = presenter;
        this.option = option;
        this.selectedIds = map;
        this.refresher = refresher;
    }

    @Override
    public String getContent() {
        return option.getName();
    }

    /**
     * Type 1 shows the value formatted from cents with a yuan sign. Type 2 divides the value by
     * 100 and appends a percent sign. Type 0 and any unknown type show nothing.
     */
    public String getPriceText() {
        switch (option.getAddMoneyType()) {
            case 0:
                return "";
            case 1: // 钱数
                return "￥" + NumericUtils.formatCentsAsString(option.getAddMoneyValue());
            case 2: // 百分比
                return option.getAddMoneyValue() / 100 + "%";
        }
        return "";
    }

    /**
     * The row counts as selected if any list in the map holds this option's id, not only the list
     * under its own key.
     */
    @Override
    public boolean isSelected() {
        for (Map.Entry<Long, ArrayList<Integer>> entry : selectedIds.entrySet()) {
            if (entry.getValue().contains(option.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClicked(DataView<ViewData> listener) {
        ProtocolCodes.metricKey46.send();
        int id = option.getId();
        // A list must already exist under this key, since it is used below without a null check.
        ArrayList<Integer> selectedId = selectedIds.get(option.getUpdateTime());
        if (option.isEnabled()) {
            if (selectedId.contains(id)) {
                // Removal happens only when other ids remain, so a click never empties an enabled
                // option's list.
                if (selectedId.size() > 1) {
                    // Casting to Object selects remove(Object), which drops the id by value
                    // instead of treating it as an index.
                    selectedId.remove((Object)id);
                }
            } else {
                selectedId.add(id);
            }
        } else {
            selectedId.clear();
            selectedId.add(id);
        }
        refresher.refreshPrices();
        adapter.reload();
    }
}
