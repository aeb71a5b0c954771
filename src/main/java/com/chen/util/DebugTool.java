/*
 * Debug helpers: hooks that do nothing, an identity label for any object, a memory-info call
 * handed to AndroidWrap, and array dumpers. Each dumper logs one debug line per element through
 * Log.d format strings, or a single line for a null or empty array.
 */
package com.chen.util;

import com.chen.android.AndroidWrap;

public class DebugTool {
    private final static String TAG = "DebugTool";
    
    /**
     * The hooks here and below do nothing, so calls to them have no effect; SS returns its
     * argument unchanged.
     */
    public static void MDELETE(Object obj) {
    }

    public static void MFREE(Object obj) {
    }
    
    public static void FREE_STRING(String str) {
    }
    
    public static String SS(String str) {
    	return str;
    }
    
    public static void printMemoryInfo(String tag){
    	AndroidWrap.printMemoryInfo(tag);
    	
    }
    
    public static String getId(Object obj) {
    	// Uses the class simple name plus identityHashCode, so the label stays the same for an
    	// object even when its class overrides hashCode.
    	return obj == null? "null" :  obj.getClass().getSimpleName() + "@" + System.identityHashCode(obj);
    }

    /**
     * 打印字符串数组
     * @param name 名称
     * @param arr 数组
     */
    public static void printStringArray(String name, String[] arr){
        // A null array and an empty array each log one line and no elements.
        if(arr == null){
            com.chen.util.Log.d(TAG, "%s = null", name);
        }else if(arr.length == 0){
            com.chen.util.Log.d(TAG, "%s length = 0", name);
        }else{
            for(int i = 0; i < arr.length;i++){
                com.chen.util.Log.d(TAG, "%s[%d]=%s", name, i, arr[i]);
            }
        }
    }
    
    /**
     * 打印int类型数组
     * @param name 名称
     * @param arr 数组
     */
    public static void printIntArray(String name, int[] arr){
        if(arr == null){
            com.chen.util.Log.d(TAG, "%s = null", name);
        }else if(arr.length == 0){
            com.chen.util.Log.d(TAG, "%s length = 0", name);
        }else{
            for(int i = 0; i < arr.length;i++){
                // Every element gets its own line showing its index, so a large array gives as
                // many log lines.
                com.chen.util.Log.d(TAG, "%s[%d]=%d", name, i, arr[i]);
            }
        }
    }
    
    /**
     * 打印float类型数组
     * @param name 名称
     * @param arr 数组
     */
    public static void printFloatArray(String name, float[] arr){
        if(arr == null){
            com.chen.util.Log.d(TAG, "%s = null", name);
        }else if(arr.length == 0){
            com.chen.util.Log.d(TAG, "%s length = 0", name);
        }else{
            for(int i = 0; i < arr.length;i++){
                com.chen.util.Log.d(TAG, "%s[%d]=%f", name, i, arr[i]);
            }
        }
    }
    
    public static void printObjArray(String name, Object[] arr){
        if(arr == null){
            com.chen.util.Log.d(TAG, "%s = null", name);
        }else{
        	// Covers the whole array; the null check here comes first because reading arr.length
        	// on a null array would throw.
        	printObjArray(name,arr,0,arr.length);
        }
    }
    
    /**
     * Logs indices offs up to offs+len-1 using their absolute positions. The caller must keep
     * offs+len within arr.length, since the bounds are not checked. An empty array logs "length =
     * 0" whatever offs and len are.
     */
    public static void printObjArray(String name, Object[] arr,int offs,int len){
        if(arr == null){
            com.chen.util.Log.d(TAG, "%s = null", name);
        }else if(arr.length == 0){
            com.chen.util.Log.d(TAG, "%s length = 0", name);
        }else{
             for(int i = offs; i < offs + len; i++){
                com.chen.util.Log.d(TAG, "%s[%d]=%s", name, i, arr[i]);
            }
        }
    }
    
}
