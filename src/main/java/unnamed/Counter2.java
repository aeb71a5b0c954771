package unnamed;

public class Counter2 {
  public int count = 0;

  public int getCount() {
    return this.count;
  }

  /**
   * Returns the value after adding one, so the first call returns 1.
   */
  public synchronized int increment() {
    return ++this.count;
  }
}
