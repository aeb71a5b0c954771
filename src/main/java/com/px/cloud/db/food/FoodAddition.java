/*
 * Holds one add-on option for a food item, with its surcharge, default selected count and
 * category, plus sold-out data: a state flag, remaining stock in hundredths of a unit, and a float
 * quantity. An instance is built from a phone record and then changed through setters,
 * addOne/decOne and useFoodAddition, or it is loaded from a binary stream or a JSON object. All
 * four binary read and write methods use one fixed order of thirteen fields, and the versioned
 * pair is laid out exactly like the unversioned pair. The JSON pair uses each field's own name as
 * its key. Sold-out data can be exported as a SoldOutInfo or a CloudFoodAdditionSoldOut.
 */
package com.px.cloud.db.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.client.SoldOutInfo;
import com.px.cloud.db.CloudFoodAdditionSoldOut;
import com.px.cloud.db.PhoneFoodAddition;

import java.math.BigDecimal;

/**
 * 附加项
 */
public class FoodAddition extends Saveable<FoodAddition> {
    public static final int VERSION = 80;
    /**
     * Shared instance used as an entry point for reading, for example when FoodAdditionCategory
     * calls FoodAddition.READER.readArray.
     */
    public final static FoodAddition READER = new FoodAddition();

    private  long id = 0;//系统id
    private  long foodId = 0;//商品id
    private String additionName = "";//附加项名称
    private  float priceUpValue = 0.0f ;//附加项价格
    private int num = 0;//默认选中数量
    private String categoryName = "";//分类名称
    private long categoryId = 0;//分类id

    private String soldOutName = "";
    private long soldOutTime = 0;
    private int soldOutCount = 0;
    /**
     * Only 1 counts as sold out for isSoldOutState and getCloudFoodAdditonSoldOutInfo.
     * setSoldOutState stores only 0 or 1, but the binary and JSON readers can load any int.
     */
    private int soldOutState = 0;
    /**
     * Reduced by useFoodAddition, which refuses any use that would push it below zero. A stored
     * 150 stands for 1.5 units.
     */
    private int soldOutRemain = 0;

    private float realNum = 0.0f;

    public FoodAddition() {
    }

    /**
     * Copies the id, name, price, default count and category from the phone record; the sold-out
     * fields and realNum keep their defaults. The id string must parse as a decimal long, or
     * Long.valueOf throws NumberFormatException.
     */
    public  FoodAddition(PhoneFoodAddition material ,String id){

        this.id = material.getId();
        this.foodId = Long.valueOf(id) ;
        this.additionName = material.getName() ;
        this.priceUpValue = material.getPrice() ;
        this.num = material.getOrdered() ;
        this.categoryId = material.getCategoryId() ;
        this.categoryName = material.getCategoryName() ;
    }


    @Override
    public boolean write( DataOutput dout ) {
        // The fields are written in the same order that read consumes them. Any exception from the
        // stream is caught and reported as false, and whatever was written before it stays in
        // dout.
        boolean ok = false ;
        try {
            dout.writeLong(this.id) ;
            dout.writeLong(this.foodId) ;
            dout.writeUTF(this.additionName) ;
            dout.writeFloat(this.priceUpValue) ;
            dout.writeInt(this.num) ;
            dout.writeUTF(this.categoryName);
            dout.writeLong(this.categoryId);
            dout.writeUTF(this.soldOutName) ;
            dout.writeLong(this.soldOutTime) ;
            dout.writeInt(this.soldOutCount) ;
            dout.writeInt(this.soldOutState) ;
            dout.writeInt(this.soldOutRemain) ;
            dout.writeFloat(this.realNum) ;
            ok = true ;
        } catch( Exception e ){


        }
        return ok ;
    }

    /**
     * The version argument is not consulted, so the bytes match write(dout) and either binary
     * reader can load them.
     */
    @Override
    public boolean write(DataOutput dout , int version )
    {
        boolean ok = false ;
        try
        {
            dout.writeLong(this.id) ;
            dout.writeLong(this.foodId) ;
            dout.writeUTF(this.additionName) ;
            dout.writeFloat(this.priceUpValue) ;
            dout.writeInt(this.num) ;
            dout.writeUTF(this.categoryName);
            dout.writeLong(this.categoryId);
            dout.writeUTF(this.soldOutName) ;
            dout.writeLong(this.soldOutTime) ;
            dout.writeInt(this.soldOutCount) ;
            dout.writeInt(this.soldOutState) ;
            dout.writeInt(this.soldOutRemain) ;
            dout.writeFloat(this.realNum) ;
            ok = true ;

        }
        catch( Exception e )
        {
        }
        return ok ;
    }

    @Override
    public boolean read( DataInput din ) {
        // Fields are assigned as they arrive. On a truncated stream the fields read before the
        // failure keep their new values, the rest keep their old ones, and false is returned.
        boolean ok = false ;
        try {
            this.id = din.readLong() ;
            this.foodId = din.readLong() ;
            this.additionName = din.readUTF() ;
            this.priceUpValue = din.readFloat() ;
            this.num = din.readInt() ;
            this.categoryName = din.readUTF();
            this.categoryId = din.readLong();
            this.soldOutName = din.readUTF() ;
            this.soldOutTime = din.readLong() ;
            this.soldOutCount = din.readInt() ;
            this.soldOutState = din.readInt() ;
            this.soldOutRemain = din.readInt() ;
            this.realNum = din.readFloat() ;
            ok = true ;
        } catch( Exception e ){


        }
        return ok ;
    }

    /**
     * The version argument is ignored here too, so this reads the same thirteen-field layout as
     * read(din).
     */
    @Override
    public boolean read(DataInput din , int version ){
        boolean ok = false ;
        try
        {
            this.id = din.readLong() ;
            this.foodId = din.readLong() ;
            this.additionName = din.readUTF() ;
            this.priceUpValue = din.readFloat() ;
            this.num = din.readInt() ;
            this.categoryName = din.readUTF();
            this.categoryId = din.readLong();
            this.soldOutName = din.readUTF() ;
            this.soldOutTime = din.readLong() ;
            this.soldOutCount = din.readInt() ;
            this.soldOutState = din.readInt() ;
            this.soldOutRemain = din.readInt() ;
            this.realNum = din.readFloat() ;


            ok = true ;
        }
        catch( Exception e )
        {
        }
        return ok ;
    }

    @Override
    public JsonObject read( JsonObject din )
    {
        // Any Throwable raised while reading makes the method return null instead of din, and
        // fields assigned before it stay changed.
        try
        {
            this.id = din.readLong("id") ;
            this.foodId = din.readLong("foodId") ;
            this.additionName = din.readUTF("additionName") ;
            this.priceUpValue = din.readFloat("priceUpValue") ;
            this.num = din.readInt("num") ;
            this.categoryName = din.readUTF("categoryName");
            this.categoryId = din.readLong("categoryId");
            this.soldOutName = din.readUTF("soldOutName") ;
            this.soldOutTime = din.readLong("soldOutTime") ;
            this.soldOutCount = din.readInt("soldOutCount") ;
            this.soldOutState = din.readInt("soldOutState") ;
            this.soldOutRemain = din.readInt("soldOutRemain") ;
            this.realNum = din.readFloat("realNum") ;
        }
        catch( Throwable e )
        {
            din = null ;
        }
        return din ;
    }

    @Override
    public JsonObject write( JsonObject dout )
    {
        // The keys must match the names read by the JSON reader above. On any Throwable the method
        // returns null, and otherwise it returns the same dout it filled.
        try
        {
            dout.put("id",this.id) ;
            dout.put("foodId",this.foodId) ;
            dout.put("additionName",this.additionName) ;
            dout.put("priceUpValue",this.priceUpValue) ;
            dout.put("num",this.num) ;
            dout.put("categoryName",this.categoryName);
            dout.put("categoryId",this.categoryId);
            dout.put("soldOutName",this.soldOutName) ;
            dout.put("soldOutTime",this.soldOutTime) ;
            dout.put("soldOutCount",this.soldOutCount) ;
            dout.put("soldOutState",this.soldOutState) ;
            dout.put("soldOutRemain",this.soldOutRemain) ;
            dout.put("realNum",this.realNum) ;

        }
        catch( Throwable e )
        {
            dout = null ;
        }
        return dout ;
    }

    @Override
    public FoodAddition newObject()
    {
        // Each call returns a fresh instance with default values rather than this one.
        return new FoodAddition() ;
    }

    @Override
    public FoodAddition[] newArray( int num )
    {
        return new FoodAddition[ num ] ;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFoodId() {
        return foodId;
    }

    public void setFoodId(long foodId) {
        this.foodId = foodId;
    }

    public String getAdditionName() {
        return additionName;
    }

    public void setAdditionName(String additionName) {
        this.additionName = additionName;
    }

    public float getPriceUpValue() {
        return priceUpValue;
    }

    public void setPriceUpValue(float priceUpValue) {
        this.priceUpValue = priceUpValue;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void addOne(){
        // Unlike decOne, there is no bound check here.
        num++;
    }

    /**
     * Never lowers the count below zero; at zero the call does nothing.
     */
    public void decOne(){
        if(num>0)
            num--;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getSoldOutName() {
        return soldOutName;
    }

    public void setSoldOutName(String soldOutName) {
        this.soldOutName = soldOutName;
    }

    public long getSoldOutTime() {
        return soldOutTime;
    }

    public void setSoldOutTime(long soldOutTime) {
        this.soldOutTime = soldOutTime;
    }

    public int getSoldOutCount() {
        return soldOutCount;
    }

    public void setSoldOutCount(int soldOutCount) {
        this.soldOutCount = soldOutCount;
    }

    public int getSoldOutState() {
        return soldOutState;
    }

    /**
     * Stores 1 for true and 0 for false, and isSoldOutState recognizes only 1.
     */
    public void setSoldOutState(boolean soldOut) {
        this.soldOutState = soldOut ? 1:0 ;
    }

    public int getSoldOutRemain() {
        return soldOutRemain;
    }

    public void setSoldOutRemain(int soldOutRemain) {
        this.soldOutRemain = soldOutRemain;
    }

    /**
     * The id is passed as its decimal string, so id 42 becomes "42".
     */
    public SoldOutInfo getSoldOutInfo(){
        return new SoldOutInfo(Long.toString(this.id) ,this.additionName,this.soldOutName,
                this.soldOutCount ,this.soldOutRemain ,this.soldOutTime ,this.soldOutState ,true );
    }

    public boolean isSoldOutState(){
        return 1 == this.soldOutState ;
    }

    /**
     * Applies the same rule as isSoldOutState, so only state 1 maps to true. The remaining stock
     * is passed on unchanged, still in hundredths.
     */
    public CloudFoodAdditionSoldOut getCloudFoodAdditonSoldOutInfo(){
        return new CloudFoodAdditionSoldOut(this.id , 1 == this.soldOutState,this.soldOutRemain);
    }

    // remaining stock is kept in hundredths of a unit
    public boolean useFoodAddition(float num){
        boolean ok = false ;
        // Going through String.valueOf avoids the float's binary error, so 0.29f becomes 29 rather
        // than 28. intValue drops anything past two decimals, so 0.125 gives 12.
        int fnum = NumTool.INT_100.multiply(new BigDecimal(String.valueOf(num))).intValue() ;
        // For example, with 250 remaining and a use of 1.0 (fnum 100), newNum is 150.
        int newNum = this.soldOutRemain - fnum ;
        // Stock is deducted only when enough remains. With 100 left, using 1.5 needs 150, so
        // nothing changes and false is returned. Using exactly the remainder leaves 0 and
        // succeeds.
        if(newNum>=0){
            this.soldOutRemain = newNum ;
            ok = true ;
        }
        return ok ;
    }

    public float getRealNum() {
        return realNum;
    }

    public void setRealNum(float realNum) {
        this.realNum = realNum;
    }

    /**
     * Treats magnitudes under about 0.001 as no real quantity, so float leftovers near zero do not
     * count. For example, 0.0005 gives false and -0.002 gives true.
     */
    public boolean haveRealNum(){
        return Math.abs(this.realNum) >= 0.000999 ;
    }
}
