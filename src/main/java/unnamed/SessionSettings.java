/*
 * Holds the host, port and login credentials for an HTTP client and performs logins through it.
 * connect points the client at the host and port, registers this object as the login callback,
 * then calls login2. login2 stores the credentials and logs in only while the client has no
 * session. copyTo hands these settings and the client's state to another instance.
 */
package unnamed;

public class SessionSettings extends HttpAdaptClientWrapper implements SessionConfig {

	public String tenant;


	public String userName;
	public String password;
	public String host;
	public int port;
	public String extra1 = "";
	public String extra2 = "";


    public SessionSettings(PxHttpClient jsonClientConfig) {
        super(jsonClientConfig);
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public int getPort() {
        return port;
    }


    public boolean isLoggedIn() {
        // Runs login2 again with the stored credentials when the host and credentials are set.
        // That call may log in if no session exists, and the method reports whether a non-empty
        // result came back.
        if (host != null && userName != null && password != null) {
            String[] arr = login2(tenant, userName, password, this.extra1, this.extra2);
            return arr != null && arr.length > 0;
        }
        return false;
    }


    @Override
    public String getName() {
        return userName;
    }


    public String[] connect(String host, int port,
                            String tenant, String userName, String password, String extra1, String extra2, boolean forceLogout) {

    	this.host = host;
    	this.port = port;
    	client.setBaseUrl(host, port);
    	client.setLoginCallback(this);
        
        return login2(tenant, userName, password, extra1, extra2);

    }

    @Override
    public String getPassword() {
        return password;
    }

    public String[] login2(String tenant, String userName, String password,
                            String extra1, String extra2) {
        this.tenant = tenant;
        this.userName = userName;
        this.password = password;
        this.extra1 = extra1;
        this.extra2 = extra2;
        // The credentials are stored before this check, so even a rejected call replaces them.
        if (TextUtils2.isNullOrEmpty(userName)) {
            AppLog.warn("HttpLoginClientImpl", "login() return with name is null or empty");
            return null;
        }
        // Double-checked under PxHttpClient.sessionLock so that only one thread logs in while no
        // session exists. Later callers get the existing id wrapped in a one-element array.
        String sessionid = client.getSessionId();
        if (sessionid == null) {
            synchronized (PxHttpClient.sessionLock) {
                sessionid = client.getSessionId();
                if (sessionid == null) {
                    AppLog.debugFormat("HttpLoginClientImpl", "%x synchronized login sessionId=%s", hashCode(), sessionid);
                    return client.login(userName, password);
                }
            }
        }
        String[] strArr = new String[1];
        strArr[0] = sessionid;
        return strArr;
    }

    @Override
    public int queryStatus(String host, int port, String tenantId, String accountId) {
        // Repoints the client and its callback the same way connect does, but queries the cloud
        // status instead of logging in.
        client.setBaseUrl(host, port);
        client.setLoginCallback(this);
        return client.loginCloud(tenantId, accountId);
    }


    @Override
    public boolean checkCredentials(String this_user_name, String this_password) {
        JsonObject2 req = new JsonObject2();
        req.putString("userName", this_user_name);
        req.putString("password", this_password);

        // The result depends only on client.isSuccess judging the response from this
        // employee-check endpoint.
        JsonObject2 resp = super.send("/irs-iface/om/inf/v1/check/employee", req);
        return client.isSuccess(resp);
    }


    @Override
    public String[] fetchRecords(String host, int port, String tenant,
                                 String userName, String password, String extra1, String extra2) {
        // Delegates to connect with forceLogout set to true.
        return connect(host, port, tenant, userName, password, extra1, extra2, true);
    }

    public void copyTo(SessionSettings settings) {
        settings.tenant = tenant;
        settings.userName = userName;
        settings.password = password;
        settings.host = host;
        settings.port = port;
        // The copy's client first receives this client's state. The copy then registers itself as
        // that client's callback, so logins go back to it.
        client.copyStateTo(settings.getClient());
        settings.getClient().setLoginCallback(settings);
    }


}
