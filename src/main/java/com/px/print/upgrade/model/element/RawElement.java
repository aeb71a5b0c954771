/*
 * Carries a block of raw bytes after the base fields. The bytes are read and written through
 * IoUtils.readBytes and IoUtils.writeBytes, so their layout is whatever those helpers use.
 */
package com.px.print.upgrade.model.element;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.IoUtils;

/**
 * 命令
 */
public class RawElement extends PrintElement {
    public static final String TAG = "RawElement";

    public byte[] data=null;
    public byte [] getData(){
        return data;
    }
    public RawElement(){
        this.data=null;
    }

    @Override
    public boolean read(DataReader reader){
        if(super.read(reader)){
            try{
               this.data=IoUtils.readBytes(reader);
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
                IoUtils.writeBytes(writer, data);
                return true;
            }catch (Throwable t){

            }
        }
        return false;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
