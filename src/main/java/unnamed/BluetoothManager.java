/*
 * Wraps the default Bluetooth adapter in static methods and passes system Bluetooth broadcasts to
 * three listener lists: connection, discovery and adapter state. init asks for the adapter to be
 * enabled if it is off and registers one broadcast receiver. destroy clears every list and
 * unregisters that receiver. An atomic flag makes a repeated init, or a destroy without init,
 * return early. Most operations first call checkBluetooth, which throws when the adapter, the
 * Android context or coarse location permission is missing, and otherwise reports whether the
 * adapter is on.
 */
package unnamed;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.sankuai.erp.print.driver.bluetooth.BluetoothErrorCode;
import com.sankuai.erp.print.driver.bluetooth.BluetoothException;

import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 蓝牙监听管理类
 */
public class BluetoothManager {

    private static final Logger2 LOG = LoggerFactory.getLogger("BluetoothManager");

    /**
     * Set at the end of init and cleared at the end of destroy; it stops a repeated init from
     * registering the receiver a second time.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Resolved once when the class loads and null on hardware without Bluetooth. checkBluetooth
     * turns that into an exception, but isBonded and createBond skip the check, so a null adapter
     * there ends in their catch blocks.
     */
    private static final BluetoothAdapter adapter;

    static {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 监听器列表
     */
    private static final CopyOnWriteArrayList<BluetoothConnectionListener> connectionListeners = new CopyOnWriteArrayList<BluetoothConnectionListener>();
    /**
     * Copy-on-write lists let the receiver iterate a snapshot while listeners are added or removed
     * on other threads, so a listener removed during a notification can still get that one event.
     */
    private static final CopyOnWriteArrayList<BluetoothDiscoveryListener> discoveryListeners = new CopyOnWriteArrayList<BluetoothDiscoveryListener>();
    private static final CopyOnWriteArrayList<BluetoothStateListener> stateListeners = new CopyOnWriteArrayList<BluetoothStateListener>();


    /**
     * 初始化
     */
    public static void init() throws BluetoothException {
        LOG.info("init()");
        if (initialized.get()) {
            LOG.info("service already init");
            return;
        }

        // enable() only requests that the adapter turn on and does not wait. If checkBluetooth
        // throws here, init exits with the flag still false and no receiver registered.
        if (!checkBluetooth()) {
            adapter.enable();
        }

        // registerReceiver logs and swallows its own failures, so the flag below is set even when
        // no receiver was registered.
        registerReceiver();

        initialized.set(true);
    }

    /**
     * 开启蓝牙
     */
    public static void openBluetooth() throws BluetoothException {
        // Makes the same enable request as init, but leaves the receiver and the initialized flag
        // untouched.
        if (!checkBluetooth()) {
            adapter.enable();
        }
    }

    /**
     * 销毁
     */
    public static void destroy() {
        LOG.info("destroy()");

        if (!initialized.get()) {
            return;
        }

        connectionListeners.clear();
        discoveryListeners.clear();
        stateListeners.clear();

        Context context = PlatformUtils.getAndroidContext();
        if (context != null) {
            // unregisterReceiver throws if the receiver was never registered, for example when
            // registerReceiver returned early on a null context. The exception is logged and the
            // flag is still cleared.
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                LOG.error("destroy() exception", e);
            }
        }

        initialized.set(false);
    }

    /**
     * 注册广播监听
     */
    private static void registerReceiver() {
        Context context = PlatformUtils.getAndroidContext();

        if (context == null) {
            LOG.error("registerBluetoothReceiver() context is null");
            return;
        }

        try {
            // These six actions are exactly the ones the receiver below dispatches on; an action
            // added here needs a branch there.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

            context.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            LOG.error("registerBluetoothReceiver()", e);
        }
    }

    /**
     * 检查并开启蓝牙
     */
    public static boolean checkAndOpenBluetooth() throws BluetoothException {
        // Returns true only when the adapter is already on. Otherwise it launches the system
        // enable prompt and returns false without waiting for the user's answer, so callers stop
        // and can try again later.
        if (checkBluetooth()) {
            return true;
        }

        Context context = PlatformUtils.getAndroidContext();
        if (context == null) {
            LOG.error("checkAndOpenBluetooth() context is null");
            throw new BluetoothException(
                    BluetoothErrorCode.BLUETOOTH_CONTEXT_NULL);
        }

        //拉起Activity，让用户开启蓝牙
        Intent intent = new Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // NEW_TASK is required because the context used here need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);

        return false;
    }

    /**
     * 检查蓝牙状态：是否支持蓝牙、是否开启蓝牙
     */
    public static boolean checkBluetooth() throws BluetoothException {
        // Checks run in order: adapter, then context, then permission, and each failure throws its
        // own error code. A false return therefore means all three passed but the adapter is off.
        if (adapter == null) {
            LOG.error("checkBluetooth() BluetoothAdapter is null");
            throw new BluetoothException(BluetoothErrorCode.BLUETOOTH_NULL);
        }

        Context context = PlatformUtils.getAndroidContext();
        if (context == null) {
            LOG.error("checkBluetooth() context is null");
            throw new BluetoothException(
                    BluetoothErrorCode.BLUETOOTH_CONTEXT_NULL);
        }

        if (!hasLocationPermission(context)) {
            throw new BluetoothException(
                    BluetoothErrorCode.ACCESS_COARSE_LOCATION_UNAUTHORIZED);
        }

        return adapter.isEnabled();
    }


    /**
     * 判断是否配对
     */
    public static boolean isBonded(String mac) {
        try {
            // getRemoteDevice throws on a malformed or null address. That exception, like a null
            // adapter, lands in the catch, so these inputs yield false rather than an error.
            BluetoothDevice remoteDevice = adapter.getRemoteDevice(mac);
            return BluetoothDevice.BOND_BONDED == remoteDevice.getBondState();

        } catch (Exception e) {
            LOG.error("isBluetoothEnable() mac -> " + mac, e);
        }
        return false;
    }


    /**
     * 开始扫描设备，需要 android.permission.ACCESS_COARSE_LOCATION 权限
     */
    public static synchronized void startDiscovery()
            throws BluetoothException {
        // When the adapter is off this returns quietly after showing the enable prompt, so no
        // discovery events follow from this call.
        if (!checkAndOpenBluetooth()) {
            return;
        }

        // 如果当前在discovery,则先停止
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        // 开始扫描
        adapter.startDiscovery();
    }

    /**
     * 停止扫描
     */
    public static synchronized void stopDiscovery()
            throws BluetoothException {
        // Unlike startDiscovery this never prompts the user; when the adapter is off there is no
        // scan to cancel.
        if (!checkBluetooth()) {
            return;
        }

        adapter.cancelDiscovery();
    }

    /**
     * 判断是否正在扫描
     */
    public static boolean isDiscovering() throws BluetoothException {
        // Short-circuits, so the adapter is only queried after checkBluetooth passes; it can still
        // throw for a missing context or permission.
        return checkBluetooth() && adapter.isDiscovering();

    }

    /**
     * 查找设备
     */
    public static BluetoothDevice getRemoteDevice(String mac) throws BluetoothException {
        // Null means the adapter was off and the enable prompt was shown. Callers must handle that
        // as well as the exceptions.
        if (!checkAndOpenBluetooth()) {
            return null;
        }

        return adapter.getRemoteDevice(mac);
    }

    /**
     * 创建配对
     */
    public static void createBond(String mac) throws BluetoothException {
        // A null or empty address is rejected up front. Any later failure, including a malformed
        // address, is rethrown as SYSTEM_ERROR wrapping the cause.
        if (TextUtils.isEmpty(mac)) {
            throw new BluetoothException(BluetoothErrorCode.BLUETOOTH_ADDRESS_ILLEGAL);
        }

        try {
            BluetoothDevice remoteDevice = adapter.getRemoteDevice(mac);
            // createBond became public in API 19; older releases reach the same hidden method
            // through reflection.
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                remoteDevice.createBond();
            } else {
                Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                createBondMethod.invoke(remoteDevice);
            }
        } catch (Exception e) {
            throw new BluetoothException(BluetoothErrorCode.SYSTEM_ERROR, e);
        }
    }


    /**
     * 判断是否有访问位置的权限
     */
    private static boolean hasLocationPermission(Context context) {
        int version = Build.VERSION.SDK_INT;
        // From API 23 runtime permissions apply, so the context is asked directly; below that the
        // check goes through PermissionHelper.
        if (version >= 23) {
            int result = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            return result == PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionHelper.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * 添加设备连接监听器
     */
    public static void addConnectionListener(BluetoothConnectionListener listener) {
        // Null and duplicate listeners are ignored, so a listener is notified once per event
        // however often it is added. The remove methods likewise ignore null.
        if (listener == null || connectionListeners.contains(listener)) {
            return;
        }

        connectionListeners.add(listener);
    }

    /**
     * 移除设备连接监听器
     */
    public static void removeConnectionListener(BluetoothConnectionListener listener) {
        if (listener == null) {
            return;
        }

        connectionListeners.remove(listener);
    }

    /**
     * 添加设备发现监听器
     */
    public static void addDiscoveryListener(BluetoothDiscoveryListener listener) {
        if (listener == null || discoveryListeners.contains(listener)) {
            return;
        }

        discoveryListeners.add(listener);
    }

    /**
     * 移除设备发现监听器
     */
    public static void removeDiscoveryListener(BluetoothDiscoveryListener listener) {
        if (listener == null) {
            return;
        }

        discoveryListeners.remove(listener);
    }

    /**
     * 添加蓝牙状态监听器
     */
    public static void addStateListener(BluetoothStateListener listener) {
        if (listener == null || stateListeners.contains(listener)) {
            return;
        }

        stateListeners.add(listener);
    }

    /**
     * 移除蓝牙状态监听器
     */
    public static void removeStateListener(BluetoothStateListener listener) {
        if (listener == null) {
            return;
        }

        stateListeners.remove(listener);
    }

    /**
     * 通知连接
     */
    private static void notifyConnected(BluetoothDevice device) {
        // Listeners are called in the order they were added, on the thread that delivers the
        // broadcast; an exception from one skips the rest.
        for (BluetoothConnectionListener listener : connectionListeners) {
            listener.onConnected(device);
        }
    }

    /**
     * 通知断开连接
     */
    private static void notifyDisconnected(BluetoothDevice device) {
        for (BluetoothConnectionListener listener : connectionListeners) {
            listener.onDisconnected(device);
        }
    }

    /**
     * 通知配对状态发生变化
     */
    private static void notifyBondStateChanged(BluetoothDevice device) {
        for (BluetoothConnectionListener listener : connectionListeners) {
            listener.onBondStateChanged(device);
        }
    }

    /**
     * 通知发现新设备
     */
    private static void notifyDeviceFound(BluetoothDevice device) {
        for (BluetoothDiscoveryListener listener : discoveryListeners) {
            listener.onDeviceFound(device);
        }
    }

    /**
     * 通知发现设备结束
     */
    private static void notifyDiscoveryFinished() {
        for (BluetoothDiscoveryListener listener : discoveryListeners) {
            listener.onDiscoveryFinished();
        }
    }

    /**
     * 通知蓝牙状态发生变化
     */
    private static void notifyStateChanged(int state) {
        for (BluetoothStateListener listener : stateListeners) {
            listener.onStateChanged(state);
        }
    }

    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Adapter-level actions carry no device extra. That is why device events are
            // null-checked while the two adapter events are handled in the separate chain below.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                if (device != null) {
                    notifyDeviceFound(device);
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                if (device != null) {
                    notifyDisconnected(device);
                }
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                if (device != null) {
                    notifyConnected(device);
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                if (device != null) {
                    notifyBondStateChanged(device);
                }
            }

            // This chain runs independently of the one above. Because all six actions differ, any
            // intent matches at most one branch across both chains.
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                notifyDiscoveryFinished();
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Falls back to 0 when the extra is missing; otherwise listeners get the raw
                // BluetoothAdapter state constant.
                notifyStateChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0));
            }
        }
    };

    /**
     * 连接监听器
     */
    public interface BluetoothConnectionListener {
        void onBondStateChanged(BluetoothDevice device);

        void onConnected(BluetoothDevice device);

        void onDisconnected(BluetoothDevice device);
    }

    /**
     * 发现设备监听器
     */
    public interface BluetoothDiscoveryListener {
        void onDeviceFound(BluetoothDevice device);

        void onDiscoveryFinished();
    }

    /**
     * 蓝牙状态监听器
     */
    public interface BluetoothStateListener {
        void onStateChanged(int state);
    }
}
