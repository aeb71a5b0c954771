/*
 * Base type for printable receipts, carrying the restaurant shown on them. It also offers static
 * helpers that mask numbers and member names before they reach the paper.
 */
package com.px.print.template;

import com.px.print.template.bo.Restaurant;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import unnamed.TextUtils2;

@EqualsAndHashCode
@ToString
public class Template implements Serializable {
    @Getter
    @Setter
    public Restaurant restaurant;

    /**
     * 号码脱敏：保留前三分之一和末两位，其余用*替代
     */
    public static String desensitiseNumber(String origin) {
        if (TextUtils2.isNullOrBlank(origin)) {
            return origin;
        }
        // Worked example: an 11-character input such as "ABCDEFGHIJK" gives v=3 and m=6, so the
        // result is "ABC******JK".
        final int n = origin.length();
        // Strings shorter than four characters are returned unmasked; for three characters m would
        // be 0 anyway.
        if (n < 4) {
            return origin;
        }

        final int v = n / 3;
        final int m = n - v - 2;
        String head = origin.substring(0, v);
        String tail = origin.substring(n - 2, n);

        StringBuilder middle = new StringBuilder();
        for (int i = 0; i < m; i++) {
            middle.append("*");
        }

        return head + middle.toString() + tail;
    }

    /**
     * vip名字脱敏：保留首字符，其余用*替代
     */
    public static String desensitiseVipName(String origin) {
        if (TextUtils2.isNullOrBlank(origin)) {
            return origin;
        }

        // Keeps the first UTF-16 unit and stars out the rest, so "Abcd" becomes "A***" with the
        // same length; null or blank input is returned unchanged.
        StringBuilder builder = new StringBuilder(origin.substring(0, 1));
        int stars = origin.length() - 1;
        for (int i = 0; i < stars; i++) {
            builder.append("*");
        }
        return builder.toString();
    }

}
