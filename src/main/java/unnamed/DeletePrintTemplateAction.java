/*
 * Deletes a print template after the user confirms, and supplies its table row. confirmDelete
 * shows a confirm dialog with this object as callback. onClicked then runs a client task that
 * deletes the template by id and commits, showing the error text on failure or calling the
 * parent's registerListener on success. getRowValues fills the shared row writer with the
 * template's display fields.
 */
package unnamed;

import com.px.print.module.PrintModel;

public class DeletePrintTemplateAction implements ClickCallback {
    private final PrintTemplateView parent;
    private final PrintModel model;
    private final int position;
    private final StringArrayWriter row;

    public DeletePrintTemplateAction(final PrintTemplateView _parent, final PrintModel _model, final int _pos, StringArrayWriter _row) {
        this.parent = _parent;
        this.model = _model;
        this.position = _pos;
        this.row = _row;
    }

    public void confirmDelete() {
        parent.getContext().getMainView().showConfirm("删除打印模版", "确认要删除打印模版\"" + model.getName() + "\"吗？", this);
    }

    public void runDelete() {
        new PrintTemplateEditPage(parent, model).unregisterListener();
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            // Nothing happens on cancel, and the dialog callback returns true either way.
            parent.getContext().getClientTask().runTask(new UpgradeTaskCallback() {
                @Override
                public void onCancelUpgradePermission(int err) {
                }

                @Override
                public int doTask(ElementFactory taskManager, int err) {
                    taskManager.getPrintModels().delete(String.valueOf(model.getId()));
                    int ret = taskManager.commit();
                    // A code the task manager reports as supported is returned as is, before any
                    // message or listener call.
                    if (taskManager.isSupportedCode(ret)) {
                        return ret;
                    }
                    if (ret != 0) {
                        parent.getContext().getMainView().showMessage("删除打印模版\"" + model.getName() + "\"失败," + ErrorMessages.getErrorMessage(ret));
                    } else {
                        parent.registerListener();
                    }
                    return 0;
                }
            });
        }
        return true;
    }

    public String[] getRowValues() {
        final StringArrayWriter w = row;
        // The writer is shared, so it is reset first. Width picks 58, else 76, else 80, so a model
        // with neither flag shows 80.
        w.reset();
        w.writeInt(position);
        w.writeString(model.getName());
        w.writeString(model.getRtypeName());
        w.writeString(model.is58() ? "58" : (model.is76() ? "76" : "80"));
        w.writeString(model.isDrv() ? "驱动" : "网络");
        w.writeInt(model.getElements().size());
        return w.getValues();
    }

}
