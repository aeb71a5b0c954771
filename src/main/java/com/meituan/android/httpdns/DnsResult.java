/*
 * Holds a list of DnsRecord entries and a version number. The getter returns the stored list
 * itself, so changes made through it change this object.
 */
package com.meituan.android.httpdns;

import java.util.List;

public class DnsResult {
    public List<DnsRecord> dnsrecords;
    public int version;

    public List<DnsRecord> getDnsrecords() {
        return dnsrecords;
    }

    public void setDnsrecords(List<DnsRecord> dnsrecords) {
        this.dnsrecords = dnsrecords;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
