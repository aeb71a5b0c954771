package com.px.view.uis;

/**
 * Told of a click on an item view, given the item view itself.
 */
public interface ObjClickListener<V> {

    void onClick(V view);
}
