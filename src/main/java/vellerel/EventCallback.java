/*
 * Base class for callbacks whose events arrive as parcels. notifyData and notifyRemoteCrash wrap
 * the work in a Runnable, and dispatch decides where it runs. A TaskPoster given to the remote
 * constructor takes priority. Otherwise the Runnable is posted to a Handler for the chosen Looper,
 * falling back to one shared main-thread Handler. Subclasses supply the event id and parse the
 * reply in readReply.
 */
package vellerel;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

/**
 * 接收EPTService事件通知的回调基类。
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class EventCallback {
    private String packageName;
    // This field is private and assigned nowhere in this class, so it keeps its default of false
    // and dispatch posts the work rather than running it inline.
    private boolean runDirectly;
    private TaskPoster remoteHandler = null;
    private Handler handler = null;
    // One main-Looper Handler, created when the class loads, serves every instance that has no
    // Handler of its own.
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 构造一个在主线程处理事件的回调。
     */
    public EventCallback() {
        // Delegates with the main Looper, which leaves handler null, so getHandler falls back to
        // mainHandler.
        this(Looper.getMainLooper());
    }

    /**
     * 用于被EPTService远程调用的构造方法。
     *
     * @param handler 一个远程回调到此处的Handler
     */
    public EventCallback(TaskPoster handler) {
        // With a non-null TaskPoster, dispatch posts to it and ignores the Looper handlers.
        // Passing null falls back to mainHandler.
        remoteHandler = handler;
    }

    /**
     * 构造一个在指定Looper线程处理事件的回调。
     *
     * @param l 处理事件的Looper
     */
    public EventCallback(Looper l) {
        // 非主线程的Looper才创建单独的handler
        if (l != Looper.getMainLooper()) {
            this.handler = new Handler(l);
        }
    }

    /**
     * 设置回调关联对应的包名。
     *
     * @param packageName 对应的包名
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 返回回调关联的包名。
     *
     * @return 关联的包名
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 获取回调处理的handler。
     *
     * @return 回调处理的handler，如果未指定处理线程，则返回总是在主线程调用的handler
     */
    protected final Handler getHandler() {
        return handler == null ? mainHandler : handler;
    }

    /**
     * 获取处理回调的handler，用于远程回调调用。
     *
     * @return EPTService回调到此处的handler
     */
    protected final TaskPoster getRemoteHandler() {
        return remoteHandler;
    }

    /**
     * 该回调的事件号。
     *
     * @return 事件号
     */
    public abstract int getEventId();

    /**
     * 处理从EPTService回调来的事件内容。
     *
     * @param _reply 回调的事件内容
     */
    protected abstract void readReply(Parcel _reply);

    /**
     * 远程的EPTService服务宕机时触发的回调。
     */
    public abstract void onCrash();

    /**
     * 外部包销毁时触发的回调
     */
    public void onDetached() {

    }

    /**
     * 中断的情况
     */
    public void onInterrupted() {

    }

    /**
     * 统一事件通知机制。
     *
     * @param reply 回调的事件内容
     */
    public final void notifyData(Parcel reply) {
        // Wraps this callback and the reply in a ParcelNotifier and hands it to dispatch, so the
        // work may run later on another thread.
        dispatch(new ParcelNotifier(this, reply));
    }

    protected final void dispatch(Runnable r) {
        // Order of choice: run inline if runDirectly is set, else post to the remote TaskPoster,
        // else post to the Looper handler or the main handler.
        if (runDirectly) {
            r.run();
        } else {
            if (getRemoteHandler() != null) { // 远程调用
                getRemoteHandler().post(r);
            } else {
                getHandler().post(r);
            }
        }
    }

    public final void notifyRemoteCrash() {
        // The crash notice takes the same dispatch path as data events, so it lands on the same
        // thread as they do.
        dispatch(new CrashNotifier(this));
    }
}
