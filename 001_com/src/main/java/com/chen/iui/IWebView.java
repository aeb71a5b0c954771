package com.chen.iui;

/**
 * A view that shows a web page.
 */
public interface IWebView extends IView {

    void loadUrl(String url);
}
