/*
 * Keeps at most one DataChangeListener2 running. runTask closes any current task first, then
 * starts a new one through ThreadTool only when the factory is non-null and its file index has a
 * non-empty path. Otherwise the slot stays empty. The nested locks on this are reentrant, so
 * runTask can call cancelTask while holding the lock.
 */
package unnamed;

public class TaskSlot {
   public DataChangeListener2 activeTask = null;

   public synchronized void runTask(ElementFactory factory, ModelListener listener, String tag) {
      this.cancelTask();
      if(factory != null) {
         synchronized(this) {
            FileIndex index = factory.getFileIndex();
            if(index.getPath() != null && !index.getPath().isEmpty()) {
               DataChangeListener2 task = new DataChangeListener2(factory, listener);
               ThreadTool.executeStateRunnable(task, 2);
               this.activeTask = task;
            }
         }
      }
   }

   public void cancelTask() {
      synchronized(this) {
         if(this.activeTask != null) {
            this.activeTask.close();
            this.activeTask = null;
         }
      }
   }
}
