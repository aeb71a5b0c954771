/*
 * Connects this program to a cloud server and exposes the cloud features the rest of the program
 * calls: login checks, password changes, payment and red-packet URLs, payment upload, duty upload,
 * version and device reporting, and quick-login URLs. Most requests go through connCloud, which
 * takes a client from the pool and logs it in if needed, then make one service call and hand the
 * client back through closeCloudClient in a finally block. Nearly every feature is gated on the
 * saved cloud account using JSON. When it doesn't, the feature returns an error text or a neutral
 * value. Version and device reports are sent only when their dirty flags are set, and the flags
 * are cleared once a report is sent. Settings changes are copied into static JSON client switches
 * through the settings listener.
 */
package com.px.cloud;

import com.chen.db.DB;
import unnamed.QuickLoginArgEncoder;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import unnamed.StringList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadTool;
import unnamed.Settings2;
import com.px.client.BillArg;
import com.px.cloud.client.ClientFactory;
import com.px.cloud.client.LoginClient;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.client.UploadPayInfoRet;
import com.px.cloud.client.impl.json.JSonClient;
import com.px.db.CloudAccount;
import com.px.duty.Duty;
import com.px.listener.SetChangeListener;
import com.px.module.CloudModule;
import com.px.module.PxModuleManager;
import com.px.module.RuntimeModule;
import com.px.module.SetModule;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.pay.CloudPayInfo;
import com.px.pay.GetPayUrlResult;
import com.px.service.order.bill.ServerBillArg;
import com.px.user.DevUser;
import unnamed.User;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CloudModuleImpl implements CloudModule, SetChangeListener {
    private final static int LOGIN_TYPE_ADMIN = 1;
    private final static int LOGIN_TYPE_WAITER = 2;

    /**
     * True from a successful checkCloudLogin until its background update and upload task has
     * finished.
     */
    private boolean downLoadData = false;

    private final static String TAG = "CloudModuleImpl";
    private PxModuleManager context;
    private SetModule setModule;
    /**
     * When true, connCloud returns null, so every call that goes through it fails as if the server
     * could not be reached.
     */
    private boolean offlineUse = false;// 离线模式
    private final CloudClientPool clientPool = new CloudClientPool();
    /**
     * Maps each device type to the distinct client versions reported for it, in the order first
     * seen; reads and writes hold this map's own lock.
     */
    private final HashMap<String, StringList> versions = new HashMap<String, StringList>(8);
    /**
     * Both flags start true so the first sendVersionInfo and sendDevInfo calls report, and are
     * cleared after each report.
     */
    private boolean needSendVersion = true;
    private boolean needSendDevInfo = true;

    @Override
    public int init(ModuleManager mm) {
        // The set module is cached here for newPxCloudClient; the other methods look it up again
        // from the manager on each call.
        context = (PxModuleManager) mm;
        setModule = context.getSetModule();
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm) {
    }

    @Override
    public String getType() {
        return "Cloud";
    }

    @Override
    public String getName() {
        return "云服务";
    }

    @Override
    public boolean isDownLoadData() {
        return downLoadData;
    }

    // 检测云服务器登录
    @Override
    public String checkCloudLogin(final String name, final String passwd) {
        // Returns null on success and an error text otherwise; the credentials are tried on a
        // pooled client before anything is saved.
        PxCloudClient pc = getCloudClientFromPool();
        String errMsg;
        if (pc != null) {
            try {
                // Uses the candidate name and password, while server, port and uuid come from the
                // saved account.
                String[] ret = login(pc, name, passwd);
                if (ret != null && ret.length > 0) {
                    downLoadData = true;
                    // Work after a good login runs off the caller's thread, so the method returns
                    // at once while downLoadData stays true.
                    ThreadTool.excute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The account is copied, changed and set back as a whole object
                                // rather than edited in place.
                                CloudAccount account = context.getSetModule().getCloudAccount().copy();
                                account.setUser(name);
                                account.setPwd(passwd);
                                context.getSetModule().setCloudAccount(account);
                                // Any failure in the save, the update or the database write is
                                // logged and skipped, and the upload below still runs.
                                context.getUpdateModule().doNetUpdateSync(1, 3);
                                DB db = context.getSetModule().getDB();
                                db.put("fl", "0");
                                db.save();
                            } catch (Throwable t) {
                                Log.e(TAG, t);
                            }
                            context.getCloudUploadModule().doUpload();
                            // Cleared only after the upload, so isDownLoadData reports true for
                            // the whole background run.
                            downLoadData = false;
                        }
                    });
                    return null;
                }
                errMsg = pc.getLonginErrMessage();
                Log.d(TAG, "checkCloudLogin '%s' fail err=%s", name, errMsg);
                // An empty server message is replaced by a generic cloud-server error so the
                // caller never gets null on failure, since null means success.
                if (StringTool.isEmpty(errMsg)) {
                    errMsg = "云服务器错误";
                }
            } finally {
                // The pooled client is released before the background task runs; that task does
                // not use it.
                closeCloudClient(pc);
            }
        } else {
            errMsg = "服务器错误";
        }
        return errMsg;
    }

    @Override
    public void addVersion(String devType, String clientVersion) {
        // This devType value only forces a resend; with a non-empty clientVersion it is also
        // stored as a normal entry.
        if ("needSendVersion".equals(devType)) {
            needSendVersion = true;
        }
        if (StringTool.isNotEmpty(devType) && StringTool.isNotEmpty(clientVersion)) {
            synchronized (versions) {
                StringList list = versions.get(devType);
                if (list == null) {
                    list = new StringList();
                    list.add(clientVersion);
                    versions.put(devType, list);
                    // The resend flag is raised only for a new device type or a version not seen
                    // before, so repeated reports of the same pair don't trigger a send.
                    needSendVersion = true;
                } else if (!list.contains(clientVersion)) {
                    list.add(clientVersion);
                    needSendVersion = true;
                }
            }
        }
    }

    @Override
    public String getClientVersion() {
        // Builds one line per device type, for example "pos: 1.0 1.1 \n" for the versions 1.0 and
        // 1.1; HashMap gives no fixed order across types.
        if (!versions.isEmpty()) {
            StringBuilder ver = new StringBuilder(256);
            synchronized (versions) {
                Iterator<Map.Entry<String, StringList>> vers = versions.entrySet().iterator();
                while (vers.hasNext()) {
                    Map.Entry<String, StringList> entry = vers.next();
                    ver.append(entry.getKey()).append(": ");
                    StringList list = entry.getValue();
                    for (int i = 0; i < list.size(); ++i) {
                        ver.append(list.get(i)).append(" ");
                    }
                    ver.append("\n");
                }
                return ver.toString();
            }
        }
        // Returned as a fixed placeholder text when no version was ever added.
        return "无";
    }

    @Override
    public boolean sendVersionInfo(PxCloudClient pc) {
        boolean sent = false;
        if (needSendVersion) {
            Log.d(TAG, "sendVersionInfo to Cloud");
            // The caller supplies an already connected client; the call's outcome is not checked,
            // so the flag is cleared even if the server did not take the report.
            pc.getServerInfoClient().sendVersionInfo(context.getRuntimeModule().getVersion(), getClientVersion());
            needSendVersion = false;
            sent = true;
        }
        return sent;
    }

    @Override
    public boolean modifyUserPassword(String displayName, String newPwd) {
        // Accounts that don't use JSON return true without contacting the server; false means
        // connecting failed or the server answered non-zero.
        boolean success = true;
        CloudAccount account = context.getSetModule().getCloudAccount();
        if (account.isUseJson()) {
            PxCloudClient pc = connCloud();
            if (pc != null) {
                try {
                    int ret = pc.getInfoClient().modifyUserPwd(displayName, newPwd);
                    if (ret == 0) {
                        return success;
                    }
                } finally {
                    closeCloudClient(pc);
                }
            }
            success = false;
        }
        return success;
    }

    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {
    }

    public String getUrlPre() {
        return "http://" + (isPreServer() ? "pre." : "");
    }

    public boolean isPreServer() {
        // Compares the saved server with one fixed pre-release host name exactly, so any other
        // spelling counts as not pre-release.
        return "pre.irs.cloud.example".equals(context.getSetModule().getCloudAccount().getServer());
    }

    /**
     * Errors are appended to err, and a generic message is added only if the client left err
     * empty, so a server-given reason wins.
     */
    private String getRedUrlOld(ServerOrder order, int option, StringBuilder err) {
        String url = null;
        CloudAccount account = context.getSetModule().getCloudAccount();
        if (account.isUseJson()) {
            PxCloudClient pc = connCloud();
            if (pc != null) {
                try {
                    url = pc.getServiceClient().getRedUrl(order, option,
                            PayRealCalc.of(context.getSetModule().getSet().getRealCalc()), err);
                    if (StringTool.isNotEmpty(url)) {
                        // Registers the URL as a waiting payment with an empty BillArg and the
                        // fixed type 9, alongside the payment types passed to getPayUrl.
                        CloudPayInfo payInfo = new CloudPayInfo(order, new BillArg(), url, 9);
                        order.setRedUrl(url);
                        context.getCloudPayModule().addWaitPay(payInfo);
                        Log.d(TAG, "getRedUrlOld add waitPay %s", payInfo);
                    } else {
                        if (err.length() < 1) {
                            err.append("云服务器错误");
                        }
                        // Any failure clears the order's stored red URL so a stale link is not
                        // reused.
                        order.setRedUrl(null);
                    }
                } finally {
                    closeCloudClient(pc);
                }
            } else {
                err.append("登录云服务器失败");
                order.setRedUrl(null);
            }
        } else {
            err.append("暂不支持该功能");
        }
        return url;
    }

    @Override
    public String getRedUrl(ServerOrder order, int option, StringBuilder err) {
        return getRedUrlOld(order, option, err);
    }

    // 获取在线支付的链接
    @Override
    public String getPayUrl(ServerOrder order, BillArg billArg, int payType, StringBuilder err) {
        CloudAccount account = context.getSetModule().getCloudAccount();
        if (account.isUseJson()) { // 使用Json
            // A waiting payment already held for this order's open time, bill id and pay type is
            // reused if it still checks valid, which avoids a server round trip.
            CloudPayInfo payInfo = context.getCloudPayModule().findWaitPay(order.getOpenTime(), order.getBillId(),
                    payType);
            if (payInfo == null || !payInfo.checkValid(order)) {
                PxCloudClient pc = connCloud();
                if (pc != null) {
                    try {
                        String url = pc.getServiceClient().getCloudPayUrl(order,
                                PayRealCalc.of(context.getSetModule().getSet().getRealCalc()), err);
                        if (StringTool.isNotEmpty(url)) {
                            payInfo = new CloudPayInfo(order, billArg, url, payType);
                            // A fresh URL is stored on the order and cached as a waiting payment
                            // before it is returned.
                            order.setCloudPayUrl(url);
                            context.getCloudPayModule().addWaitPay(payInfo);
                            Log.d(TAG, "getPayUrl add waitPay %s", payInfo);
                            return url;
                        }
                        if (err.length() < 1) {
                            err.append("云服务器错误");
                        }
                    } finally {
                        closeCloudClient(pc);
                    }
                } else {
                    err.append("登录云服务器失败");
                }
            } else {
                // The cached path returns the stored URL directly and leaves the order's own URL
                // field as it is.
                return payInfo.getUrl();
            }
        } else {
            err.append("暂不支持该功能");
        }
        // Reached on every failure path, so a failed request also wipes any URL the order held.
        order.setCloudPayUrl(null);
        return null;
    }

    @Override
    public PxCloudClient newPxCloudClient() {
        // The client kind follows the account's JSON flag at the moment of the call.
        return ClientFactory.newPxCloudClient(setModule.getCloudAccount().isUseJson());
    }

    @Override
    public String[] login(PxCloudClient client) {
        if (client != null) {
            CloudAccount account = context.getSetModule().getCloudAccount();
            RuntimeModule runtimeModule = context.getRuntimeModule();
            if (account != null) {
                // Returns whatever the client's login gives; callers treat a null or empty array
                // as failure. It returns null at once for a null client or a missing account.
                return client.login(account.getServer(), account.getServerPort(), account.getUuid(), account.getUser(),
                        account.getPwd(), runtimeModule.getProgramType(), runtimeModule.getVersion());
            }
        }
        return null;
    }

    private String[] login(PxCloudClient client, String user, String pwd) {
        if (client != null) {
            CloudAccount account = context.getSetModule().getCloudAccount();
            RuntimeModule runtimeModule = context.getRuntimeModule();
            if (account != null) {
                return client.login(account.getServer(), account.getServerPort(), account.getUuid(), user, pwd,
                        runtimeModule.getProgramType(), runtimeModule.getVersion());
            }
        }
        return null;
    }

    private String getAutoLoginUrlPre(String server) {
        // The prefix is chosen by the server value: three fixed test addresses get port 8180,
        // other private-network or pre-release hosts get the default port, two dev host names are
        // kept, and anything else, null included, maps to the fixed production host.
        String pre = "/irs-web/login_uid?uid=";
        if (server != null) {
            if (server.equals("172.16.10.63") || server.equals("172.16.10.61") || server.equals("172.16.10.105")) {
                return "http://" + server + ":8180" + pre;
            }
            if (server.startsWith("172.16.") || server.startsWith("192.168.")
                    || server.equals("pre.irs.cloud.example")) {
                return "http://" + server + pre;
            }
            if (server.equals("dev.shop.dining.example") || server.equals("dev.dining.example")) {
                return "http://" + server + pre;
            }
        }
        return "http://irs.cloud.example" + pre;
    }

    private String getAutoLoginUrlPre(String server, boolean isCrm) {
        String pre = "/irs-web/login_uid?uid=";
        if (isCrm) {
            // The CRM variant uses a different login path and, unlike the plain variant, keeps any
            // non-null server as the host instead of the production default.
            pre = "/metis-login-web/auth/login_uidw?uid=";
        }
        if (server != null) {
            if (server.equals("172.16.10.63") || server.equals("172.16.10.61") || server.equals("172.16.10.105")) {
                return "http://" + server + ":8180" + pre;
            }
            if (server.startsWith("172.16.") || server.startsWith("192.168.")
                    || server.equals("pre.irs.cloud.example")) {
                return "http://" + server + pre;
            }
            if (isCrm) {
                return "http://" + server + pre;
            }
        }
        return "http://irs.cloud.example" + pre;
    }

    private String getAutoLoginUrlPreNew(String server) {
        // Same host rules as getAutoLoginUrlPre, but with the newer login path and a fixed default
        // address instead of the production host name.
        String pre = "/irs-web/login_uidw?uid=";
        if (server != null) {
            if (server.equals("172.16.10.63") || server.equals("172.16.10.61") || server.equals("172.16.10.105")) {
                return "http://" + server + ":8180" + pre;
            }
            if (server.startsWith("172.16.") || server.startsWith("192.168.")
                    || server.equals("pre.irs.cloud.example")) {
                return "http://" + server + pre;
            }
            if (server.equals("dev.shop.dining.example") || server.equals("dev.dining.example")) {
                return "http://" + server + pre;
            }
        }
        return "http://203.0.113.10" + pre;
    }

    private String getAutoLoginUrlPreNew(String server, boolean isCrm) {
        String pre = "/irs-web/login_uidw?uid=";
        // As in the older CRM variant, any non-null server is used directly when isCrm is set.
        if (isCrm) {
            pre = "/metis-login-web/auth/login_uidw?uid=";
        }
        if (server != null) {
            if (server.equals("172.16.10.63") || server.equals("172.16.10.61") || server.equals("172.16.10.105")) {
                return "http://" + server + ":8180" + pre;
            }
            if (server.startsWith("172.16.") || server.startsWith("192.168.")
                    || server.equals("pre.irs.cloud.example")) {
                return "http://" + server + pre;
            }
            if (isCrm) {
                return "http://" + server + pre;
            }
        }
        return "http://203.0.113.10" + pre;
    }

    @Override
    public String getAutoLoginUrl(String name) {
        String url = null;
        CloudAccount account = context.getSetModule().getCloudAccount();
        if (account.isUseJson()) {
            // With the flag fixed at true, only the name "root" reaches the older URL builders in
            // the else branch.
            boolean newLogin = true;
            if (newLogin && !"root".equals(name)) {
                if (context.getSetModule().getSet().isVipCrm()) {
                    String uuid;
                    // For a CRM shop, a name other than the account owner is looked up locally and
                    // its id and stored password are encoded; the owner encodes the account name
                    // and password.
                    if (!name.equals(account.getUser())) {
                        User user = context.getUserModule().findByName(name);
                        uuid = QuickLoginArgEncoder.encodeWaiterIdArg(TimeTool.currentTimeMillis(), account.getUser(), user.getId(),
                                user.getPassword(), true, 2);
                    } else {
                        uuid = QuickLoginArgEncoder.encodeWaiterNameArg(TimeTool.currentTimeMillis(), account.getUser(),
                                account.getUser(), account.getPwd(), true, 1);
                    }
                    // '+' and '/' from the encoded argument are percent-escaped because the value
                    // is appended raw into the URL's query string.
                    uuid = uuid.replace("+", "%2b").replace("/", "%2f");
                    url = getAutoLoginUrlPreNew(account.getHpServer(), true) + uuid;
                } else {
                    String uuid = QuickLoginArgEncoder.encodeLoginArg(TimeTool.currentTimeMillis(), account.getUser(), name,
                            account.getPwd());
                    uuid = uuid.replace("+", "%2b").replace("/", "%2f");
                    // The non-CRM branch uses the account's main server, while the CRM branches
                    // use the separate hp server.
                    url = getAutoLoginUrlPreNew(account.getServer()) + uuid;
                }

            } else {
                String uuid;
                if (context.getSetModule().getSet().isVipCrm()) {
                    uuid = QuickLoginArgEncoder.encodeWaiterNameArg(TimeTool.currentTimeMillis(), account.getUser(), account.getUser(),
                            account.getPwd(), true, 1);
                    uuid = uuid.replace("+", "%2b").replace("/", "%2f");
                    url = getAutoLoginUrlPre(account.getHpServer(), true) + uuid;
                } else {
                    uuid = QuickLoginArgEncoder.encodeUserArg(TimeTool.currentTimeMillis(), account.getUser(), account.getPwd());
                    uuid = uuid.replace("+", "%2b").replace("/", "%2f");
                    url = getAutoLoginUrlPre(account.getServer()) + uuid;
                }
            }
        } else {
            // Without JSON, a fresh client logs in with the saved account and asks the admin
            // client for the URL; it is closed directly rather than through closeCloudClient.
            PxCloudClient lc = newPxCloudClient();
            try {
                String[] ret = login(lc);
                if (ret != null && ret.length > 0) {
                    url = lc.getAdminClient().getAutoLoginUrl(null, null, null);
                    Log.i(TAG, "login ok id=%s er=%d  url=%s", ret[0], Integer.valueOf(lc.getState()), url);
                }
            } finally {
                lc.close();
            }
        }
        return url;
    }

    @Override
    public void onAllModuleAdded() {
        // Registering here, once all modules exist, makes onSetChanged run on later settings
        // changes.
        context.getSetModule().addSetChangeListener(this);
    }

    @Override
    public void onSetChanged() {
        Settings2 set = context.getSetModule().getSet();
        if (set != null) {
            // These are static fields, so the debug and keep-alive switches apply to every JSON
            // client at once.
            JSonClient.DEBUG = set.getDebugJson();
            JSonClient.KEEP_ALIVE = set.getKeepAliveJson();
        }
    }

    @Override
    public String uploadPayInfo(ServerOrder order, ServerBillArg billArg, int payType) {
        CloudAccount account = context.getSetModule().getCloudAccount();
        if (account.isUseJson()) {// 使用Json
            CloudPayInfo payInfo = context.getCloudPayModule().findWaitPay(order.getOpenTime(), order.getBillId(),
                    payType);
            // A cached waiting payment is reused only if it is valid and has a URL; one saved with
            // an empty URL after a failed upload forces a new upload.
            if (payInfo == null || !payInfo.checkValid(order) || (StringTool.isEmpty(payInfo.getUrl()))) {
                String url = "";
                PxCloudClient pc = connCloud();
                if (pc != null) {
                    try {// 离开这个{}会调用closeCloudClient(pc)
                        // The upload is tried at most twice with the same argument 5000; the
                        // second try runs only if the first returned null or reported failure.
                        UploadPayInfoRet ret = pc.getServiceClient().uploadPayInfo(order, 5000);
                        if (ret == null || (!ret.isSuccess())) {
                            ret = pc.getServiceClient().uploadPayInfo(order, 5000);
                        }
                        if (ret == null || (!ret.isSuccess())) { // 数据保存在本地
                            Log.w(TAG, "uploadPayInfo 云服务器错误仍保存waitPay");
                            // After two failures the payment is still kept locally with an empty
                            // URL, and null is returned.
                            payInfo = new CloudPayInfo(order, billArg, "", payType);
                            context.getCloudPayModule().addWaitPay(payInfo);
                            Log.d(TAG, "uploadPayInfo add waitPay %s", payInfo);
                        } else {//服务器成功接受
                            if (ret.isShowUrl() && StringTool.isNotEmpty(ret.getUrl())) {//有链接
                                url = ret.getUrl();
                            }
                            //有传URL才保存
                            if (StringTool.isNotEmpty(url)) {
                                payInfo = new CloudPayInfo(order, billArg, url, payType);
                                context.getCloudPayModule().addWaitPay(payInfo);
                                Log.d(TAG, "uploadPayInfo add waitPay %s", payInfo);
                                // The finally block still releases the client on this early
                                // return.
                                return url;
                            }
                        }
                    } finally {
                        closeCloudClient(pc);
                    }

                }
            } else {
                return payInfo.getUrl();
            }
        } else {
            Log.w(TAG, "uploadPayInfo 登录云服务器失败");
        }
        // Every path that yields no URL clears the order's URL, including a successful upload that
        // gave none.
        order.setCloudPayUrl(null);
        return null;
    }

    @Override
    public boolean isOfflineUse() {
        return offlineUse;
    }

    @Override
    public void setOfflineUse(boolean offlineUse) {
        this.offlineUse = offlineUse;
    }

    @Override
    public boolean sendDevInfo(PxCloudClient pc) {
        boolean sent = false;
        if (needSendDevInfo) {
            Log.d(TAG, "sendDevInfo to Cloud");
            // The device count, hotel id and device user list are read at send time and passed
            // together in one call.
            long hotelId = context.getSetModule().getSet().getHotelId();
            List<DevUser> devUserList = context.getDevUserModule().list();
            pc.getServerInfoClient().sendDevInfo(context.getDevUserModule().getDevNum(), hotelId, devUserList);
            needSendDevInfo = false;
            sent = true;
        }
        return sent;
    }

    @Override
    public void setNeedSendDevInfo(boolean needSendDevInfo) {
        this.needSendDevInfo = needSendDevInfo;
    }

    @Override
    public PxCloudClient getCloudClientFromPool() {
        return clientPool.getData();
    }

    @Override
    public boolean isLogin(PxCloudClient pc) {
        // A pooled client is reused as is only if it holds a session and its port, server, user
        // and password all match the saved account; otherwise it logs in again.
        LoginClient lc = pc.getLoginClient();
        boolean isLogin = true;
        CloudAccount account = context.getSetModule().getCloudAccount();
        // The port check uses the account's JSON port, while login passes the server port.
        if (!StringTool.isNotEmpty(pc.getSessionId()) || account.getJsonPort() != lc.getPort()
                || !account.getServer().equals(lc.getServe()) || !account.getUser().equals(lc.getName())
                || !account.getPwd().equals(lc.getPwd())) {
            String[] lret = login(pc);
            if (lret == null || lret.length <= 0) {
                isLogin = false;
            }
        }
        return isLogin;
    }
    
    /**
     * 登录链接云服务器
     */
    @Override
    public PxCloudClient connCloud() {
        // Returns a logged-in client or null; a client that cannot log in, or whose check throws,
        // is released first so it is not leaked.
        if (!isOfflineUse()) {
            PxCloudClient pc = getCloudClientFromPool();
            if (pc != null) {
                try {
                    if (isLogin(pc)) {
                        return pc;
                    }
                    closeCloudClient(pc);
                } catch (Throwable t) {
                    closeCloudClient(pc);
                    Log.e(TAG, t);
                }
            }
        }
        return null;

    }
    
    /**
     * 空闲时关闭客户端，否则清除忙标记
     */
    @Override
    public void closeCloudClient(PxCloudClient pc) {
        // An idle client is closed; a busy one stays open and only has its busy flag cleared.
        // Errors are logged and never thrown, so it is safe to call from finally blocks.
        if (pc != null) {
            try {
                if (!pc.isBusy()) {
                    pc.close();
                } else {
                    pc.setBusy(false);
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
    }

    @Override
    public boolean modifyAdminPassword(String displayName, String oldPwd, String newPwd) {
        // Same result rules as modifyUserPassword: true without JSON, true on a zero reply, false
        // otherwise.
        boolean success = true;
        CloudAccount account = context.getSetModule().getCloudAccount();
        if (account.isUseJson()) {
            PxCloudClient pc = connCloud();
            if (pc != null) {
                try {
                    int ret = pc.getInfoClient().modifyAdminPwd(displayName, oldPwd, newPwd);
                    if (ret == 0) {
                        return success;
                    }
                } finally {
                    closeCloudClient(pc);
                }
            }
            success = false;
        }
        return success;
    }

    @Override
    public GetPayUrlResult getCloudSpacePayUrl(String billId, long hotelId, String serialNumber, String devId,
            int money, boolean payOrRefund, boolean orderType) {
        CloudAccount account = context.getSetModule().getCloudAccount();
        // A fresh result is returned on failure, carrying only an error message; on success it is
        // replaced by the server's result.
        GetPayUrlResult ret = new GetPayUrlResult();
        if (account.isUseJson()) {
            PxCloudClient pc = connCloud();
            if (pc != null) {
                try {
                    ret = pc.getServiceClient().getCloudSpacePayUrl(billId, hotelId, serialNumber, devId, money,
                            payOrRefund, orderType ? 2 : 1);
                } finally {
                    closeCloudClient(pc);
                }
            } else {
                ret.setMsg("登录云服务器失败");
            }
        } else {
            ret.setMsg("暂不支持该功能");
        }
        return ret;
    }
    @Override
    public GetPayUrlResult spacePayResult(String billId, String serialNumber, long hotelId, int result) {
        CloudAccount account = context.getSetModule().getCloudAccount();
        GetPayUrlResult ret = new GetPayUrlResult();
        if (account.isUseJson()) {
            PxCloudClient pc = connCloud();
            if (pc != null) {
                try {
                    ret = pc.getServiceClient().spacePayResult(billId,serialNumber,hotelId,result);
                } finally {
                    closeCloudClient(pc);
                }
            } else {
                ret.setMsg("登录云服务器失败");
            }
        } else {
            ret.setMsg("暂不支持该功能");
        }
        return ret;
    }

    @Override
    public boolean atoncelUploadDutyInfo(Duty duty) {
        boolean ret = false;
        PxCloudClient pc = connCloud();
        if (pc != null) {
            try {
                ret = pc.getServiceClient().uploadDutyInfo(duty);
            } finally {
                closeCloudClient(pc);
            }
        } else {
            Log.e(TAG, "err=登录云服务器失败" );
        }
        return ret;
    }
    
    
    
}
