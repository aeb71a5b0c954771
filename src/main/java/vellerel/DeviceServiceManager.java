/*
 * Drives the app's exchange with a master controller service found through ServiceManager. login
 * registers an AppClient and its AppBinder with the master, request wraps a client's parcel and
 * sends it, sendUpdateInfos reports module versions, and logout unregisters. One shared instance
 * holds the app Context, the cached master binder and a ServiceState. Requests go out only while
 * the state is NORMAL and the client is logged in. The cached binder is dropped when it dies or a
 * RemoteException occurs, so the next request looks it up again.
 */
package vellerel;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.text.TextUtils;

import java.util.List;

/**
 * 端口请求、调用和管理
 */
public class DeviceServiceManager {
    
    static final String tag = DeviceServiceManager.class.getSimpleName();
    
    private static DeviceServiceManager instance = new DeviceServiceManager();

    /**
     * Starts as the sentinel that AppClientManager treats as the default name, and is overwritten
     * with the package name each time getAppName runs with a Context.
     */
    private static String defaultAppName = "__default_native_app_name__";

    // APK Context.
    private Context context;

    /**
     * Filled lazily by getMasterBinder and cleared by clearMasterBinder. Only request uses the
     * cached value; login, logout and sendUpdateInfos look the service up each time.
     */
    private IBinder masterBinder = null;// Proxy Binder
    
    private ServiceState state = ServiceState.NORMAL;
    
    private IBinder.DeathRecipient deathRecipient;

    private DeviceServiceManager() {
        deathRecipient = new BinderDeathRecipient(this);// 监听远程binder死亡
    }

    public static DeviceServiceManager getInstance() {
        return instance;
    }

    /**
     * Also stores the result in defaultAppName, which logoutDefault uses.
     */
    public String getAppName() {
        
        if (context != null) {
            Context appContext = context.getApplicationContext();
            defaultAppName = appContext.getPackageName();
        }
        
        return defaultAppName;
    }
    
    /**
     * 获取代理的Binder ：IBinder
     */
    private IBinder getMasterService() throws EptErrorException {
        
        // Any failure of the lookup, including a null result, surfaces as EptErrorException, so
        // callers never receive null.
        try {
            IBinder masterBinder = ServiceManager.getService("masterCtlService");
            if (masterBinder == null) {
                throw new EptErrorException();
            }
            
            return masterBinder;
        } catch (Exception e) {
            throw new EptErrorException();
        }
    }

    /**
     * 获取扩展Binder ： IBinder （主控制器）
     */
    private IBinder getExtendService() throws EptErrorException {
        
        try {
            
            IBinder masterBinder = ServiceManager.getService("masterCtlService_extend");
            if (masterBinder == null) {
                throw new EptErrorException();
            }
            
            return masterBinder;
        } catch (Exception e) {
            throw new EptErrorException();
        }
    }
    
    public synchronized void setUpdating() {
        this.state = ServiceState.UPDATING;
    }

    public synchronized void setState(ServiceState model) {
        this.state = model;
    }

    public Context getContext() {
        return context;
    }

    // APP login.
    public synchronized boolean login(Context ctx, String packageName) 
            throws EptConnectException, EptErrorException, EptTimeoutException, EptPermissionException {
        
        boolean returnValue = true;
        
        // A null Context or empty name returns false without throwing. A name that is already
        // logged in returns true without contacting the master.
        if (ctx != null && !TextUtils.isEmpty(packageName)) {
            
            if (AppClientManager.getInstance().isLoggedIn(packageName)) {
                Logger2.warn(tag, "---------- login | client[" + packageName + "] is already login! ----------");
            } else {
                context = ctx;// 设置全局APK CONTEXT
                
                // generate a client instance.
                AppClient client = AppClientManager.getInstance().newClient(packageName);
                
                // send a login request to the master.
                Parcel inData = Parcel.obtain();
                // The login request carries the client's AppBinder, which receives this client's
                // incoming transactions, followed by its package name.
                inData.writeStrongBinder(client.getAppBinder());// here, write the stub AppBinder.
                inData.writeString(client.getPackageName());
                
                Parcel outData = Parcel.obtain();
                
                try {
                    
                    this.getMasterService().transact(2, 
                        inData, 
                        outData,
                        0);
                    
                    // The reply starts with a status: 1, 2 and 3 throw connect, permission and
                    // timeout exceptions. Any other value counts as success and is followed by an
                    // int, where 1 enables direct IPC. On any throw the client stays registered
                    // but logged out, and a later login replaces it.
                    switch (outData.readInt()) {
                    case 1:
                        throw new EptConnectException();
                    case 2:
                        throw new EptPermissionException();
                    case 3:
                        throw new EptTimeoutException();
                    default:// 登录成功，是否支持IPC
                        client.setIpcInvokeSupported(outData.readInt() == 1);
                        break;
                    }
                    
                } catch (RemoteException e) {
                    throw new EptErrorException();
                } finally {
                    inData.recycle();
                    outData.recycle();
                }
                
                client.setLoggedIn(true);
                Logger2.debug(tag, "---------- login | client [" + client.getPackageName() + "] login success ----------");
            }
        } else {
            Logger2.warn(tag, "---------- login | client Context is null or packageName is empty! ----------");
            returnValue = false;
        }
        
        return returnValue;
    }

    // APP logout.用于登出APK
    public synchronized boolean logout(String packageName) {
        
        boolean returnValue = true;
        
        // Only a logged-in client is sent the logout request. The client is removed only after the
        // transaction succeeds, so on failure it stays logged in and false is returned; the reply
        // is not read.
        if (!AppClientManager.getInstance().isLoggedIn(packageName)) {
            Logger2.warn(tag, "---------- logout | client[" + packageName + "] is logout! ----------");
        } else {
            
            // send a logout request to the master.
            Parcel inData = Parcel.obtain();
            inData.writeString(packageName);
            
            Parcel outData = Parcel.obtain();
            try {
                this.getMasterService().transact(3, inData, outData, 0);
                // remove client.
                AppClientManager.getInstance().removeClient(packageName);
                Logger2.debug(tag, "---------- logout | client [" + packageName + "] logout success ----------");
            } catch (RemoteException e) {
                e.printStackTrace();
                Logger2.warn(tag, "---------- logout | client [" + packageName + "] logout fail ----------");
                returnValue = false;
            } catch (EptErrorException e) {
                e.printStackTrace();
                Logger2.warn(tag, "---------- logout | client [" + packageName + "] logout fail ----------");
                returnValue = false;
            } finally {
                inData.recycle();
                outData.recycle();
            }
        }
        
        return returnValue;
    }

    // Logs out the default app name.
    public synchronized boolean logoutDefault() {
        // Uses whatever name getAppName last stored, or the sentinel if it has never run with a
        // Context.
        return logout(defaultAppName);
    }

    /**
     * 端口请求方法
     */
    public void request(String packageName, int transactCode, Parcel inData, Parcel outData, EventCallback listener) throws EptErrorException {
        
        // Either refusal only logs and returns normally, leaving outData untouched and the
        // listener uncalled.
        if (!AppClientManager.getInstance().isLoggedIn(packageName)) {
            Logger2.warn(tag, "---------- request | client[" + packageName + "] no login! ----------");
        } else if (state != ServiceState.NORMAL) {
            Logger2.error(tag, "system software version does not meet the normal operation of the program required environment");
        } else {
            
            Logger2.debug(tag, "request | appName: " + packageName + ", code: 0x" + Integer.toHexString(transactCode));
            
            // parse the transactCode.
            boolean isMasterExtend = false;// Whether the current request should be sent to the extended BINDER.
            boolean forwardBinder = false;// Whether the current request needs to forward the APP BINDER proxy.
            // The top two bits are flags, honored only when the top bit is set. 0xC0000005 goes to
            // the extend service with the client's binder and code 5, and 0x80000005 goes there
            // without the binder. 0x40000005 is sent to the master unchanged.
            if ((transactCode & 0x80000000) != 0) {
                
                isMasterExtend = true;
                forwardBinder = (transactCode & 0x40000000) != 0;
                transactCode &= 0x3FFFFFFF;
            }

            // Direct invocation needs both the IPC permission granted at login and a caller pid on
            // this thread, which is set only while AppBinder.onTransact runs callbacks.
            AppClient client = AppClientManager.getInstance().getClient(packageName);
            // Whether the message can be sent directly to the master without repackaging.
            boolean directInvoke = client.isIpcInvokeSupported() && client.hasCallingPid();

            Parcel trueData = Parcel.obtain();// The data actually sent
            try {
                // binder, destination of request.
                IBinder binder = null;
                
                // The extend service is looked up on every call and is not death-linked, while the
                // master binder is cached.
                if (isMasterExtend) {
                    binder = getExtendService();
                } else {
                    binder = getMasterBinder();
                }

                // Non-direct requests are prefixed with the package name, the code and optionally
                // the client's binder; direct ones carry only the code. In both cases all of
                // inData follows, copied from offset 0 whatever its current position.
                if (!directInvoke) {// repackage the content.
                    
                    trueData.writeString(client.getPackageName());
                    trueData.writeInt(transactCode);
                    
                    if (forwardBinder) {/* forward the client's binder to the master. */
                        trueData.writeStrongBinder(client.getAppBinder());
                    }
                } else {
                    trueData.writeInt(transactCode);
                }

                if (inData != null) {
                    trueData.appendFrom(inData, 0, inData.dataSize());
                }

                // binder提交并尝试处理数据()
                binder.transact(4, trueData, outData, 0);

                // returns.
                if (listener != null && outData != null) {
                    
                    // The listener receives a full copy of the reply rewound to 0. trueData is
                    // recycled here, but inData and outData stay with the caller.
                    Parcel noXData = Parcel.obtain();
                    noXData.appendFrom(outData, 0, outData.dataSize());
                    noXData.setDataPosition(0);
                    listener.notifyData(noXData);
                    
                }
            } catch (SecurityException e) {
                throw new EptErrorException("no permission!");
            } catch (RemoteException e) {
                
                Logger2.error(tag, "master controller service down !");
                
                // master shutdown machanism.
                if (!isMasterExtend) {
                    clearMasterBinder();
                }
                
                throw new EptErrorException();
            } finally {
                if (trueData != null) {
                    trueData.recycle();
                }
            }
        }
    }

    public void sendUpdateInfos(String clientPkgName, List fullUpdateInfos) throws EptErrorException {
        
        if (!AppClientManager.getInstance().isLoggedIn(clientPkgName)) {
            throw new EptErrorException("client:" + clientPkgName + " unlogin!");
        }

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeString(clientPkgName);
            // The parcel holds the package name, the count, then module, system version and update
            // version for each entry. Two entries give a string, the int 2 and six strings, and
            // every entry must be an UpdateInfo.
            int len = fullUpdateInfos.size();
            data.writeInt(len);

            for (Object updateObj : fullUpdateInfos) {

                UpdateInfo updateInfo = (UpdateInfo) updateObj;
                data.writeString(updateInfo.getModule());
                data.writeString(updateInfo.getSystemVersion());
                data.writeString(updateInfo.getUpdateVersion());
            }
            
            Logger2.debug(tag, "send update infos to masterControl, transactCode:10003, len :" + len + "|" + clientPkgName);
            getMasterService().transact(10003, data, reply, 0);
            // The state becomes UPDATING only after the transaction succeeds. That blocks request
            // until AppBinder handles result code 10004 and sets NORMAL or UNSATISFIED.
            setUpdating();
        } catch (SecurityException e) {
            throw new EptErrorException("no permission !");
        } catch (RemoteException e) {

            Logger2.error("ERROR", "master controller service down !");
            // Clears the cached binder even though this method used a fresh lookup, so the next
            // request looks the master up again.
            clearMasterBinder();
            throw new EptErrorException();

        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    // 清理远程Binder (master binder)的代理
    synchronized void clearMasterBinder() {
        // Called by BinderDeathRecipient and after a RemoteException. The next getMasterBinder
        // looks the service up and links the death recipient again.
        masterBinder = null;
    }

    // Obtain the master Binder, linking the death recipient on first use.
    synchronized IBinder getMasterBinder() throws RemoteException, EptErrorException {

        // The death link is made only when a new binder is fetched, so each cached binder is
        // linked once.
        if (masterBinder == null) {
            masterBinder = getMasterService();
            masterBinder.linkToDeath(deathRecipient, 0);// 绑定监听远程binder发生的死亡
        }
        return masterBinder;
    }
}
