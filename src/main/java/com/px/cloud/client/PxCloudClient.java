/*
 * Defines the root cloud client: it can be pooled through IPool, logs in and reports the session
 * id and login error, sets a retry count, exposes the IBaseClient underneath, and hands out one
 * typed sub-client per service area. It can also be copied and closed.
 */
package com.px.cloud.client;

import com.chen.message.IBaseClient;
import com.chen.util.pool.IPool;

public interface PxCloudClient extends IPool {
	public abstract boolean isJson();
	
	public abstract int getState();

	public abstract void setGetServerTime(boolean getServerTime);
	
	/**
	 * 登陆
	 * @param account
	 * @param type
	 * @param password
	 * @param shopId
	 * @param brand
	 * @param pad
	 * @param version
	 * @return
	 */
	public abstract String[] login(String account,int type,String password,String shopId,String brand,String pad,String version);
	/**
	 * 取得登陆时的sessionId
	 * @return
	 */
	public abstract String getSessionId();
	/**
	 * 取得登陆时的错误信息
	 * @return
	 */
	public abstract String getLonginErrMessage();
	
	public abstract String getHttpResponse();
	/**
	 * 设置网络重试的次数
	 * @param reTryTime
	 */
	public abstract void setReTryTime(int reTryTime);
	/**
	 * getClient and setClient let the IBaseClient underneath be read and replaced.
	 */
	public abstract IBaseClient getClient();
	public abstract void setClient(IBaseClient client);
	/**
	 * Each getter from here on returns the client for one service area, among them
	 * CloudOrderClient, CouponClient, CrmCardClient, CrmMemberClient and CloudUpdateClient.
	 */
	public abstract AdminClient getAdminClient();
	public abstract UserGroupClient getUserGroupClient();
	public abstract UserClient getUserClient();
	public abstract ServiceClient getServiceClient();
	public abstract ServerInfoClient getServerInfoClient();
	public abstract RestaurantUserClient getRestaurantUserClient();
	public abstract LoginClient getLoginClient();
	public abstract VersionClient getVersionClient();
	public abstract UpdateClient getUpdateClient();
	public abstract InfoClient getInfoClient();
	public abstract MsgClient getMsgClient();
	public abstract CloudClient getCloudClient();
	public abstract CrmCardClient getCrmCardClient();
	public abstract CrmMemberClient getCrmMemberClient();
	public abstract CouponClient getCouponClient();
	public abstract CloudOrderClient getCloudOrderClient();
	public abstract FileClient getFileClient();
	public abstract CloudUpdateClient getCloudUpdateClient();
	public abstract VipClient getVipClient();

	/**
	 * copy has two forms; the second takes an isNew flag.
	 */
	public PxCloudClient copy();
	public PxCloudClient copy(boolean isNew);
	/**
	 * close overrides the IPool method and declares no checked exceptions.
	 */
	@Override
	public void close();
}
