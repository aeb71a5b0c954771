package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AndroidWebView extends ViewWrap implements Attachable, DownloadListener {
    public final WebView webView;
    /**
     * Source of the offline page HTML; set through attach and read each time a network error
     * arrives, so it is null until attach is called.
     */
    public ErrorPageSource listener;

    public AndroidWebView(AndroidUiBuilder host, Context context) {
        super(host);

        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        setupWebView(host);
    }

    /**
     * Reports active while the web view has back history.
     */
    @Override
    public boolean isActive() {
        return webView.canGoBack();
    }

    /**
     * The request is replayed outside WebView, so the page's cookies for this URL and its user
     * agent are passed along.
     */
    @Override
    public void onDownloadStart(final String url, final String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            AppLog.debugFormat("AndroidWebView", "onDownloadStart url=%s userAgent=%s contentDisposition=%s mimetype=%s contentLength=%d", url, userAgent, contentDisposition, mimetype, contentLength);
            // contentDisposition: attachment; filename="xx1.txt"
            final String cookie = CookieManager.getInstance().getCookie(url);
            // cookie values are not written to the log
            AppLog.debugFormat("AndroidWebView", "Cookies = %s", cookie == null ? null : "***");
            // Used when the header is empty or has no filename parameter.
            String fileName = "unknow.txt";
            if (TextUtils2.isNotEmpty(contentDisposition)) {
                int ifnpos = contentDisposition.indexOf("filename=");
                if (ifnpos >= 0) {
                    // The value after "filename=" (without quotes or following parameters) becomes
                    // the name, and '/' becomes '_' so the file stays directly inside the download
                    // directory.
                    String fn = contentDisposition.substring(ifnpos + 9);
                    // For example, attachment; filename="a/b.txt" yields a_b.txt, and
                    // filename=x.txt; size=3 yields x.txt; a missing closing quote keeps
                    // everything after the opening one.
                    if (fn.startsWith("\"")) {
                        int end = fn.indexOf('"', 1);
                        fn = end > 0 ? fn.substring(1, end) : fn.substring(1);
                    } else if (fn.indexOf(';') >= 0) {
                        fn = fn.substring(0, fn.indexOf(';'));
                    }
                    fileName = fn.trim().replace('/', '_');
                }
            }
            final String fileName2 = fileName;

            File sdCardDir = Environment.getExternalStorageDirectory();
            // Without a usable storage directory the user gets a toast and nothing is downloaded.
            if (sdCardDir == null || !sdCardDir.isDirectory()) {
                Toast.makeText(webView.getContext(), "未安装SD卡，无法下载！", Toast.LENGTH_SHORT).show();
                return;
            }

            File dirFile = new File(sdCardDir, "PxDownLoad");
            dirFile.mkdirs();

            File downFile = new File(dirFile, fileName);
            // An existing name gets a counter before the extension: report.pdf becomes
            // report(1).pdf, then report(2).pdf, and readme without a dot becomes readme(1); at
            // most 999 counters are tried.
            if (downFile.isFile()) {
                int posa = fileName.lastIndexOf('.');
                if (posa < 0) {
                    posa = fileName.length();
                }

                for (int i = 1; i < 1000; ++i) {
                    String fileName3 = fileName.substring(0, posa) + "(" + i + ")" + fileName.substring(posa);
                    downFile = new File(dirFile, fileName3);
                    if (!downFile.isFile()) {
                        break;
                    }
                }
            }

            final File finalDownFile = downFile;
            // Network and file I/O run off the UI thread; only the result toast is posted back to
            // it.
            ThreadTool.executeRunnable(new Runnable() {

                @Override
                public void run() {
                    boolean ok = false;
                    FileOutputStream out = null;
                    try {

                        out = new FileOutputStream(finalDownFile);
                        ok = downloadFile(out, url, userAgent, cookie);

                    } catch (Throwable e) {
                        AppLog.error("AndroidWebView", e);
                    }

                    AppLog.debugFormat("AndroidWebView", "fileName=%s ok=%s", fileName2, ok);

                    // The stream is closed before deleting, and a failed or partial download is
                    // removed so no truncated file stays on disk.
                    IoUtils.closeQuietly(out);
                    if (!ok) {
                        finalDownFile.delete();
                    }

                    final String message = fileName2 + (ok ? ("下载成功！保存路径为\n" + finalDownFile.getAbsolutePath()) : "下载失败！");

                    getContext8().postToUi(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(webView.getContext(), message, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        } catch (Throwable e) {
            AppLog.error("AndroidWebView", e);
        }
    }

    public final void setupWebView(final AndroidUiBuilder host) {
        webView.setWebViewClient(new WebViewClient() {
            // URL of the most recent page start, used to detect a navigation to the same address.
            public String lastUrl;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                lastUrl = url;
            }

            @Override
            public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError e) {
                AppLog.debugFormat("AndroidWebView", "onReceivedError:%s, %s, %s", e.getErrorCode(), e.getDescription(), request.getUrl());
                // Only these three connectivity errors trigger the offline page; other errors keep
                // WebView's default behaviour.
                if ("net::ERR_INTERNET_DISCONNECTED".equals(e.getDescription())
                        || "net::ERR_ADDRESS_UNREACHABLE".equals(e.getDescription())
                        || "net::ERR_PROXY_CONNECTION_FAILED".equals(e.getDescription())) {
                    if (listener == null) {
                        return;
                    }

                    // When the view shows about:blank, the requested URL serves as base and
                    // history URL instead.
                    String baseUrl = view.getUrl();
                    if ("about:blank".equals(view.getUrl())) {
                        baseUrl = request.getUrl().toString();
                    }
                    view.loadDataWithBaseURL(baseUrl, listener.getHtml(), "text/html; charset=UTF-8", null, baseUrl);
                    // History is cleared right away and once more after 300 ms, so isActive, which
                    // depends on canGoBack, sees no back history behind the offline page.
                    view.clearHistory();
                    final WebView finalView = view;

                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finalView.clearHistory();
                        }
                    }, 300);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A navigation to the URL that just started loading is loaded directly in this
                // view and reported as handled; all others follow the default handling.
                if (lastUrl != null && lastUrl.equals(url)) {
                    view.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        AndroidWebChromeClient chromeClient = new AndroidWebChromeClient(host) {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // The prompt message is parsed as a URI; only a js scheme with authority webview
                // is consumed, by confirming the prompt and forcing a reload through JavaScript.
                Uri uri = Uri.parse(message);
                String schema = uri.getScheme();
                if ("js".equals(schema) && "webview".equals(uri.getAuthority())) {

                    result.confirm("confirm js prompt");
                    webView.loadUrl("javascript:window.location.reload(true)");
                    return true;
                }

                return super.onJsPrompt(view, url, message, defaultValue, result);

            }
        };

        webView.setWebChromeClient(chromeClient);
        // Downloads triggered by the page arrive at onDownloadStart of this wrapper.
        webView.setDownloadListener(this);

    }

    @Override
    public void destroy() {
        webView.destroy();
    }

    /**
     * Loads the given string as a URL; exceptions are logged and swallowed.
     */
    @Override
    public void setTitle(String url) {
        try {
            webView.loadUrl(url);
        } catch (Throwable e) {
            AppLog.error("AndroidWebView", e);
        }
    }

    /**
     * Navigates one step back in history.
     */
    @Override
    public void refresh() {
        webView.goBack();
    }

    @Override
    public View getRootView() {
        return webView;
    }

    /**
     * Streams the response body into out and returns true only when the whole body was copied; any
     * exception returns false after logging. The caller owns out and closes it.
     */
    public static boolean downloadFile(OutputStream out, String urlString, String userAgent, String cookie) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", userAgent);
            if (TextUtils2.isNotEmpty(cookie)) {
                conn.setRequestProperty("Cookie", cookie);
            }

            // A non-positive content length means the size is unknown, so the body is copied until
            // the stream ends.
            int count = conn.getContentLength();
            is = conn.getInputStream();

            conn.setReadTimeout(10 * 1000);
            byte[] buf = new byte[1024];

            int readCount = 0;
            if (count <= 0) {
                while ((readCount = is.read(buf)) > 0) {
                    out.write(buf, 0, readCount);
                }
            } else {
                // With a known length the loop stops once that many bytes were read, and the
                // stream ending early returns false. For 2500 bytes arriving in full buffers the
                // reads are 1024, 1024 and 452, leaving count at 0.
                while (count > 0) {
                    readCount = is.read(buf);
                    if (readCount <= 0) {
                        return false;
                    }
                    count -= readCount;

                    out.write(buf, 0, readCount);
                }
            }

            return true;
        } catch (Throwable ex) {
            AppLog.error("AndroidWebView", ex);
        } finally {
            IoUtils.closeQuietly(is);
            // Input stream and connection are released on every path, including the early false
            // return.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return false;
    }

    /**
     * Supplies the HTML shown on connectivity errors; a later call replaces the earlier source.
     */
    @Override
    public void attach(ErrorPageSource listener) {
        this.listener = listener;
    }
}
