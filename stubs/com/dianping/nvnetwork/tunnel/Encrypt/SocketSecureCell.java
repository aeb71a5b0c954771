// Stand-in for com.dianping.nvnetwork.tunnel.Encrypt.SocketSecureCell of the "Shark" tunnel SDK, which no registry serves: a tunnel socket as the key manager sees it.
package com.dianping.nvnetwork.tunnel.Encrypt;

import android.os.Message;

import java.net.InetAddress;

public interface SocketSecureCell {
    void readSecure(SocketSecureCell cell);

    boolean writeSecure(SecureProtocolData data);

    boolean isSocketConnected();

    void notifyMessage(Message message);

    InetAddress getSecureSocketAddress();
}
