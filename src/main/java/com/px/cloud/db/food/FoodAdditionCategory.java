/*
 * Holds one named category of FoodAddition entries with a sort position, and moves it to and from
 * a binary stream or a JSON object. Each binary reader and writer handles the three scalar fields
 * first, then hands the addition array to the Saveable array helpers through FoodAddition.READER.
 * The versioned pair forwards its version to those helpers, and the unversioned pair does not.
 */
package com.px.cloud.db.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * Groups additions under one category. The binary layout is id, index, categoryName, then the
 * addition array, and both readers rely on that order.
 */
public class FoodAdditionCategory  extends Saveable<FoodAdditionCategory> {
    /**
     * Shared instance used to start reads of this type.
     */
    public static final FoodAdditionCategory READER				= new FoodAdditionCategory() ;
    private long id = 0 ;
    /**
     * Sent under the JSON key "sort", not "index".
     */
    private int index = 0 ;
    private String categoryName="" ;


    /**
     * No default array is created, so the list stays null until setAdditionList or a read assigns
     * it.
     */
    private FoodAddition[]  additionList;


    @Override
    public boolean write( DataOutput dout )
    {
        // Any exception is caught and turns into false, and bytes already written stay in dout.
        boolean ok = false ;
        try
        {
            dout.writeLong(this.id) ;
            dout.writeInt(this.index) ;
            dout.writeUTF(this.categoryName) ;

            this.writeSaveableArray(dout, this.additionList) ;

            ok = true ;
        }
        catch( Exception e ){}
        return ok ;
    }

    @Override
    public boolean read( DataInput din ) {
        // A failure partway through returns false and leaves the fields assigned before it
        // changed.
        boolean ok = false ;
        try
        {
            this.id = din.readLong() ;
            this.index = din.readInt() ;
            this.categoryName = din.readUTF() ;
            this.additionList = FoodAddition.READER.readArray(din) ;

            ok = true ;
        }
        catch( Exception e ){}
        return ok ;
    }

    @Override
    public boolean read(DataInput din , int version ) {
        // Same layout as read(din), except that the version is forwarded to the array reader for
        // the nested additions.
        boolean ok = false ;
        try
        {
            this.id = din.readLong() ;
            this.index = din.readInt() ;
            this.categoryName = din.readUTF() ;
            this.additionList = FoodAddition.READER.readArray(din  ,version) ;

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

            this.writeSaveableArray(dout, this.additionList , version) ;

            ok = true ;
        }
        catch( Exception e ){}
        return ok ;
    }

    @Override
    public JsonObject read( JsonObject din )
    {
        // Any Throwable makes the method return null instead of din, and fields read before it
        // stay changed.
        try
        {
            this.id = din.readLong("id") ;
            this.index = din.readInt("sort") ;
            this.categoryName = din.readUTF("categoryName") ;
            this.additionList = din.readSaveableArray("additionList" , FoodAddition.READER) ;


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
        try
        {
            dout.put("id",this.id) ;
            dout.put("sort",this.index) ;
            dout.put("categoryName",this.categoryName) ;
            // The key must stay "additionList" to match the reader, which rebuilds the array
            // through FoodAddition.READER.
            dout.put("additionList",this.additionList) ;

        }
        catch( Throwable e )
        {
            dout = null ;
        }
        return dout ;
    }

    @Override
    public FoodAdditionCategory newObject()
    {
        return new FoodAdditionCategory() ;
    }

    @Override
    public FoodAdditionCategory[] newArray( int num )
    {
        return new FoodAdditionCategory[ num ] ;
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



    /**
     * Returns the stored array itself, so changing its elements changes this category.
     */
    public FoodAddition[] getAdditionList() {
        return additionList;
    }

    public void setAdditionList(FoodAddition[] additionList) {
        this.additionList = additionList;
    }
}
