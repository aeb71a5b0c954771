/*
 * Text containing placeholders that are filled from print arguments at print time. After the
 * StringElement fields it stores a count byte followed by that many argument-type bytes.
 * getContent(PrintArgument) formats the stored template through Strings.formatWith, using a
 * PrintArgumentGetter built from the arguments and these types.
 */
package com.px.print.upgrade.model.element;

import com.px.print.common.log.PrintLog;
import com.px.print.module.PrintArgument;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.Strings;

/**
 * 变量打印
 */
public class VarStringElement extends StringElement {
    public static final String TAG = "VarStringElement";

/**变量的类型*/
  public byte []argTypes=null;
    @Override
    public int getType(){
        return TYPE_STR_REF;
    }

    /**
     * Condition goes through setCondition, and gravity stays at the default left. The int argument
     * types are narrowed to bytes by setArgTypes.
     */
    public VarStringElement(String content, int condition, int ...argTypes){
        super();
        super.setCondition(condition);
        super.setContent(content);
        setArgTypes(argTypes);
    }
    public VarStringElement(){
        super();
    }

    @Override
    public boolean read(DataReader reader){
        if(super.read(reader)){
            try{
                // A count of 0 leaves argTypes unchanged, which is null on a newly created
                // element.
                int count=reader.readUnsignedByte();
                if(count>0) {
                    argTypes = new byte[count];
                    reader.readFully(argTypes);
                }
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
                // A null argTypes is written as count 0, which read treats the same way.
                if(argTypes!=null){
                    writer.write(argTypes.length);
                    writer.write(argTypes);
                }else
                    writer.write(0);
                return true;
            }catch (Throwable t){

            }
        }
        return false;
    }

    public byte[] getArgTypes() {
        return argTypes;
    }

    public void setArgTypes(byte[] argTypes) {
        this.argTypes = argTypes;
    }

    @Override
    public final void setArgTypes(int... varTypes) {
        if(varTypes!=null){
        byte[] argTypes=new byte[varTypes.length];
        for (int i=0;i<varTypes.length;i++){
            argTypes[i]= (byte) varTypes[i];
        }
        this.argTypes=argTypes;
        }else
            this.argTypes=null;
    }

    /**
     * Returns the raw template when there are no argument types, or when formatting throws. In the
     * error case the exception is logged.
     */
    public String getContent(PrintArgument args) {
        String content=super.getContent();
        if(argTypes!=null&&argTypes.length>0){
            try {
                return Strings.formatWith(content, new PrintArgumentGetter(args, argTypes));
            }catch (Throwable t){
                PrintLog.upgrade("",t);
            }
        }
        return content;
    }


}
