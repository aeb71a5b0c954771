// Stand-in for the Body annotation of the com.sankuai.meituan.retrofit2 HTTP client, which no registry serves.
package com.sankuai.meituan.retrofit2.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The parameter, a RequestBody, is the request body.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Body {
}
