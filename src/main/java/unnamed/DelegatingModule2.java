/*
 * Forwards each PreOrderCallback call unchanged to a wrapped module supplied through
 * setWrapModule, and returns that module's results. The wrapped module must be set before any
 * takeTask, dispatch or tryDispatch call, because each of them dereferences it and throws
 * NullPointerException while it is null.
 */
package unnamed;

import java.util.List;

public class DelegatingModule2 extends BaseModule implements PreOrderCallback {

    public PreOrderCallback wrapped = null;

    public final PreOrderCallback getWrapped() {
        return wrapped;
    }

    @Override
    public void setWrapModule(PluginModule moduleWrapper) {
        // The cast throws ClassCastException if the given module does not implement
        // PreOrderCallback.
        wrapped = (PreOrderCallback) moduleWrapper;
    }

    @Override
    public Runnable takeTask() {
        return getWrapped().takeTask();
    }

    @Override
    public void dispatchAll(PassListener listener, Runnable currentTask, List<AuditClientRequest> pendingClients) {
        getWrapped().dispatchAll(
                listener,
                currentTask,
                pendingClients
        );
    }

    @Override
    public void dispatch(PassListener listener, Runnable currentTask, AuditClientRequest pendingClient) {
        getWrapped().dispatch(
                listener,
                currentTask,
                pendingClient
        );
    }

    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public boolean tryDispatch(Runnable currentTask, AuditClientRequest pendingClient) {
        return getWrapped().tryDispatch(
                currentTask,
                pendingClient
        );
    }
}
