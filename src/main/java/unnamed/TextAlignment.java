/*
 * Enum-like alignment values with integer codes 0 to 3; each constructor call appends its instance
 * to VALUES, which fromValue searches in creation order.
 */
package unnamed;

public class TextAlignment {
    /** Reference to array of instances of enums */
    public static TextAlignment[] VALUES = new  TextAlignment[0];
    public int value;
    public static TextAlignment CENTRE;
    public static TextAlignment BOTTOM;

    static {
        new  TextAlignment( 0 , "top" );
        CENTRE = new  TextAlignment( 1 , "centre" );
        BOTTOM = new  TextAlignment( 2 , "bottom" );
        new  TextAlignment( 3 , "Justify" );
    }



    public TextAlignment( int _value ,String name){
        this.value= _value ;
        TextAlignment[] copyTo = new  TextAlignment[VALUES.length+1];
        System.arraycopy(VALUES,0,copyTo,0,VALUES.length);
        VALUES = copyTo ;
        VALUES[copyTo.length - 1] = this ;
    }

    public  int getValue(){
        return value ;
    }

    /**
     * Returns the first match, so a code used twice resolves to the earlier instance; any unknown
     * code, such as 7, falls back to BOTTOM.
     */
    public static  TextAlignment fromValue(int value){
        for(int i =0 ;i<VALUES.length;i++){
            if(VALUES[i].getValue()==value){
                return VALUES[i];
            }
        }
        return BOTTOM ;
    }
}
