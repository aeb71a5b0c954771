package com.sankuai.sjst.print.receipt.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 票据字段脱敏：value 为成对的（保留头部长度，保留尾部长度），取第一对能留下中间字符的
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Hide {

    int[] value();

    /**
     * false 遮挡中间；true 保留中间、遮挡两端
     */
    boolean cover() default false;

    /**
     * 遮挡字符
     */
    String string() default "*";
}
