package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Store of the restaurant's dictionaries (the newer form of the older DicManager). All lists live
 * in one PrintRecord kept as a blob in its own SQLite table; every edit saves that record again.
 * An entry is looked up by its key within the list of its type. Edits return 0 on success, 10106
 * for a key that is taken, 10108 for an entry that is not there, 10006 for an unknown type.
 */
public class DictionaryStore extends BaseDataManager<PrintRecord> {

    public PrintRecord record;

    public DictionaryStore(ModuleRegistry registry, String fileName, String tableName) {
        super.init(registry, fileName, tableName, PrintRecord.PROTOTYPE);
        this.initMap();
    }

    @Override
    public long getId(PrintRecord record) {
        return record == null ? 0 : record.getId();
    }

    @Override
    public int getVersion() {
        return 0;
    }

    /**
     * Takes the stored record, or stores an empty one when there is none.
     */
    @Override
    public final void initMap() {
        PrintRecord[] stored = this.db.listAll();
        if (stored != null && stored.length > 0 && stored[0] != null) {
            this.record = stored[0];
        } else {
            this.record = new PrintRecord();
            this.db.add(this.record);
        }
    }

    public PrintRecord getSnapshot() {
        return record;
    }

    /**
     * Replaces the stored record by the first one given (a restore or a cloud download).
     */
    public void saveSnapshots(PrintRecord[] snapshots) {
        if (snapshots == null || snapshots.length < 1 || snapshots[0] == null) {
            return;
        }
        lockWrite();
        try {
            // The one stored record (id 1) is written over; a clear would store a new empty record
            // first (endDBclear's initMap), which readers take before the restored one.
            this.record = snapshots[0];
            this.db.save(this.record);
        } finally {
            unLockWrite();
        }
    }

    public List<Category2> listItems(int type) {
        ArrayList<Category2> list = record.getCategories(type);
        return list == null ? new ArrayList<Category2>() : new ArrayList<Category2>(list);
    }

    /**
     * A page of one list: up to size entries from start on.
     */
    public Category2[] queryItems(int type, int start, int size) {
        ArrayList<Category2> list = record.getCategories(type);
        if (list == null || start < 0 || start >= list.size() || size <= 0) {
            return new Category2[0];
        }
        int end = (int) Math.min((long) start + size, list.size());
        return list.subList(start, end).toArray(new Category2[end - start]);
    }

    public Category2 findItem(int type, String key) {
        ArrayList<Category2> list = record.getCategories(type);
        if (list == null || key == null) {
            return null;
        }
        for (Category2 item : list) {
            if (key.equals(item.getKey())) {
                return item;
            }
        }
        return null;
    }

    /**
     * 根据key获取内容: the text of the entry with the key, null when there is none.
     */
    public String getDisplayName(int type, String key) {
        Category2 item = findItem(type, key);
        return item == null ? null : item.getContent();
    }

    /**
     * 获取key: the key of the first entry showing the text, null when there is none.
     */
    public String getTitle(int type, String content) {
        ArrayList<Category2> list = record.getCategories(type);
        if (list == null || content == null) {
            return null;
        }
        for (Category2 item : list) {
            if (content.equals(item.getContent())) {
                return item.getKey();
            }
        }
        return null;
    }

    /**
     * The text of the entry with the given code (the number pads and printers use), null when
     * there is none.
     */
    public String getLabel(int type, String code) {
        ArrayList<Category2> list = record.getCategories(type);
        if (list == null || code == null) {
            return null;
        }
        for (Category2 item : list) {
            if (code.equals(item.getCode())) {
                return item.getContent();
            }
        }
        return null;
    }

    /**
     * Adds an entry to the list of type: key, text, memo, sort number; id 0 or less takes the next
     * free id.
     */
    public int countByFilters(int type, String key, String content, String memo, int sortNo, long id) {
        ArrayList<Category2> list = record.getCategories(type);
        if (list == null) {
            return 10006;
        }
        lockWrite();
        try {
            if (findItem(type, key) != null) {
                return 10106;
            }
            Category2 item = new Category2(content, memo, sortNo);
            item.key = key == null ? "" : key;
            item.setId(id > 0 ? id : nextItemId());
            list.add(item);
            this.db.save(record);
        } finally {
            unLockWrite();
        }
        return 0;
    }

    /**
     * Changes the entry with key: its new key, text, memo and sort number.
     */
    public int countByDetail(int type, String key, String newKey, String content, String memo, int sortNo) {
        lockWrite();
        try {
            Category2 item = findItem(type, key);
            if (item == null) {
                return 10108;
            }
            if (newKey != null && !newKey.equals(key) && findItem(type, newKey) != null) {
                return 10106;
            }
            if (newKey != null) {
                item.key = newKey;
            }
            item.setContent(content);
            item.setMemo(memo);
            item.rid = sortNo;
            this.db.save(record);
        } finally {
            unLockWrite();
        }
        return 0;
    }

    /**
     * Removes the entry with key from the list of type.
     */
    public int countByName(int type, String key) {
        lockWrite();
        try {
            Category2 item = findItem(type, key);
            if (item == null) {
                return 10108;
            }
            record.getCategories(type).remove(item);
            this.db.save(record);
        } finally {
            unLockWrite();
        }
        return 0;
    }

    /**
     * Removes the entry with id from the list of type.
     */
    public int countByTime(int type, long id) {
        ArrayList<Category2> list = record.getCategories(type);
        if (list == null) {
            return 10006;
        }
        lockWrite();
        try {
            for (Category2 item : list) {
                if (item.getId() == id) {
                    list.remove(item);
                    this.db.save(record);
                    return 0;
                }
            }
        } finally {
            unLockWrite();
        }
        return 10108;
    }

    /**
     * Removes the entry with id, whatever its list.
     */
    public int countSince(long id) {
        for (int type = 0; type < PrintRecord.TYPE_COUNT; type++) {
            if (countByTime(type, id) == 0) {
                return 0;
            }
        }
        return 10108;
    }

    /**
     * Adds an entry, or replaces the one with the same id in whatever list holds it. A new entry
     * goes to the list whose type its typeName gives.
     */
    public void addItem(Category2 item) {
        if (item == null) {
            return;
        }
        lockWrite();
        try {
            putItem(item);
            this.db.save(record);
        } finally {
            unLockWrite();
        }
    }

    /**
     * Adds or replaces each entry; clearAll first empties the units (1) and dish categories (3).
     */
    public void updateItems(Category2[] items, boolean clearAll) {
        if (items == null) {
            return;
        }
        lockWrite();
        try {
            if (clearAll) {
                record.getUnits().clear();
                record.getCategories().clear();
            }
            for (Category2 item : items) {
                if (item != null) {
                    putItem(item);
                }
            }
            this.db.save(record);
        } finally {
            unLockWrite();
        }
    }

    /**
     * Takes a dish's category (3) and unit (1) into the dictionaries when they are not there yet.
     */
    public void addEntry(Dish dish) {
        if (dish == null) {
            return;
        }
        lockWrite();
        try {
            if (putValue(3, dish.getCommodityType()) | putValue(1, dish.getUnit())) {
                this.db.save(record);
            }
        } finally {
            unLockWrite();
        }
    }

    public void addEntries(List<Dish> dishes) {
        if (dishes == null) {
            return;
        }
        for (Dish dish : dishes) {
            addEntry(dish);
        }
    }

    public final boolean putValue(int type, String value) {
        if (value == null || value.length() == 0 || findItem(type, value) != null || getTitle(type, value) != null) {
            return false;
        }
        Category2 item = new Category2(value);
        item.key = value;
        item.setId(nextItemId());
        record.getCategories(type).add(item);
        return true;
    }

    public final void putItem(Category2 item) {
        for (int type = 0; type < PrintRecord.TYPE_COUNT; type++) {
            ArrayList<Category2> list = record.getCategories(type);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == item.getId()) {
                    list.set(i, item);
                    return;
                }
            }
        }
        ArrayList<Category2> list = record.getCategories(NumericUtils.parseLeadingInt(item.getMemo()));
        if (list != null) {
            if (item.getId() <= 0) {
                item.setId(nextItemId());
            }
            list.add(item);
        }
    }

    public final long nextItemId() {
        long max = 0;
        for (int type = 0; type < PrintRecord.TYPE_COUNT; type++) {
            for (Category2 item : record.getCategories(type)) {
                max = Math.max(max, item.getId());
            }
        }
        return max + 1;
    }
}
