package com.sankuai.sjst.print.receipt.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.math.RoundingMode;

/**
 * 票据字段的输出格式：类型、格式、空值时的默认值、小数位数与舍入方式
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Output {

    /**
     * 内容类型
     */
    Type value() default Type.string;

    /**
     * 格式：数字为 DecimalFormat 格式，时间为日期格式，文字为 String.format 格式
     */
    String format() default "";

    /**
     * 值为空时输出的默认值
     */
    String def() default "";

    /**
     * 小数位数，空则金额 2 位、数字按默认
     */
    String scale() default "";

    /**
     * 舍入方式
     */
    RoundingMode round() default RoundingMode.HALF_UP;
}
