// Stand-in for the tunnel request service of the "Shark" network SDK (held in package loader), which no registry serves: sends HttpRequests as JSON frames over a TunnelConnection2 to the first tunnel address (AddressProvider) and hands each answer (ApiResponse, matched by request id) on as a Packet.
package loader;

import android.content.Context;
import android.os.Message;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LiveProvider implements TunnelListener {
    public static final int STATE_CLOSED = -1;
    public static final int STATE_CONNECTING = 0;
    public static final int STATE_CONNECTED = 1;

    public final Context context;
    public final Map<String, Subscriber<? super Packet>> pending = new ConcurrentHashMap<String, Subscriber<? super Packet>>();
    public volatile TunnelConnection2 connection;
    public volatile int status = STATE_CLOSED;
    public volatile AddressFilter filter;

    public LiveProvider(Context context) {
        this.context = context;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Opens the tunnel unless it is open or opening.
     */
    public synchronized void connect() {
        if (status != STATE_CLOSED) {
            return;
        }
        final List<SocketAddress> addresses = AddressProvider.getInstance(context).getAddressInfo().addresses;
        if (addresses.isEmpty()) {
            return;
        }
        status = STATE_CONNECTING;
        new Thread("tunnel_connect") {
            @Override
            public void run() {
                TunnelConnection2 tunnel = new TunnelConnection2() {
                    @Override
                    public boolean needsEncryption() {
                        return AccountManager.getInstance().isEncryptEnabled();
                    }
                };
                try {
                    Socket socket = new Socket();
                    socket.connect(addresses.get(0), AccountManager.getInstance().getDefaultTimeout());
                    tunnel.setListener(LiveProvider.this);
                    tunnel.setSocket(socket);
                    connection = tunnel;
                    tunnel.resetConnection();
                    tunnel.startReading();
                } catch (IOException e) {
                    Logger2.debug("tunnel connect failed: " + e);
                    connection = null;
                    status = STATE_CLOSED;
                    failAll(-156, "tunnel connect failed");
                }
            }
        }.start();
    }

    /**
     * Marks a request that may only go out once the tunnel is encrypted.
     */
    public boolean isCachedRequest() {
        return false;
    }

    public Observable<Packet> load(final HttpRequest request) {
        return Observable.of(new Observable.Source<Packet>() {
            @Override
            public void onSubscribe(Subscriber<? super Packet> subscriber) {
                TunnelConnection2 tunnel = connection;
                if (tunnel == null || status != STATE_CONNECTED) {
                    subscriber.onNext(new Packet.Builder().setType(-155).setTag("tunnel not connected").build());
                    subscriber.onCompleted();
                    return;
                }
                ResponseData data = new ResponseData();
                data.errorMessage = UniqueIdGenerator.nextId();
                data.key = request.getUrl();
                data.mimeType = request.getMethod();
                data.statusCode = request.getTimeout();
                data.cached = isCachedRequest();
                try {
                    if (request.getHeaders() != null) {
                        data.body = new JSONObject(request.getHeaders());
                    }
                    data.bytes = readAll(request.getBodyStream());
                    data.length = data.bytes != null ? data.bytes.length : 0;
                    pending.put(data.errorMessage, subscriber);
                    tunnel.sendJson(data);
                } catch (Exception e) {
                    pending.remove(data.errorMessage);
                    subscriber.onError(e);
                }
            }
        });
    }

    public static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public void finish(String id, int code, String text) {
        Subscriber<? super Packet> subscriber = id != null ? pending.remove(id) : null;
        if (subscriber != null && !subscriber.isCancelled()) {
            subscriber.onNext(new Packet.Builder().setType(code).setTag(text).build());
            subscriber.onCompleted();
        }
    }

    public void failAll(int code, String text) {
        for (String id : new ArrayList<String>(pending.keySet())) {
            finish(id, code, text);
        }
    }

    @Override
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    @Override
    public long getPingTimeout() {
        return AccountManager.getInstance().getDefaultTimeout();
    }

    @Override
    public int getTimeoutMillis() {
        return AccountManager.getInstance().getDefaultTimeout();
    }

    @Override
    public boolean isLogEnabled() {
        return AppGlobals.isDebugMode();
    }

    @Override
    public void log(String message) {
        Logger2.debug(message);
    }

    @Override
    public void onMessage(SocketConnection connection, Message message) {
        if (message.what == 1) {
            status = STATE_CONNECTED;
        }
    }

    @Override
    public void onApiResponse(ApiResponse response) {
        finish(response.message, response.code, response.json != null ? response.json.toString() : null);
    }

    @Override
    public void onCachedRequest(String requestId) {
        finish(requestId, -146, "tunnel not encrypted yet");
    }

    @Override
    public void onAddresses(SocketConnection connection, SocketAddress[] addresses) {
        Logger2.debug("tunnel offers " + addresses.length + " addresses");
    }

    @Override
    public void onError(SocketConnection connection, int code, String message) {
        Logger2.debug("tunnel error " + code + ": " + message);
    }

    @Override
    public void onFilter(SocketConnection connection, AddressFilter filter) {
        this.filter = filter;
    }

    @Override
    public void onClose(SocketConnection closed, int errorCode) {
        if (closed == connection) {
            connection = null;
            status = STATE_CLOSED;
        }
        failAll(errorCode, "tunnel closed");
    }
}
