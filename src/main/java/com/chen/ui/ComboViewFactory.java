package com.chen.ui;

/**
 * Makes the entry views of a combo box and says how an entry reads in the box, and how an entry
 * view shows being chosen.
 */
public interface ComboViewFactory<V, D> {

    V newView();

    /** The text the box shows for the entry. */
    String getText(D data);

    void itemSelected(V view);

    void itemUnSelected(V view);
}
