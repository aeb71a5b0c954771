/*
 * Keeps two code tables: PracticeItem entries that get three-digit string codes, and category type
 * names mapped to two- or three-digit codes. refresh takes a new item list, keeps the code of
 * every item found among previous entries, hands out free codes (000 to 899 for types other than
 * 4, 900 to 999 for type 4), then rebuilds entries and byCode. When a range runs out, a second
 * pass may take codes from previous items the new list no longer uses. reloadFoodCodes separately
 * rebuilds nameOverrides from category and menu names. entries and nameOverrides are each locked
 * on themselves; load and save persist entries as a JSON array under mapKey.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TasteDicMap {
    public final String mapKey;
    /**
     * Keyed by the item itself, so lookups depend on PracticeItem's equality; insertion order
     * decides the order of values() and of what save writes.
     */
    public final Map<PracticeItem, PracticeItem> entries = new LinkedHashMap<>(512);
    /**
     * Code string to item; refresh swaps in a newly built map while load clears and refills this
     * one.
     */
    public Map<String, PracticeItem> byCode = new HashMap<>();
    /**
     * Type name to assigned code; also holds code-to-itself entries that reserve codes found by
     * registerCodes.
     */
    public final Map<String, String> nameOverrides = new HashMap<>();

    /**
     * While false, tryAssign refuses any code already in byCode; assignWithFallback sets it when a
     * range is exhausted, and each assign*Codes call resets it.
     */
    public boolean secondPass = false;

    public TasteDicMap() {
        this("TxtTasteMap");
    }

    public TasteDicMap(String mapKey) {
        this.mapKey = mapKey;
    }

    /**
     * A missing or empty stored string leaves both maps empty; null array elements are skipped.
     */
    public void load(PreferenceStore pstr) {
        String jsonArrStr = pstr.getString(mapKey, (String) null);

        PracticeItem[] dicArr = null;
        if (TextUtils2.isNotEmpty(jsonArrStr)) {
            dicArr = PracticeItem.EMPTY.readArray(jsonArrStr);
        }

        synchronized (entries) {
            entries.clear();
            byCode.clear();
            if (dicArr != null) {
                for (PracticeItem dto : dicArr) {
                    if (dto == null) {
                        continue;
                    }
                    entries.put(dto, dto);
                    byCode.put(dto.getId2(), dto);
                }
            }
        }
    }

    /**
     * apply runs only when putString returns something other than the new JSON string.
     */
    public void save(PreferenceStore pstr) {
        String jsonArr = Saveable2.saveableArrayToString(values());
        if (!TextUtils2.equalsNullSafe(pstr.putString(mapKey, jsonArr), jsonArr)) {
            pstr.apply();
        }
    }

    /**
     * Gives codes to type 4 items not found in entries; the counter carries across items so each
     * search resumes after the last code handed out.
     */
    public final void assignTasteCodes(List<PracticeItem> items, Map<String, PracticeItem> byCode, Map<PracticeItem, PracticeItem> practiceItemsToExist2) {
        secondPass = false;
        // taste codes use the range 900..999
        int code = 900;
        Map<PracticeItem, PracticeItem> practiceItemsToExist = entries;
        for (PracticeItem item : items) {
            if (item == null) {
                continue;
            }
            PracticeItem dto = practiceItemsToExist.get(item);
            if (dto != null) {
                // entries[] 已分配的，跳过
                continue;
            }

            if (item.getType() != 4) {
                continue;
            }

            code = assignWithFallback(code, 900, 1000, item, byCode, practiceItemsToExist2);
            if (code < 0) {
                AppLog.warn("TxtDicMap", "taste num > 100, skip process");
                break;
            }
        }
    }

    /**
     * Same scheme as assignTasteCodes for every other type, except a preferred data id may be
     * taken first.
     */
    public final void assignPracticeCodes(List<PracticeItem> items, Map<String, PracticeItem> byCode, Map<PracticeItem, PracticeItem> practiceItemsToExist2) {
        // practice codes use the range 0..899
        int code = 0;
        Map<PracticeItem, PracticeItem> practiceItemsToExist = entries;
        secondPass = false;
        for (PracticeItem item : items) {
            if (item == null) {
                continue;
            }
            PracticeItem dto = practiceItemsToExist.get(item);
            if (dto != null) {
                // entries[] 已分配的，跳过
                continue;
            }

            if (item.getType() == 4) {
                continue;
            }

            code = assignWithFallback(code, 0, 900, item, byCode, practiceItemsToExist2);
            if (code < 0) {
                AppLog.warn("TxtDicMap", "taste/practices num > 900, skip process");
                break;
            }
        }
    }

    /**
     * Snapshot array taken under the lock, in insertion order.
     */
    public PracticeItem[] values() {
        synchronized (entries) {
            return entries.values().toArray(new PracticeItem[0]);
        }
    }

    /**
     * Every previous entry starts as unused and is indexed by its code in fresh maps, so only
     * items matched in the new list get marked as using.
     */
    public void refresh(List<PracticeItem> items) {
        synchronized (entries) {
            int mapCapacity = items == null ? 0 : items.size() + entries.size();
            Map<String, PracticeItem> byCode = new HashMap<>(mapCapacity * 2);
            Map<PracticeItem, PracticeItem> practiceItemsToExist2 = new HashMap<>(byCode.size());
            Map<PracticeItem, PracticeItem> practiceItemsToExist = entries;
            for (PracticeItem dto : practiceItemsToExist.values()) {
                dto.setUsing(false);
                byCode.put(dto.getId2(), dto);
                practiceItemsToExist2.put(dto, dto);
            }

            // With a null list only byCode is rebuilt; entries and their cleared using flags stay
            // as they are.
            if (items == null) {
                this.byCode = byCode;
                return;
            }

            assignCodes(items, byCode, practiceItemsToExist2);

            // entries is cleared only after assignCodes, because the assign*Codes methods skip
            // items still found in the old entries.
            entries.clear();
            // New items holding a code come first, in list order; then previous items no longer
            // used, so their codes stay reserved for the next refresh unless a second pass took
            // them.
            for (PracticeItem item : items) {
                if (item == null) {
                    // TODO: 特殊场合下，可能有null
                    continue;
                }

                if (!item.isUsing()) {
                    continue;
                }

                entries.put(item, item);
            }

            for (PracticeItem item : practiceItemsToExist2.values()) {
                if (item.isUsing()) {
                    continue;
                }

                entries.put(item, item);
            }
            this.byCode = byCode;
        }
    }

    /**
     * Items matching a previous entry inherit its code and replace it in both maps before any new
     * code is handed out, so new items cannot take an inherited code.
     */
    public final void assignCodes(List<PracticeItem> items, Map<String, PracticeItem> byCode, Map<PracticeItem, PracticeItem> practiceItemsToExist2) {
        for (PracticeItem item : items) {
            if (item == null) {
                continue;
            }

            item.setUsing(false); // 先置false，下面标注编号正在用的

            PracticeItem dto = practiceItemsToExist2.get(item);
            if (dto != null) {
                item.setUsing(true);
                item.setId(dto.getId2());
                practiceItemsToExist2.put(item, item);
                byCode.put(item.getId2(), item); // 填充分配的前，先填充一遍
            }
        }

        assignPracticeCodes(items, byCode, practiceItemsToExist2);
        assignTasteCodes(items, byCode, practiceItemsToExist2);
    }

    /**
     * A free code is taken at once; a code held by an item in use is never taken; one held by an
     * unused previous item is taken only on the second pass, which also drops that item from
     * practiceItemsToExist2 and so from the rebuilt entries.
     */
    public final boolean tryAssign(String code, PracticeItem item, Map<String, PracticeItem> byCode, Map<PracticeItem, PracticeItem> practiceItemsToExist2) {
        PracticeItem prev2 = byCode.get(code);
        if (prev2 != null) {
            if (prev2.isUsing() || !secondPass) {
                return false;
            }
            practiceItemsToExist2.remove(prev2);
        }
        item.setUsing(true);
        item.setId(code);
        byCode.put(code, item);

        practiceItemsToExist2.put(item, item);
        return true;
    }

    /**
     * Returns the counter to resume from, or -1 when the range from fallbackCode to end has no
     * code left even on the second pass.
     */
    public final int assignWithFallback(int code, int fallbackCode, int end, PracticeItem item, Map<String, PracticeItem> byCode, Map<PracticeItem, PracticeItem> practiceItemsToExist2) {
        if (item.getType() != 4) {
            int expCode = item.getDataId();
            // Items other than type 4 first try their data id: data id 25 with end 900 asks for
            // 025, and on success the counter is returned unchanged.
            if (expCode > 0 && expCode < end) {
                String codeStr = NumericUtils.padLeftZeros(expCode, 3);
                if (tryAssign(codeStr, item, byCode, practiceItemsToExist2)) {
                    return code;
                }
            }
        }

        // 按顺序分配
        for (; code < end; ++code) {
            String codeStr = NumericUtils.padLeftZeros(code, 3);
            if (tryAssign(codeStr, item, byCode, practiceItemsToExist2)) {
                return code + 1;
            }
        }

        if (secondPass) {
            return -1;
        }

        // retry once from the start, now allowed to take codes of unused items
        secondPass = true;
        return assignWithFallback(fallbackCode, fallbackCode, end, item, byCode, practiceItemsToExist2);
    }

    /**
     * Reserves codes that type names already provide: names exactly codeLen long map to
     * themselves, then other names contribute the number parseLeadingInt finds, zero-padded so 7
     * becomes 07 with codeLen 2, as long as it still fits codeLen.
     */
    public final void registerCodes(List<Category2> typeDatas, int codeLen) {
        for (Category2 typeData : typeDatas) {
            String code = typeData.getTypeName();
            if (code.length() != codeLen) {
                continue;
            }

            if (nameOverrides.containsKey(code)) {
                // 重复，不处理
                continue;
            }

            nameOverrides.put(code, code);
        }

        for (Category2 typeData : typeDatas) {
            String code = typeData.getTypeName();
            if (code.length() == codeLen) {
                continue;
            }

            code = NumericUtils.padLeftZeros(NumericUtils.parseLeadingInt(code), codeLen);
            if (code.length() != codeLen) {
                continue;
            }
            if (nameOverrides.containsKey(code)) {
                // 重复，不处理
                continue;
            }
            nameOverrides.put(code, code);
        }
    }

    /**
     * First-level names get codes 00 to 99, second-level ones 100 to 999; names already registered
     * keep themselves, and the rest take the next code not yet used as a value.
     */
    public final void assignFoodCodes(List<Category2> typeDatas, boolean second) {
        if (typeDatas == null) {
            return;
        }

        final int codeLen = second ? 3 : 2;
        registerCodes(typeDatas, codeLen);

        int start = second ? 100 : 0;
        int end = second ? 1000 : 100;
        int code = start;
        for (Category2 codeData : typeDatas) {
            String typeName = codeData.getTypeName();
            if (nameOverrides.containsKey(typeName)) {
                // 重复，不处理
                continue;
            }

            code = assignCode(code, typeName, end, codeLen);
            if (code < 0) {
                AppLog.warnFormat("TxtDicMap", "foodType num > 100, skip process second=%s", second);
                break;
            }
        }
    }

    /**
     * Category names are coded first, then menu names from modes, skipping null, empty and NONE
     * names.
     */
    public void reloadFoodCodes(List<Category2> typeDatas, SecondaryCategory[] modes) {
        synchronized (nameOverrides) {
            nameOverrides.clear();
            assignFoodCodes(typeDatas, false);

            // menu
            if (modes != null) {
                List<Category2> menuTypeDatas = new ArrayList<>();
                for (SecondaryCategory mode : modes) {
                    if (mode != null
                            && TextUtils2.isNotEmpty(mode.getTypeName())
                            && !"NONE".equals(mode.getTypeName())) {
                        Category2 codeData = new Category2();
                        codeData.setTypeName(mode.getTypeName());
                        menuTypeDatas.add(codeData);
                    }
                }

                assignFoodCodes(menuTypeDatas, true);
            }
        }
    }

    /**
     * Scans from code for the first padded code not yet assigned to any name; returns the next
     * counter, or -1 when the range is exhausted.
     */
    public final int assignCode(int code, String typeName, int end, final int codeLen) {
        for (; code < end; ++code) {
            String codeStr = NumericUtils.padLeftZeros(code, codeLen);
            if (!nameOverrides.containsValue(codeStr)) {
                nameOverrides.put(typeName, codeStr);
                return code + 1;
            }
        }
        return -1;
    }

    /**
     * Names without a code are returned unchanged.
     */
    public String lookupCode(String typeName) {
        synchronized (nameOverrides) {
            String newName = nameOverrides.get(typeName);
            return newName != null ? newName : typeName;
        }
    }

    public boolean containsCode(String typeName) {
        synchronized (nameOverrides) {
            return nameOverrides.get(typeName) != null;
        }
    }

    /**
     * Builds a type-2 probe item from the option's name and returns the code of the equal stored
     * entry, or null when there is none.
     */
    public String codeOf(MarkupOption item) {
        if (item == null) {
            return null;
        }

        PracticeItem dto = new PracticeItem((byte) 2, item.getName(), item);
        synchronized (entries) {
            PracticeItem dto2 = entries.get(dto);
            return dto2 != null ? dto2.getId2() : null;
        }
    }

    public PracticeItem getEntry(String id) {
        return byCode.get(id);
    }
}
