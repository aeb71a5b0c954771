/*
 * Maps each element of an argument array to a one-byte type code, based on its runtime class, and
 * returns the codes in the same order. A null or empty input yields null rather than an empty
 * array.
 */
package unnamed;

/**
 * <B>功能描述</B> 序列化反序列化类型转换成字节。</br>
 */
public class ParamTypeCodec {
    /**
     * 根据value中各元素的数据类型，转化成类型码作为 typeBytes的元素：
     * 0 空或其他，1 Long，2 其他Number，3 Double/Float，4 String，6 Boolean
     *
     * @param value 参数数组
     * @return 类型码数组，value为空时返回null
     */
    public static byte[] typeCodes(Object[] value) {
        // A null array and a zero-length array both return null, so callers must null-check the
        // result.
        if (value == null || value.length < 1) {
            return null;
        }

        byte[] typeBytes = new byte[value.length];
        for (int i = 0; i < value.length; i++) {
            byte result = 0;
            if (value[i] != null) {
                // Long is tested before the general Number case so it gets 1 rather than 2, and
                // Double/Float likewise get 3. For example, {"a", 3L, 2.5, 7, true, null} gives
                // {4, 1, 3, 2, 6, 0}. Code 5 is never produced.
                if (value[i] instanceof String) {
                    result = 4;
                } else if (value[i] instanceof Long) {
                    result = 1;
                } else if (value[i] instanceof Double || value[i] instanceof Float) {
                    result = 3;
                } else if (value[i] instanceof Number) {
                    result = 2;
                } else if (value[i] instanceof Boolean) {
                    result = 6;
                } else {
                    result = 0;
                }
            }
            typeBytes[i] = result;
        }

        return typeBytes;
    }
}
