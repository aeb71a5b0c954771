/*
 * Lazily creates one ApChecker and passes that same instance to every create call; with no
 * factory, resolve returns null and creates nothing.
 */
package unnamed;

public class SourceHolder {

  public ApChecker resultCache;
  public SerialManager factory;

  public SourceHolder(SerialManager factory) {
    this.factory = factory;
  }

  public ArchiveReader resolve() {
    if (factory != null) {
      if (resultCache == null) {
        resultCache = new ApChecker();
      }
      return factory.create(resultCache);
    } else {
      return null;
    }
  }

  public void setFactory(SerialManager factory) {
    this.factory = factory;
  }

}
