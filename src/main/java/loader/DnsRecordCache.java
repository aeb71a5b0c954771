/*
 * Keeps DNS records per host in memory and drops expired ones lazily, only when a host is read.
 * Every method synchronizes on the instance, so removeExpired can run inside getRecords under the
 * same lock.
 */
package loader;

import com.meituan.android.httpdns.DnsRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DnsRecordCache {


    public final Map<String, List<DnsRecord>> dnsCache = new HashMap<>();

    public synchronized List<DnsRecord> getRecords(String host) {
        // An absent host gives null without filtering. A host whose records have all expired is
        // removed, so it also gives null.
        if (!dnsCache.containsKey(host)) {
            return null;
        }
        removeExpired(host);
        return dnsCache.get(host);
    }

    public synchronized void clear() {
        dnsCache.clear();
    }



    /**
     * Keeps only records whose expire time is still later than the current millisecond clock. The
     * host must be present, because its list is iterated directly.
     */
    public final synchronized void removeExpired(final String host) {
        List<DnsRecord> records = dnsCache.get(host);
        List<DnsRecord> unexpiredRecords = new ArrayList<>();
        for (DnsRecord dnsRecord : records) {
            if (dnsRecord.getExpireTime() > System.currentTimeMillis()) {
                unexpiredRecords.add(dnsRecord);
            }
        }

        if (unexpiredRecords.isEmpty()) {
            dnsCache.remove(host);
        } else {
            dnsCache.put(host, unexpiredRecords);
        }
    }

    public synchronized void putRecords(String host, List<DnsRecord> dnsRecords) {
        dnsCache.put(host, dnsRecords);
    }


}
