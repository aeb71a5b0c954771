/*
 * Category record with an id, a sort index, a name and a nested array of SoldOutFood additions,
 * saved three ways: unversioned binary, versioned binary and JSON. Both binary forms write id,
 * sort, name, then the additions array, and differ only in passing ver on to the nested array. The
 * binary methods catch Exception and the JSON methods catch Throwable, returning false or null;
 * fields read before a failure keep their new values.
 */
package unnamed;

public class ProductCategory extends Saveable2<ProductCategory> {
    public long categoryId = 0;
    public int sort = 0;
    public String categoryName = "";
    public SoldOutFood[] additions;

    public String getCategoryName() {
        return categoryName;
    }

    public long getId() {
        return categoryId;
    }

    public int getIndex() {
        return sort;
    }

    @Override
    public boolean read(DataReader in) {
        try {
            categoryId = in.readLong();
            sort = in.readInt();
            categoryName = in.readUTF();
            // Nested elements are read through SoldOutFood.PROTOTYPE, matching writeSaveableArray
            // in write.
            additions = SoldOutFood.PROTOTYPE.readArray(in);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeLong(categoryId);
            out.writeInt(sort);
            out.writeUTF(categoryName);
            Saveable2.writeSaveableArray(out, additions);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static final ProductCategory prototype = new ProductCategory();

    @Override
    public ProductCategory newObject() {
        return new ProductCategory();
    }

    @Override
    public ProductCategory[] newArray(int length) {
        return new ProductCategory[length];
    }

    public SoldOutFood[] getAdditions() {
        return additions;
    }

    @Override
    public boolean read(DataReader in, int ver) {
        try {
            categoryId = in.readLong();
            sort = in.readInt();
            categoryName = in.readUTF();
            // ver is forwarded so each addition reads its own layout for that version; the
            // category's own fields do not vary by version.
            additions = SoldOutFood.PROTOTYPE.readArray(in, ver);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out, int ver) {
        try {
            out.writeLong(categoryId);
            out.writeInt(sort);
            out.writeUTF(categoryName);
            Saveable2.writeSaveableArray(out, additions, ver);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 ms) {
        try {
            // JSON uses the key id for categoryId and additionList for additions, not the field
            // names.
            categoryId = ms.getLong("id");
            sort = ms.getInt("sort");
            categoryName = ms.getString("categoryName");
            // If the returned array is not a SoldOutFood[] at runtime, the cast throws
            // ClassCastException, which the catch turns into a null return.
            additions = (SoldOutFood[]) ms.readObjectArray("additionList", SoldOutFood.PROTOTYPE);
            return ms;
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 ms) {
        try {
            ms.putLong("id", categoryId);
            ms.putInt("sort", sort);
            ms.putString("categoryName", categoryName);
            ms.putObjectArray("additionList", additions);
            return ms;
        } catch (Throwable t) {
            return null;
        }
    }
}
