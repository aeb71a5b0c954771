/*
 * Defines callbacks for the stages of a network call: start, DNS, connecting, secure handshake,
 * request and response. Each callback is a no-op by default, so a subclass overrides only the ones
 * it needs. NONE ignores every event, and listenerFactory wraps one shared listener in a factory
 * that hands the same instance to every call.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Protocol;

public abstract class CallEventListener {

    public interface ListenerFactory {
        CallEventListener createListener(CancelableTask call);
    }

    /**
     * An anonymous subclass that overrides nothing, usable wherever a listener is required but no
     * events are wanted.
     */
    public static final CallEventListener NONE = new CallEventListener() {
    };

    /**
     * The returned factory ignores its call argument, so one listener instance receives the events
     * of all calls, interleaved if the calls overlap.
     */
    public static ListenerFactory listenerFactory(final CallEventListener listener){
        return new ListenerFactory() {
            @Override
            public CallEventListener createListener(CancelableTask call) {
                return listener;
            }
        };
    }

    public void onCallStart(CancelableTask c) {}

    public void onCallBytes(CancelableTask c,long byteCount) {}

    public void onCallFailed(CancelableTask c, IOException err){

    }

    public void onConnectionAcquired(CancelableTask call, ConnectionEvent connection) {}

    public void onConnectionReleased(CancelableTask call, HandshakeEvent connection) {}

    public void onDnsTarget(CancelableTask call,String uri) {}

    public void onDnsResult(CancelableTask call, String uri, List<InetAddress> inetAddressList) {}

    public void onConnectStart(CancelableTask call,InetSocketAddress inetSocketAddress,Proxy proxy) {}

    public void onConnectEnd(CancelableTask call,InetSocketAddress inetSocketAddress,Proxy proxy,Protocol protocol) {}

    /**
     * Receives the proxy and protocol along with the error, the same arguments that onConnectEnd
     * gets on success.
     */
    public void onConnectFailed(CancelableTask call,InetSocketAddress inetSocketAddress,Proxy proxy,Protocol protocol,IOException err) {}

    public void onRequestEvent(CancelableTask call, RequestEvent request){}

    public void onResponseEvent(CancelableTask call, ResponseEvent response){}

    public void onRequestStart(CancelableTask call){}

    public void onRequestBodyLength(CancelableTask call,long byteCount) {}

    public void onResponseHeadersEvent(CancelableTask call, RequestEvent headers) {}

    public void onResponseStart(CancelableTask call){}

    public void onResponseBodyStart(CancelableTask call) {}

    public void onResponseBodyEnd(CancelableTask call) {}

    /**
     * The start and end of the secure connection carry only the call; any other details must come
     * from the other callbacks.
     */
    public void onSecureConnectStart(CancelableTask cancelableTask) {

    }

    public void onSecureConnectEnd(CancelableTask cancelableTask) {

    }
}
