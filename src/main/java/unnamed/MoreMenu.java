/*
 * Builds and handles the "more" menu panel. fillItems adds one entry per feature, each tagged with
 * a numeric key, and onSelect switches on that same key to open the matching page or action. Some
 * entries are left out on Android hosts, or when the hardware assistant executable is missing. The
 * message entry is kept in a field so its status can show the MoreView's message count.
 * createPanel adjusts spacing for long lists, and launchHwasst starts a local executable.
 */
package unnamed;

import java.io.File;
import java.util.List;

public class MoreMenu extends MorePanelBase
{
    /**
     * Replaced on every fillItems call; it holds the message center entry whose status carries the
     * message count.
     */
    public ButtonData messageItem;
    
    public MoreMenu(final MoreView host) {
        super(host);
    }
    
    @Override
    public void fillItems(final List<IdentifiedEntry> list) {
        // Only the icon of key 1 depends on the logged-out state; its key and label stay the same.
        list.add(this.createMoreItem(this, this.host.getApp().getSet().isLoggedOut() ? "/gengduo/shouyinduan_new.png" : "/gengduo/gengxin.png", 1, "更新"));
        list.add(this.createMoreItem(this, "/gengduo/tongjichaxun.png", 2, "统计分析"));
        list.add(this.createMoreItem(this, "/gengduo/shebeiguanli.png", 3, "设备管理"));
        list.add(this.messageItem = this.createMoreItem(this, "/gengduo/message.png", 7, "消息中心"));
        this.messageItem.setStatus(this.host.getApp().getMoreView().getMsgCount().getCount());
        list.add(this.createMoreItem(this, "/gengduo/peizhixinxi.png", 4, "配置信息"));
        // Keys 5, 8 and 10 are added only on non-Android hosts, so onSelect never receives them on
        // Android.
        if (!this.host.getApp().getHost().isAndroid()) {
            list.add(this.createMoreItem(this, "/gengduo/kuaijiejianshezhi.png", 5, "快捷键设置"));
        }
        list.add(this.createMoreItem(this, "/gengduo/jinruyunduan.png", 6, "后台管理"));
        if (!this.host.getApp().getHost().isAndroid()) {
            list.add(this.createMoreItem(this, "/gengduo/thirdParty.png", 8, "远程协助工具"));
            // This needs the executable to exist and to be larger than 32768 bytes; see
            // hasHwasstTool.
            if (this.hasHwasstTool()) {
                list.add(this.createMoreItem(this, "/gengduo/hardwareAssistant.png", 10, "硬件助手"));
            }
        }
        list.add(this.createMoreItem(this, "/gengduo/diancanzhushou.png", 9, "点餐助手APP"));
    }

    /**
     * Opens the back office through the "more" module.
     */
    public final void refreshMenuData() {
        final ModuleRegistry2 app = this.host.getApp();
        // This only asks the application's MoreView to release; onSelect case 6 is the caller
        // here.
        app.getMoreView().release();
    }
    
    @Override
    public void onSelect(final int key) {
        // Each case matches a key given in fillItems; a key with no case does nothing.
        switch (key) {
            case 1:
                ViewIdTable.moreUpdate.report();
                new UpdateMenuPresenter(this.host).initPanel();
                break;
            case 2:
                new StatisticsModule(this.host).initPanel();
                break;
            case 3:
                ViewIdTable.moreDeviceManagement.report();
                new DeviceManagementMenu(this.host).initPanel();
                break;
            case 4:
                ViewIdTable.moreConfigInfo.report();
                new SettingsMenu2(this.host).initPanel();
                break;
            case 5:
                ViewIdTable.moreShortcutKeys.report();
                new ShortcutSettingPage(this.host).register();
                break;
            case 6:
                ViewIdTable.moreBackOffice.report();
                this.refreshMenuData();
                break;
            case 7:
                ViewIdTable.moreMessageCenter.report();
                new MessageCenterPage(this.host).register();
                break;
            case 8:
                new ThirdPartyView(this.host).checkRemoteTool();
                break;
            case 9:
                new DownloadAndroidPhoneController(this.host).show();
                break;
            case 10:
                this.launchHwasst();
                break;
        }
    }
    
    @Override
    public void initPanel() {
        // Reports first; super.initPanel puts the panel on the MoreView, which keeps it as its
        // current page, and the main view is then laid out again.
        ViewIdTable.moreMenu.report();
        super.initPanel();
        final ModuleRegistry2 app = this.host.getApp();
        app.getMainView().updateView();
    }
    
    public void launchHwasst() {
        // The path is relative, so it is resolved against the process working directory.
        final File exeFile = new File("hwasst/HwasstTool.exe");
        if (!exeFile.isFile()) {
            // When the file is missing, this logs and returns without starting anything.
            AppLog.warnFormat("MoreView", "not file %s", new Object[] { exeFile.getAbsolutePath() });
            return;
        }
        Process p = null;
        try {
            // The direct exec is tried first. The returned process is only logged and never waited
            // on.
            p = Runtime.getRuntime().exec(new String[] { exeFile.getAbsolutePath() });
            AppLog.infoFormat("MoreView", "process = %s", new Object[] { p });
        }
        catch (Exception ee) {
            AppLog.error("MoreView", ee);
            // fall back to launching through the Windows shell
            try {
                // This runs only if the direct exec threw. The empty quoted string is the
                // window-title argument of start, so the executable path isn't taken as the title.
                p = Runtime.getRuntime().exec(new String[] { "cmd.exe", "/c", "start", "\"\"", exeFile.getAbsolutePath() });
                AppLog.infoFormat("MoreView", "cmd process = %s", new Object[] { p });
            }
            catch (Exception ee2) {
                AppLog.error("MoreView", ee2);
            }
        }
    }

    @Override
    public ChoiceStripPresenter createPanel(final List<IdentifiedEntry> list) {
        final ChoiceStripPresenter panel = super.createPanel(list);
        // Example: a desktop host yields 9 or 10 entries, so the scaled margin and top offset are
        // applied. Android yields 7 entries (keys 1, 2, 3, 7, 4, 6 and 9), so the panel keeps its
        // defaults.
        if (list.size() > 8) {
            panel.setYMargin(this.host.getApp().getHost().scale(40));
            panel.setTopOffset(1);
        }
        return panel;
    }
    
    public boolean hasHwasstTool() {
        final File exeFile = new File("hwasst/HwasstTool.exe");
        // A file of 32768 bytes or less counts as absent, so its menu entry is hidden.
        return exeFile.isFile() && exeFile.length() > 32768L;
    }
    
    @Override
    public String getPanelTitle() {
        return "更  多";
    }
}
