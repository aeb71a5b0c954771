/*
 * Record of eleven fields, nine strings and two ints, addressed by index through get and setValue
 * or through named setters. Indexes 0 to 10 follow the declaration order. Unlike some sibling
 * records, an unknown index is not passed to the base class: get returns null and setValue ignores
 * it. The label field is read and written through getLabel2 and setLabel2.
 */
package unnamed;

public class IndexedRecord extends BooleanDataBase {
    public String title;   // field 0
    public String label;   // field 1
    public String code;    //0x02
    public String kind;
    public String owner;
    /**
     * count and total are the only int fields; get boxes them to Integer.
     */
    public int count;
    public String note;
    public String region;
    public String extra;
    public int total;
    public String tag;

    @Override
    public Object get(int index) {
        switch (index) {
            case 0:
                return title;
            case 1:
                return label;
            case 2:
                return code;
            case 3:
                return kind;
            case 4:
                return owner;
            case 5:
                return count;
            case 6:
                return note;
            case 7:
                return region;
            case 8:
                return extra;
            case 9:
                return total;
            case 10:
                return tag;
            default:
                return null;
        }
    }

    @Override
    public void setValue(int index, Object value) {
        switch (index) {
            case 0:
                title = (String) value;
                return;
            case 1:
                label = (String) value;
                return;
            case 2:
                code = (String) value;
                return;
            case 3:
                kind = (String) value;
                return;
            case 4:
                owner = (String) value;
                return;
            case 5:
                // A null value resets count to 0, since an int cannot hold null.
                count = (value == null ? 0 : ((Integer) value));
                return;
            case 6:
                note = (String) value;
                return;
            case 7:
                region = (String) value;
                return;
            case 8:
                extra = (String) value;
                return;
            case 9:
                total = (value == null ? 0 : ((Integer) value));
                return;
            case 10:
                tag = (String) value;
        }
    }

    public String getLabel2() {
        return label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setLabel2(String label) {
        this.label = label;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
