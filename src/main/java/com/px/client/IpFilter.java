package com.px.client;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

/**
 * The addresses the server takes peers from, as the cloud's administration sets and reads them
 * (AdminClient.setIpFilter/getIpFilter) and the server's settings keep them. An entry is a whole
 * address ("192.168.1.20"), a prefix that ends in "*" ("192.168.1.*"), or "*" alone for every
 * address; an empty list lets every address in. The program's version keeps it as unnamed.IpFilter,
 * in the same layout.
 */
public class IpFilter extends Saveable<IpFilter> {

	public static final IpFilter READER = new IpFilter();

	private String[] ips;

	@Override
	public IpFilter newObject() {
		return new IpFilter();
	}

	@Override
	public IpFilter[] newArray(int size) {
		return new IpFilter[size];
	}

	public String[] getIps() {
		return ips;
	}

	public void setIps(String[] ips) {
		this.ips = ips;
	}

	/** Whether a peer of this address is let in. */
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
	public boolean write(DataOutput dout) {
		try {
			IOTool.writeStringArray(dout, ips);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			ips = IOTool.readStringArray(din);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.put("ips", ips);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		ips = in.readStringArray("ips");
		return in;
	}
}
