/*
 * Plugin module that registers DataChangeListener tasks and Saveable2 objects by id, dispatches
 * tasks to an ElementFactory and clears them; register and unregister return an int.
 */
package unnamed;

public interface TaskRegistry extends PluginModule {
	int register(int id, DataChangeListener task);

	void registerTaskWithData(int taskId, int data, Saveable2 obj);

	void registerTaskClass(int sender, Class<?> clazz);

	void registerTaskWithParams(int id, Saveable2 s);

	void dispatchTask(ElementFactory kd);

	int unregister(int id, DataChangeListener app);

	void clearTasks();
}
