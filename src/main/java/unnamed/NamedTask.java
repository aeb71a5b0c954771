/*
 * Runs a subclass's execute under a thread name formatted once from the constructor arguments, and
 * restores the previous name afterwards even if execute throws.
 */
package unnamed;

public abstract class NamedTask implements Runnable {

  public final String message;

  public NamedTask(String msg, Object... args) {
    this.message = okhttp3.internal.Util.format(msg, args);
  }

  @Override
  public final void run() {
    Thread thread = Thread.currentThread();
    String name = thread.getName();
    thread.setName(message);
    try {
      execute();
    } finally {
      thread.setName(name);
    }
  }

  public abstract void execute();
}
