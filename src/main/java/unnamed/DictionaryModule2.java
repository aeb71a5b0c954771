/*
 * Caches named entries per shift number in ten slots. bindDutyTask fills them from the system
 * setting record, or from raw string ranges when no record is available. Lookups then read only
 * the cache, and out-of-range or unfilled shifts yield the shared empty array.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 字典模块
 */
public class DictionaryModule2 implements DutyDataService {
    /**
     * Shared zero-length result, also passed to toArray so that toArray allocates a correctly
     * sized new array.
     */
    public static final NameValuePair[] EMPTY = new NameValuePair[0];

    // Code + Content
    public final NameValuePair[][] cache;

    public DictionaryModule2() {
        // The slots are 0 to 9. Both loaders fill only 1 to 9, so slot 0 stays null and reads as
        // empty.
        this.cache = new NameValuePair[10][];
    }

    @Override
    public void destroy(ModuleContext ctx) {

    }

    @Override
    public String getType() {
        return "Dic";
    }

    @Override
    public String getName() {
        return "字典";
    }

    @Override
    public int init(ModuleContext sc) {
        return 0;
    }


    @Override
    public String formatDutyLabel(int shift, String floatingMoneyName) {
        // Returns the value whose key equals floatingMoneyName in that shift's entries. The name
        // comes back unchanged when no key matches, when the shift has no entries, or when the
        // name is null.
        if (floatingMoneyName != null) {
            NameValuePair[] shifts = getDutyShifts(shift);
            if (shifts != null) {
                for (int i = 0; i < shifts.length; ++i) {
                    NameValuePair p = shifts[i];
                    if (floatingMoneyName.equals(p.getKey())) {
                        return p.getValue();
                    }
                }
            }
        }
        return floatingMoneyName;
    }

    /**
     * 指定班次是否有排班
     *
     * @param shift 班次
     * @return true 有排班
     */
    @Override
    public boolean isDutyDay(int shift) {
        NameValuePair[] shifts = shift >= 0 && shift < this.cache.length ? this.cache[shift] : null;
        return shifts != null && shifts.length > 0;
    }

    /**
     * 指定班次的排班项目
     *
     * @param shift 班次
     * @return 排班
     */
    @Override
    public NameValuePair[] getDutyShifts(int shift) {
        final NameValuePair[] shifts = shift >= 0 && shift < this.cache.length ? this.cache[shift] : null;
        return shifts == null ? EMPTY : shifts;
    }

    @Override
    public void bindDutyTask(ElementFactory tool, DataAccessor loader) {
        // The record path wins. Only when the loader or its system setting is null does this fall
        // back to the string ranges.
        if (loadFromTable(loader)) {
            return;
        }

        final StringRangeProvider stp = tool.getStringRangeProvider();
        for (int shift = 1; shift < cache.length; ++shift) {
            NameValuePair[] shifts = loadFromRaw(stp, shift);
            cache[shift] = shifts;
        }
    }

    /**
     * Returns true once every slot from 1 to 9 is replaced, even if some slots come back empty.
     */
    public final boolean loadFromTable(DataAccessor loader) {
        if (loader != null) {
            final PrintRecord table = loader.getSystemSetting();
            if (table != null) {
                for (int shift = 1; shift < cache.length; ++shift) {
                    NameValuePair[] shifts = loadEntries(table, shift);
                    cache[shift] = shifts;
                }
                return true;
            }
        }
        return false;
    }

    public final NameValuePair[] loadEntries(PrintRecord table, int shift) {
        final ArrayList<Category2> items = table.getCategories(shift);
        if (items == null || items.isEmpty()) {
            return EMPTY;
        }
        final int len = items.size();
        final ArrayList<NameValuePair> shifts = new ArrayList<NameValuePair>(len);
        Category2 item;
        for (int i = 0; i < len; ++i) {
            item = items.get(i);
            if (item != null) {
                // A null category is skipped and leaves no slot.
                shifts.add(new NameValuePair(item.getKey(), item.getContent()));
            }
        }
        return shifts.toArray(EMPTY);
    }

    public final NameValuePair[] loadFromRaw(StringRangeProvider stp, int shift) {
        // Entries come in groups of four, and only the first two of each group become key and
        // value. A trailing partial group is dropped, so 10 entries give 2 pairs and fewer than 4
        // entries give EMPTY.
        final String[] rawEntries = stp.getRange(shift, 0, Integer.MAX_VALUE);
        if (rawEntries == null || rawEntries.length < 4) {
            //空数据
            return EMPTY;
        }

        NameValuePair[] shifts = new NameValuePair[rawEntries.length / 4];
        for (int i = 0, idx = 0; i < shifts.length; ++i, idx += 4) {
            shifts[i] = new NameValuePair(rawEntries[idx], rawEntries[idx + 1]);
        }

        return shifts;
    }

    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public void setWrapModule(PluginModule module) {

    }

}
