package com.px.cloud.client.impl;

import com.chen.message.IBaseClient;
import com.chen.util.TimeTool;
import com.px.cloud.client.AdminClient;
import com.px.cloud.client.CloudClient;
import com.px.cloud.client.CloudOrderClient;
import com.px.cloud.client.CloudUpdateClient;
import com.px.cloud.client.CouponClient;
import com.px.cloud.client.CrmCardClient;
import com.px.cloud.client.CrmMemberClient;
import com.px.cloud.client.FileClient;
import com.px.cloud.client.InfoClient;
import com.px.cloud.client.LoginClient;
import com.px.cloud.client.MsgClient;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.client.RestaurantUserClient;
import com.px.cloud.client.ServerInfoClient;
import com.px.cloud.client.ServiceClient;
import com.px.cloud.client.UpdateClient;
import com.px.cloud.client.UserClient;
import com.px.cloud.client.UserGroupClient;
import com.px.cloud.client.VersionClient;
import com.px.cloud.client.VipClient;

import unnamed.ErrorMessages;

/**
 * The old cloud client set over one TCP connection (a cloud account that does not use JSON): the
 * login (LoginClientImpl) opens the connection that the admin, cloud, member (vip, CRM card and
 * member), update and file clients share; the others the old cloud does not serve, so their
 * getters give null, as the JSON set does for those it lacks. Sub-clients are made on first use.
 */
public class PxCloudClientImpl implements PxCloudClient {
	private LoginClientImpl loginClient = new LoginClientImpl();
	private AdminClient adminClient;
	private CloudClient cloudClient;
	private VipClient vipClient;
	private CrmCardClient crmCardClient;
	private CrmMemberClient crmMemberClient;
	private CloudUpdateClient cloudUpdateClient;
	private FileClient fileClient;
	private boolean busy = false;
	private boolean getServerTime = true;
	private int reTryTime = 0;

	@Override
	public boolean isJson() {
		return false;
	}

	@Override
	public int getState() {
		return loginClient.getSession().getErrorCode();
	}

	@Override
	public void setGetServerTime(boolean getServerTime) {
		this.getServerTime = getServerTime;
	}

	/**
	 * Logs in; a connection failure (10001, 10003) is tried again up to the retry count. After a
	 * login the cloud's time sets the time difference, unless setGetServerTime turned it off.
	 */
	@Override
	public String[] login(String server, int port, String uuid, String name, String pwd, String devType, String clientVersion) {
		String[] ret = loginClient.login(server, port, uuid, name, pwd, devType, clientVersion);
		for (int i = 0; ret == null && i < reTryTime && (getState() == 10001 || getState() == 10003); i++) {
			ret = loginClient.login(server, port, uuid, name, pwd, devType, clientVersion);
		}
		if (ret != null && getServerTime) {
			long time = getCloudClient().getServerTime();
			if (time > 0) {
				TimeTool.setTimeDiff(time - System.currentTimeMillis());
			}
		}
		return ret;
	}

	@Override
	public String getSessionId() {
		return loginClient.getSessionId();
	}

	@Override
	public String getLonginErrMessage() {
		return getState() == 0 ? null : ErrorMessages.getErrorMessage(getState());
	}

	/** The TCP connection has no HTTP answer. */
	@Override
	public String getHttpResponse() {
		return null;
	}

	@Override
	public void setReTryTime(int reTryTime) {
		this.reTryTime = reTryTime;
	}

	@Override
	public IBaseClient getClient() {
		return loginClient.getClient();
	}

	/** Takes the connection of client (a LoginClientImpl) for this set; the sub-clients made on the old one are dropped. */
	@Override
	public void setClient(IBaseClient client) {
		loginClient = (LoginClientImpl) client;
		adminClient = null;
		cloudClient = null;
		vipClient = null;
		crmCardClient = null;
		crmMemberClient = null;
		cloudUpdateClient = null;
		fileClient = null;
	}

	@Override
	public AdminClient getAdminClient() {
		if (adminClient == null) {
			adminClient = new AdminClientImpl(loginClient.getSession());
		}
		return adminClient;
	}

	@Override
	public UserGroupClient getUserGroupClient() {
		return null;
	}

	@Override
	public UserClient getUserClient() {
		return null;
	}

	@Override
	public ServiceClient getServiceClient() {
		return null;
	}

	@Override
	public ServerInfoClient getServerInfoClient() {
		return null;
	}

	@Override
	public RestaurantUserClient getRestaurantUserClient() {
		return null;
	}

	@Override
	public LoginClient getLoginClient() {
		return loginClient;
	}

	@Override
	public VersionClient getVersionClient() {
		return null;
	}

	@Override
	public UpdateClient getUpdateClient() {
		return null;
	}

	@Override
	public InfoClient getInfoClient() {
		return null;
	}

	@Override
	public MsgClient getMsgClient() {
		return null;
	}

	@Override
	public CloudClient getCloudClient() {
		if (cloudClient == null) {
			cloudClient = new CloudClientImpl(loginClient.getSession());
		}
		return cloudClient;
	}

	@Override
	public CrmCardClient getCrmCardClient() {
		if (crmCardClient == null) {
			crmCardClient = new CrmCardClientImpl(loginClient.getSession());
		}
		return crmCardClient;
	}

	@Override
	public CrmMemberClient getCrmMemberClient() {
		if (crmMemberClient == null) {
			crmMemberClient = new CrmMemberClientImpl(loginClient.getSession());
		}
		return crmMemberClient;
	}

	@Override
	public CouponClient getCouponClient() {
		return null;
	}

	@Override
	public CloudOrderClient getCloudOrderClient() {
		return null;
	}

	@Override
	public FileClient getFileClient() {
		if (fileClient == null) {
			fileClient = new FileClientImpl(loginClient.getSession());
		}
		return fileClient;
	}

	@Override
	public CloudUpdateClient getCloudUpdateClient() {
		if (cloudUpdateClient == null) {
			cloudUpdateClient = new CloudUpdateClientImpl(loginClient.getSession());
		}
		return cloudUpdateClient;
	}

	@Override
	public VipClient getVipClient() {
		if (vipClient == null) {
			vipClient = new VipClientImpl(loginClient.getSession());
		}
		return vipClient;
	}

	/** A new set on its own connection, logged in with this set's account. */
	@Override
	public PxCloudClient copy() {
		PxCloudClientImpl pc = new PxCloudClientImpl();
		pc.reTryTime = reTryTime;
		pc.getServerTime = getServerTime;
		loginClient.copyTo(pc.loginClient);
		return pc;
	}

	@Override
	public PxCloudClient copy(boolean isNew) {
		return copy();
	}

	@Override
	public boolean isBusy() {
		return busy;
	}

	@Override
	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	@Override
	public void close() {
		loginClient.getSession().disconnect();
	}
}
