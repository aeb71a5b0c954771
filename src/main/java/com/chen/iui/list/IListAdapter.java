package com.chen.iui.list;

/**
 * Makes the item views of a list view.
 */
public interface IListAdapter<V> {

    V newView();
}
