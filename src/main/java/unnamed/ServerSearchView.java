/*
 * Finds servers on the network and lists them in a combo box dropdown. execute starts a search on
 * port 6403 and hands each host found to UpdateWorker, which batches hosts and posts itself
 * through uiFactory so that showServer updates an existing entry or adds a new one. A host whose
 * IP appears in the comma-separated localIp is also listed under a loopback copy. After onStop
 * drops the list, showServer does nothing with late results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ServerSearchView extends BaseRunTask implements ItemPickerAdapter<ServerItemBinder, HostInfo> {
    /**
     * Set only while execute runs its search and cleared once findServers returns, so a later
     * execute starts a new search.
     */
    public UdpServerFinder searchTask;
    public final TextStyle style;
    /**
     * Null after onStop; showServer checks it before touching the dropdown.
     */
    public ComboBox2<ServerItemBinder, HostInfo> list;
    public final UpdateWorker worker = new UpdateWorker();
    public final ViewFactory uiFactory;
    /**
     * Comma-separated list of this device's IPs, matched entry by entry in processBatch.
     */
    public String localIp;



    @Override
    public void itemUnSelected(ServerItemBinder item) {
        AppLog.debugFormat("IpListView", "itemUnSelected %s", item);
    }

    /**
     * Empty strings are ignored; anything else is shown as a host with that IP.
     */
    public void addIpIfValid(String ip) {
        if (TextUtils2.isNotEmpty(ip)) {
            HostInfo host = new HostInfo(ip);
            showServer(host);
        }

    }

    @Override
    public void onStop() {
        list = null;
        if (searchTask != null) {
            searchTask.clearListener();
        }

    }

    @Override
    public void execute() {
        if (searchTask == null) {
            searchTask = new ServerHostFinder();
            // Hosts are only queued here; the dropdown is updated when UpdateWorker runs.
            ResponseListener listener = new ResponseListener<HostInfo>() {
                @Override
                public boolean onResponse(HostInfo server) {
                    AppLog.infoFormat("IpListView", "findServer %s", Saveable2.toJson(server));
                    worker.enqueue(server);
                    return true;
                }
            };
            searchTask.findServers(6403, listener, "230.24.15.11", "255.255.255.255");
            searchTask = null;
        }

    }

    public View2 getView() {
        return list.getView();
    }

    /**
     * indexOf relies on HostInfo.equals; a host already listed has its row's ServerItemBinder
     * rebound to the new data, so a repeated reply refreshes the row instead of adding a
     * duplicate.
     */
    public void showServer(HostInfo server) {
        ComboBox2 combo = list;
        if (combo != null) {
            int index = combo.getDatas().indexOf(server);
            if (index >= 0) {
                HostInfo existing = (HostInfo) combo.getDatas().get(index);
                ((ServerItemBinder) existing.getTag()).bindViewData(server);
            } else {
                combo.add(server);
            }

        }
    }

    public ServerSearchView(ModuleRegistry2 registry, InputField input, int width, String localIp) {
        list = new ComboBox2(registry.getMainView(), this, input, width, null, 20, false);
        list.setPopUpStartWithTextField(true);
        uiFactory = registry.getHost();
        style = uiFactory.createStyle(16);
        this.localIp = localIp;
    }

    @Override
    public ServerItemBinder newView() {
        ControllerView label = uiFactory.createTextLabel("", style);
        return new ServerItemBinder(label);
    }

    @Override
    public String getText(HostInfo host) {
        return host.getIp();
    }

    @Override
    public void itemSelected(ServerItemBinder item) {
        AppLog.debugFormat("IpListView", "itemSelected %s", item);
    }

    @Override
    public String getTaskName() {
        return "查找服务器列表线程";
    }


    /**
     * Batches found hosts: running is true from the moment a run is posted until that run finds
     * the queue empty, and while it is true enqueue only adds to queue, so at most one run is
     * pending or active at a time.
     */
    public class UpdateWorker implements Runnable {
        public HostInfo[] pending;
        public volatile boolean running = false;
        public final List<HostInfo> queue = new ArrayList<>();

        public final void processBatch(HostInfo[] servers) {
            if (servers != null) {
                try {
                    HostInfo[] batch = servers;
                    int length = servers.length;

                    for (int i = 0; i < length; ++i) {
                        HostInfo server = batch[i];
                        showServer(server);
                        // The server running on this device is also reachable through loopback
                        if (localIp != null && ("," + localIp + ",").contains("," + server.getIp() + ",")) {
                            HostInfo loopback = server.copyWithIp("127.0.0.1");
                            showServer(loopback);
                        }
                    }
                } catch (Exception e) {
                    AppLog.error("IpListView", e);
                }

            }
        }

        @Override
        public void run() {
            try {
                // pending was filled by enqueue, or by the previous run, just before this run was
                // posted.
                processBatch(pending);

                // Drains up to six more batches, 5 ms apart, and stops at the first empty check.
                // Anything still queued after that gets a new run posted below.
                for (int round = 0; round < 6; ++round) {
                    IoUtils.sleepQuietly(5L);
                    HostInfo[] batch = null;
                    // The queue is swapped out under the lock so enqueue can keep adding while the
                    // batch is shown outside it.
                    synchronized (this) {
                        if (queue.isEmpty()) {
                            break;
                        }

                        batch = queue.toArray(new HostInfo[0]);
                        queue.clear();
                    }

                    processBatch(batch);
                }
            } catch (Exception e) {
                AppLog.error("IpListView", e);
            }

            // Clearing running and checking the queue in the same lock that enqueue uses means a
            // host added after the last drain is either picked up here or starts its own run, and
            // is never left waiting.
            synchronized (this) {
                running = false;
                if (!queue.isEmpty()) {
                    running = true;
                    pending = queue.toArray(new HostInfo[0]);
                    queue.clear();
                    uiFactory.post(this);
                }
            }
        }

        /**
         * When idle, the host moves straight into pending and a run is posted; while a run is
         * active it waits in queue for that run.
         */
        public synchronized void enqueue(HostInfo server) {
            queue.add(server);
            if (!running) {
                running = true;
                pending = queue.toArray(new HostInfo[0]);
                queue.clear();
                uiFactory.post(this);
            }

        }
    }
}
