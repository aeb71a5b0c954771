/*
 * Session-level calls that read the server time and version, register the client version and a
 * listener option, and report the version cached in the session.
 */
package com.px.cloud.client.impl;

import com.chen.message.AdaptClient;
import unnamed.ClientSession;
import com.chen.util.NumTool;
import com.px.cloud.client.CloudClient;

public class CloudClientImpl extends AdaptClient implements CloudClient {

    private static final String TAG = "CloudClientImpl";

    public CloudClientImpl(ClientSession session) {
        super(session);
    }

    @Override
    public long getServerTime() {
        String[] ss = session.requestArray(137, 136);
        // Any reply other than exactly one element, including an empty one, gives 0, which callers
        // cannot tell apart from a real zero.
        return ss.length == 1 ? NumTool.atol(ss[0]) : 0;
    }

    @Override
    public int getServerVersion() {
        String[] ss = session.requestArray(121, 120);
        return ss.length == 1 ? NumTool.atoi(ss[0]) : 0;
    }

    @Override
    public int setClientVersion(int version) {
        int ret = session.requestErrorCode(119, 118, version);
        // The local version changes only once the server accepts it, because later serialization
        // reads session.getVersion().
        if (ret == 0) {
            session.setVersion(version);
        }
        return ret;
    }

    @Override
    public int addListener(int option) {
        return session.requestErrorCode(123, 122, option);
    }

    @Override
    public int getClientVersion() {
        // Reads the cached session value without a request, so it reflects the last version the
        // session was given, such as one accepted by setClientVersion.
        return session.getVersion();
    }
}
