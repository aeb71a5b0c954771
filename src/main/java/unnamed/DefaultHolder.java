/*
 * A Presenter whose constructor takes a TextItem and ignores it.
 */
package unnamed;

public class DefaultHolder implements Presenter {
    public DefaultHolder(TextItem tx) {
    }
}
