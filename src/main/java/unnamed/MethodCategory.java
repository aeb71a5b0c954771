/*
 * Describes a category that groups PracticeMarkup entries, with an id, a sort position, a display
 * name and a select flag. It converts to and from a positional binary record, a version-aware
 * binary record and a keyed JsonObject2. The nested methodList is read through
 * PracticeMarkup.prototype and written through Saveable2's array writer. Each conversion catches
 * exceptions and reports failure as false or null without logging it.
 */
package unnamed;

public class MethodCategory extends Saveable2<MethodCategory> {
    public long id = 0;
    public int sort = 0;
    public String categoryName = "";
    public int selectFlag = 1; // 2 多选
    public PracticeMarkup[] methodList;
    public static final MethodCategory PROTOTYPE = new MethodCategory();

    public MethodCategory() {
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Only the value 2 counts as multi-select; the default of 1 and every other value return
     * false.
     */
    public boolean isMultiSelect() {
        return selectFlag == 2;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns sort, so the index and the sort value are the same number.
     */
    public int getIndex() {
        return sort;
    }

    @Override
    public boolean read(DataReader dr) {
        try {
            // The read order must match write(DataWriter2) exactly. On failure, fields read before
            // the error stay overwritten, and the method returns false.
            this.id = dr.readLong();
            this.sort = dr.readInt();
            this.categoryName = dr.readUTF();
            this.selectFlag = dr.readInt();
            // The shared PracticeMarkup prototype must consume exactly what writeSaveableArray
            // wrote in write(DataWriter2).
            this.methodList = PracticeMarkup.prototype.readArray(dr);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 dw) {
        try {
            dw.writeLong(this.id);
            dw.writeInt(this.sort);
            dw.writeUTF(this.categoryName);
            dw.writeInt(this.selectFlag);
            writeSaveableArray(dw,this.methodList);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public MethodCategory newObject() {
        return new MethodCategory();
    }

    @Override
    public MethodCategory[] newArray(int size) {
        return new MethodCategory[size];
    }

    public int getSelectFlag() {
        return selectFlag;
    }

    public PracticeMarkup[] getMethodList() {
        return methodList;
    }

    @Override
    public boolean read(DataReader dr, int version) {
        try {
            // Same layout as read(DataReader), except the version is passed down to PracticeMarkup
            // so nested entries can apply their own version rules; it pairs with
            // write(DataWriter2, int) called with the same version.
            this.id = dr.readLong();
            this.sort = dr.readInt();
            this.categoryName = dr.readUTF();
            this.selectFlag = dr.readInt();
            this.methodList = PracticeMarkup.prototype.readArray(dr, version);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 dw, int version) {
        try {
            dw.writeLong(this.id);
            dw.writeInt(this.sort);
            dw.writeUTF(this.categoryName);
            dw.writeInt(this.selectFlag);
            Saveable2.writeSaveableArray(dw,this.methodList,version);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public JsonObject2 read(JsonObject2 jin) {
        try {
            this.id = jin.getLong("id");
            this.sort = jin.getInt("sort");
            this.categoryName = jin.getString("categoryName");
            this.selectFlag = jin.getInt("selectFlag");
            // The cast expects readObjectArray to build a PracticeMarkup array from the prototype;
            // if the cast or read throws, the Throwable is caught and null is returned.
            this.methodList = (PracticeMarkup[]) jin.readObjectArray("methodList", PracticeMarkup.prototype);
            return jin;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jout) {
        try {
            jout.putLong("id", this.id);
            jout.putInt("sort", this.sort);
            jout.putString("categoryName", this.categoryName);
            jout.putInt("selectFlag", this.selectFlag);
            jout.putObjectArray("methodList", this.methodList);
            return jout;
        } catch (Throwable e) {
            return null;
        }
    }
}
