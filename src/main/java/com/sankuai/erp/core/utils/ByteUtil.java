package com.sankuai.erp.core.utils;

/**
 * 字节工具
 */
public class ByteUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 字节的第 bit 位（1 为最低位，如调用方的正常应答 14 00 00 0F 所示）是否为 1
     */
    public static boolean isBitSet(byte b, int bit) {
        return ((b >> (bit - 1)) & 1) == 1;
    }

    public static byte[] emptyArray() {
        return new byte[0];
    }

    public static boolean isEmpty(byte[] data) {
        return data == null || data.length == 0;
    }

    public static String assembleBytes2HexStr(byte[] data) {
        return assembleBytes2HexStr(data, data == null ? 0 : data.length);
    }

    /**
     * 前 size 个字节的十六进制文字，以空格分隔
     */
    public static String assembleBytes2HexStr(byte[] data, int size) {
        if (data == null) {
            return "null";
        }
        int count = Math.min(size, data.length);
        StringBuilder builder = new StringBuilder(count * 3);
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
        }
        return builder.toString();
    }
}
