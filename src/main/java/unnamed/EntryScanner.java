/*
 * Scans a list of ItemRecord3 once and sorts each entry by its itemId, which acts as a type code.
 * Entries with id 0, 6 and 7 are indexed by name, and ids 1 and 8 by memo in indexByKey. Ids 0, 6,
 * 7 and 12 store {count, name} in dataByType, ids 1 and 8 collect copies in lists, and ids 6, 7
 * and 12 set flags. The constructor that takes a list scans at once. With the no-arg constructor,
 * entries must be set before scanEntries is called. Other ids only count toward nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EntryScanner {

    /**
     * Static, so shared by every scanner. It stays -1 until some scanner meets such an entry and
     * then holds that entry's id, which here is always 8 (and always 1 for lastType1).
     */
    public static int lastType8 = -1;
    public static int lastType1 = -1;

    /**
     * The first entry whose id passes isMatchingType, or null if none does.
     */
    public ItemRecord3 firstMatch;
    public boolean type6Flag;
    public boolean type7Flag;
    /**
     * True if any entry had id 6, 7 or 12.
     */
    public boolean hasTypeFlag;
    public boolean type12Flag;
    public List<ItemRecord3> type1Items = new ArrayList<>();
    public List<ItemRecord3> type8Items = new ArrayList<>();
    /**
     * A duplicate key keeps its first insertion position but takes the later id.
     */
    public final Map<String, Integer> indexByKey = new LinkedHashMap<>();
    /**
     * Keyed by id, so it holds at most four entries, and a later entry of the same id replaces the
     * earlier one. Two id-0 entries ("A", count 3) then ("B", count 5) leave {5, "B"} under 0,
     * while indexByKey keeps both A and B.
     */
    public final Map<Integer, Object[]> dataByType = new LinkedHashMap<>();
    public boolean searching = true;

    public List<ItemRecord3> entries;

    public EntryScanner() {}

    public final void scanEntries() {
        for (ItemRecord3 gi : entries) {
            // searching goes false after the first hit, so later matches never replace firstMatch.
            if (this.searching && isMatchingType(gi.getItemId())) {
                this.firstMatch = gi;
                this.searching = false;
            }

            switch (gi.getItemId()) {
                case 0:
                    // Type 0: register item by name, store (count, name) keyed by itemId
                    indexByKey.put(gi.getItemName(), gi.getItemId());
                    dataByType.put(gi.getItemId(), new Object[] { gi.getItemCount(), gi.getItemName() });
                    break;

                case 1:
                    lastType1 = gi.getItemId();
                    // Adds a new ItemRecord3 built from gi's fields, not gi itself.
                    type1Items.add(new ItemRecord3(gi.getItemId(), gi.getItemName(), gi.getItemCount(), gi.getItemMemo()));
                    indexByKey.put(gi.getItemMemo(), gi.getItemId());
                    break;

                case 6:
                    this.hasTypeFlag = true;
                    this.type6Flag = true;
                    // Type 6: register item by name, store (count, name)
                    indexByKey.put(gi.getItemName(), gi.getItemId());
                    dataByType.put(gi.getItemId(), new Object[] { gi.getItemCount(), gi.getItemName() });
                    break;

                case 7:
                    this.hasTypeFlag = true;
                    this.type7Flag = true;
                    // Type 7: same handling as type 6
                    indexByKey.put(gi.getItemName(), gi.getItemId());
                    dataByType.put(gi.getItemId(), new Object[] { gi.getItemCount(), gi.getItemName() });
                    break;

                case 8:
                    lastType8 = gi.getItemId();
                    type8Items.add(new ItemRecord3(gi.getItemId(), gi.getItemName(), gi.getItemCount(), gi.getItemMemo()));
                    indexByKey.put(gi.getItemMemo(), gi.getItemId());
                    break;

                case 12:
                    this.hasTypeFlag = true;
                    this.type12Flag = true;
                    // Type 12: store (count, name) keyed by itemId
                    dataByType.put(gi.getItemId(), new Object[] { gi.getItemCount(), gi.getItemName() });
                    break;
            }
        }
    }

    public boolean getType7Flag() {
        return this.type7Flag;
    }

    public boolean getHasTypeFlag() {
        return this.hasTypeFlag;
    }

    public boolean getType6Flag() {
        return this.type6Flag;
    }

    public List<ItemRecord3> getType8Items() {
        return this.type8Items;
    }

    public List<ItemRecord3> getEntries() {
        return this.entries;
    }

    public Map<String, Integer> getIndexByKey() {
        return this.indexByKey;
    }

    /**
     * Scanning again on the same instance would append duplicates to the lists and leave
     * firstMatch unchanged.
     */
    public EntryScanner(List<ItemRecord3> entries) {
        this.entries = entries;
        this.scanEntries();
    }

    public List<ItemRecord3> getType1Items() {
        return this.type1Items;
    }

    public Map<Integer, Object[]> getDataByType() {
        return this.dataByType;
    }

    public ItemRecord3 getFirstMatch() {
        return this.firstMatch;
    }

    public boolean getType12Flag() {
        return this.type12Flag;
    }

    public final boolean isMatchingType(int itemId) {
        return itemId == 0 || itemId == 1 || itemId == 6 || itemId == 7 || itemId == 8;
    }
}
