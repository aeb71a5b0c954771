package unnamed;

import com.meituan.android.httpdns.NetState;

public class DnsRequest extends BaseDnsRequest {
    public DnsRequest(DnsContext dnsContext, NetState netState, ExpiringListCache expiringListCache, TextTransformer textTransformer) {
        super(dnsContext, netState, expiringListCache, textTransformer);
    }
}
