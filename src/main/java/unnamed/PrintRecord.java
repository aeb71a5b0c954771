package unnamed;

import java.util.ArrayList;

/**
 * 字典: all dictionary lists of the restaurant in one record (the newer form of the older
 * com.px.dic.Dics). Each list holds the Category2 entries of one dictionary type: 1 units,
 * 2 tastes, 3 dish categories, 4 cooking methods, 5 cancel reasons, 6 gift reasons, 8 remarks,
 * 9 discount reasons; the types go from 1 to 9, slot 0 stays unused.
 */
public class PrintRecord extends Saveable2<PrintRecord> {
    public static final PrintRecord PROTOTYPE = new PrintRecord();
    public static final PrintRecord DEFAULT = PROTOTYPE;
    public static final int TYPE_COUNT = 10;

    public long id = 1;
    @SuppressWarnings("unchecked")
    public final ArrayList<Category2>[] lists = new ArrayList[TYPE_COUNT];

    public PrintRecord() {
        for (int i = 0; i < TYPE_COUNT; i++) {
            lists[i] = new ArrayList<Category2>();
        }
    }

    public long getId() {
        return id;
    }

    /**
     * The list of one dictionary type; null for a type out of range.
     */
    public ArrayList<Category2> getCategories(int type) {
        return type >= 0 && type < TYPE_COUNT ? lists[type] : null;
    }

    public ArrayList<Category2> getUnits() {
        return lists[1];
    }

    public ArrayList<Category2> getTastes() {
        return lists[2];
    }

    public ArrayList<Category2> getCategories() {
        return lists[3];
    }

    public ArrayList<Category2> getMethods() {
        return lists[4];
    }

    public ArrayList<Category2> getReasons() {
        return lists[5];
    }

    public ArrayList<Category2> getRemarks() {
        return lists[8];
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeLong(id);
            out.writeInt(TYPE_COUNT);
            for (int i = 0; i < TYPE_COUNT; i++) {
                ArrayList<Category2> list = lists[i];
                out.writeInt(list.size());
                for (Category2 item : list) {
                    item.write(out);
                }
            }
            return true;
        } catch (Throwable e) {
            AppLog.error("PrintRecord", e);
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 out, int version) {
        return write(out);
    }

    @Override
    public boolean read(DataReader in) {
        try {
            id = in.readLong();
            int types = in.readInt();
            for (int i = 0; i < types; i++) {
                int size = in.readInt();
                ArrayList<Category2> list = new ArrayList<Category2>(size);
                for (int j = 0; j < size; j++) {
                    Category2 item = new Category2();
                    if (!item.read(in)) {
                        return false;
                    }
                    list.add(item);
                }
                if (i < TYPE_COUNT) {
                    lists[i] = list;
                }
            }
            return true;
        } catch (Throwable e) {
            AppLog.error("PrintRecord", e);
        }
        return false;
    }

    @Override
    public boolean read(DataReader in, int version) {
        return read(in);
    }
}
