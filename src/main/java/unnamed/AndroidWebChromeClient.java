/*
 * Web chrome client that answers a page's file input by opening the system content chooser and
 * handing the picked URIs back to WebView. Every entry point funnels into openChooser, which
 * starts the chooser on the host activity and registers a result listener on the host. That
 * listener ignores results whose request code is not 990 and turns the returned Intent into URIs
 * for whichever callback the caller supplied.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class AndroidWebChromeClient extends WebChromeClient {
    public final AndroidUiBuilder host;

    public AndroidWebChromeClient(AndroidUiBuilder host) {
        this.host = host;
        AppLog.debug("AndroidWebChromeClient", "new AndroidWebChromeClient");
    }

    /**
     * The multi-file callback takes precedence when both are given; with neither, no chooser is
     * opened.
     */
    public final void openChooser(final ValueCallback<Uri> filePathCallback, final ValueCallback<Uri[]> filePathMultiCallback) {
        if (filePathCallback == null && filePathMultiCallback == null) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            // Every MIME type is offered.
            intent.setType("*/*");

            Intent chooser = Intent.createChooser(intent, "File Chooser");
            // the result is delivered to the listener below under request code 990
            host.getActivity().startActivityForResult(chooser, 990);
            host.setUiListener(new UiResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent i) {
                    if (requestCode != 990) {
                        // 不是上面chooser的回调事件
                        return;
                    }

                    // files stays null when the result is not RESULT_OK or carries no data, and
                    // the callbacks then receive null.
                    Uri[] files = null;
                    final Uri result = null;
                    if (i != null && resultCode == Activity.RESULT_OK) {
                        String dataStr = i.getDataString();
                        ClipData clipData = i.getClipData();
                        // ClipData, when present, holds every selected item and takes precedence
                        // over the data string.
                        if (clipData != null) {
                            final int numSelectedFiles = clipData.getItemCount();
                            files = new Uri[numSelectedFiles];
                            for (int i2 = 0; i2 < numSelectedFiles; i2++) {
                                files[i2] = clipData.getItemAt(i2).getUri();
                            }
                        } else if (dataStr != null) {
                            files = new Uri[]{Uri.parse(dataStr)};
                        }
                    }

                    DebugTool.printObjects("open results", files);
                    if (filePathMultiCallback != null) {
                        filePathMultiCallback.onReceiveValue(files);
                    } else {
                        // Single-file callers get only the first URI, or null when nothing was
                        // chosen.
                        filePathCallback.onReceiveValue(files != null && files.length > 0 ? files[0] : result);
                    }
                }
            });
        } catch (Throwable ex) {
            // Failures while building or starting the chooser are only logged, so the page's
            // callback is not invoked in that case.
            AppLog.error("AndroidWebChromeClient", ex);
        }
    }

    /**
     * Returning true tells WebView that this client owns filePathCallback and will call it.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        AppLog.debugFormat("AndroidWebChromeClient", "fileChooserParams=%s", fileChooserParams);
        openChooser(null, filePathCallback);
        return true;
    }

    /**
     * Defaults to any MIME type and no capture hint.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "*/*", null);
    }

    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        openFileChooser(uploadMsg, acceptType, null);
    }

    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        /**
         * 只允许回调一个文件选项
         * <input type="file" accept="*">
         */
        AppLog.debugFormat("AndroidWebChromeClient", "acceptType=%s capture=%s", acceptType, capture);
        // A null callback opens nothing.
        if (uploadMsg != null) {
            openChooser(uploadMsg, null);
        }
    }
}
