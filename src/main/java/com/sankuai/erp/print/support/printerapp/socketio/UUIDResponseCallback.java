/*
 * Gives each ResponseCallback implementation a random UUID string on construction, leaving the
 * callback methods to subclasses.
 */
package com.sankuai.erp.print.support.printerapp.socketio;

import android.support.annotation.Keep;

import java.util.UUID;

import unnamed.ResponseCallback;

@Keep
public abstract class UUIDResponseCallback<T> implements ResponseCallback<T>  {
    //每个回调实例的唯一标识
    public String uuid;
    public UUIDResponseCallback() {
        // A fresh UUID is drawn for every instance, so two callbacks never share one by
        // construction.
        uuid = UUID.randomUUID().toString();
    }

    public String getUuid() {
        return uuid;
    }
}
