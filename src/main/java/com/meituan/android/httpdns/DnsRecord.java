/*
 * Mutable record of one DNS answer, made of a host name, an address, a TTL and an expiry time. Its
 * fields are public, so they can be changed without the setters.
 */
package com.meituan.android.httpdns;

public  class DnsRecord{

    public String name;

    public String address;

    public long ttl;

    public long expireTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getTtl() {
        return ttl;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }
}
