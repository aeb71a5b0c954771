/*
 * Callback that receives an ElementFactory and an int result.
 */
package unnamed;

public interface TaskCallback
{
	void onTaskResult(ElementFactory ehandle, int i);
}
