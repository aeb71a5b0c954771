/*
 * Callback contract whose single method receives a network-state event.
 */
package loader;

import com.meituan.android.httpdns.NetState;

public interface UploadCallback {
    void onResult(NetState event);
}
