package com.chen.iui;

/**
 * A view that shows web pages.
 */
public interface IWebView extends IView {
}
