/*
 * Discovers servers in the background and lists them in a combo-box popup attached to a text
 * field. subRun, run as a BaseRunTask, asks a ServerHostFinder to search and receives each reply
 * in onResponse. onResponse queues the reply in the OnServerFind task, which batches queued hosts
 * and adds them on the UI thread through invokeLater. The class also acts as the combo's item
 * factory, making one label per entry and showing each host's IP as its text. preStop drops the
 * combo reference, so hosts delivered afterwards are ignored by add.
 */
package com.px.view.login;

import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import unnamed.HostInfo;
import unnamed.ResponseListener;
import unnamed.ServerHostFinder;
import com.chen.ui.ComboViewFactory;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.thread.BaseRunTask;
import com.px.client.module.PxClientModuleManager;
import com.px.ui.CComboBox;

import java.util.ArrayList;
import java.util.List;

public class IpListView extends BaseRunTask implements ComboViewFactory<ServerItem, HostInfo>, ResponseListener<HostInfo> {
    private static final String TAG = "IpListView";
    private CComboBox<ServerItem, HostInfo> servers;
    private final UiBuilder uiBuilder;

    public IpListView(PxClientModuleManager context, ITextField textField, int leftMargin) {
        servers = new CComboBox<>(context.getMainViewModule(), this, textField, leftMargin, null, 20, false);
        servers.setPopUpStartWithTextField(true);
        uiBuilder = context.getUiBuilder();
        this.labelFont = uiBuilder.newScaleFont(16);
    }

    public void add(String ip) {
        if (StringTool.isNotEmpty(ip)) {
            add(new HostInfo(ip));
        }
    }

    /**
     * Entries are matched with indexOf, so a host equal to a listed one only updates the existing
     * entry's tooltip (its tag is cast to ILabel) instead of being added twice. Copying servers
     * into a local keeps the null check valid if preStop clears the field meanwhile.
     */
    public void add(HostInfo info) {
        CComboBox<ServerItem, HostInfo> mServers = servers;
        if (mServers != null) {
            String tip = info.getLabel();
            int find = mServers.getDatas().indexOf(info);
            if (find >= 0) {
                HostInfo old = mServers.getDatas().get(find);
                ILabel label = (ILabel) old.getTag();
                label.setToolTipText(tip);
            } else {
                mServers.add(info);
            }
        }
    }

    @Override
    public String getThreadName() {
        return "查找服务器列表线程";
    }

    @Override
    public synchronized boolean onResponse(HostInfo server) {
        task.addServer(server);
        return true;
    }

    public boolean onChecked(HostInfo server) {
        return true;
    }

    private ServerHostFinder finder;

    @Override
    public void subRun() {
        // finder serves both as a running marker and as the handle preStop uses; it is cleared
        // once findServers returns.
        if (finder == null) {
            finder = new ServerHostFinder();
            // 端口、组播地址、广播地址
            finder.findServers(6403, this, "230.24.15.11", "255.255.255.255");
            finder = null;
        }
    }

    @Override
    protected void preStop() {
        servers = null;
        ServerHostFinder mFinder = finder;
        if (mFinder != null)
            mFinder.clearListener();
    }

    private final TextStyle labelFont;

    @Override
    public ServerItem newView() {
        ILabel label = uiBuilder.newLabel("", labelFont);
        return new ServerItem(label);
    }

    @Override
    public String getText(HostInfo data) {
        return data.getIp();
    }

    @Override
    public void itemSelected(ServerItem item) {

    }

    @Override
    public void itemUnSelected(ServerItem item) {

    }

    public IView getView() {
        return servers.getView();
    }

    private final OnServerFind task = new OnServerFind();

    private class OnServerFind implements Runnable {
        private HostInfo[] datas;
        /**
         * True while a drain is scheduled or running. addServer schedules a new one only when this
         * is false, so at most one is queued at a time.
         */
        private volatile boolean inUi = false;
        private final List<HostInfo> infos = new ArrayList<>();

        @Override
        public void run() {
            try {
                updateData(this.datas);
                // After the first batch, the loop polls up to six more times with a short
                // safeSleep(5) pause and stops at the first empty poll. For example, host A
                // schedules the run with datas [A]; B and C arrive meanwhile and are added on the
                // first poll; the next poll is empty, so the loop ends.
                for (int i = 0; i < 6; i++) {
                    IOTool.safeSleep(5);
                    HostInfo[] mDatas = null;
                    synchronized (this) {
                        if (!infos.isEmpty()) {
                            mDatas = infos.toArray(new HostInfo[infos.size()]);
                            infos.clear();
                        }
                    }
                    if (mDatas == null) {
                        break;
                    }
                    updateData(mDatas);
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
            // A host queued after the loop ended but before this block would otherwise be stranded
            // while inUi is still true. Clearing and re-checking under the same lock reschedules
            // it.
            synchronized (this) {
                inUi = false;
                if (!infos.isEmpty()) {
                    inUi = true;
                    datas = infos.toArray(new HostInfo[infos.size()]);
                    infos.clear();
                    uiBuilder.invokeLater(this);
                }
            }
        }

        private void updateData(HostInfo[] datas) {
            if (datas != null) {
                try {
                    for (int i = 0; i < datas.length; i++) {
                        add(datas[i]);
                    }
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            }
        }

        public synchronized void addServer(HostInfo server) {
            infos.add(server);
            if (!inUi) {
                inUi = true;
                datas = infos.toArray(new HostInfo[infos.size()]);
                infos.clear();
                uiBuilder.invokeLater(this);
            }
        }
    }

}
