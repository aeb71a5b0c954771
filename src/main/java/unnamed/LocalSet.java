package unnamed;

/**
 * The local all-in-one machine (request 169). start() prepares the food picture download, and the
 * runtime thread that LocalSetHandler registers runs it through FoodImageDownloader into the local
 * set module, which then serves the pictures by food id. The download reports its progress through
 * StateListener and its failure through DownloadCallback.
 */
public class LocalSet implements StoppableTask, StateListener, DownloadCallback {
    public final ModuleRegistry context;
    /**
     * 0 idle or done, 1 downloading, 4 nothing to download, 10004 failed.
     */
    public volatile int state;
    public volatile boolean stopped;
    public volatile String title;
    public volatile int total;
    public volatile int step;
    public volatile int done;
    public long timestamp;
    public Thread thread;

    public LocalSet(ModuleRegistry context) {
        this.context = context;
        this.state = 0;
        this.title = "";
    }

    public String getType() {
        return getTaskName();
    }

    public String getTitle() {
        return title;
    }

    public String getTimestamp() {
        return timestamp > 0 ? Clock.formatDateTime(timestamp) : "";
    }

    public int getState() {
        return state;
    }

    public String getCount() {
        return String.valueOf(done);
    }

    public String getLimit() {
        return String.valueOf(total);
    }

    public String getName() {
        RestaurantInfo2 set = context.getSetModule();
        return set != null ? set.getRestaurantName() : "";
    }

    public String getAddress() {
        RestaurantInfo2 set = context.getSetModule();
        return set != null ? set.getAddress() : "";
    }

    /**
     * Resets the progress and marks the download as running; the registered thread runs it.
     */
    public void start() {
        stopped = false;
        total = 0;
        step = 0;
        done = 0;
        title = "";
        timestamp = Clock.now();
        state = 1;
    }

    @Override
    public void run() {
        StorageModule foodModule = context.getFoodModule();
        FoodImageDownloader downloader = new FoodImageDownloader(context, this);
        state = downloader.downloadAll(foodModule.getItemArray(), foodModule.getRefArray(), this);
        AppLog.infoFormat("LocalSet", "food pictures downloaded %d/%d state=%d", done, total, state);
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public void attachThread(Thread thread) {
        this.thread = thread;
    }

    @Override
    public String getTaskName() {
        return "LocalSet";
    }

    @Override
    public void onError(String message) {
        title = message;
    }

    @Override
    public boolean isBusy() {
        return stopped;
    }

    /**
     * Counts the pictures done and tells the downloader whether to go on.
     */
    @Override
    public boolean isEnabledAt(int i) {
        done += i;
        return !stopped;
    }

    @Override
    public void setCount(int i) {
        step = i;
    }

    @Override
    public void setLevel(int i) {
        done = i;
    }

    @Override
    public void setMode(int i) {
        total = i;
    }

    @Override
    public void setTitle(String str) {
        title = str;
    }
}
