package com.chen.iui;

/**
 * Something that is shown through a view it holds.
 */
public interface IViewGetter {

    IView getIView();
}
