/*
 * Module behind the "more" screen. It shows that screen, registers version-update items, holds the
 * notification list and its unread counter, and opens a page in a browser on release. init stores
 * the registry. onAllModuleAdded starts a background installer and creates the
 * ChromeUpdateLauncher that release uses, so it has to run first. release submits a task that
 * checks the network state, resolves a target URL, then launches a stored browser or asks the
 * launcher, and finally shows CloudManageDialog after a delay.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MoreViewModule implements MoreViewModule2 {

    public ModuleRegistry2 context;
    public List<NotificationMessage> items;
    /**
     * One MsgCounter serves as both the unread count and the listener registry, and getMsgCount
     * returns it.
     */
    public final MsgCounter listenerList;
    public ChromeUpdateLauncher downloadManager;
    /**
     * Replaced on each addItem, so only the latest notice view is kept.
     */
    public NoticeMessageView downloadTask;

    public MoreViewModule() {
        this.listenerList = new MsgCounter();
        // The list starts with capacity 8; setItems replaces it outright.
        this.items = new ArrayList<NotificationMessage>(8);
    }

    @Override
    public void showUpdateView(String ver, final String url, final int newFeature) {
        new VersionUpdateItem(this.context, url, newFeature).register();
    }

    @Override
    public void updateMsgCount(int i) {
        this.listenerList.setCount(i);
    }

    @Override
    public int init(ModuleContext gm1) {
        // The cast throws ClassCastException if the context is not a ModuleRegistry2.
        this.context = (ModuleRegistry2) gm1;
        return 0;
    }

    @Override
    public void destroy(ModuleContext context) {
    }

    @Override
    public void onAllModuleAdded() {
        HardwareAssistantInstaller.installInBackground();
        PathChecker pathChecker = StorageFactory.create(this.context.getHost().getAppContext());
        String downloadPath;
        // When pathChecker is ready, downloads go to a "browser" folder on external storage;
        // otherwise they go to the same folder under the app's root dir.
        if (pathChecker.isReady()) {
            downloadPath = new File(AndroidWrapTool.getExternalStorageDir(), "browser").getAbsolutePath();
        } else {
            downloadPath = new File(this.context.getPathProvider().getRootDir(), "browser").getAbsolutePath();
        }
        this.downloadManager = new ChromeUpdateLauncher(pathChecker, downloadPath);
    }

    @Override
    public void showMoreView(int limitType) {
        MoreView view = new MoreView(this.context, limitType);
        this.context.getMainView().showView(view);
    }

    @Override
    public void addListener(ResultCallback2 listener) {
        this.listenerList.addListener(listener);
    }

    @Override
    public void removeListener(ResultCallback2 listener) {
        this.listenerList.removeListener(listener);
    }

    @Override
    public void removeListenersOfClass(Class type) {
        this.listenerList.removeListenersOfClass(type);
    }

    @Override
    public MsgCounter getMsgCount() {
        return this.listenerList;
    }

    @Override
    public void setItems(List<NotificationMessage> messages) {
        this.items = messages;
    }

    @Override
    public List getItems() {
        return this.items;
    }

    @Override
    public void release() {
        OrderModule clientTask = this.context.getClientTask();
        clientTask.submit(new UpgradeTaskCallback() {
            @Override
            public void onCancelUpgradePermission(int permission) {
            }

            @Override
            public int doTask(ElementFactory factory, int permission) {
                try {
                    CloudNetInfo cinfo = factory.getProfileInfo().getSettings();
                    // State 1 stops here with a toast saying the network is disconnected, and
                    // nothing opens.
                    if (cinfo != null && cinfo.getState() == 1) {
                        context.getMainView().showToast("您的宽带网络已断开，点击左下角WIFI图标查看提示详情");
                        return 0;
                    }
                    String targetUrl = factory.getRecordStore().getTag();
                    int r = factory.getCount();
                    // A supported code is returned as the task result before any URL handling.
                    if (factory.isSupportedCode(r)) {
                        return r;
                    }
                    AppLog.debugFormat("MoreViewModuleImpl", "url=%s", new Object[]{targetUrl});
                    // A missing tag falls back to a fixed home page.
                    if (targetUrl == null) {
                        targetUrl = "http://www.homepage.example";
                    }
                    String browserPath = context.getSet().getPreferences().getString("browserPath", "");
                    int action;
                    // The stored browser is used only when the host is not busy and the path is
                    // non-empty and names an existing file; otherwise the launcher's parseCode
                    // decides.
                    if (!context.getHost().isBusy() && TextUtils2.isNotEmpty(browserPath) && new File(browserPath).isFile()) {
                        // pass the address as its own argument so it is not parsed as a command
                        Runtime.getRuntime().exec(new String[]{browserPath, targetUrl});
                        action = 1;
                    } else {
                        action = downloadManager.parseCode(targetUrl);
                        AppLog.infoFormat("MoreViewModuleImpl", "openUrl ret = %s", Integer.valueOf(action));
                    }
                    // Actions 0 and 1 wait 1000 before the dialog appears, and any other action
                    // shows it at once. For example, a launched browser (1) gives delay 1000 and
                    // confirmOpen true.
                    int delay = action != 0 && action != 1 ? 0 : 1000;
                    final String url = targetUrl;
                    final boolean confirmOpen = action == 1;
                    context.getHost().runDelayed(delay, new Runnable() {
                        @Override
                        public void run() {
                            new CloudManageDialog(context, url, downloadManager, confirmOpen).show();
                        }
                    });
                } catch (Throwable e) {
                    // Any failure is logged, including a null downloadManager when
                    // onAllModuleAdded has not run, and the task still returns 0.
                    AppLog.error("MoreViewModuleImpl", e);
                }
                return 0;
            }
        });
    }

    @Override
    public void clear() {
        // Counts the unread, non-null items and publishes that count, leaving the list unchanged;
        // three items with one read give 2.
        if (this.items != null) {
            int unread = 0;
            for (int i = 0; i < this.items.size(); i++) {
                NotificationMessage item = (NotificationMessage) this.items.get(i);
                if (item != null && !item.isRead()) {
                    unread += 1;
                }
            }
            updateMsgCount(unread);
        }
    }

    @Override
    public void addItem(NotificationMessage message, ShowMessageTask task) {
        final AutoClosePopup popupView = this.context.getMainView().getPopup();
        this.downloadTask = new NoticeMessageView(this.context, popupView, task);
        this.downloadTask.setNoticeText(message.getTitle());
        this.downloadTask.setUrl(message.getUrl());
        // The popup is hidden first, then show is given the new notice view.
        popupView.setVisible(false);
        popupView.show(this.downloadTask);
    }

    @Override
    public String getName() {
        return "更多界面";
    }

    @Override
    public String getType() {
        return "MoreView";
    }

    @Override
    public void setWrapModule(PluginModule wrap) {
    }
}
