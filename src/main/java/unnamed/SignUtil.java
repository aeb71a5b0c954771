/*
 * Builds a request signature. Sorted parameters with non-empty values are joined as key then
 * value, prefixed with the secret, and hashed to lowercase SHA-1 hex.
 */
package unnamed;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class SignUtil
{
    public static String sign(String appSecret, Map<String, String> params)
    {
        // TreeSet sorts keys in natural, case-sensitive String order, so "B" precedes "a". For
        // example, secret "k" with {b=2, a=1, sign=x} hashes "ka1b2".
        Set<String> keySet = new TreeSet<String>();
        keySet.addAll(params.keySet());
        StringBuilder sb = new StringBuilder();
        Iterator<String> iter = keySet.iterator();
        while (iter.hasNext())
        {
            String key = (String) iter.next();
            if (key.equalsIgnoreCase("sign"))
            {
                continue;
            }
            String value = (String) params.get(key);
            if (value == null || value.isEmpty())
            {
                continue;
            }
            sb.append(key).append(value);
        }
        sb.insert(0, appSecret);
        return sha1Hex(sb.toString());
    }

    //获取十六进制
    public static String sha1Hex(String str)
    {
        // Null or empty input returns null, as does any exception, such as an unavailable SHA1
        // algorithm.
        if (str == null || str.length() == 0) return null;
        char[] ss = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        MessageDigest msg = null;
        try
        {
            msg = MessageDigest.getInstance("SHA1");
            msg.update(str.getBytes("UTF-8"));
            byte[] datas = msg.digest();

            int len = datas.length;
            char[] charArr = new char[len * 2];
            int k = 0;
            for (byte b : datas)
            {
                // b is sign-extended to int, so the mask keeps just its high nibble; the 20 digest
                // bytes give 40 hex chars.
                charArr[k++] = ss[b >>> 4 & 0xf];
                charArr[k++] = ss[b & 0xf];
            }
            return new String(charArr);
        } catch (Exception e)
        {
            return null;
        }
    }

}
