package com.chen.find;

/**
 * Told of each server a ServerFinder finds: false stops the search.
 */
public interface FindCallBack<T> {

    boolean onFind(T server);

    /** Whether the server found is one to keep. */
    boolean onChecked(T server);
}
