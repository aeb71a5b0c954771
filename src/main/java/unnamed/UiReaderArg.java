/*
 * Carries the per-page state a UI reader works with: named attributes, view handlers, components,
 * a name resolver, listeners and a root view. attributes and pendingTasks are created on first
 * use. viewHandlers and componentMap are never created in this class, so until they are assigned,
 * putViewHandler does nothing and getComponent returns null. Tasks queued with addPendingTask run
 * in the order they were added when attachView sets the root view.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UiReaderArg {
    public Map<String, Object> attributes;
    public Map<String, Presenter> viewHandlers;
    public Map<String, EventHandler> componentMap;
    public ViewHost2 pageStack;
    /**
     * Read through isLoaded and isFinished; this class assigns loaded and finished only in their
     * initializers.
     */
    public boolean loaded = false;

    public NameResolver engine = null;
    public View2 rootView;
    public boolean finished = false;
    public List<Runnable> pendingTasks;
    public ClickListener navigator;
    public SelectChangeListener menuState;
    public ClickListener3 viewModel;
    public ViewCallback uiContext;
    public ItemListener stateHolder;
    public PainterListener theme;
    public ObserverRegistry dataSource;

    public List<Runnable> getPendingTasks() {
        return this.pendingTasks;
    }

    public void setRootView(View2 root) {
        this.rootView = root;
    }

    public View2 getRootView() {
        return this.rootView;
    }

    public boolean isFinished() {
        return this.finished;
    }

    /**
     * Null tasks are ignored, and the list is created when the first task is added.
     */
    public void addPendingTask(Runnable task) {
        if (task != null) {
            if (this.pendingTasks == null) {
                this.pendingTasks = new ArrayList<>();
            }
            this.pendingTasks.add(task);
        }
    }

    public ClickListener3 getViewModel() {
        return this.viewModel;
    }

    public void setViewModel(ClickListener3 view) {
        this.viewModel = view;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public ClickListener getNavigator() {
        return this.navigator;
    }

    public void setNavigator(ClickListener listener) {
        this.navigator = listener;
    }

    public ItemListener getStateHolder() {
        return this.stateHolder;
    }

    public PainterListener getTheme() {
        return this.theme;
    }

    public ObserverRegistry getDataSource() {
        return this.dataSource;
    }

    public ViewCallback getUiContext() {
        return this.uiContext;
    }

    public ViewHost2 getPageStack() {
        return this.pageStack;
    }

    public void setPageStack(ViewHost2 container) {
        this.pageStack = container;
    }

    public void putViewHandler(String code, Presenter handler) {
        if (code != null && handler != null) {
            Map<String, Presenter> map = this.viewHandlers;
            if (map != null) {
                map.put(code, handler);
            }
        }
    }

    /** Registers the view's handler under its id (putViewHandler). */
    public void registerHolder(String code, Presenter handler) {
        putViewHandler(code, handler);
    }

    /**
     * Returns null when no engine is set; otherwise the engine decides what the name resolves to.
     */
    public ReaderNode queryEngine(String name) {
        NameResolver ev = this.engine;
        return ev != null ? ev.lookup(name) : null;
    }

    public EventHandler getComponent(String querystring) {
        Map<String, EventHandler> map;
        if (querystring != null && (map = this.componentMap) != null) {
            return map.get(querystring);
        }
        return null;
    }

    public SelectChangeListener getMenuState() {
        return this.menuState;
    }

    /**
     * Returns null when there is no map, no type, no value for the key, or a value of another
     * type; for example, an Integer stored under a key and requested as String gives null. The
     * cast cannot fail because isInstance has already passed.
     */
    public <T> T getAttribute(String key, Class<T> type) {
        Map<String, Object> attrs = this.attributes;
        if(attrs != null && type != null) {
            Object val = attrs.get(key);
            return val != null && type.isInstance(val) ? (T) val : null;
        } else {
            return null;
        }
    }

    /**
     * The map is created on the first put, so getAttribute returns null for every key until then.
     */
    public void putAttribute(String key, Object value) {
        if (this.attributes == null) {
            this.attributes = new HashMap<>();
        }

        this.attributes.put(key, value);
    }

    /**
     * The root view is set before the tasks run, so they can read it. Tasks are not removed after
     * running, so a second attachView runs them again. Any exception, including one from a task
     * that adds to the list during the loop, stops the remaining tasks and is logged rather than
     * thrown.
     */
    public void attachView(View2 view) {
        try {
            setRootView(view);
            List<Runnable> pendingTasks = getPendingTasks();
            if (pendingTasks != null) {
                for (Runnable runnable : pendingTasks) {
                    runnable.run();
                }
            }
        } catch (Throwable th) {
            AppLog.error("UiReaderArg", th);
        }
    }
}
