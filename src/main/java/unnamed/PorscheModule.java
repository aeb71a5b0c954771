package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * The till's text audit (type Porsche): what the staff type in (notes, reasons, memos) goes to the
 * server's text audit (720/721, ElementFactory.getTransformer) before the job that uses it runs. A
 * text that the audit hits shows the audit's message and stops the job.
 */
public class PorscheModule implements PreOrderCallback {
    public ModuleRegistry2 context;

    @Override
    public int init(ModuleContext config) {
        this.context = (ModuleRegistry2) config;
        return 0;
    }

    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public void setWrapModule(PluginModule parent) {
    }

    @Override
    public void destroy(ModuleContext config) {
    }

    @Override
    public String getName() {
        return "内容审核";
    }

    @Override
    public String getType() {
        return "Porsche";
    }

    /** Shows the waiting view while the audit and the job run; the task returned closes it. */
    @Override
    public Runnable takeTask() {
        return this.context.getMainView().showLoading(null, "提交中...", 0L);
    }

    /** Audits the texts in a client task; when they pass, closes the waiting view and tells the listener. */
    @Override
    public void dispatchAll(final PassListener passListener, final Runnable sendStatus, final List<AuditClientRequest> requests) {
        this.context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory factory) {
                if (audit(factory, sendStatus, requests)) {
                    passListener.onPass();
                }
            }
        });
    }

    @Override
    public void dispatch(PassListener passListener, Runnable sendStatus, AuditClientRequest request) {
        dispatchAll(passListener, sendStatus, Collections.singletonList(request));
    }

    /** Audits the text in the client task that runs now; true when it passed. */
    @Override
    public boolean tryDispatch(Runnable sendStatus, AuditClientRequest request) {
        return audit(this.context.getClientTask().getCurrentTask(), sendStatus, Collections.singletonList(request));
    }

    /** Closes the waiting view; a hit, or no answer, shows why and gives false. */
    public final boolean audit(ElementFactory factory, Runnable sendStatus, List<AuditClientRequest> requests) {
        TextAuditConfig verdict = factory.getTransformer().convert(requests);
        AppLog.infoFormat("PorscheModule", "audit %s: %s", requests, verdict);
        IoUtils2.runSafely(sendStatus);
        if (verdict == null) {
            this.context.getMainView().showToast("内容审核失败，" + ErrorMessages.getErrorMessage(factory.getCount()));
            return false;
        }
        if (ArrayUtils3.isNotEmptyArray(verdict.getTextAuditResults())) {
            this.context.getMainView().showToast(verdict.getAuditMessage());
            return false;
        }
        return true;
    }
}
