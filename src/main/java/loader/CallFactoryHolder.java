package loader;

import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * Hands out one shared HTTP call factory, returning the fallback factory instead whenever one has
 * been assigned.
 */
public class CallFactoryHolder {

    public static volatile RawCall.Factory callFactory;
    public static RawCall.Factory fallbackFactory;

    public static RawCall.Factory getCallFactory() {
        if (fallbackFactory != null) {
            return fallbackFactory;
        }
        // Double-checked lazy creation: the volatile field lets the unlocked check see a fully
        // built factory, and the lock stops concurrent first calls from each creating one.
        if (callFactory == null) {
            synchronized (CallFactoryHolder.class) {
                if (callFactory == null) {
                    callFactory = UrlConnectionCallFactory.create(30000, 30000);
                }
            }
        }
        return callFactory;
    }

}
