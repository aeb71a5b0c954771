/*
 * Registers callbacks for push commands and sets up a shared push client. register splits a
 * '|'-separated command list into one RequestTask per command, hands each to SharkPushService, and
 * files the accepted ones under a fresh id in commandsById; init builds and connects pushClient
 * once. Both do nothing when Preconditions reports the feature disabled, and register then returns
 * -1.
 */
package loader;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class PushManager {
    public static boolean debugEnabled = AppGlobals.isDebugMode();
    public static volatile SharkPushManager pushClient = null;
    public static ConcurrentHashMap<Integer, List<RequestTask>> commandsById = new ConcurrentHashMap<Integer, List<RequestTask>>();

    public static int getClientId() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            // When not logged in the value comes from pushClient, which stays null until init()
            // has run. Until then -1 is returned, as register does when disabled.
            SharkPushManager client = pushClient;
            if (client == null) {
                return -1;
            }
            return client.getTunnelState();
        }
        return AppGlobals.getDeviceId();
    }

    public static int register(String commands, RequestTask.Callback callback) {
        // Both shorter overloads pass isReconnectHandled as true, and this one also passes isAsync
        // as true.
        return register(commands, true, callback);
    }

    public static int register(String commands, boolean isAsync, RequestTask.Callback callback) {
        return register(commands, true, isAsync, callback);
    }

    public static int register(String commands, boolean isReconnectHandled, boolean isAsync, RequestTask.Callback callback) {
        // This runs before argument validation, so when the feature is disabled even an empty
        // command list returns -1 instead of throwing.
        if (!Preconditions.isEnabled(AppGlobals.getContext())) {
            return -1;
        }
        if (TextUtils.isEmpty(commands) || callback == null)
            throw new IllegalArgumentException("cmd or PushCallback not be null! ");
        final int id = IdGenerator.nextId();
        String[] arr = commands.split("\\|");
        List<RequestTask> pushAgents = new ArrayList<RequestTask>(arr.length);
        for (String cmd : arr) {
            RequestTask receiver = new RequestTask(cmd, 0, isReconnectHandled, isAsync, callback);
            // A false result means the command is already registered: debug builds throw, others
            // log it and skip it. The stored list can therefore hold fewer tasks than commands;
            // e.g. "a|b" with b taken stores only a's task.
            if (SharkPushService.getInstance().registerPushReceiver(receiver)) {
                pushAgents.add(receiver);
            } else {
                if (AppGlobals.isDebugMode()) {
                    throw new RuntimeException("command " + cmd + " already registered.please fix it!");
                }
                Logger2.error("sharkpush", "command " + cmd + " already registered.please fix it!");
            }
        }
        commandsById.put(id, pushAgents);
        return id;
    }

    public static void init() {
        if (!Preconditions.isEnabled(AppGlobals.getContext())) {
            return;
        }
        // Double-checked locking on the volatile field, so concurrent callers create and connect
        // just one client.
        if (pushClient == null) {
            synchronized (PushManager.class) {
                if (pushClient == null) {
                    pushClient = new SharkPushManager(AppGlobals.getContext());
                    pushClient.tryConnect();
                    SharkPushService.getInstance();
                }
            }
        }
    }
}
