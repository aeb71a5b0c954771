/*
 * Dialog controller with a close button and two unbinding choices. Standalone use closes the
 * dialog and queues a LoginTask. Quick verification shows a loading indicator and queues this
 * controller as a task handler. doTask reads the admin phone from the task context, runs the
 * Runnable returned by showLoading, and posts UntyingCheckTask through the host. That task shows a
 * failure toast, a bind-phone dialog for "1001", or an UntieEquipmentDialog for an 11-character
 * value. Most steps report an event through EcoRegistry.
 */
package unnamed;

public class UntyingTipsDialogController extends BaseViewController implements TaskHandler {

    public UiHost listener;
    public boolean isStandalone;
    public String untyingKey;
    public String deviceName;
    public String deviceCode;
    public String adminPhone;
    /**
     * Set in untying(true) from showLoading and run by doTask; null before that.
     */
    public Runnable loadingDialog;

    public UntyingTipsDialogController(ModuleRegistry2 context, UiHost listener, boolean isStandalone, String untyingKey, String deviceName, String deviceCode) {
        super(context);
        this.listener = listener;
        this.isStandalone = isStandalone;
        this.untyingKey = untyingKey;
        this.deviceName = deviceName;
        this.deviceCode = deviceCode;
    }

    public class UntyingCheckTask implements Runnable {
        @Override
        public void run() {
            // An empty label counts as a failed fetch.
            if (adminPhone.isEmpty()) {
                context.getMainView().showToast("获取失败，请检查网络后重试");
                return;
            }

            // "1001": the administrator has no phone number bound
            if ("1001".equals(adminPhone)) {
                EcoRegistry.qwMv02.send();
                // Either button closes this controller's popup, marks the listener not closable
                // and busy, and returns true. The confirm branch also releases the more-view.
                context.getMainView().showDialogFull("管理员未绑定手机号", "请登录至云端绑定", context.getHost().toPx(500), context.getHost().toPx(300), new ClickCallback() {
                    @Override
                    public boolean onClicked(boolean confirm) {
                        if (confirm) {
                            EcoRegistry.qwMc06.send();
                            context.getMoreView().release();
                        } else {
                            EcoRegistry.qwMc07.send();
                        }
                        context.getMainView().closePopup(UntyingTipsDialogController.this.getView());
                        listener.setClosable(false);
                        listener.setBusy(true);
                        return true;
                    }
                }, "取消", "去绑定");
            } else {
                // Any other value is accepted only at exactly 11 characters; a 10-character value,
                // for example, gets the failure toast.
                if (adminPhone.length() == 11) {
                    onClose();
                    AppLog.debug("UntyingTipsDialogController", "untying equipment dialog");
                    UntieEquipmentDialog dialog = new UntieEquipmentDialog(context, listener, adminPhone);
                    if (null != listener) {
                        listener.setClosable(true);
                    }
                    dialog.show();
                } else {
                    context.getMainView().showToast("获取失败，请检查网络后重试");
                }
            }
        }
    }

    @Override
    public void doTask(ElementFactory taskContext) {
        adminPhone = taskContext.getFileIndex().getLabel();
        loadingDialog.run();
        context.getHost().post(new UntyingCheckTask());
    }

    @Override
    public void onClick(View2 vh) {
        // Closing also marks the listener not closable and busy; the other two ids choose the
        // unbinding mode.
        switch (vh.getId()) {
            case 10011: // close
                onClose();
                listener.setClosable(false);
                listener.setBusy(true);
                break;
            case 10514: // standalone use
                AppLog.debug("UntyingTipsDialogController", "点击 单机使用");
                EcoRegistry.qwMc09.send();
                untying(false);
                break;
            case 10516: // quick verification
                AppLog.debug("UntyingTipsDialogController", "点击 快速验证");
                EcoRegistry.qwMc08.send();
                untying(true);
                break;
        }
    }

    @Override
    public void onClose() {
        EcoRegistry.qwPdRoot.send();
        context.getMainView().closePopup(view);
    }

    @Override
    public String getUiPath() {
        return "/login/UntyingTips.ui";
    }

    @Override
    public void show() {
        EcoRegistry.qwPvRoot.send();
        context.getMainView().showView(getView(), context.getHost().toPx(500), context.getHost().toPx(300));
    }

    public final void untying(boolean isDisposable) {
        // The call is dropped when ClickTool.isWithinInterval(1000) returns true.
        if (ClickTool.isWithinInterval((long) 1000)) {
            return;
        }
        if (!isDisposable) {
            onClose();
            // Standalone use needs no phone lookup. It closes at once and queues a LoginTask with
            // the stored key, device name, device code and mode 1.
            context.getClientTask().addListener(new LoginTask(listener, isStandalone, untyingKey, deviceName, deviceCode, 1));
            return;
        }
        // loadingDialog is assigned before this controller is queued, so doTask has a Runnable to
        // run.
        loadingDialog = context.getMainView().showLoading(null, "获取管理员手机号中...", 0L);
        context.getClientTask().addListener(this);
    }
}
