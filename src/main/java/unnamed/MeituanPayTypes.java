/*
 * Tells whether a payment type string is one of a fixed list of six codes.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * 美团支付类型判断工具类
 */
public class MeituanPayTypes {
    
    /**
     * 美团支付类型常量列表
     */
    public static final List<String> MEITUAN_TYPES = Arrays.asList(
        "MEITUAN",
        "MEITUAN_WEIXIN", 
        "MEITUAN_ALIPAY",
        "MT_ONLINE_MEITUAN",
        "MT_ONLINE_WEIXIN",
        "MEITUAN_UNIONPAY"
    );
    
    /**
     * 判断给定类型是否为美团支付类型
     * @param type 支付类型字符串
     * @return 如果是美团支付类型返回true，否则返回false
     */
    public static boolean isMeituanType(String type) {
        // Input that TextUtils2.isNullOrEmpty flags returns false without a list lookup.
        if (TextUtils2.isNullOrEmpty(type)) {
            return false;
        }
        // List.contains uses String.equals, so matching is exact and case-sensitive: a lowercase
        // or padded value is rejected.
        return MEITUAN_TYPES.contains(type);
    }
}
