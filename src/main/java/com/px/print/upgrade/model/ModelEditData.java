/*
 * Holds one editable block of a receipt template, chosen by img: either an image with top and
 * bottom titles and a pixel size, or a text. The block is persisted three ways. doRead/doWrite use
 * one binary field order that includes tempShow, read/write use another order without it, and the
 * JSON pair also writes layout, cImg and tag, which are never read back. The two binary pairs are
 * not interchangeable, so data must be read by the pair that wrote it. getFonts, getScaleHeight
 * and getTextStr derive display values from the stored fields.
 */
package com.px.print.upgrade.model;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import unnamed.CachedImage;
import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.IoUtils;
import unnamed.ArrayUtils3;
import unnamed.JsonObject2;
import unnamed.PanelBuilder;
import unnamed.Saveable2;
import unnamed.TextUtils2;

public class ModelEditData extends Saveable2<ModelEditData>
{

    public static final String TAG = "ModelEditData";
    /**
     * Static empty instance whose newObject and newArray build fresh instances and arrays.
     */
    public static final ModelEditData READER = new ModelEditData();
    public static final int DEFAULT_FONT_SIZE = 3598;
    /**
     * An image block expects two sizes and a text block one; null means DEFAULT_FONT_SIZE is used
     * (see getFonts).
     */
    public int[] fonts;
    public PanelBuilder layout;
    public int index = 0;
    public int position = 0;
    public boolean img = false;
    public boolean realShow = false;
    public boolean tempShow = false;
    public String topTitle = "";
    public String bottomTotle = "";
    public byte[] imgData = null;
    public String text = "";
    public int imgWidth = 0;
    public int imgHeight = 0;

    public CachedImage cImg;
    public Object tag;

    public ModelEditData()
    {

    }

    /**
     * Other fields keep their defaults: empty strings, no image data and zero size.
     */
    public ModelEditData( boolean img, int _index )
    {
        this.img = img;
        index = _index;
    }

    /**
     * Unbounded; nothing here keeps position within any range.
     */
    public void addPostion()
    {
        position++;
    }

    /**
     * An image block needs at least one image byte and a text block needs non-empty text. Titles
     * alone do not make an image block savable, though they do keep isNull false.
     */
    public boolean canSave()
    {
        if ( img )
        {
            return ArrayUtils3.sizeOfBytes( imgData ) > 0;
        }
        return TextUtils2.isNotEmpty( text );
    }

    /**
     * Field order must match doWrite(DataWriter2) exactly. Read errors propagate rather than
     * returning false, and fields read before a failure keep their new values.
     */
    @Override
    public boolean doRead( DataReader dr ) throws EOFException, UnsupportedEncodingException
    {
        index = dr.readInt();
        position = dr.readInt();
        img = dr.readBoolean();
        realShow = dr.readBoolean();
        tempShow = dr.readBoolean();
        topTitle = dr.readUTF();
        bottomTotle = dr.readUTF();
        imgData = IoUtils.readBytes( dr );
        text = dr.readUTF();
        imgWidth = dr.readInt();
        imgHeight = dr.readInt();
        fonts = IoUtils.readIntArray( dr );
        return true;
    }

    /**
     * Reads back every key that doWrite(JsonObject2) puts except layout, cImg and tag, which stay
     * as they were.
     */
    @Override
    public void doRead( JsonObject2 json )
    {
        index = json.getInt( "index" );
        position = json.getInt( "position" );
        img = json.getBoolean( "img" );
        realShow = json.getBoolean( "realShow" );
        tempShow = json.getBoolean( "tempShow" );
        topTitle = json.getString( "topTitle" );
        bottomTotle = json.getString( "bottomTotle" );
        imgData = json.getBytes( "imgData" );
        text = json.getString( "text" );
        imgWidth = json.getInt( "imgWidth" );
        imgHeight = json.getInt( "imgHeight" );
        fonts = json.getIntArray( "fonts" );
    }

    /**
     * Writes the order that doRead(DataReader) expects, tempShow included, so a change on one side
     * needs the same change on the other.
     */
    @Override
    public void doWrite( DataWriter2 dw ) throws UTFDataFormatException
    {
        dw.writeInt( index );
        dw.writeInt( position );
        dw.writeBoolean( img );
        dw.writeBoolean( realShow );
        dw.writeBoolean( tempShow );
        dw.writeUTF( topTitle );
        dw.writeUTF( bottomTotle );
        IoUtils.writeBytes( dw, imgData );
        dw.writeUTF( text );
        dw.writeInt( imgWidth );
        dw.writeInt( imgHeight );
        IoUtils.writeIntArray( dw, fonts );
    }

    /**
     * The keys here are the names doRead(JsonObject2) looks up; renaming one breaks reading of
     * saved JSON.
     */
    @Override
    public void doWrite( JsonObject2 json )
    {
        json.putInt( "index", index );
        json.putInt( "position", position );
        json.putBoolean( "img", img );
        json.putBoolean( "realShow", realShow );
        json.putBoolean( "tempShow", tempShow );
        json.putString( "topTitle", topTitle );
        json.putString( "bottomTotle", bottomTotle );
        json.putBytes( "imgData", imgData );
        json.putString( "text", text );
        json.put( "layout", layout );
        json.putInt( "imgWidth", imgWidth );
        json.putInt( "imgHeight", imgHeight );
        json.put( "cImg", cImg );
        json.put( "tag", tag );
        json.putIntArray( "fonts", fonts );
    }

    public String getBottomTotle()
    {
        return bottomTotle;
    }

    public CachedImage getCImg()
    {
        return cImg;
    }

    /**
     * Returns a fresh array, so callers may change it without touching fonts. For an image block,
     * fonts {0, 20} gives {3598, 20} and null gives {3598, 3598}. A text block copies fonts[0] as
     * is, even if it is not positive, and needs at least one element when fonts is non-null.
     */
    public int[] getFonts()
    {
        int[] temp;
        if ( isImg() )
        {
            temp = new int[2];
            if ( fonts == null )
            {
                temp[0] = DEFAULT_FONT_SIZE;
                temp[1] = DEFAULT_FONT_SIZE;
            }
            else if ( fonts.length == 2 )
            {
                temp[0] = fonts[0] > 0 ? fonts[0] : DEFAULT_FONT_SIZE;
                temp[1] = fonts[1] > 0 ? fonts[1] : DEFAULT_FONT_SIZE;
            }
        }
        else
        {
            temp = new int[1];
            if ( fonts == null )
            {
                temp[0] = DEFAULT_FONT_SIZE;
            }
            else
            {
                temp[0] = fonts[0];
            }
        }
        return temp;
    }

    public byte[] getImgData()
    {
        return imgData;
    }

    public int getImgHeight()
    {
        return imgHeight;
    }

    public int getImgWidth()
    {
        return imgWidth;
    }

    public int getIndex()
    {
        return index;
    }

    public PanelBuilder getLayout()
    {
        return layout;
    }

    public int getPosition()
    {
        return position;
    }

    /**
     * Keeps the image's aspect ratio with integer division: imgWidth 400, imgHeight 300 and width
     * 200 give 200*300/400 = 150. With imgWidth 0 the result is width itself.
     */
    public int getScaleHeight( int width )
    {
        if ( imgWidth != 0 )
        {
            return width * imgHeight / imgWidth;
        }
        return width;
    }

    public Object getTag()
    {
        return tag;
    }

    public String getText()
    {
        return text;
    }

    /**
     * Builds a label from a picture or text prefix, a literal 0 and an index. Indexes of 3 or more
     * drop by 2, so a text block with index 4 gives 文案02, and indexes 1 and 3 both end in 01.
     */
    public String getTextStr()
    {
        return ( img ? "图片" : "文案" )
                + "0"
                + ( index >= 3 ? index - 2 : index );
    }

    public String getTopTitle()
    {
        return topTitle;
    }

    public CachedImage getcImg()
    {
        return cImg;
    }

    public boolean isImg()
    {
        return img;
    }

    /**
     * An image block counts as empty only when both titles are null or empty and it has no image
     * bytes.
     */
    public boolean isNull()
    {
        if ( img )
        {
            return TextUtils2.isNullOrEmpty( topTitle )
                    && TextUtils2.isNullOrEmpty( bottomTotle )
                    && ArrayUtils3.sizeOfBytes( imgData ) < 1;
        }
        else
        {
            return TextUtils2.isNullOrEmpty( text );
        }
    }

    public boolean isRealShow()
    {
        return realShow;
    }

    public boolean isTempShow()
    {
        return tempShow;
    }

    /**
     * Uses the read/write order, which leaves out tempShow, so tempShow keeps its current value.
     * Any Throwable gives false and leaves the fields read before the failure changed.
     */
    @Override
    public boolean read( DataReader dr )
    {
        try
        {
            realShow = dr.readBoolean();
            index = dr.readInt();
            position = dr.readInt();
            img = dr.readBoolean();
            topTitle = dr.readUTF( );
            imgData = IoUtils.readBytes( dr );
            bottomTotle = dr.readUTF( );
            text = dr.readUTF( );
            fonts = IoUtils.readIntArray( dr );
            imgWidth = dr.readInt();
            imgHeight = dr.readInt();
            return true;
        }
        catch( Throwable e )
        {
            return false;
        }
    }

    /**
     * Versions 75 and below read nothing and still return true, leaving every field untouched;
     * above 75 the same order as read(dr) is used.
     */
    @Override
    public boolean read( DataReader dr, int version )
    {
        if ( version > 75 )
        {
            try
            {
                realShow = dr.readBoolean();
                index = dr.readInt();
                position = dr.readInt();
                img = dr.readBoolean();
                topTitle = dr.readUTF( );
                imgData = IoUtils.readBytes( dr );
                bottomTotle = dr.readUTF( );
                text = dr.readUTF( );
                fonts = IoUtils.readIntArray( dr );
                imgWidth = dr.readInt();
                imgHeight = dr.readInt();
            }
            catch( Throwable e )
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public ModelEditData[] newArray( int length )
    {
        return new ModelEditData[length];
    }

    @Override
    public ModelEditData newObject()
    {
        return new ModelEditData();
    }

    public void setBottomTotle( String bottomTotle )
    {
        this.bottomTotle = bottomTotle;
    }

    public void setCImg( CachedImage cImg )
    {
        this.cImg = cImg;
    }

    public void setFonts( int[] fonts )
    {
        this.fonts = fonts;
    }

    public void setImg( boolean img )
    {
        this.img = img;
    }

    public void setImgData( byte[] imgData )
    {
        this.imgData = imgData;
    }

    public void setImgHeight( int imgHeight )
    {
        this.imgHeight = imgHeight;
    }

    public void setImgWidth( int imgWidth )
    {
        this.imgWidth = imgWidth;
    }

    public void setIndex( int index )
    {
        this.index = index;
    }

    public void setLayout( PanelBuilder layout )
    {
        this.layout = layout;
    }

    public void setPosition( int position )
    {
        this.position = position;
    }

    public void setRealShow( boolean show )
    {
        realShow = show;
    }

    public void setTag( Object tag )
    {
        this.tag = tag;
    }

    public void setTempShow( boolean show )
    {
        tempShow = show;
    }

    public void setText( String text )
    {
        this.text = text;
    }

    public void setTopTitle( String topTitle )
    {
        this.topTitle = topTitle;
    }

    public void setcImg( CachedImage cImg )
    {
        this.cImg = cImg;
    }

    /**
     * Like addPostion, this has no lower bound, so position can go negative.
     */
    public void subPostion()
    {
        position--;
    }

    /**
     * Must mirror read(DataReader) field for field. tempShow is not written, and any Throwable is
     * turned into false, possibly after part of the block has been written.
     */
    @Override
    public boolean write( DataWriter2 dw )
    {
        try
        {
            dw.writeBoolean( realShow );
            dw.writeInt( index );
            dw.writeInt( position );
            dw.writeBoolean( img );
            dw.writeUTF( topTitle  );
            IoUtils.writeBytes( dw, imgData );
            dw.writeUTF( bottomTotle );
            dw.writeUTF( text );
            IoUtils.writeIntArray( dw, fonts );
            dw.writeInt( imgWidth );
            dw.writeInt( imgHeight );
            return true;
        }
        catch( Throwable e )
        {
            return false;
        }
    }

    /**
     * For versions 75 and below nothing is written and true is returned, matching read(dr,
     * version), which then reads nothing.
     */
    @Override
    public boolean write( DataWriter2 dw, int version )
    {
        if ( version > 75 )
        {
            try
            {
                dw.writeBoolean( realShow );
                dw.writeInt( index );
                dw.writeInt( position );
                dw.writeBoolean( img );
                dw.writeUTF( topTitle  );
                IoUtils.writeBytes( dw, imgData );
                dw.writeUTF( bottomTotle );
                dw.writeUTF( text );
                IoUtils.writeIntArray( dw, fonts );
                dw.writeInt( imgWidth );
                dw.writeInt( imgHeight );
            }
            catch( Throwable e )
            {
                return false;
            }
        }
        return true;
    }
}
