/*
 * Contract for an asynchronous call ending in success, error or cancellation.
 */
package com.px.print;

public interface PosCallback<T> {

    void onCancel();

    void onError(ApiException e);

    void onSuccess(T t);
}
