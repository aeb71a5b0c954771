/*
 * Maps a HermesServerProfile to a host and port, kept in public mutable fields alongside the
 * profile. forProfile starts every result at port 9090, then sets the host and overrides the port
 * for some profiles; only the online profile resolves its host at call time, through the
 * DnsResolver built once in the static initializer. lookupOnlineDomain returns one resolved
 * address, lets chooseOneIp pick among several, and falls back to the domain name itself on any
 * failure.
 */
package unnamed;

import com.px.cloud.hermes.util.HermesServerProfile;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class HermesServerInfo {
    public String host;
    public int port;
    public HermesServerProfile profile;

    /**
     * Built once at class load with a DnsFetchListener and shared by every lookupOnlineDomain
     * call.
     */
    public static final DnsResolver dnsResolver;

    static {
        ConnectionConfig.ConnectionConfigBuilder builder = new ConnectionConfig.ConnectionConfigBuilder();
        builder.setListener(new DnsFetchListener());
        dnsResolver = builder.build();
    }

    public String getHost() {
        return host;
    }

    @Override
    public String toString() {
        return "HermesServerInfo{" +
                "ip='" + host + '\'' +
                ", port=" + port +
                ", profile=" + profile +
                '}';
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setProfile(HermesServerProfile profile) {
        this.profile = profile;
    }

    /**
     * Profiles whose case sets no port, such as ALITEST, DEV and TEST, keep the default 9090; a
     * profile with no case keeps 9090 with a null host. A null profile throws NullPointerException
     * at the switch.
     */
    public static HermesServerInfo forProfile(HermesServerProfile serverProfile) {
        HermesServerInfo serverInfo = new HermesServerInfo();
        serverInfo.setProfile(serverProfile);
        serverInfo.setPort(9090);

        switch (serverProfile) {
            case HERMES_SERVER_PREONLINE:
                serverInfo.setHost("203.0.113.10");
                serverInfo.setPort(9090);
                break;
            case HERMES_SERVER_ALITEST:
                serverInfo.setHost("203.0.113.20");
                break;
            case HERMES_SERVER_ALITEST1:
                serverInfo.setHost("203.0.113.30");
                serverInfo.setPort(8391);
                break;
            case HERMES_SERVER_TEST2:
                serverInfo.setHost("10.24.48.37");
                serverInfo.setPort(8391);
                break;
            case HERMES_SERVER_DEV:
                serverInfo.setHost("172.16.10.113");
                break;
            case HERMES_SERVER_TEST:
                serverInfo.setHost("172.16.10.69");
                break;
            case HERMES_SERVER_ONLINE: // 正式
                // Resolution happens on every call for this profile, so the host can differ
                // between calls when several addresses come back.
                String addr = HermesServerInfo.lookupOnlineDomain("online-server.example");
                serverInfo.setHost(addr);
                serverInfo.setPort(9090);
                break;
            case HERMES_SERVER_ASSEMBLE:
            	serverInfo.setHost("assemble-server.example"); // 集成环境
            	serverInfo.setPort(8391);
        }

        return serverInfo;
    }

    /**
     * A null or empty lookup is turned into UnknownHostException so it lands in the same catch as
     * resolver errors, which logs and returns domainName unchanged.
     */
    public static String lookupOnlineDomain(String domainName) {
        AppLog.info(HermesServerInfo.class.getSimpleName(), "lookupOnLineDomainName domainName:" +domainName);
        List<InetAddress> inetAddresses = null;
        try {
            inetAddresses = dnsResolver.lookup(domainName);
            AppLog.info(HermesServerInfo.class.getSimpleName(), "lookupOnLineDomainName addresses:" +inetAddresses);

            if (inetAddresses == null || inetAddresses.isEmpty()) {
                throw new UnknownHostException(dnsResolver + " returned no addresses for " + domainName);
            }
            if (inetAddresses.size() == 1) {
                return inetAddresses.get(0).getHostAddress();
            }
            return chooseOneIp(inetAddresses);
        } catch (Exception ex) {
            AppLog.error(HermesServerInfo.class.getSimpleName(), ex);
            return domainName;
        }
    }

    /**
     * Math.random() lies in [0, 1), so floor(random * size) runs from 0 to size-1; with three
     * addresses and random 0.7, num is 2.1 and index is 2. If anything throws, the first address
     * is returned instead, which throws again for an empty list.
     */
    public static String chooseOneIp(List<InetAddress> addresses) {
        try {
            double num = Math.random() * addresses.size();
            int index = (int) Math.floor(num);
            AppLog.info(HermesServerInfo.class.getSimpleName(), "chooseOneIp " + addresses + "---" + index);
            String result = addresses.get(index).getHostAddress();
            AppLog.info(HermesServerInfo.class.getSimpleName(), "chooseOneIp " + result);
            return result;
        } catch (Exception ex) {
            AppLog.error(HermesServerInfo.class.getSimpleName(), ex);
            return addresses.get(0).getHostAddress();
        }
    }
}
