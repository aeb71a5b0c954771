/*
 * Holds one named category of CloudFoodPractice options, with a sort position and a selection-mode
 * flag, and moves it to and from a binary stream or a JSON object. Every binary method handles id,
 * index, name and flag first, then passes the practice array to the Saveable array helpers through
 * CloudFoodPractice.READER. The versioned methods forward their version to those helpers.
 * isMuiltiSelect reduces the flag to a yes-or-no answer, which is true only for 2.
 */
package com.px.cloud.db.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * Groups practice options under one category with a selection mode. The binary layout is id,
 * index, categoryName, multiSelect, then the practice array, and readers and writers must keep
 * that order.
 */
public class FoodPracticeCategory extends Saveable<FoodPracticeCategory> {
    /**
     * Shared instance used to start reads of this type.
     */
    public static final FoodPracticeCategory READER				= new FoodPracticeCategory() ;
    private long id = 0 ;
    /**
     * Travels under the JSON key "sort".
     */
    private int index = 0 ;
    private String categoryName="" ;
    /**
     * Defaults to 1. isMuiltiSelect is true only for 2, so the default and any other value mean a
     * single choice. JSON carries this field as "selectFlag".
     */
    private int multiSelect = 1;
    /**
     * Null until setMethodList or a read assigns it, because no default array is created.
     */
    private CloudFoodPractice[]  methodList;


    @Override
    public boolean write( DataOutput dout )
    {
        // The flag is written between the name and the list. Any exception is caught and reported
        // as false, with partial output left in dout.
        boolean ok = false ;
        try
        {
            dout.writeLong(this.id) ;
            dout.writeInt(this.index) ;
            dout.writeUTF(this.categoryName) ;
            dout.writeInt(this.multiSelect) ;
            this.writeSaveableArray(dout, this.methodList) ;

            ok = true ;
        }
        catch( Exception e ){}
        return ok ;
    }

    @Override
    public boolean read( DataInput din ) {
        // Reads back in write order. A failure returns false and leaves the fields read before it
        // changed.
        boolean ok = false ;
        try
        {
            this.id = din.readLong() ;
            this.index = din.readInt() ;
            this.categoryName = din.readUTF() ;
            this.multiSelect  = din.readInt() ;
            this.methodList = CloudFoodPractice.READER.readArray(din) ;

            ok = true ;
        }
        catch( Exception e ){}
        return ok ;
    }

    @Override
    public boolean read(DataInput din , int version ) {
        // Matches write(dout, version), forwarding the version to the practice array reader.
        boolean ok = false ;
        try
        {
            this.id = din.readLong() ;
            this.index = din.readInt() ;
            this.categoryName = din.readUTF() ;
            this.multiSelect  = din.readInt() ;
            this.methodList = CloudFoodPractice.READER.readArray(din  ,version) ;

            ok = true ;
        }
        catch( Exception e ){}
        return ok ;
    }

    @Override
    public boolean write(DataOutput dout , int version )
    {
        boolean ok = false ;
        try
        {
            dout.writeLong(this.id) ;
            dout.writeInt(this.index) ;
            dout.writeUTF(this.categoryName) ;
            dout.writeInt(this.multiSelect)  ;

            this.writeSaveableArray(dout, this.methodList , version) ;

            ok = true ;
        }
        catch( Exception e ){}
        return ok ;
    }

    @Override
    public JsonObject read( JsonObject din )
    {
        // Any Throwable, for example while reading "selectFlag" or the list, makes the method
        // return null instead of din, and earlier fields stay changed.
        try
        {
            this.id = din.readLong("id") ;
            this.index = din.readInt("sort") ;
            this.categoryName = din.readUTF("categoryName") ;
            this.multiSelect  = din.readInt("selectFlag") ;
            this.methodList = din.readSaveableArray("methodList" , CloudFoodPractice.READER) ;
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
        // Returns null on any Throwable, and otherwise returns the same dout after filling it.
        try
        {
            dout.put("id",this.id) ;
            dout.put("sort",this.index) ;
            dout.put("categoryName",this.categoryName) ;
            dout.put("selectFlag",this.multiSelect) ;
            // The key must stay "methodList" to match the reader, which rebuilds the array through
            // CloudFoodPractice.READER.
            dout.put("methodList",this.methodList) ;

        }
        catch( Throwable e )
        {
            dout = null ;
        }
        return dout ;
    }

    @Override
    public FoodPracticeCategory newObject()
    {
        // Each call returns a fresh default instance, with the flag at 1 and no list.
        return new FoodPracticeCategory() ;
    }

    @Override
    public FoodPracticeCategory[] newArray( int num )
    {
        return new FoodPracticeCategory[ num ] ;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getMultiSelect() {
        // Returns the raw flag; isMuiltiSelect gives the yes-or-no answer.
        return multiSelect;
    }

    /**
     * Accepts any int without checking. Setting 3, for example, still leaves isMuiltiSelect false.
     */
    public void setMultiSelect(int multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public CloudFoodPractice[] getMethodList() {
        return methodList;
    }

    public void setMethodList(CloudFoodPractice[] methodList) {
        this.methodList = methodList;
    }

    // selectFlag 2 means several practices may be chosen
    public boolean isMuiltiSelect(){
        return 2 == this.multiSelect ;
    }
}
