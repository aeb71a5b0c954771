/*
 * Base64-decodes text into a UTF-8 string, returning "" for null or empty input. stripNoise
 * separately removes two fixed substrings from a string.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * base64解码
 * 并去除特殊字符
 */
public class StringCodec2 {

    public static String decodeText(String src) throws UnsupportedEncodingException {
        String ret = "";
        if (src == null || "".equals(src))
            return ret;

        byte[] bytes = Base642.decodeToBytes(src);
        return new String(bytes, "UTF-8");
    }


    public static String stripNoise(String filtered) {
        filtered = filtered.replace("d7sk98lddew", "");
        filtered = filtered.replace("desa2", "");
        return filtered;
    }
}
