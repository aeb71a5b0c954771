/*
 * Holds one practice option for a food item (its markup way, markup amount, default flag and id),
 * plus category grouping fields, and converts the first five fields to and from a binary stream
 * and a JSON object. The binary write and read use the same fixed field order, so a change to one
 * needs the same change in the other. The binary methods report failure by returning false, and
 * the JSON methods by returning null. The category fields are set only through their setters.
 */
package com.px.cloud.db.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudFoodPractice  extends Saveable<CloudFoodPractice>  {
    /**
     * Shared instance holding the default field values; its newObject and newArray give fresh
     * instances and arrays.
     */
    public static final CloudFoodPractice READER				= new CloudFoodPractice() ;
    
    private String practice = "";                //做法名称 
    private int markupway = 0;                    //加价方式
    private float markupprice = (float) 0.0;                 //加价金额 
    /**
     * Stored as an int, but isdefault() treats only the value 1 as selected, so a stored 2 reads
     * as not selected.
     */
    private int isdefault = 0;                    //defaultFlag 是否默认选中，1 选中
    private int id = 0;                       //id

    /**
     * None of these four category fields is written or read by the binary or JSON methods, so an
     * object filled by read keeps their defaults: 0, 0, an empty name and false.
     */
    private int practiceCategorySort = 0;
    private long practiceCategoryId = 0;
    private String practiceCategoryName = "";
    private boolean multiSelect = false;

    @Override 
    public CloudFoodPractice newObject() 
    { 
        return new CloudFoodPractice() ; 
    } 
    
    @Override
    public CloudFoodPractice[] newArray( int num ) 
    { 
        return new CloudFoodPractice[ num ] ; 
    }
    
    @Override
    public boolean write( DataOutput dout ) 
    { 
        boolean ok = false ;
        try 
        {         
            // The order is practice, markupway, markupprice, isdefault, id, and read must follow
            // it exactly. Any exception is swallowed and false is returned, while bytes already
            // written stay in the output.
            dout.writeUTF(this.practice) ;
            dout.writeInt(this.markupway) ; 
            dout.writeFloat(this.markupprice) ; 
            dout.writeInt(this.isdefault) ; 
            dout.writeInt(this.id) ; 
            
            
            ok = true ;
        }
        catch( Throwable e ){} 
        return ok ;
    }
    
    

    @Override
    public boolean read( DataInput din )
    {
        boolean ok = false ;
        try 
        {
            // If a read fails partway, the fields read so far keep their new values, the rest stay
            // as before, and false is returned.
            practice = din.readUTF() ;          
            markupway = din.readInt() ; 
            markupprice = din.readFloat() ; ;
            isdefault = din.readInt();
            id = din.readInt();

            ok = true ;
        }
        catch( Throwable e ){} 
        return ok ;
    }

    @Override
    public JsonObject read(JsonObject din )
    {
        try 
        {
            practice = din.readUTF("practice") ;          
            markupway = din.readInt("markupway") ; 
            markupprice = din.readFloat("markupprice") ; ;
            // The JSON key is defaultFlag rather than isdefault, matching the key used in write.
            isdefault = din.readInt("defaultFlag");
            id = din.readInt("id");


        }
        catch( Throwable e ){
            // Returning null marks failure; fields read before the throw keep their new values.
            din = null ;
        } 
        return din ;
    }

    @Override
    public JsonObject write( JsonObject dout )
    {
        try 
        {
            dout.put("practice", practice) ;
            dout.put("markupway", markupway) ; 
            dout.put("markupprice",markupprice) ; 
            dout.put("defaultFlag", isdefault); 
            dout.put("id",id) ; 
            
        }
        catch( Throwable e ){
            // Null marks failure; keys put before the throw remain in the passed object.
            dout = null ;
        } 
        return dout ;
    }

    public String getPractice() {
        return practice;
    }

    public void setPractice(String practice) {
        this.practice = practice;
    }

    public int getMarkupway() {
        return markupway;
    }

    public void setMarkupway(int markupway) {
        this.markupway = markupway;
    }

    public float getMarkupprice() {
        return markupprice;
    }

    public void setMarkupprice(float markupprice) {
        this.markupprice = markupprice;
    }

    public boolean isdefault() {
        return 1 == this.isdefault ;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPracticeCategorySort() {
        return practiceCategorySort;
    }

    public void setPracticeCategorySort(int practiceCategorySort) {
        this.practiceCategorySort = practiceCategorySort;
    }

    public long getPracticeCategoryId() {
        return practiceCategoryId;
    }

    public void setPracticeCategoryId(long practiceCategoryId) {
        this.practiceCategoryId = practiceCategoryId;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public String getPracticeCategoryName() {
        return practiceCategoryName;
    }

    public void setPracticeCategoryName(String practiceCategoryName) {
        this.practiceCategoryName = practiceCategoryName;
    }
}
