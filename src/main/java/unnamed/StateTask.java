package unnamed;

/**
 * Queued on the host until an upgrade succeeds; finish() handles the result codes.
 */
public class StateTask extends UpgradePermissionDialog {
    public final DutyMainController dispatcher;

    public StateTask(ModuleRegistry2 runner, ElementFactory factory, DutyMainController dispatcher) {
        super(runner, factory);
        this.dispatcher = dispatcher;
    }

    @Override
    public boolean showDialog() {
        // While success is false, each call queues this task on the host again; once it is true
        // the call returns true without queuing.
        if (!this.success) {
            this.context.getHost().invokeLater(this);
        }
        return this.success;
    }

    @Override
    public void finish(int what) {
        // Code 2 tries the upgrade and resets only if it succeeded; code 3 resets without
        // upgrading; any other code does nothing.
        if (what == 2) {
            doUpgrade(this.callback);
            if (this.success) {
                this.dispatcher.setSkipConfirm(this.success);
                resetState();
            }
        } else if (what == 3) {
            resetState();
        }
    }

    @Override
    public void resetState() {
        this.resetRequested = true;
        this.errorCode = 0;
    }

}
