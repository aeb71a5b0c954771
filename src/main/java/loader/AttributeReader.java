package loader;

import android.content.res.TypedArray;

import org.xmlpull.v1.XmlPullParser;

public class AttributeReader {
    /**
     * Presence is checked only in the android namespace. The same attribute name in another
     * namespace counts as absent.
     */
    private static String mXMLNS = "http://schemas.android.com/apk/res/android";

    /**
     * Checks the element's own XML attributes, not the TypedArray.
     */
    public static boolean hasAttribute(XmlPullParser parser,String attrib){
        return parser.getAttributeValue(mXMLNS,attrib)!=null;
    }

    /**
     * Get a float attribute or use the default value if the attribute is not set
     *
     * @param a            the typed array to read from
     * @param parser       the attributes
     * @param attrib       the attribute name in the android namespace
     * @param aHex         the index of the attribute in the typed array
     * @param default_Val the default value if the attribute is not set
     * @return return float
     */
    public static float getFloatAttribute(TypedArray a, XmlPullParser parser,
                                          String attrib,int aHex,float default_Val){


        // The default is returned unless the element itself sets the attribute. A value the
        // TypedArray would supply from a style or theme is ignored. aHex must be the index that
        // corresponds to attrib; nothing here checks that.
        if(!hasAttribute(parser, attrib)){
            return default_Val;
        }else{
            return a.getFloat(aHex,default_Val);
        }
    }

    /**
     * Get a boolean attribute or use the default value if the attribute is not set
     *
     * @param a            the typed array to read from
     * @param parser       the attributes
     * @param attrib       the attribute name in the android namespace
     * @param aHex         the index of the attribute in the typed array
     * @param default_Val the default value if the attribute is not set
     * @return return boolean
     */
    public static boolean getBooleanAttribute(TypedArray a, XmlPullParser parser,
                                              String attrib,int aHex,boolean default_Val){


        // Same presence rule as getFloatAttribute: an attribute set only by a style falls back to
        // default_Val.
        if(!hasAttribute(parser, attrib)){
            return default_Val;
        }else{
            return a.getBoolean(aHex,default_Val);
        }
    }

    /**
     * Get a color attribute or use the default value if the attribute is not set
     *
     * @param a            the typed array to read from
     * @param parser       the attributes
     * @param attrib       the attribute name in the android namespace
     * @param aHex         the index of the attribute in the typed array
     * @param default_Val the default value if the attribute is not set
     * @return return int
     */
    public static int getColorAttribute(TypedArray a, XmlPullParser parser,
                                        String attrib,int aHex,int default_Val){


        // Same presence rule as getFloatAttribute. A color given in the XML but not resolvable is
        // left to TypedArray.getColor.
        if(!hasAttribute(parser, attrib)){
            return default_Val;
        }else{
            return a.getColor(aHex,default_Val);
        }
    }

    /**
     * Get an integer attribute or use the default value if the attribute is not set
     *
     * @param a            the typed array to read from
     * @param parser       the attributes
     * @param attrib       the attribute name in the android namespace
     * @param aHex         the index of the attribute in the typed array
     * @param default_Val the default value if the attribute is not set
     * @return return int
     */
    public static int getIntAttribute(TypedArray a, XmlPullParser parser,
                                      String attrib,int aHex,int default_Val){


        // Same presence rule as getFloatAttribute, with default_Val used when the attribute is
        // absent.
        if(!hasAttribute(parser, attrib)){
            return default_Val;
        }else{
            return a.getInt(aHex,default_Val);
        }
    }
}
