package com.px.client;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

/**
 * A login filter of the cloud's administration (AdminClient.setLoginFilter/getLoginFilter): the
 * login name it is for and the addresses that name may log in from (entries as in IpFilter; none
 * lets every address in).
 */
public class LoginFilter extends Saveable<LoginFilter> {

	public static final LoginFilter READER = new LoginFilter();

	private String user = "";
	private final IpFilter ipFilter = new IpFilter();

	@Override
	public LoginFilter newObject() {
		return new LoginFilter();
	}

	@Override
	public LoginFilter[] newArray(int size) {
		return new LoginFilter[size];
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public IpFilter getIpFilter() {
		return ipFilter;
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(user);
			return ipFilter.write(dout);
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			user = din.readUTF();
			return ipFilter.read(din);
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putString("user", user);
		ipFilter.write(out);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		user = in.readUTF("user");
		ipFilter.read(in);
		return in;
	}
}
