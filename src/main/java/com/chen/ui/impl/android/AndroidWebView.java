package com.chen.ui.impl.android;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.chen.iui.IWebView;
import com.chen.iui.UiBuilder;

/**
 * A web view with JavaScript on; links open inside it.
 */
public class AndroidWebView extends ViewWrap implements IWebView {
    private final WebView webView;

    public AndroidWebView(UiBuilder uiBuilder, Context context) {
        super(uiBuilder);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public View getContainerView() {
        return webView;
    }
}
