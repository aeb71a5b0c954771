package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * The addresses the server takes peers from, set by the admin command and kept in the settings
 * under "ip_filter". An entry is a whole address ("192.168.1.20"), a prefix that ends in "*"
 * ("192.168.1.*"), or "*" alone for every address. An empty list lets every address in.
 */
public class IpFilter extends Saveable2<IpFilter> {
    public static final IpFilter DEFAULT = new IpFilter();

    public String[] ips;

    public String[] getIps() {
        return ips;
    }

    public void setIps(String[] ips) {
        this.ips = ips;
    }

    public boolean matches(String address) {
        if (ips == null || ips.length == 0) {
            return true;
        }
        if (address == null) {
            return false;
        }
        for (String ip : ips) {
            if (ip == null || ip.isEmpty()) {
                continue;
            }
            if (ip.endsWith("*") ? address.startsWith(ip.substring(0, ip.length() - 1)) : address.equals(ip)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        ips = IoUtils.readStringArray(in);
        return true;
    }

    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        IoUtils.writeStringArray(out, ips);
    }

    @Override
    public void doRead(JsonObject2 in) {
        ips = in.getStringArray("ips");
    }

    @Override
    public void doWrite(JsonObject2 out) {
        out.putStringArray("ips", ips);
    }

    @Override
    public IpFilter newObject() {
        return new IpFilter();
    }

    @Override
    public IpFilter[] newArray(int size) {
        return new IpFilter[size];
    }
}
