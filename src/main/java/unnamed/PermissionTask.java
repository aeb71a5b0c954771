package unnamed;

/**
 * A step that needs some permissions. doTask runs it at once (onUpgradePermissionOk with no
 * factory) when the logged-in user holds them. Otherwise the client task thread shows the
 * authorisation dialog until a user who holds one of them signs in, then runs the step there with
 * the session's factory, or ends in onCancelUpgradePermission when the dialog is cancelled.
 */
public abstract class PermissionTask {
    public static final String TAG = "PermissionTask";

    public final ModuleRegistry2 context;
    public final int[] permissions;
    public UpgradePermissionDialog dialog;
    public boolean upgraded;

    public PermissionTask(ModuleRegistry2 context, int permission) {
        this(context, new int[]{permission});
    }

    public PermissionTask(ModuleRegistry2 context, int[] permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public void doTask() {
        upgraded = false;
        if (checkPermission()) {
            onUpgradePermissionOk(null, false);
            return;
        }
        context.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public void onCancelUpgradePermission(int reason) {
                PermissionTask.this.onCancelUpgradePermission();
            }

            @Override
            public int doTask(ElementFactory factory, int attempt) {
                return authorise(factory);
            }
        });
    }

    /**
     * The task thread's part: the dialog is shown again while the signed-in user lacks the
     * permission (error -1 on the dialog).
     */
    public int authorise(ElementFactory factory) {
        if (dialog == null) {
            dialog = new UpgradePermissionDialog(context, factory);
        }
        dialog.setErrorCode(0);
        while (dialog.showDialog()) {
            if (checkPermission(dialog.createRequest(), dialog.getResults())) {
                upgraded = true;
                onUpgradePermissionOk(factory, true);
                return 0;
            }
            dialog.setErrorCode(-1);
        }
        onCancelUpgradePermission();
        return 0;
    }

    /** Whether the logged-in user holds the permissions. */
    public boolean checkPermission() {
        return context.getSet().hasIndices(permissions);
    }

    /**
     * Whether the authorising user holds one of them: granted is the server's answer (155/66), his
     * name and his permission codes joined with commas.
     */
    public boolean checkPermission(CallbackHost info, String[] granted) {
        if (info == null || granted == null) {
            return false;
        }
        for (String field : granted) {
            if (field == null) {
                continue;
            }
            for (String code : field.split(",")) {
                for (int need : permissions) {
                    if (code.trim().equals(String.valueOf(need))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public abstract void onUpgradePermissionOk(ElementFactory factory, boolean upgraded);

    public void onCancelUpgradePermission() {
        AppLog.debugFormat(TAG, "upgrade permission cancelled %s", this);
    }

    /** The authorising user's credentials; null unless the last authorisation succeeded. */
    public CallbackHost getUpgradePermissionInfo() {
        return upgraded && dialog != null ? dialog.createRequest() : null;
    }

    /** Sends the authorisation again on factory's session; false when there is none or it is refused. */
    public boolean upgradePermission(ElementFactory factory) {
        return upgraded && dialog != null && dialog.verifyUpgrade(factory);
    }

    /**
     * Ends the use of the authorisation for this step: the server drops it after the request it
     * came with, and here it is cleared so the next step asks again.
     */
    public void clearPermission(ElementFactory factory) {
        reset();
    }

    /** Clears the last authorisation, so the next doTask checks again. */
    public void reset() {
        upgraded = false;
        if (dialog != null) {
            dialog.resetState();
        }
    }
}
