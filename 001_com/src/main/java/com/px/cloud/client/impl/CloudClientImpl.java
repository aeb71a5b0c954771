package com.px.cloud.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.util.NumTool;
import com.px.cloud.client.CloudClient;

public class CloudClientImpl extends AdaptClient implements CloudClient {

    private static final String TAG = "CloudClientImpl";

    public CloudClientImpl(Client client) {
        super(client);
    }

    @Override
    public long getServerTime() {
        String[] ss = client.list(137, 136);
        // Any reply other than exactly one field gives 0, so 0 means no usable reply.
        return ss.length == 1 ? NumTool.atol(ss[0]) : 0;
    }

    @Override
    public int getServerVersion() {
        String[] ss = client.list(121, 120);
        return ss.length == 1 ? NumTool.atoi(ss[0]) : 0;
    }

    @Override
    public int setClientVersion(int version) {
        int ret = client.op(119, 118, version);
        // The local version changes only once the server accepts it, because later serialization
        // reads client.getVersion().
        if (ret == 0) {
            client.setVersion(version);
        }
        return ret;
    }

    @Override
    public int addListener(int option) {
        return client.op(123, 122, option);
    }

    @Override
    public int getClientVersion() {
        return client.getVersion();
    }
}
