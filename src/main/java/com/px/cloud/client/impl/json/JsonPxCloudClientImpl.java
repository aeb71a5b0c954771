/*
 * Acts as a single entry point holding one shared JSonClient. Per-area client wrappers are built
 * lazily on first request and cached. Each wrapper gets the JSonClient that is current when it is
 * built, and its getter returns null while no client is attached. With the no-arg constructor the
 * client comes only from getLoginClient, which adopts the login client's own JSonClient. So login
 * (or another call that goes through getLoginClient) must come before the other getters give
 * anything. The retry count is remembered on the facade and pushed into whichever client is
 * attached.
 */
package com.px.cloud.client.impl.json;

import com.chen.message.IBaseClient;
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

public class JsonPxCloudClientImpl
  implements PxCloudClient
{
  /**
   * Set by the constructor, by setClient, or replaced on the first getLoginClient call.
   */
  private JSonClient client;
  private VipClient vipClient;
  private MsgClient msgClient;
  private CrmMemberClient crmMemberClient;
  private CrmCardClient crmCardClient;
  private ServiceClient serviceClient;
  private CouponClient couponClient;
  private CloudClient cloudClient;
  private ServerInfoClient serverInfoClient;
  private InfoClient infoClient;
  private CloudOrderClient cloudOrderClient;
  private LoginClient loginClient;
  private AdminClient adminClient;
  /**
   * Only stored and returned here; there is no locking around it.
   */
  private boolean busy = false;
  /**
   * Kept so that a client attached later, in getLoginClient, receives the same retry count.
   */
  private int reTryTime = 0;
  private CloudUpdateClient cloudUpdateClient;
  
  /**
   * Leaves the client null, so every lazily built sub-client getter returns null until
   * getLoginClient supplies one.
   */
  public JsonPxCloudClientImpl() {}
  
  public JsonPxCloudClientImpl(JSonClient client)
  {
    this.client = client;
  }
  
  @Override
  public LoginClient getLoginClient()
  {
    // The first call builds the login client, makes its JSonClient the shared one (replacing any
    // client given to the constructor), and only then applies the stored retry count to that new
    // client.
    if (this.loginClient == null)
    {
      this.loginClient = new JsonLoginClientImpl();
      setClient(this.loginClient.getClient());
      this.client.setReTryTime(this.reTryTime);
    }
    return this.loginClient;
  }
  
  @Override
  public UserClient getUserClient()
  {
    return null;
  }
  
  @Override
  public UserGroupClient getUserGroupClient()
  {
    return null;
  }
  
  @Override
  public VersionClient getVersionClient()
  {
    return null;
  }
  
  @Override
  public AdminClient getAdminClient()
  {
    // Built once and cached. While no client is attached, null is returned and creation is tried
    // again on the next call.
    if ((this.adminClient == null) && (this.client != null)) {
      this.adminClient = new JsonAdminClientImpl(this.client);
    }
    return this.adminClient;
  }
  
  @Override
  public FileClient getFileClient()
  {
    return null;
  }
  
  @Override
  public VipClient getVipClient()
  {
    if ((this.vipClient == null) && (this.client != null)) {
      this.vipClient = new JsonVipClientImpl(this.client);
    }
    return this.vipClient;
  }
  
  @Override
  public ServerInfoClient getServerInfoClient()
  {
    if ((this.serverInfoClient == null) && (this.client != null)) {
      this.serverInfoClient = new JsonServerInfoClientImpl(this.client);
    }
    return this.serverInfoClient;
  }
  
  @Override
  public UpdateClient getUpdateClient()
  {
    return null;
  }
  
  @Override
  public IBaseClient getClient()
  {
    return this.client;
  }
  
  @Override
  public void close()
  {
    if (this.client != null) {
      this.client.close();
    }
  }
  
  @Override
  public int getState()
  {
    // Reports 0 when no client is attached.
    return this.client == null ? 0 : this.client.getState();
  }
  
  @Override
  public String[] login(String server, int port, String uuid, String name, String pwd, String devType, String clientVersion)
  {
    // Going through getLoginClient makes sure a client exists before logging in.
    return getLoginClient().login(server, port, uuid, name, pwd, devType, clientVersion);
  }
  
  @Override
  public CloudClient getCloudClient()
  {
    if ((this.cloudClient == null) && (this.client != null)) {
      this.cloudClient = new JsonCloudClientImpl(this.client);
    }
    return this.cloudClient;
  }
  
  @Override
  public CloudUpdateClient getCloudUpdateClient()
  {
    if ((this.cloudUpdateClient == null) && (this.client != null)) {
      this.cloudUpdateClient = new JsonCloudUpdateClientImpl(this.client);
    }
    return this.cloudUpdateClient;
  }
  
  @Override
  public ServiceClient getServiceClient()
  {
    if ((this.serviceClient == null) && (this.client != null)) {
      this.serviceClient = new JsonServiceClientImpl(this.client);
    }
    return this.serviceClient;
  }
  
  @Override
  public PxCloudClient copy(boolean nio)
  {
    // The copy gets the same retry count. Its getLoginClient builds a fresh login client, into
    // which this instance's login state is copied. Both casts hold because getLoginClient only
    // ever creates JsonLoginClientImpl.
    PxCloudClient pc = new JsonPxCloudClientImpl();
    pc.setReTryTime(this.reTryTime);
    JsonLoginClientImpl lc = (JsonLoginClientImpl)pc.getLoginClient();
    ((JsonLoginClientImpl)getLoginClient()).copyTo(lc);
    return pc;
  }
  
  @Override
  public PxCloudClient copy()
  {
    return copy(true);
  }
  
  @Override
  public void setClient(IBaseClient client)
  {
    // Any IBaseClient that is not a JSonClient throws ClassCastException.
    this.client = ((JSonClient)client);
  }
  
  @Override
  public RestaurantUserClient getRestaurantUserClient()
  {
    return null;
  }
  
  @Override
  public InfoClient getInfoClient()
  {
    if ((this.infoClient == null) && (this.client != null)) {
      this.infoClient = new JsonInfoClientImpl(this.client);
    }
    return this.infoClient;
  }
  
  @Override
  public CloudOrderClient getCloudOrderClient()
  {
    if ((this.cloudOrderClient == null) && (this.client != null)) {
      this.cloudOrderClient = new JsonCloudOrderClientImpl(this.client);
    }
    return this.cloudOrderClient;
  }
  
  @Override
  public CouponClient getCouponClient()
  {
    if ((this.couponClient == null) && (this.client != null)) {
      this.couponClient = new JsonCouponClientImpl(this.client);
    }
    return this.couponClient;
  }
  
  @Override
  public boolean isJson()
  {
    return true;
  }
  
  @Override
  public String getHttpResponse()
  {
    // Unlike getState, there is no null check here, so a client must already be attached.
    return this.client.getHttpResponseCode();
  }
  
  @Override
  public void setGetServerTime(boolean getServerTime)
  {
    // getLoginClient is called first so that a client exists to receive the setting.
    getLoginClient();
    this.client.setGetServerTime(getServerTime);
  }
  
  @Override
  public boolean isBusy()
  {
    return this.busy;
  }
  
  @Override
  public void setBusy(boolean busy)
  {
    this.busy = busy;
  }
  
  @Override
  public String getSessionId()
  {
    // Returns null when no client is attached.
    return this.client == null ? null : this.client.getSessionId();
  }
  
  @Override
  public MsgClient getMsgClient()
  {
    if ((this.msgClient == null) && (this.client != null)) {
      this.msgClient = new JsonMsgClientImpl(this.client);
    }
    return this.msgClient;
  }
  
  @Override
  public CrmMemberClient getCrmMemberClient()
  {
    if ((this.crmMemberClient == null) && (this.client != null)) {
      this.crmMemberClient = new JsonCrmMemberClientImpl(this.client);
    }
    return this.crmMemberClient;
  }
  
  @Override
  public CrmCardClient getCrmCardClient()
  {
    if ((this.crmCardClient == null) && (this.client != null)) {
      this.crmCardClient = new JsonCrmCardClientImpl(this.client);
    }
    return this.crmCardClient;
  }
  
  @Override
  public void setReTryTime(int reTryTime)
  {
    // The value is stored for later clients and applied at once if a client is already present.
    this.reTryTime = reTryTime;
    if (this.client != null) {
      this.client.setReTryTime(reTryTime);
    }
  }
  
  @Override
  public String getLonginErrMessage()
  {
    // Returns null when no client is attached.
    return this.client == null ? null : this.client.getLonginErrMessage();
  }
}
