package unnamed;

/**
 * A module that queues tasks and exposes the current order and task. Callers check canAssign and
 * canProcess first.
 */
public interface OrderModule extends PluginModule {

    void setActive(boolean status);

    void addListener(TaskHandler listener);

    void reset();

    void flush();

    void addItem(UpgradeTaskCallback task);

    void insertItem(UpgradeTaskCallback task, int index);

    void insertEntry(TaskCallback callback, int index);

    boolean canAssign(CallbackHost orderInfo, ElementFactory taskInfo);

    boolean canProcess(ElementFactory taskInfo);

    CallbackHost getCurrentOrder();

    ElementFactory getCurrentTask();

    String[] getLabels(int index, ElementFactory context);

    /** Queues the task (addListener). */
    default void submit(TaskHandler task) {
        addListener(task);
    }

    /** Queues the task (addItem). */
    default void submit(UpgradeTaskCallback task) {
        addItem(task);
    }

    /** Queues the task (addItem). */
    default void execute(UpgradeTaskCallback task) {
        addItem(task);
    }

    /** Queues the task (addListener). */
    default void execute(TaskHandler task) {
        addListener(task);
    }

    /** Queues the task (addItem). */
    default void start(UpgradeTaskCallback task) {
        addItem(task);
    }

    /** Queues the task with the given check delay (insertItem). */
    default void post(UpgradeTaskCallback task, int delay) {
        insertItem(task, delay);
    }

    /** Queues the task (addListener). */
    default void schedule(TaskHandler task) {
        addListener(task);
    }

    /** Queues the task (addListener). */
    default void runTask(TaskHandler task) {
        addListener(task);
    }

    /** Queues the task (addItem). */
    default void runTask(UpgradeTaskCallback task) {
        addItem(task);
    }

    /** Queues the task (addItem). */
    default void submitTask(UpgradeTaskCallback task) {
        addItem(task);
    }

    /** Queues the task with this number, which its doTask is told (insertItem). */
    default void submitTask(UpgradeTaskCallback task, int index) {
        insertItem(task, index);
    }

    default void push(UpgradeTaskCallback task) {
        addItem(task);
    }

    default void schedule(UpgradeTaskCallback task) {
        addItem(task);
    }
}
