package unnamed;

public class ThirdPartyView {
    public final ModuleRegistry2 session;
    public final MoreView app;

    public AppVersionInfo toolInfo;

    public ThirdPartyView(MoreView app) {
        this.app = app;
        this.session = app.getApp();
    }

    public ModuleRegistry2 getSession() {
        return session;
    }

    public AppVersionInfo getToolInfo() {
        return toolInfo;
    }

    public void checkRemoteTool() {

        AppVersionInfo versionInfo = ThirdPartyView.this.toolInfo;
        if (versionInfo != null) {
            showInstallDialog(versionInfo);
            return;
        }

        final Runnable his = session.getMainView().showLoading(null, "加载中...");
        session.getRuntime().newThread(new BaseRunTask() {
            @Override
            public void execute() {

                try {
                    final String pid = "MeiTuanShouYin_ThirdParty";
                    AppLog.infoFormat("ThirdPartyView", "start queryVersion %s", pid);
                    final VersionErrorInfo response = AppStatusClient.checkAppStatus("windows", pid, 0);
                    applyResponse(response);
                } finally {
                    his.run();
                }
            }

            @Override
            public String getTaskName() {
                return "获取远程协助工具信息线程";
            }
        });
    }


    public final void applyResponse(VersionErrorInfo response) {
        AppLog.debugFormat("ThirdPartyView", "evaResponse = %s", response);

        // 只要错误码为0，有信息就允许下载
        final boolean invalid = response == null || response.getErrCode() != 0 || response.getVersionInfo() == null || TextUtils2.isNullOrEmpty(response.getVersionInfo().getChangeLog());
        app.getApp().getHost().post(new Runnable() {
            @Override
            public void run() {
                if (invalid) {
                    showNetworkErrorDialog();
                } else {
                    toolInfo = response.getVersionInfo();
                    showInstallDialog(toolInfo);
                }
            }
        });
    }

    public final void showInstallDialog(final AppVersionInfo versionInfo) {

        RemoteToolEvents.xpMc27.send();

        final String msg = DialogTool.scaleFontSizes(versionInfo.getChangeLog(), session.getHost());
        DialogTool.showDialog(ThirdPartyView.this.session, "远程协助工具", msg, "取消安装", "确认安装", 18, new ClickCallback() {

            @Override
            public boolean onClicked(boolean yes) {

                if (yes) {
                    RemoteToolEvents.xpMc31.send();

                    (new DownloadProcessView(ThirdPartyView.this)).show();
                }

                RemoteToolEvents.xpMc28.send();

                return true;
            }
        }, RemoteToolEvents.xpPv38);
    }

    public final void showNetworkErrorDialog() {
        RemoteToolEvents.xpPv5.send();
        DialogTool.showDialog(ThirdPartyView.this.session, "提示", "网络异常，请重试", "取消", "重试", 24, new ClickCallback() {
            @Override
            public boolean onClicked(boolean yes) {
                if (yes) {
                    checkRemoteTool();
                }
                return true;
            }
        }, RemoteToolEvents.retryDialogEvent);
    }


}
