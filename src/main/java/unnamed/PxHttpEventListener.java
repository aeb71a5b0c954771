/*
 * Logs OkHttp call events (start, DNS, connection, body sizes, failures), tagging each line with
 * the call's hash code in hex so the lines of one call can be matched.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.Request;

public class PxHttpEventListener extends EventListener {
    private static final String TAG = "PxHttpEventListener";

    /**
     * Counts connection failures over every call this listener sees and is never reset here; it
     * changes only inside the synchronized connectFailed.
     */
    public int connectFailCount = 0;

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        AppLog.infoFormat(TAG, "dnsEnd call=%x domainName=%s ips=%s", call.hashCode(),domainName,inetAddressList);
    }

    @Override
    public void callStart(Call call) {
        Request request = call.request();
        AppLog.infoFormat(TAG,"start call=%x %s",call.hashCode(),request.url());
    }

    /**
     * Each failed connection attempt is logged as a summary line with the running count and again
     * as the exception itself.
     */
    @Override
    public synchronized void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        connectFailCount = connectFailCount + 1;
        AppLog.infoFormat(TAG,"connectFailed call=%x ip=%s proxy=%s protocol=%s exception=%s connFailCount=%s",call.hashCode(),
            inetSocketAddress,proxy,protocol,ioe,connectFailCount);
        AppLog.error(TAG,ioe);
    }

    @Override
    public void responseBodyEnd(Call call, long contentLen) {
        AppLog.infoFormat(TAG,"responseBodyEnd call=%x byteCount=%s",call.hashCode(),contentLen);
    }

    @Override
    public void connectionAcquired(Call call, Connection requestEvent) {
        Request request = call.request();
        AppLog.infoFormat(TAG,"connectionAcquired call=%x connection=%x_%s url=%s",call.hashCode(),requestEvent.hashCode(),requestEvent,request.url());
    }


    @Override
    public void requestBodyEnd(Call call, long contentLen) {
        AppLog.infoFormat(TAG,"requestBodyEnd call=%x byteCount=%s",call.hashCode(),contentLen);
    }

    /**
     * Logs the failure line and then the exception, both at error level.
     */
    @Override
    public void callFailed(Call call, IOException ioe) {
        AppLog.error(TAG,"callFailed call=%x exception=%s",call.hashCode(),ioe);
        AppLog.error(TAG,ioe);
    }

}
