/*
 * Carries the parameters of a food listing query for one hotel: a time range, a page window
 * (startIndex, size), name and category filters, display flags and sort settings. Each instance
 * can be written to and read back from a binary stream or a JSON object. The two binary methods
 * must visit fields in the same order, and the two JSON methods must use the same keys, or a round
 * trip scrambles the values. Every read and write method catches any Throwable and reports failure
 * only through its return value.
 */
package unnamed;

public class FoodQuery2 extends Saveable2<FoodQuery2> {
    public long hotelId=0;
    public long startTime=0;
    public long endTime=0;
    public int startIndex=0;
    public int size=0;
    public String foodName="";
    public String foodCategoryName="";
    /**
     * Stays null until set or read; unlike the string fields it has no empty default.
     */
    public String[] subFoodCategoryNames;
    public  int showMethod=0 ;
    /**
     * No initializer, so it starts at 0 like the other int fields.
     */
    public  int includeOther ;
    public  int showNorms = 0;
    public String sortField="";
    public String sortType="";
    /**
     * One shared instance whose public fields are still mutable, so a change made through it is
     * seen by every user of EMPTY.
     */
    public static final FoodQuery2 EMPTY=new FoodQuery2();
    public FoodQuery2(){
        super();
    }

    public void setSubFoodCategoryNames(String[] ss) {
        subFoodCategoryNames=ss;
    }

    public void setShowMethod(int i) {
        showMethod=i;
    }

    public int getIncludeOther() {
        return includeOther;
    }

    public void setStartIndex(int i) {
        startIndex = i;
    }

    public int getShowNorms() {
        return showNorms;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getSize() {
        return size;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Fills fields in the fixed binary order hotelId, startTime, endTime, startIndex, size,
     * foodName, foodCategoryName, showMethod, showNorms, subFoodCategoryNames, includeOther,
     * sortField, sortType, which differs from the declaration order and must match write exactly.
     */
    @Override
    public boolean read(DataReader reader) {
        try{
            this.hotelId=reader.readLong();
            this.startTime=reader.readLong();
            this.endTime=reader.readLong();
            this.startIndex=reader.readInt();
            this.size=reader.readInt();
            this.foodName=reader.readUTF();
            this.foodCategoryName=reader.readUTF();
            this.showMethod=reader.readInt();
            this.showNorms=reader.readInt();
            this.subFoodCategoryNames=IoUtils.readStringArray(reader);
            this.includeOther=reader.readInt();
            this.sortField=reader.readUTF();
            this.sortType=reader.readUTF();
            return true;

        }catch(Throwable e){
            return false;
        }
    }

    public void setEndTime(long endTime) {
        this.endTime=endTime;
    }

    public void setSize(int i) {
        size=i;
    }

    public void setStartTime(long startTime) {
        this.startTime=startTime;
    }

    /**
     * Emits fields in the order read expects; a failure midway returns false after part of the
     * record may already be in the writer.
     */
    @Override
    public boolean write(DataWriter2 writer) {
        try{
            writer.writeLong(this.hotelId);
            writer.writeLong(this.startTime);
            writer.writeLong(this.endTime);
            writer.writeInt(this.startIndex);
            writer.writeInt(this.size);
            writer.writeUTF(this.foodName);
            writer.writeUTF(this.foodCategoryName);
            writer.writeInt(this.showMethod);
            writer.writeInt(this.showNorms);
            IoUtils.writeStringArray(writer,this.subFoodCategoryNames);
            writer.writeInt(this.includeOther);
            writer.writeUTF(this.sortField);
            writer.writeUTF(this.sortType);
            return true;

        }catch(Throwable e){
            return false;
        }
    }

    /**
     * Returns a fresh default instance; none of this object's state is carried over.
     */
    @Override
    public FoodQuery2 newObject() {
        return new FoodQuery2();
    }

    @Override
    public FoodQuery2[] newArray(int size) {
        return new FoodQuery2[size];
    }

    public String[] getSubFoodCategoryNames() {
        return this.subFoodCategoryNames;
    }

    public void setSortField(String s) {
        sortField=s;
    }

    public String getFoodCategoryName() {
        return this.foodCategoryName;
    }

    public String getFoodName() {
        return this.foodName;
    }

    public String getSortField() {
        return this.sortField;
    }

    public String getSortType() {
        return this.sortType;
    }

    public void setHotelId(long l) {
        hotelId=l;
    }

    public void setIncludeOther(int i) {
        includeOther=i;
    }

    public void setShowNorms(int i) {
        showNorms=i;
    }

    public int getShowMethod() {
        return this.showMethod;
    }

    public void setFoodCategoryName(String s) {
        foodCategoryName=s;
    }

    public long getHotelId() {
        return this.hotelId;
    }

    public void setSortType(String s) {
        sortType=s;
    }

    public void setFoodName(String s) {
        foodName=s;
    }

    /**
     * Returns the same json object on success and null on any failure; as with the binary read,
     * fields assigned before the failure stay changed.
     */
    @Override
    public JsonObject2 read(JsonObject2 json) {
        try{
            this.hotelId=json.getLong("hotelId");
            this.startTime=json.getLong("startTime");
            this.endTime=json.getLong("endTime");
            // Some JSON keys differ from field names, e.g. start for startIndex and
            // includeOtherSubFoodCategoryName for includeOther; write uses the identical keys.
            this.startIndex=json.getInt("start");
            this.size=json.getInt("size  ");
            this.foodName=json.getString("foodName");
            this.foodCategoryName=json.getString("foodCategoryName");
            this.showMethod=json.getInt("showMethod");
            this.showNorms=json.getInt("showNorms");
            this.subFoodCategoryNames=json.getStringArray("subFoodCategoryNameList");
            this.includeOther=json.getInt("includeOtherSubFoodCategoryName");
            this.sortField=json.getString("sortField");
            this.sortType=json.getString("sortType");
            return json;

        }catch(Throwable e){
            return null;
        }
    }

    /**
     * Puts each field under the key read looks for and returns the passed object, or null if any
     * put throws.
     */
    @Override
    public JsonObject2 write(JsonObject2 json) {
        try{
            json.putLong("hotelId",this.hotelId);
            json.putLong("startTime",this.startTime);
            json.putLong("endTime",this.endTime);
            json.putInt("start",this.startIndex);
            json.putInt("size  ",this.size);
            json.putString("foodName",this.foodName);
            json.putString("foodCategoryName",this.foodCategoryName);
            json.putInt("showMethod",this.showMethod);
            json.putInt("showNorms",this.showNorms);
            json.putStringArray("subFoodCategoryNameList",this.subFoodCategoryNames);
            json.putInt("includeOtherSubFoodCategoryName",this.includeOther);
            json.putString("sortField",this.sortField);
            json.putString("sortType",this.sortType);
            return json;

        }catch(Throwable e){
            return null;
        }
    }
}
