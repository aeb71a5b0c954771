package unnamed;

import com.px.exception.PermissionException;

/**
 * The request that the current thread serves: RpcHandler sets the client's context and the
 * operation id before it dispatches, and the services it calls read the caller, its data version
 * and its permissions from here.
 */
public final class AppRuntime {
    private static final ThreadLocal<PrintContext2> CONTEXT = new ThreadLocal<>();
    private static final ThreadLocal<Integer> OID = new ThreadLocal<>();

    private AppRuntime() {
    }

    public static void setContext(PrintContext2 context) {
        CONTEXT.set(context);
    }

    public static PrintContext2 getContext() {
        return CONTEXT.get();
    }

    public static PrintContext2 getCurrent() {
        return CONTEXT.get();
    }

    /**
     * The operation (permission) code of the request being served.
     */
    public static void setOid(int oid) {
        OID.set(oid);
    }

    /**
     * The root user holds every permission; any other user holds those of its groups, and
     * permission 0 (being logged in) is held by everyone.
     */
    public static boolean hasPermission(User user, int permission) {
        if (user == null) {
            return false;
        }
        if (permission == 0 || user.isRoot()) {
            return true;
        }
        int[] permissions = user.getPermissions();
        if (permissions != null) {
            for (int p : permissions) {
                if (p == permission) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the logged-in or the selected user of the current client that holds the permission;
     * throws 10030 when a user is logged in without it and 10007 when none is.
     */
    public static User checkPermission(int permission) {
        PrintContext2 context = CONTEXT.get();
        User root = context == null ? null : context.getRootNode();
        if (hasPermission(root, permission)) {
            return root;
        }
        User current = context == null ? null : context.getCurrentNode();
        if (hasPermission(current, permission)) {
            return current;
        }
        throw new PermissionException(permission, root != null ? 10030 : 10007);
    }

    public static void checkFeature(int permission) {
        checkPermission(permission);
    }

    /**
     * The key a client's snack serial is kept under (TempOrderManager.genSerial/useSerial): its
     * device id, or the logged-in user's number id when the client has no device record.
     */
    public static String resolveAccount(PrintContext2 context) {
        DevUser device = context.getSettings();
        if (device != null && TextUtils2.isNotEmpty(device.getDevId())) {
            return device.getDevId();
        }
        User user = context.getRootNode();
        return user == null ? "" : user.getNumberId();
    }

    public static User getCurrentUser() {
        PrintContext2 context = CONTEXT.get();
        return context == null ? null : context.getRootNode();
    }

    /**
     * The data version of the current client, which its records are written in.
     */
    public static int getDefaultVersion() {
        return CONTEXT.get().getVersion();
    }

    public static int getDataVersion() {
        return CONTEXT.get().getVersion();
    }

    /**
     * The current client's name for logs (its address and connection id).
     */
    public static String getTag() {
        PrintContext2 context = CONTEXT.get();
        return context == null ? "" : context.getTitle();
    }
}
