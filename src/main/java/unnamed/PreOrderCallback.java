/*
 * A plugin module that hands out a Runnable task and dispatches audit client requests, one at a
 * time or as a list, alongside a status Runnable.
 */
package unnamed;

import java.util.List;

public interface PreOrderCallback extends PluginModule {

	Runnable takeTask();
	void dispatchAll(PassListener passListener, Runnable sendStatus, List<AuditClientRequest> requestArray);
	void dispatch(PassListener passListener, Runnable sendStatus, AuditClientRequest request);
	boolean tryDispatch(Runnable sendStatus, AuditClientRequest request);
}
