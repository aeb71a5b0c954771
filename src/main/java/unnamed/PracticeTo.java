/*
 * Holds one markup option as a saveable record. It can be filled from a MarkupOption or from a
 * JSON object, and it writes back to JSON under the keys id, name, option, addMoneyType,
 * categoryId and categoryName. The JSON read and write return the object they were given, or log
 * and return null when a getter or putter throws. newObject and newArray supply fresh instances
 * and arrays, and DEFAULT holds one instance with the constructor defaults.
 */
package unnamed;

/**
 * Only the JSON form carries fields; the DataReader and DataWriter2 overloads read and write
 * nothing and report success.
 */
public class PracticeTo extends Saveable2<PracticeTo>
{
    /**
     * Built in the static block with the no-argument constructor: ids 0, empty strings, option 1
     * and addMoneyType 0.
     */
    public static final PracticeTo DEFAULT;
    public long practiceId;
    public String practiceName;
    public int practiceOption;
    public int addMoneyType;
    public long practiceCategoryId;
    public String practiceCategoryName;
    
    public PracticeTo() {
        this.practiceId = 0L;
        this.practiceName = "";
        this.practiceOption = 1;
        this.addMoneyType = 0;
        this.practiceCategoryId = 0L;
        this.practiceCategoryName = "";
    }
    
    /**
     * Sets the defaults first and then overwrites every field from markupOption, so a null
     * markupOption throws NullPointerException.
     */
    public PracticeTo(final MarkupOption markupOption) {
        this.practiceId = 0L;
        this.practiceName = "";
        this.practiceOption = 1;
        this.addMoneyType = 0;
        this.practiceCategoryId = 0L;
        this.practiceCategoryName = "";
        this.practiceId = markupOption.getId();
        this.practiceName = markupOption.getName();
        this.practiceOption = markupOption.getOption();
        this.addMoneyType = markupOption.getAddMoneyType();
        this.practiceCategoryId = markupOption.getUpdateTime();
        this.practiceCategoryName = markupOption.getRemark();
    }
    
    @Override
    public PracticeTo newObject() {
        return new PracticeTo();
    }
    
    @Override
    public boolean read(final DataReader dataReader) {
        return true;
    }
    
    @Override
    public JsonObject2 read(final JsonObject2 jsonObject2) {
        // Fields are assigned in key order. If reading categoryId throws, id, name, option and
        // addMoneyType already hold the new values while both category fields keep their old ones.
        try {
            this.practiceId = jsonObject2.getLong("id");
            this.practiceName = jsonObject2.getString("name");
            this.practiceOption = jsonObject2.getInt("option");
            this.addMoneyType = jsonObject2.getInt("addMoneyType");
            this.practiceCategoryId = jsonObject2.getLong("categoryId");
            this.practiceCategoryName = jsonObject2.getString("categoryName");
            return jsonObject2;
        }
        catch (Exception t) {
            AppLog.error("PracticeTo", t);
            return null;
        }
    }
    
    @Override
    public boolean write(final DataWriter2 dataWriter2) {
        return true;
    }
    
    @Override
    public JsonObject2 write(final JsonObject2 jsonObject2) {
        // Puts into the caller's object and returns that same object. A null result means a put
        // threw, and the keys before it may already be written.
        try {
            jsonObject2.putLong("id", this.practiceId);
            jsonObject2.putString("name", this.practiceName);
            jsonObject2.putInt("option", this.practiceOption);
            jsonObject2.putInt("addMoneyType", this.addMoneyType);
            jsonObject2.putLong("categoryId", this.practiceCategoryId);
            jsonObject2.putString("categoryName", this.practiceCategoryName);
            return jsonObject2;
        }
        catch (Exception t) {
            AppLog.error("PracticeTo", t);
            return null;
        }
    }
    
    @Override
    public PracticeTo[] newArray(final int n) {
        return new PracticeTo[n];
    }
    
    static {
        DEFAULT = new PracticeTo();
    }
}
