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
}
