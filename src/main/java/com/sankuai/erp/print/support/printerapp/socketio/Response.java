/*
 * Holds a socket response as an action code plus typed content, with getters, setters and a copy
 * helper.
 */
package com.sankuai.erp.print.support.printerapp.socketio;

import android.support.annotation.Keep;

@Keep
public class Response<T> {
    //操作码
    public int mAction;
    //内容
    public T   mContent;

    /**
     * Copies both fields through the source's getters and returns this so calls can be chained; a
     * null argument throws NullPointerException.
     */
    public Response<T> copyFrom(Response<T> copy) {
        this.mAction = copy.getAction();
        this.mContent = copy.getContent();

        return this;
    }

    public int getAction() {
        return mAction;
    }

    public T getContent() {
        return mContent;
    }

    public void setAction(int mAction) {
        this.mAction = mAction;
    }

    public void setContent(T mContent) {
        this.mContent = mContent;
    }
}
