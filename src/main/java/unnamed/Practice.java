/*
 * A practice record with an int id, practice text, category name and category id, saved and loaded
 * in binary (int, UTF, UTF, long) and as JSON. The overloads taking idx read and write exactly
 * what the plain ones do. Binary methods return false on an Exception, and JSON methods return
 * null on any Throwable.
 */
package unnamed;

public class Practice extends Saveable2<Practice> {
    public static final Practice INSTANCE = new Practice();
    public int id = 0;
    public String practice = "";
    public String categoryName = "";
    public long categoryId = 0L;

    public Practice newObject() {
        return new Practice();
    }

    public String getPractice() {
        return this.practice;
    }

    /**
     * Field order and types must mirror write(DataWriter2): int, UTF, UTF, long. Fields read before
     * a failure stay overwritten.
     */
    public boolean read(DataReader in) {
        try {
            this.id = in.readInt();
            this.practice = in.readUTF();
            this.categoryName = in.readUTF();
            this.categoryId = in.readLong();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean write(DataWriter2 out) {
        try {
            out.writeInt(this.id);
            out.writeUTF(this.practice);
            out.writeUTF(this.categoryName);
            out.writeLong(this.categoryId);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public Practice[] newArray(int num) {
        return new Practice[num];
    }

    /**
     * idx is ignored, and the reading matches read(DataReader).
     */
    public boolean read(DataReader in, int idx) {
        try {
            this.id = in.readInt();
            this.practice = in.readUTF();
            this.categoryName = in.readUTF();
            this.categoryId = in.readLong();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * idx is ignored. The bytes written are the same as write(DataWriter2).
     */
    public boolean write(DataWriter2 out, int idx) {
        try {
            out.writeInt(this.id);
            out.writeUTF(this.practice);
            out.writeUTF(this.categoryName);
            out.writeLong(this.categoryId);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Keys match the field names exactly. On failure it returns null, and fields set before the
     * failing key stay changed.
     */
    public JsonObject2 read(JsonObject2 json) {
        try {
            this.id = json.getInt("id");
            this.practice = json.getString("practice");
            this.categoryName = json.getString("categoryName");
            this.categoryId = json.getLong("categoryId");
            return json;
        } catch (Throwable e) {
            return null;
        }
    }

    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putInt("id", this.id);
            json.putString("practice", this.practice);
            json.putString("categoryName", this.categoryName);
            json.putLong("categoryId", this.categoryId);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }
}
