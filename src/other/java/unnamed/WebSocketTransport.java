/*
 * Runs an engine.io Transport over a WebSocket. b_3 builds a client and upgrade request from the
 * inherited fields and a header map, opens the socket, and wraps calls back into the parent
 * Transport in Runnables passed to EventThreadRunner.exec. b encodes outgoing packets with the
 * engine.io Parser and writes each as a text or binary frame, clearing a_5 for the batch and
 * setting it again with a drain event on the next tick after the last write. a_6 closes with
 * status 1000 and then cancels; buildUri assembles the ws or wss URL.
 */
package unnamed;

import io.socket.engineio.client.Transport;
import io.socket.engineio.parser.Parser;
import io.socket.utf8.UTF8Exception;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okio.ByteString;

public class WebSocketTransport extends io.socket.engineio.client.Transport {

    public static final Logger LOG = Logger.getLogger(PollingTransport.class.getName());

    public MessageSink socket;

    public WebSocketTransport(io.socket.engineio.client.Transport.d opts) {
        super(opts);
        this.a_4 = "websocket";
    }

    @Override
    public void b_3() {
        // The map is case-insensitive, so header names differing only in case share one entry;
        // whatever it holds after the call to a is copied into the request below.
        Map<String, List<String>> heads = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        a("requestHeaders", heads);
        final WebSocketTransport self = this;
        final Map<String, List<String>> headers = heads;

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(0, TimeUnit.MILLISECONDS);
        builder.writeTimeout(0, TimeUnit.MILLISECONDS);
        builder.pingInterval(0, TimeUnit.MILLISECONDS);

        if (this.a_8 != null) {
            builder.sslSocketFactory(this.a_8.getSocketFactory());
        }

        if (this.a_9 != null) {
            builder.hostnameVerifier(this.a_9);
        }

        if (this.a_10 != null) {
            builder.proxy(this.a_10);
        }

        // proxy credentials are only sent when a proxy login is set
        if (this.e != null && !this.e.isEmpty()) {
            final String credentials = BasicAuth.basicAuth(this.e, this.f);
            // The resolver answers a proxy challenge by rebuilding the response's request with a
            // Proxy-Authorization header computed once before the client is built.
            builder.proxyAuthenticator(new Resolver() {
                @Override
                public Connection resolve(Listener2 route, Handshake response) {
                    Connection.HttpRequestBuilder requestBuilder = response.request().newBuilder();

                    requestBuilder.header("Proxy-Authorization", credentials);

                    return requestBuilder.build();
                }
            });
        }

        Connection.HttpRequestBuilder reqBuilder = new Connection.HttpRequestBuilder();
        reqBuilder.url(this.buildUri());
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            for (String val : entry.getValue()) {
                reqBuilder.addHeader(entry.getKey(), val);
            }
        }

        Connection request = reqBuilder.build();
        OkHttpClient client = builder.build();
        socket = client.newWebSocket(request, new MessageSinkListenerOkHttpWrapper() {

            @Override
            public void onOpen(MessageSink ws, Handshake response) {
                // Response headers are converted on the socket's callback thread; only the calls
                // on self move into the Runnable.
                final Map<String, List<String>> headersMap = response.headers().toMultimap();
                EventThreadRunner.exec(new Runnable() {
                    @Override
                    public void run() {
                        self.a("responseHeaders", headersMap);
                        self.d();
                    }
                });
            }

            @Override
            public void onMessage(MessageSink ws, String text) {
                if (text == null) {
                    return;
                }

                final String data = (String) text;
                EventThreadRunner.exec(new Runnable() {
                    @Override
                    public void run() {
                        self.a_5(data);
                    }
                });

            }

            @Override
            public void onMessage(MessageSink ws, ByteString bytes) {
                if (bytes == null) {
                    return;
                }
                final ByteString data = bytes;
                EventThreadRunner.exec(new Runnable() {
                    @Override
                    public void run() {
                        self.a(data.toByteArray());
                    }
                });
            }

            @Override
            public void onClosed(MessageSink ws, int code, String reason) {
                EventThreadRunner.exec(new Runnable() {
                    @Override
                    public void run() {
                        self.c();
                    }
                });
            }

            @Override
            public void onFailure(MessageSink ws, Throwable t, Handshake response) {
                // Throwables that are not Exceptions, such as Errors, return here and never reach
                // the transport.
                if (!(t instanceof Exception)) {
                    return;
                }
                final Exception err = (Exception) t;
                EventThreadRunner.exec(new Runnable() {
                    @Override
                    public void run() {
                        self.a("websocket error", err);
                    }
                });
            }
        });

        // The client is local to this method and serves only this socket, so its dispatcher
        // executor is shut down once the socket is requested.
        client.dispatcher().executorService().shutdown();
    }

    @Override
    public void a_6() {
        // 1000 is the WebSocket normal-closure status; cancel below runs even if this close
        // attempt threw, and nothing happens when no socket was opened.
        if (this.socket != null) {
            try {
                this.socket.sendWithCode(1000, "");
            } catch (IllegalStateException ex) {
                // ignored: the socket may already be closed
            }
        }
        if (this.socket != null) {
            this.socket.cancel();
        }
    }

    public String buildUri() {
        Map<String, String> query = this.a_7;
        if (query == null) {
            query = new HashMap<String, String>();
        }
        String schema = this.b_3 ? "wss" : "ws";
        String port = "";

        // The port is omitted when a_6 is zero or negative or equals the scheme's default: wss
        // with 8443 gives ":8443", ws with 80 gives none.
        if (this.a_6 > 0 && (("wss".equals(schema) && this.a_6 != 443)
                || ("ws".equals(schema) && this.a_6 != 80))) {
            port = ":" + this.a_6;
        }

        // The id is put into a_7 itself when that map is non-null, so repeated builds overwrite
        // the same key d in it.
        if (this.c_2) {
            query.put(this.d, UniqueIdGenerator.generateId());
        }

        String encodedQuery = QueryEncoder.encode(query);
        if (encodedQuery.length() > 0) {
            encodedQuery = "?" + encodedQuery;
        }

        // A value of c containing a colon is bracketed, so "::1" becomes "[::1]".
        boolean ipv6 = this.c.contains(":");

        return schema + "://" + (ipv6 ? "[" + this.c + "]" : this.c) + port + this.b + encodedQuery;
    }

    @Override
    public void b(KeyValue[] packets) throws UTF8Exception {
        this.a_5 = false;
        final WebSocketTransport self = this;
        final Runnable done = new Runnable() {
            @Override
            public void run() {
                EventThreadRunner.nextTick(new Runnable() {
                    @Override
                    public void run() {
                        self.a_5 = true;
                        self.a("drain");
                    }
                });
            }
        };

        // A one-slot array lets the callbacks decrement a shared count; done runs only when it
        // reaches zero, so an empty batch or a loop that stops early on a state other than OPENING
        // or OPEN never runs it.
        final int[] total = new int[] {packets.length};
        for (KeyValue packet :packets) {
            if (this.a != Transport.ReadyState.OPENING && this.a != Transport.ReadyState.OPEN) {
                break;
            }
            io.socket.engineio.parser.Parser.b(packet, new Parser.c() {

                @Override
                public void a(Object data) {
                    try {
                        if (data instanceof String) {
                            self.socket.send((String) data);
                        } else if (data instanceof byte[]) {
                            self.socket.send(ByteString.of((byte[]) data));
                        }
                    } catch (IllegalStateException e) {
                        LOG.fine("websocket closed before we could write");
                    }

                    // A write that failed with IllegalStateException still counts toward the
                    // batch.
                    total[0]--;
                    if (0 == total[0]) {
                        done.run();
                    }
                }
            });
        }
    }

}
