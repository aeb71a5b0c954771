package unnamed;

import java.io.IOException;

/**
 * Category id and name, stored in binary and JSON forms.
 */
public class CategoryBean extends Saveable2<CategoryBean> {
    public long id;
    public String categoryName;

    @Override
    public CategoryBean newObject() {
        return new CategoryBean();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return categoryName;
    }

    @Override
    public boolean read(DataReader in) {
        // Binary layout is the id as a long, then the name as UTF; the plain and versioned forms
        // share it.
        try {
            this.id = in.readLong();
            this.categoryName = in.readUTF();
            return true;
        } catch (IOException e) {
            // Only IOException is caught; other exceptions reach the caller.
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeLong(this.id);
            out.writeUTF(categoryName);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public CategoryBean[] newArray(int size) {
        return new CategoryBean[size];
    }

    @Override
    public boolean read(DataReader in, int version) {
        // The version is ignored; the layout is the same as the plain form.
        try {
            this.id = in.readLong();
            this.categoryName = in.readUTF();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out, int version) {
        try {
            out.writeLong(this.id);
            out.writeUTF(categoryName);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 in) {
        try{
            this.id = in.getLong("id");
            this.categoryName=in.getString("categoryName");
            return in;
        }catch (Throwable e){
            return null;
        }
    }

    public static final CategoryBean INSTANCE = new CategoryBean();
}
