/*
 * Adds a QR size byte and a mode byte after all the variable-text fields inherited from
 * VarStringElement. The content and argument types are therefore read and written by the parent
 * first, and these two bytes follow.
 */
package com.px.print.upgrade.model.element;

import unnamed.DataReader;
import unnamed.DataWriter2;

/**
 *二维码元素
 */
public class QRCodeElement extends VarStringElement {
    public static final String TAG = "QRCodeElement";
    public int qrSize;
    public int mode;

    /**
     * Possible values for mode. setMode stores any value, and the value is written as one byte.
     */
    public static final int MODE_NORMAL=0;
    public static final int MODE_DOUBLE_WIDTH=1;
    public static final int MODE_DOUBLE_HEIGHT=2;
    public static final int MODE_DOUBLE=3;

    public QRCodeElement() {
        super();
        this.mode=0;
        this.qrSize=0;
    }

    public int getMode() {
        return mode;
    }

    public int getQrSize() {
        return qrSize;
    }

    @Override
    public int getType(){
        return TYPE_QRCODE;
    }
    @Override
    public boolean read(DataReader reader){
        if(super.read(reader)){
            try{
               this.qrSize=reader.readUnsignedByte();
               this.mode=reader.readUnsignedByte();
               return true;
            }catch (Throwable t){

            }
        }
        return false;
    }
    @Override
    public boolean write(DataWriter2 writer){
        if(super.write(writer)){
            try{
                writer.write(this.qrSize);
                writer.write( this.mode);
                return true;
            }catch (Throwable t){

            }
        }
        return false;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Clamps only from above. For example, 60 becomes 48, while negative values pass through
     * unchanged.
     */
    public void setQrSize(int qrSize) {
        this.qrSize =qrSize>48 ? 48 : qrSize;
    }
}
