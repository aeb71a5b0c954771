/*
 * Plain data for one host's DNS report: a count, a state code and the IP lists seen from local DNS
 * and HTTP DNS.
 */
package com.meituan.android.httpdns;

import java.util.List;

public class DnsTrace$DnsReportData {
    public String host;
    public long count;
    public int state;
    public List<String> localdnsIp;
    public List<String> httpdnsIp;
}
