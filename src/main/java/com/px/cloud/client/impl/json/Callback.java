/*
 * Abstract Runnable holding one protected value of type T, stored by setObj for subclasses.
 */
package com.px.cloud.client.impl.json;

public abstract  class Callback<T> implements Runnable
{
    protected T obj;
    public void setObj(T obj){
        this.obj = obj;
    }
}
