// Stand-in for part of the com.sankuai.meituan.retrofit2 HTTP client, which no registry serves.
package com.sankuai.meituan.retrofit2;

import java.io.IOException;

/**
 * One request to send; execute runs at most once per Call, clone gives a fresh one.
 */
public interface Call<T> extends Cloneable {
    Response<T> execute() throws IOException;

    Call<T> clone();
}
