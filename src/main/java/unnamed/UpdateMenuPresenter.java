/*
 * Fills the update panel with four entries, ids 1, 3, 2 and 11, and dispatches selections by id.
 * Each selection first sends a ViewIdTable marker and then opens its page. Id 1 instead shows a
 * loading indicator and submits this object to the client task. Its doTask checks the stored
 * account and, through the host's post, opens either the data update task or an authorization
 * dialog.
 */
package unnamed;

import java.util.List;

/**
 * 用于设置-更新界面的菜单
 */

public class UpdateMenuPresenter extends MorePanelBase implements TaskHandler {

    public UpdateMenuPresenter(MoreView home) {
        super(home);
    }

    @Override public void fillItems(List<IdentifiedEntry> items) {
        items.add(createMoreItem(this, "/gengxin/cantingshuju.png",
                1, "数据接收"));

        items.add(createMoreItem(this, "/gengxin/recover.png",
                3, "数据备份"));

        // The new-version mark shows once the login found a newer version (setFlagTwo, read back
        // by isLoggedOut), as the older isHaveNewVersion.
        String shouyinduangeng = host.getApp().getSet().isLoggedOut() ? "/gengduo/shouyinduan_new.png" : "/gengxin/shouyinduan.png";
        items.add(createMoreItem(this, shouyinduangeng,
                2, "程序更新"));

        items.add(createMoreItem(this, "/set/clearData.png",
                11, "清除数据"));
    }

    /** {@inheritDoc} */
    @Override public String getPanelTitle() {
        return "更  新";
    }


    @Override public void onSelect(int index) {
        switch (index) {
            //点击数据接收
            case 1:
                ViewIdTable.valsMcD.send();
                finishCallback = host.getApp().getMainView()
                        .showLoading(null, "管理员账号检测中。。。");
                host.getApp().getClientTask().submit(this);
                 break;

            case 3:
                ViewIdTable.valsMcA.send();
                new BackupPage(host).show();
                break;
            //程序更新
            case 2:
                ViewIdTable.valsMcX.send();
                new ClientUpdateView2(host).show();
                break;
            case 11:
                ViewIdTable.valsMcW.send();
                new FeatureMenuRunner(host, 101002, index).doTask();
                break;
            default:
        }
    }

    /**
     * Set only when id 1 is selected; both branches of doTask run it.
     */
    public Runnable finishCallback;
    @Override public void doTask(final ElementFactory context) {
        ModuleRegistry2 hostModule = host.getApp();
        //获取当前员工账号
        CloudAccount cloudAccountBase = context.getDataService().getHistory();
        // With no stored account the callback runs straight away, and the data update page is
        // opened through the host's post.
        if (cloudAccountBase == null) {
            finishCallback.run();
            hostModule.getHost().post(new Runnable() {
                @Override public void run() {
                    new DataUpdateTask(hostModule).show();
                }
            });
        } else {
            // The account user, password, set name and runtime tag are packed into the
            // ItemRecord's generic fields, and the data service counts matches for them.
            ItemRecord details = new ItemRecord();
            details.setName(cloudAccountBase.getUser());
            details.setDescription(cloudAccountBase.getPwd());
            details.setImageUrl(hostModule.getSet().getName());
            details.setRemark("Java");
            details.setUnit(hostModule.getRuntime().getTag());
            final int result = context.getDataService().countItems(details);
            hostModule.getHost().post(new Runnable() {
                @Override public void run() {
                    // A result of 0 or -1 opens the data update; any other count shows the
                    // authorization dialog. The callback runs after either one.
                    if (result == 0 || result == -1) {
                        new DataUpdateTask(hostModule).show();
                    } else {
                        //没有管理权限
                        new AccreditDialog(hostModule).show();
                    }
                    if (finishCallback != null) finishCallback.run();
                }
            });
        }
    }
}
