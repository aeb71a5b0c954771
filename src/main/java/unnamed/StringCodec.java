/*
 * Converts strings to and from bytes for fixed buffers, using the platform default charset, the
 * workbook's configured encoding, or two-byte little-endian "UnicodeLittle" text whose lengths are
 * counted in chars. An unsupported charset gives null or an empty string instead of an exception.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class StringCodec
{
    public static AbstractLogFacade log = AbstractLogFacade.getLogger(StringCodec.class);
    /**
     * Java's UnicodeLittle charset writes a two-byte byte-order mark before the little-endian
     * UTF-16 data, which getUnicodeBytes strips.
     */
    public static String charsetName = "UnicodeLittle";
    
    /**
     * Uses the platform default charset, so byte counts for non-ASCII text can differ between
     * machines.
     */
    public static byte[] getBytes(String value){
        return value.getBytes();
    }
    
    public static byte[] getUnicodeBytes(String value)
    {
        try
        {
            byte[] fullBytes = value.getBytes(charsetName); 
            // The leading two bytes are dropped only when the length is exactly two per char plus
            // two; e.g. "ab" encodes to 6 bytes and 4 are returned. Any other length is returned
            // as is.
            if(fullBytes.length == value.length() * 2 + 2)
            {
                byte[] bytes2 = new byte[fullBytes.length - 2];
                System.arraycopy(fullBytes, 2, bytes2, 0, bytes2.length);
                return bytes2;
            }
            else
            {
                return fullBytes;
            }
        }
        catch (UnsupportedEncodingException e)
        {
            return null;
        }
    }
    
    public static byte[] getBytesWithCharset(String value, jxl.WorkbookSettings dataItem)
    {
        try
        {
            return value.getBytes(dataItem.getEncoding());
        }
        catch ( UnsupportedEncodingException e)
        {
            return null;
        }
    }
    
    
    /**
     * The buffer must have room from pos for the whole encoded value; System.arraycopy throws
     * IndexOutOfBoundsException otherwise.
     */
    public static void copyBytes(String value, byte[] buffer, int pos){
        byte[] bytes = getBytes(value);
        System.arraycopy(bytes, 0, buffer, pos, bytes.length);
    }
   
    public static String toStringWithCharset(byte[] bytes, int len, int pos, jxl.WorkbookSettings dataItem){
        // A zero length returns "" without looking up the workbook encoding.
        if(len == 0)
        {
            return "";
        }
        try
        {
            return new String(bytes, pos, len, dataItem.getEncoding());
        }
        catch ( UnsupportedEncodingException e)
        {
            log.error(e.toString());
            return "";
        }
    }
    
    public static void copyUnicodeBytes(String value, byte[] buffer, int pos){
        byte[] bytes = getUnicodeBytes(value);
        System.arraycopy(bytes, 0, buffer, pos, bytes.length);
    }
    
    public static String toUnicodeString(byte[] buffer, int len, int pos)
    {
        // len arrives as a char count and becomes a byte count; e.g. 3 chars read 6 bytes starting
        // at pos.
        len = len * 2;
        try
        {
            byte[] byteValue = new byte[len];
            System.arraycopy(buffer, pos, byteValue, 0, len);
            return new String(byteValue,charsetName);
        }
        catch (UnsupportedEncodingException e)
        {
            return "";
        }
    }
    
    public final static String replaceAll(String source,String oldString,String newString){
        int i = source.indexOf(oldString);
        // The search resumes just past the inserted text, so a replacement containing oldString is
        // not replaced again; e.g. replacing "a" with "aa" in "a" gives "aa" and stops.
        for(;i != -1;i = source.indexOf(oldString, i + newString.length())){
            StringBuffer buf = new StringBuffer(source.substring(0, i));
            buf.append(newString);
            buf.append(source.substring(i + oldString.length()));
            source = buf.toString();
        }
        return source; 
    }
}
