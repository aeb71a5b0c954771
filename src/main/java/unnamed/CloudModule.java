/*
 * Connects the program to a cloud server through the stored cloud account. It builds quick-login
 * URLs, logs pooled CardService connections in, and uses them for pay and red URLs, CRM checks,
 * duty uploads, call-number queries and cloud entries. Most service methods get a logged-in
 * connection through getSelected, or through acquireConnection followed by removeNode. They make
 * one call and hand the connection back through setSelected in a finally block. listNames keeps
 * shared failure state (lastErrorAccount, lastErrorCode, loginFailCount, retryTimer), so a stored
 * account the server refused is not retried before its delay in retryDelays has passed.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Several interface methods map onto the plain flags below: setVisible and hasChanges share
 * disabled, setReadOnly and isConnected share ready, setEnabled and isAllowed share
 * devInfoPending, and isDirty reads loginSucceeded.
 */
public class CloudModule implements ModuleInterface, Refreshable {
    /**
     * Retry delays in seconds, indexed by listNames with min(loginFailCount, 20) - 1. After the
     * first counted failure the delay is 0 s and after the third it is 20 s. From the eighteenth
     * failure on, every index lands on 2880 s.
     */
    public static final int[] retryDelays = new int[]{0, 10, 20, 40,  60, 80, 100, 120, 140, 160, 180, 360, 360, 720, 720, 1440, 1440, 2880, 2880,2880};
    /**
     * Counts only the failures where the server answered with the 200 status line, and a
     * successful login resets it to 0. While it is 0 the retry check in listNames is false.
     */
    public int loginFailCount;
    /**
     * Error code of the last counted login failure. It is copied onto a client whenever listNames
     * skips a login, so callers such as resolveIndex can read it with getErrorCode.
     */
    public int lastErrorCode;
    /**
     * toBase64 form of the account whose login was last refused. It is null until the first
     * failure and becomes the empty string after a successful login.
     */
    public String lastErrorAccount;
    /**
     * Registry cast from the context handed to init; nearly every module lookup in this class goes
     * through it.
     */
    public ModuleRegistry context;
    /**
     * Set module captured in init. Only getDefault reads it; the other methods fetch the set
     * module through context again.
     */
    public RestaurantInfo2 sessionHolder;
    /**
     * Set by resolvePath after a successful user login and reported by isDirty. The background
     * task started by setFlag sets it back to false through updateLoginState.
     */
    public boolean loginSucceeded = false;
    /**
     * Set by setVisible(false). While it is true, getSelected returns null, so every method that
     * uses getSelected behaves as if no connection were available.
     */
    public boolean disabled = false;
    /**
     * Written only by setReadOnly and read only by isConnected; no connection code here changes
     * it.
     */
    public boolean ready = false;
    /**
     * Pool behind acquireConnection. Connections taken from it are handed back through
     * setSelected.
     */
    public final CloudConnectionPool connectionPool = new CloudConnectionPool();
    /**
     * listNames restarts it at each counted login failure and compares its elapsed time with the
     * retryDelays entry for loginFailCount.
     */
    public TimeCounter retryTimer = new TimeCounter();
    /**
     * Maps a token to its distinct values. putValue and getKey both synchronize on this map
     * itself.
     */
    public final HashMap<String, StringList> userConfigs = new HashMap<>(8);
    /**
     * Starts true, so the first canAccess call sends version info. putValue sets it again for the
     * needSendVersion token or for any new value, and canAccess clears it after sending.
     */
    public boolean versionSendPending = true;
    /**
     * Starts true, so the first isAllowed call sends device info; setEnabled may set or clear it.
     */
    public boolean devInfoPending = true;

    /**
     * Lets the anonymous Runnable in setFlag reach the registry of its enclosing instance.
     */
    public static ModuleRegistry contextOf(CloudModule instance) {
        return instance.context;
    }

    @Override
    public String getName() {
        return "云服务";
    }

    @Override
    public String getType() {
        return "Cloud";
    }

    @Override
    public void setWrapModule(PluginModule module) {

    }

    @Override
    public int init(ModuleContext context) {
        // The context must be a ModuleRegistry; otherwise the cast throws ClassCastException and
        // init does not complete.
        this.context = (ModuleRegistry) context;
        sessionHolder = this.context.getSetModule();
        return 0;
    }

    @Override
    public void onAllModuleAdded() {
        // Registers this module as the set module's callback, fetching the set module from the
        // registry again rather than using sessionHolder.
        context.getSetModule().setCallback(this);
    }

    @Override
    public void destroy(ModuleContext context) {
    }

    @Override
    public void setVisible(boolean visible) {
        this.disabled = !visible;
    }

    @Override
    public boolean isConnected() {
        return ready;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        ready = !readOnly;
    }

    @Override
    public boolean hasChanges() {
        return disabled;
    }

    @Override
    public boolean isDirty() {
        return loginSucceeded;
    }

    @Override
    public void setEnabled(boolean enabled) {
        devInfoPending = enabled;
    }

    /**
     * Returns null when the account does not use JSON; otherwise the result is a base URL plus an
     * encoded, time-stamped argument. A raw of root, in any letter case, logs in with the
     * account's own user and password; any other raw logs in as that name. With getVipCrm set, the
     * argument comes from encodeWaiterNameArg and the host from getServerDomain with the member
     * path. Otherwise the argument comes from encodeLoginArg or encodeUserArg and the host from
     * getServer.
     */
    @Override
    public String transformValue(String raw) {
        CloudAccount account = context.getSetModule().getPayment();
        String usr;
        if (account.isUseJson()) {
            if (!"root".equalsIgnoreCase(raw)) {
                RestaurantInfo2 setModule = context.getSetModule();
                if(setModule.getSet().getVipCrm()){
                    // A name other than the account user is looked up through the event filter,
                    // and that entry's number id and password go into the argument with a last
                    // value of 2. The account user itself uses the account password and 1.
                    if(!raw.equals(account.getUser())){
                        User waiter = context.getEventFilter().findItem(raw);
                        usr = QuickLoginArgEncoder.encodeWaiterNameArg(Clock.now(),account.getUser(),waiter.getNumberId(),waiter.getPassword(),true,2);

                    }else{
                        usr = QuickLoginArgEncoder.encodeWaiterNameArg(Clock.now(),account.getUser(),account.getUser(),account.getPwd(),true,1);
                    }
                    // Only '+' and '/' are percent-escaped, so an argument such as a+b/c becomes
                    // a%2bb%2fc and '+' is not read back as a space in the query. Other characters
                    // such as '=' are left unchanged.
                    usr = usr.replace("+","%2b").replace("/", "%2f");
                    // This call always passes true, so the member path is used. A host outside the
                    // 8180 addresses and the private-range prefixes gets https unless it starts
                    // with alitest.
                    usr = buildLoginUrlWithFlag(account.getServerDomain(), true) + usr;
                }else {
                    usr = QuickLoginArgEncoder.encodeLoginArg(Clock.now(), account.getUser(), raw, account.getPwd());
                    usr = usr.replace("+", "%2b").replace("/", "%2f");
                    usr = buildLoginUrl(account.getServer()) + usr;
                }
            } else {
                RestaurantInfo2 setModule = context.getSetModule();
                if(setModule.getSet().getVipCrm()){
                    usr = QuickLoginArgEncoder.encodeWaiterNameArg(Clock.now(),account.getUser(),account.getUser(),account.getPwd(),true,1);
                    usr = usr.replace("+", "%2b").replace("/", "%2f");
                    // buildUidUrl with true gives the same URL as buildLoginUrlWithFlag with true
                    // for any non-null domain. The two getVipCrm branches for root therefore
                    // differ only in the argument and in the fallback host used for a null domain.
                    usr = buildUidUrl(account.getServerDomain(), true)+usr;
                }else {
                    usr = QuickLoginArgEncoder.encodeUserArg(Clock.now(), account.getUser(), account.getPwd());
                    usr = usr.replace("+", "%2b").replace("/", "%2f");
                    usr = buildLoginUrlUid(account.getServer()) + usr;
                }
            }
        }else {
            usr = null;
        }
        // The system property px.cloudUrl (a cloud on this machine) takes the place of the hosts
        // that the builders above name.
        String cloudUrl = System.getProperty("px.cloudUrl");
        if (usr != null && cloudUrl != null) {
            // The search for '/' starts just after the "//" of the scheme, so the host and any
            // port such as 8180 are dropped. The path and query are appended to cloudUrl as it
            // stands, so a cloudUrl ending in '/' produces a doubled slash.
            usr = cloudUrl + usr.substring(usr.indexOf('/', usr.indexOf("//") + 2));
        }
        return usr;
    }

    /**
     * Base URL for the login_uid path. Three fixed addresses get port 8180; other hosts under the
     * two private-range prefixes and a fixed set of named hosts are used as given. Any other host,
     * and null, fall back to one fixed default host, and every result uses http.
     */
    public final String buildLoginUrlUid(String server) {
        String baseUrl;
        if (server != null) {
            // The three exact addresses must be tested before the prefix test, because they also
            // match the first prefix and would otherwise lose the port.
            if (server.equals("172.16.10.63") || server.equals("172.16.10.61") || server.equals("172.16.10.105")) {
                baseUrl = "http://" + server + ":8180" + "/irs-web/login_uid?uid=";
            } else if (server.startsWith("172.16.") || server.startsWith("192.168.") || server.equals("pre.irs.posvendor.example")) {
                baseUrl = "http://" + server + "/irs-web/login_uid?uid=";
            } else if (server.equals("dev.shop.diningcloud.example") || server.equals("dev.diningcloud.example") || server.equals("alitest1.diningcloud.example") || server.equals("alitest.diningcloud.example")) {
                baseUrl = "http://" + server + "/irs-web/login_uid?uid=";
            } else if (TextUtils2.equalsNullSafe(server, "alitest.diningcloud.example") || TextUtils2.equalsNullSafe(server, "alitest1.diningcloud.example")) {
                baseUrl = "http://" + server + "/irs-web/login_uid?uid=";
            } else if (TextUtils2.equalsNullSafe(server, "assemble.diningcloud.example")) {
                baseUrl = "http://" + server + "/irs-web/login_uid?uid=";
            } else {
                baseUrl = "http://irs.posvendor.example" + "/irs-web/login_uid?uid=";
            }
        } else {
            baseUrl = "http://irs.posvendor.example" + "/irs-web/login_uid?uid=";
        }

        return baseUrl;
    }

    /**
     * Uses the same host rules as buildLoginUrlUid, but with the login_uidw path and a different
     * fallback host for unknown or null servers.
     */
    public final String buildLoginUrl(String server) {
        String baseUrl;
        if (server != null) {
            if (server.equals("172.16.10.63") || server.equals("172.16.10.61") || server.equals("172.16.10.105")) {
                baseUrl = "http://" + server + ":8180" + "/irs-web/login_uidw?uid=";
            } else if (server.startsWith("172.16.") || server.startsWith("192.168.") || server.equals("pre.irs.posvendor.example")) {
                baseUrl = "http://" + server + "/irs-web/login_uidw?uid=";
            } else if (server.equals("dev.shop.diningcloud.example") || server.equals("dev.diningcloud.example") || server.equals("alitest1.diningcloud.example") || server.equals("alitest.diningcloud.example")) {
                baseUrl = "http://" + server + "/irs-web/login_uidw?uid=";
            } else if (TextUtils2.equalsNullSafe(server, "alitest.diningcloud.example") || TextUtils2.equalsNullSafe(server, "alitest1.diningcloud.example")) {
                baseUrl = "http://" + server + "/irs-web/login_uidw?uid=";
            } else if (TextUtils2.equalsNullSafe(server, "assemble.diningcloud.example")) {
                baseUrl = "http://" + server + "/irs-web/login_uidw?uid=";
            } else {
                baseUrl = "http://" + "203.0.113.10" + "/irs-web/login_uidw?uid=";
            }
        } else {
            baseUrl = "http://" + "203.0.113.10" + "/irs-web/login_uidw?uid=";
        }

        return baseUrl;
    }

    /**
     * member picks the member-login path; otherwise the login_uidw path is used. The 8180
     * addresses and private ranges use http as in the other builders. Any other host is kept only
     * when member is true (with its scheme from getSchemeUrl) or when it is the one named host
     * allowed for non-members. Everything else, and null, uses the fixed fallback host.
     */
    public final String buildLoginUrlWithFlag(String server,boolean member){
        String login;
        if(member){
            login = "/metis-login-web/auth/login_uidw?uid=";
        }else{
            login = "/irs-web/login_uidw?uid=";
        }
        String baseUrl;
        if (server != null) {
            if (server.equals("172.16.10.63") || server.equals("172.16.10.61") || server.equals("172.16.10.105")) {
                baseUrl = "http://" + server + ":8180" + login;
            } else if (server.startsWith("172.16.") || server.startsWith("192.168.") || server.equals("pre.irs.posvendor.example")) {
                baseUrl = "http://" + server + login;
            } else {
                if (member) {
                    baseUrl = getSchemeUrl(server) + login;
                } else if (TextUtils2.equalsNullSafe(server, "assemble.diningcloud.example")) {
                    baseUrl = "http://" + server + login;
                } else {
                    baseUrl = "http://203.0.113.10" + login;
                }
            }
        } else {
            baseUrl = "http://203.0.113.10" + login;
        }

        return baseUrl;
    }

    /**
     * Makes the same choices as buildLoginUrlWithFlag. With member false it differs in two ways:
     * it uses the login_uid path and falls back to the other default host.
     */
    public final String buildUidUrl(String server,boolean member){
        String login;
        if(member){
            login = "/metis-login-web/auth/login_uidw?uid=";
        }else{
            login = "/irs-web/login_uid?uid=";
        }
        String baseUrl;
        if (server != null) {
            if (server.equals("172.16.10.63") || server.equals("172.16.10.61") || server.equals("172.16.10.105")) {
                baseUrl = "http://" + server + ":8180" + login;
            } else if (server.startsWith("172.16.") || server.startsWith("192.168.") || server.equals("pre.irs.posvendor.example")) {
                baseUrl = "http://" + server + login;
            } else {
                if(member){
                    baseUrl = getSchemeUrl(server) + login;
                } else if (TextUtils2.equalsNullSafe(server, "assemble.diningcloud.example")) {
                    baseUrl = "http://" + server + login;
                } else {
                    baseUrl = "http://irs.posvendor.example" + login;
                }
            }
        } else {
            baseUrl = "http://irs.posvendor.example" + login;
        }
        return baseUrl;
    }

    public final String getSchemeUrl(String productServerDomain) {
        return (isProductDomain(productServerDomain) ? "https://" : "http://") + productServerDomain;
    }

    // test hosts starting with "alitest" are served over plain http
    public final boolean isProductDomain(String server) {
        return !server.startsWith("alitest");
    }

    /**
     * Sends command as a pos-config event on a logged-in connection. A failed connect only logs
     * and returns, and a failed login drops the command silently.
     */
    @Override
    public void setName(String command) {
        CardService connection = acquireConnection();
        if (connection == null) {
            AppLog.error("CloudModuleImpl", "连接云服务器失败");
            return;
        }
        if (removeNode(connection)) {
            try {
                // Any Throwable from the push is logged and swallowed, so the caller cannot tell
                // whether the event was delivered; the finally still returns the connection.
                connection.getPosConfig().pushEvent(command);
            } catch (Throwable ex) {
                AppLog.error("CloudModuleImpl", ex);
            } finally {
                setSelected(connection);
            }
        } else {
            setSelected(connection);
        }

    }

    @Override
    public boolean containsEntry(String key, String value) {
        // getSelected returns a logged-in connection or null, so false means either no connection
        // or rejected credentials.
        CardService connection = getSelected();
        if (connection != null) {
            try {
                return connection.getConfig().checkCredentials(key, value);
            } finally {
                setSelected(connection);
            }

        }
        return false;
    }

    @Override
    public void refresh() {
        // Copies the debug-JSON setting into the static PxHttpClient.debugEnabled; a null settings
        // object leaves the current value in place.
        Settings2 setting = context.getSetModule().getSet();
        if (setting != null){
            PxHttpClient.debugEnabled = setting.getDebugJson();
        }
    }

    @Override
    public void putValue(String token, String value) {
        // The needSendVersion token marks version info pending even when value is empty. When
        // value is non-empty, it is also stored below like any other token.
        if (token.equals("needSendVersion")) {
            versionSendPending = true;
        }

        // An empty token or value is ignored. For example, putValue("a","1") creates the list [1]
        // and marks version info pending, and a second identical call changes nothing.
        // putValue("a","2") then gives [1, 2] and marks it pending again.
        if (TextUtils2.isNotEmpty(token) && TextUtils2.isNotEmpty(value)) {
            synchronized (userConfigs) {
                StringList list = userConfigs.get(token);
                if (list == null) {
                    list = new StringList();
                    list.add(value);
                    userConfigs.put(token, list);
                    versionSendPending = true;
                } else {
                    if (!list.contains(value)) {
                        list.add(value);
                        versionSendPending = true;
                    }
                }
            }
        }
    }

    /**
     * Returns a pooled connection that may not be logged in, or null. Callers log it in with
     * removeNode and return it through setSelected.
     */
    public CardService acquireConnection() {
        return connectionPool.acquire();
    }

    @Override
    public CardService getRootNode() {
        return acquireConnection();
    }

    /**
     * Checks a user's own credentials against the cloud and returns null on success. Otherwise it
     * returns a message: the lookupIndex code 10287 as text, the server's error message, or a
     * generic server error text.
     */
    @Override
    public String resolvePath(String user, String pwd) {
        CardService connection = acquireConnection();
        if (connection != null) {
            try {
                // loginWith sends the given user and password together with the stored account's
                // server, port and uuid, not the account's own user.
                String[] array = loginWith(connection, user, pwd);
                if (array != null && array.length > 0) {
                    // lookupIndex takes a second connection from the pool while this one is still
                    // held.
                    int index = lookupIndex(user);
                    if (index == 10287) {
                        return index+"";
                    }
                    loginSucceeded = true;
                    // setFlag stores these credentials as the account's user and password on a
                    // background thread, so listNames logins use them once that thread has run.
                    setFlag(user,pwd,true);
                    return null;
                }
                String err = connection.getErrorMessage();
                AppLog.debugFormat("CloudModuleImpl", "checkCloudLogin '%s' '%s' fail err=%s", user, "***", err);
                // A missing user and a wrong password are both reported as one combined
                // user-or-password message. An empty or null message becomes the generic
                // cloud-server error text.
                if ("用户名不存在".equals(err) || "密码错误".equals(err)) {
                    err = "用户名或密码错误";
                }

                return TextUtils2.isNullOrEmpty(err) ? "云服务器错误" : err;
            } finally {
                // Runs on every return inside the try, including the 10287 return.
                setSelected(connection);
            }

        }

        return "服务器错误";
    }

    /**
     * Submits key and value to the account's server and port without logging the connection in
     * first. Returns 0 when no connection or account is available.
     */
    @Override
    public int compareValues(String key, String value) {
        CardService connection = acquireConnection();
        if (connection != null) {
            try {
                CloudAccount account = context.getSetModule().getPayment();
                if (account != null) {
                    return connection.submitPair(account.getServer(), account.getPort(), key, value);
                }
            } finally {
                setSelected(connection);
            }
        }
        return 0;
    }

    /**
     * Returns a cloud pay URL for the order. A PayRecord found for the open time, bill id and
     * optType is reused only if it still verifies against the order and has a URL. Otherwise pay
     * info is uploaded; a remark returned with both flags set becomes the URL, is stored as a new
     * record and is returned. Every other path clears the order's cloud pay URL and returns null.
     */
    @Override
    public String formatField(ServerOrder order, ServerBillArg arg, int optType, byte reserved) {
        if (this.context.getSetModule().getPayment().isUseJson()) {
            String payUrl = "";
            PayRecord waitPay = context.getCloudPayModule().findRecord(order.getOpenTime(),order.getBillId(),optType);
            if(waitPay!=null && waitPay.verifyOrder(order) && TextUtils2.isNotEmpty(waitPay.getUrl())){
                return waitPay.getUrl();
            }


            CardService pc = this.getSelected();
            if (pc != null) {
                try {
                    boolean dinnerFirst = this.context.getSetModule().getSet().getPayDinnerFirst();
                    String hotelId = Long.toString(this.context.getSetModule().getSet().getHotelId());
                    String label = this.context.getSetModule().getRestaurantName();
                    // The upload is tried at most twice: a null result, or one without the
                    // optional flag, triggers one more identical call.
                    OrderOptions info = pc.getOrderService().uploadPayInfo(order, 5000, dinnerFirst, hotelId, label, reserved);
                    if (info == null || !info.isOptionalFlag()) {
                        info = pc.getOrderService().uploadPayInfo(order, 5000, dinnerFirst, hotelId, label, reserved);
                    }
                    // If the optional flag is set but the required flag is clear or the remark is
                    // empty, payUrl stays empty, so nothing is stored and null is returned.
                    if (info != null && info.isOptionalFlag()) {
                        if (info.isRequiredFlag() && TextUtils2.isNotEmpty(info.getRemark())) {
                            payUrl = info.getRemark();
                        }
                        if (TextUtils2.isNotEmpty(payUrl)) {
                            waitPay = new PayRecord(order,arg,payUrl,optType);
                            context.getCloudPayModule().addRecord(waitPay);
                            AppLog.debugFormat("CloudModuleImpl", "uploadPayInfo add waitPay %s", waitPay);
                            return payUrl;
                        }
                    } else {
                        // When both tries failed, a record with an empty URL is still stored. The
                        // reuse check above skips such a record because its URL is empty.
                        AppLog.warn("CloudModuleImpl", "uploadPayInfo 云服务器错误仍保存waitPay");
                        waitPay = new PayRecord(order,arg,"",optType);
                        context.getCloudPayModule().addRecord(waitPay);
                        AppLog.debugFormat("CloudModuleImpl", "uploadPayInfo add waitPay %s", waitPay);
                    }
                } finally {
                    this.setSelected(pc);
                }
            }
        } else {
            AppLog.warn("CloudModuleImpl", "uploadPayInfo 登录云服务器失败");
        }

        // Reached when JSON is off, when no connection was available, or when no URL was obtained.
        order.setCloudPayUrl(null);
        return null;
    }

    /**
     * Uploads the red URL for the order and ticketId and records it as a PayRecord of type 9.
     * errMsg is only appended to, so messages add to whatever the caller already put there. A
     * failed upload adds the cloud-server error only when errMsg is still empty, and with JSON off
     * the order is left untouched.
     */
    public final String getRedUrlOld(ServerOrder order, int ticketId, StringBuilder errMsg) {
        if (this.context.getSetModule().getPayment().isUseJson()) {
            CardService pc = this.getSelected();
            if (pc != null) {
                String redUrl = null;

                try {
                    redUrl = pc.getOrderService().uploadRedUrl(order, ticketId, this.context.getSetModule().getSet().getRealCalc(), errMsg);
                    if (TextUtils2.isNotEmpty(redUrl)) {
                        PayRecord record = new PayRecord(order,new OrderParams(),redUrl,9);
                        order.setRedUrl(redUrl);
                        context.getCloudPayModule().addRecord(record);
                        AppLog.debugFormat("CloudModuleImpl", "getRedUrlOld add waitPay %s", record);
                    } else {
                        if (errMsg.length() < 1) {
                            errMsg.append("云服务器错误");
                        }

                        order.setRedUrl(null);
                    }
                } finally {
                    this.setSelected(pc);
                }

                // This is null or empty when the upload failed, in which case setRedUrl(null) has
                // already been applied.
                return redUrl;
            }

            errMsg.append("登录云服务器失败");
            order.setRedUrl(null);
        } else {
            errMsg.append("暂不支持该功能");
        }

        return null;
    }

    /**
     * Returns null when the client or the stored account is missing; otherwise returns whatever
     * client.login returns for these credentials.
     */
    public final String[] loginWith(CardService client, String user, String pwd) {
        if (client != null) {
            CloudAccount account = this.context.getSetModule().getPayment();
            AppModule instance = this.context.getRuntimeModule();
            if (account != null) {
                return client.login(account.getServer(), account.getPort(), account.getUuid(), user, pwd, instance.getLabel(), instance.getToken());
            }
        }
        return null;
    }

    /**
     * Has the same result and side effects as getRedUrlOld.
     */
    @Override
    public String formatLine(ServerOrder order, int ticketId, StringBuilder errMsg) {
        String redUrl = this.getRedUrlOld(order, ticketId, errMsg);
        return redUrl;
    }

    /**
     * Returns 0 when getVipCrm is off or the isCrm2 preference is already true, and 10032 for an
     * empty name. Otherwise it asks checkCrm and stores isCrm2 as true when the code is neither 1
     * nor 10287. For example, a code of 5 stores true, so every later call returns 0 without
     * asking the server. A code of 1 stores false and is returned.
     */
    @Override
    public int lookupIndex(String username) {
        PreferenceStore sdp = this.context.getSetModule().getMenuInfo();
        boolean isCrm2 = false;
        if (!this.context.getSetModule().getSet().getVipCrm() || sdp.getBoolean("isCrm2", false)) {
            return 0;
        } else if (TextUtils2.isNullOrEmpty(username)) {
            return 10032;
        } else {
            CardService pc = acquireConnection();
            if (pc == null) {
                AppLog.error("CloudModuleImpl", "连接云服务器失败");
                return 0;
            } else {
                boolean logon = false;

                try {
                    // If the login fails or throws, the connection is handed back here and the
                    // method falls through to return 0.
                    logon = this.removeNode(pc);
                    if (!logon) {
                        this.setSelected(pc);
                    }
                } catch (Throwable error) {
                    this.setSelected(pc);
                    AppLog.error("CloudModuleImpl", error);
                }

                if (logon) {
                    int isCrm = 0;
                    try {
                        String loginTime = NumberTables.appendSuffix(this.context.getRuntimeModule().getToken(), this.context.getRuntimeModule().isEnabled());
                        // The second argument is the runtime token with a suffix from
                        // NumberTables.appendSuffix, the same string canHandle, findBinding and
                        // canAccess send.
                        isCrm = pc.getOrderService().checkCrm(username, loginTime);
                        isCrm2 = isCrm != 1 && isCrm != 10287;
                        sdp.putBoolean("isCrm2", isCrm2);
                        sdp.apply();
                        return isCrm;
                    } catch (Throwable error) {
                        AppLog.error("CloudModuleImpl", error);
                        return isCrm;
                    } finally {
                        this.setSelected(pc);
                    }
                }
            }

            return 0;
        }
    }

    /**
     * Returns true without any server check when the account does not use JSON. Otherwise it is
     * true only for a checkEntry code of 0, and false when no logged-in connection is available.
     */
    @Override
    public boolean containsKey(String key, String value) {
        if (this.context.getSetModule().getPayment().isUseJson()) {
            CardService pc = this.getSelected();
            if (pc != null) {
                boolean result = false;
                try {
                    int code = pc.getPosConfig().checkEntry(key, value);
                    result = code == 0;
                } finally {
                    this.setSelected(pc);
                }

                return result;
            }
            return false;
        }

        return true;
    }

    /**
     * Follows the same pattern as containsKey, using verifyEvent over the three values.
     */
    @Override
    public boolean matchesPattern(String input, String phone, String birthDate) {
        if (this.context.getSetModule().getPayment().isUseJson()) {
            CardService pc = this.getSelected();
            if (pc != null) {
                boolean result = false;
                try {
                    int code = pc.getPosConfig().verifyEvent(input, phone, birthDate);
                    result = code == 0;
                } finally {
                    this.setSelected(pc);
                }

                return result;
            }
            return false;
        }

        return true;
    }

    /**
     * Uploads the start of a duty along with the version string. Returns false when no logged-in
     * connection exists or the upload reports failure.
     */
    @Override
    public boolean canHandle(Duty input) {
        boolean result = false;
        CardService pc = this.getSelected();
        if (pc == null) {
            AppLog.warn("CloudModuleImpl", "uploadStartDutyInfo pc = null");
        } else {
            try {
                String e = NumberTables.appendSuffix(this.context.getRuntimeModule().getToken(), this.context.getRuntimeModule().isEnabled());
                result = pc.getOrderService().uploadStartDuty(input, e);
            } finally {
                this.setSelected(pc);
            }
        }

        return result;
    }

    /**
     * Makes sure pc is logged in for the stored account. A non-empty session id whose config
     * matches the account's JSON port, server, user and password counts as logged in without a
     * request. Any mismatch goes through listNames, whose retry throttling may skip the login and
     * return false.
     */
    @Override
    public boolean removeNode(CardService pc) {
        SessionConfig info = pc.getConfig();
        CloudAccount account = context.getSetModule().getPayment();
        // The account and its server, user and password must be non-null here, since methods are
        // called on them.
        if(TextUtils2.isNotEmpty(pc.getSessionId()) && account.getJsonPort() ==info.getPort() && account.getServer().equals(info.getHost()) && account.getUser().equals(info.getName()) && account.getPwd().equals(info.getPassword())){
            return true;
        }
        String[] array = listNames(pc);
        return array != null && array.length > 0;

    }

    @Override
    public CardService getDefault() {
        // Creates a new service from the JSON flag of the set module captured in init, rather than
        // taking one from the pool.
        return NetworkHolder.createService(sessionHolder.getPayment().isUseJson());
    }

    /**
     * Runs in the background. It stores user and pwd into the account object returned by copy()
     * and saves it, calls isCompatible(1, 3) on the update module when useJson is true, and writes
     * 0 under fl in the menu preferences. Errors in those steps are logged. The upload flush and
     * the reset of loginSucceeded to false run either way.
     */
    @Override
    public void setFlag(final String user, final String pwd, final boolean useJson) {
        AppLog.info("CloudModuleImpl-excute","updateUser");
        ThreadTool.executeRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    ModuleRegistry moudleRoot = CloudModule.contextOf(CloudModule.this);
                    CloudAccount backup = moudleRoot.getSetModule().getPayment().copy();

                    backup.setUser(user);
                    backup.setPwd(pwd);
                    moudleRoot.getSetModule().setPayment(backup);
                    if (useJson) {
                        moudleRoot.getUpdateModule().isCompatible(1,3);
                    }
                    PreferenceStore sdp = moudleRoot.getSetModule().getMenuInfo();
                    sdp.putString("fl", "0");
                    sdp.apply();
                } catch (Throwable error) {
                    AppLog.error("CloudModuleImpl", error);
                }
                CloudModule.contextOf(CloudModule.this).getCloudUploadModule().flush();
                updateLoginState(CloudModule.this,false);
            }
        });
    }

    /**
     * Queries the call number for the duty. Returns null when no logged-in connection exists or
     * when the query throws an Exception, which is logged.
     */
    @Override
    public CallNumberResult findBinding(Duty input) {
        CardService pc = getSelected();
        CallNumberResult result = null;
        if (pc != null) {
            try {
                String e = NumberTables.appendSuffix(context.getRuntimeModule().getToken(), context.getRuntimeModule().isEnabled());
                result = pc.getOrderService().queryCallNumber(input, e);
                return result;
            } catch (Exception ex) {
                AppLog.error("CloudModuleImpl", ex);
            } finally {
                setSelected(pc);
            }

            return result;
        } else {
            AppLog.error("CloudModuleImpl", "err=登录云服务器失败");
            return null;
        }
    }

    @Override
    public CloudAccount getConfig() {
        return context.getSetModule().getPayment();
    }


    /**
     * Sends the version string and the getKey summary once while versionSendPending is set, and
     * returns whether it sent them. If the send throws, the flag stays set, so the next call tries
     * again.
     */
    @Override
    public boolean canAccess(ModuleRegistry manager, CardService panCard) {
        if (versionSendPending) {
            String version = NumberTables.appendSuffix(manager.getRuntimeModule().getToken(), manager.getRuntimeModule().isEnabled());
            AppLog.debugFormat("CloudModuleImpl", "sendVersionInfo to Cloud ServerVersion=%s,ClientVersion=%s", version, getKey());
            panCard.getDeviceSender().sendVersionInfo(version, getKey());
            versionSendPending = false;
            return true;
        }
        return false;
    }

    /**
     * While disabled, returns null without touching the pool; otherwise the caller must hand the
     * connection from getCurrent back through setSelected.
     */
    @Override
    public CardService getSelected() {
        if (!hasChanges()) {
            return getCurrent();
        }
        return null;
    }

    /**
     * Sends the hotel id and device users once while devInfoPending is set. As in canAccess, an
     * exception from the send leaves the flag set.
     */
    @Override
    public boolean isAllowed(CardService panCard) {
        if (devInfoPending) {
            AppLog.debug("CloudModuleImpl", "sendDevInfo to Cloud");
            long hotelId = context.getSetModule().getSet().getHotelId();
            List<DevUser> devs = context.getDevUserModule().getDevUsers();
            panCard.getDeviceSender().sendDevInfo(context.getDevUserModule().getPosConfig(), hotelId, devs);
            devInfoPending = false;
            return true;
        }
        return false;
    }

    /**
     * Resolves the entity through a logged-in connection and returns its code. A failed login with
     * error code 10092 returns 4. Any other login failure, an exception, or no connection returns
     * 10069.
     */
    @Override
    public int resolveIndex(Entity entity) {
        CardService pc = acquireConnection();
        if (pc != null) {
            try {
                if (!removeNode(pc)) {
                    int loginErrorCode = pc.getErrorCode();
                    AppLog.errorFormat("CloudModuleImpl", "login fail err=%d", loginErrorCode);
                    setSelected(pc);
                    // The connection has already been handed back by the time this 4 is returned.
                    if (loginErrorCode == 10092) {
                        return 4;
                    }
                    pc = null;
                }
            } catch (Throwable error) {
                setSelected(pc);
                AppLog.error("CloudModuleImpl", error);
                pc = null;
            }
        }

        if (pc == null) {
            AppLog.error("CloudModuleImpl", "连接云服务器失败");
            return 10069;
        } else {
            try {
                return pc.getOrderService().resolveEntity(entity, true);
            } finally {
                setSelected(pc);
            }

        }
    }

    /**
     * Returns a logged-in pooled connection that the caller must hand back through setSelected.
     * Returns null, after handing the connection back, when its login failed or threw.
     */
    @Override
    public CardService getCurrent() {
        CardService pc = this.acquireConnection();
        if (pc != null) {
            try {
                if (removeNode(pc)) {
                    return pc;
                }
                AppLog.warn("CloudModuleImpl", "isLogin() is false");
                setSelected(pc);
                pc = null;
            } catch (Throwable error) {
                this.setSelected(pc);
                AppLog.error("CloudModuleImpl", error);
                pc = null;
            }
        }
        return pc;
    }

    /**
     * call is sent as 2 when true and 1 when false. Without JSON or without a connection, the
     * result is a new ApiResult3 carrying only an explanatory message rather than null.
     */
    @Override
    public ApiResult3 createEntry(String itemName, long time, String guid, String extrInfo, int type, boolean force, boolean call) {
        CloudAccount account = context.getSetModule().getPayment();
        ApiResult3 result = new ApiResult3();
        if (account.isUseJson()) {
            CardService pc = getSelected();
            if (pc != null) {
                try {
                    result = pc.getOrderService().createCloudEntry(itemName, time, guid, extrInfo, type, force, call?2:1);
                    return result;
                } finally {
                    setSelected(pc);
                }
            } else {
                result.setMsg("登录云服务器失败");
            }
        } else {
            result.setMsg("暂不支持该功能");
        }
        return result;
    }

    /**
     * Has the same shape as createEntry but sends a record through createCloudRecord.
     */
    @Override
    public ApiResult3 reportSpacePayState(String extrInfo, String guid, long logTime, int logLevel) {
        CloudAccount account = context.getSetModule().getPayment();
        ApiResult3 result = new ApiResult3();
        if (account.isUseJson()) {
            CardService pc = getSelected();
            if (pc != null) {
                try {
                    result = pc.getOrderService().createCloudRecord(extrInfo, guid, logTime, logLevel);
                    return result;
                } finally {
                    setSelected(pc);
                }
            } else {
                result.setMsg("登录云服务器失败");
            }
        } else {
            result.setMsg("暂不支持该功能");
        }
        return result;
    }

    /**
     * Static setter used from the Runnable in setFlag; it returns result unchanged.
     */
    public static boolean updateLoginState(CloudModule instance, boolean result) {
        instance.loginSucceeded = result;
        return result;
    }

    /**
     * Hands a connection back: an enabled one is only switched to disabled, and a disabled one is
     * closed. Null is ignored, and any Throwable from the connection is logged instead of reaching
     * the finally blocks that call this.
     */
    @Override
    public void setSelected(CardService pc) {
        if (pc != null) {
            try {
                if (pc.isEnabled()) {
                    pc.setEnabled(false);
                } else {
                    pc.close();
                }
            } catch (Throwable error) {
                AppLog.error("CloudModuleImpl", error);
            }

        }
    }

    /**
     * Renders userConfigs as one line per token: the token, a colon, then each value followed by a
     * space. For example, a mapped to [1, 2] gives "a: 1 2 \n". Token order follows the HashMap
     * and is not fixed, and an empty map gives a fixed placeholder text.
     */
    @Override
    public String getKey() {
        if (!userConfigs.isEmpty()) {
            StringBuilder sb = new StringBuilder(256);
            synchronized (userConfigs) {
                for (Map.Entry<String, StringList> entry : userConfigs.entrySet()) {
                    sb.append(entry.getKey());
                    sb.append(": ");
                    StringList list = entry.getValue();
                    for (int i = 0; i < list.getSize(); ++i) {
                        sb.append(list.get(i));
                        sb.append(" ");
                    }
                    sb.append("\n");
                }
                return sb.toString();
            }
        }
        return "无";
    }

    /**
     * Logs the client in with the stored account's own credentials and returns the server's
     * result, or null. While the account's toBase64 form equals lastErrorAccount and its delay has
     * not passed, no request is sent and lastErrorCode is copied onto the client.
     */
    @Override
    public String[] listNames(CardService client) {
        if(client == null){
            AppLog.warn("CloudModuleImpl", "client is null");
            return null;
        }
    CloudAccount account = this.context.getSetModule().getPayment();
        AppModule instance = this.context.getRuntimeModule();
        if(account ==null){
            AppLog.warn("CloudModuleImpl","account is null");
            return null;
        }
            // A stored password equal to this literal is refused before any request, with
            // lastErrorCode copied to the client.
            if(TextUtils2.equalsNullSafe(account.getPwd(), "88224646abab")){
                AppLog.error("CloudModuleImpl","login Account pwd is change");
                client.setErrorCode(lastErrorCode);
                return null;
            }
        // a failed account may retry only once its delay for the current fail count has passed
        boolean canRetry = loginFailCount != 0 && retryTimer.elapsedMillis() >= retryDelays[Math.min(loginFailCount, retryDelays.length) - 1] * 1000L;
        // For example, after two counted failures loginFailCount is 2, so this account is skipped
        // until retryTimer shows 10 s. An account whose toBase64 differs is tried at once.
        if (TextUtils2.equalsNullSafe(account.toBase64(), lastErrorAccount) && !canRetry) {
           AppLog.infoFormat("CloudModuleImpl","login errAccount %s", lastErrorAccount);
           client.setErrorCode(lastErrorCode);

            return null;
        } else {
            String[] result =client.login(account.getServer(),account.getPort(),account.getUuid(),account.getUser(),account.getPwd(),instance.getLabel(),instance.getToken());
            // Success resets the counter and the failed-account marker, so the next failure starts
            // again at the first delay.
            if (ArrayUtils3.isNotEmptyArray(result)) {
                loginFailCount =0;
                lastErrorAccount = "";
                return result;
            } else if (TextUtils2.equalsNullSafe(client.getStatusLine(), "HTTP/1.1 200")) {
                AppLog.infoFormat("CloudModuleImpl","login HTTP/1.1 200 errAccount %s", account.toBase64());
                lastErrorAccount = account.toBase64();
                lastErrorCode = client.getErrorCode();
                ++loginFailCount;
                retryTimer.start();
                AppLog.debugFormat("CloudModuleImpl","login fail times %s", loginFailCount);
            }
            return null;
        }

    }
}
