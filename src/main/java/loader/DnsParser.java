package loader;

import com.google.gson.Gson;
import com.meituan.android.httpdns.DnsRecord;
import com.meituan.android.httpdns.DnsResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the answers of the HTTP DNS service: {"version":1,"dnsrecords":[{"name","address","ttl"}]}.
 */
public class DnsParser {

    /**
     * Null when json is not such an answer.
     */
    public static DnsResult parseResult(String json) {
        try {
            return new Gson().fromJson(json, DnsResult.class);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The records of result that are for host and have an address, each expiring ttl seconds from
     * now.
     */
    public static List<DnsRecord> filterRecords(String host, DnsResult result) {
        List<DnsRecord> records = new ArrayList<>();
        if (result.getDnsrecords() == null) {
            return records;
        }
        long now = System.currentTimeMillis();
        for (DnsRecord record : result.getDnsrecords()) {
            if (record != null && host.equalsIgnoreCase(record.getName()) && record.getAddress() != null) {
                record.setExpireTime(now + record.getTtl() * 1000L);
                records.add(record);
            }
        }
        return records;
    }
}
