// Stand-in for the HeaderMap annotation of the com.sankuai.meituan.retrofit2 HTTP client, which no registry serves.
package com.sankuai.meituan.retrofit2.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The parameter, a Map, adds its entries as request headers.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface HeaderMap {
}
