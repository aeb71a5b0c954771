/*
 * Declares adding and removing View2 observers on an implementing object.
 */
package unnamed;

public interface ObserverRegistry {

    void addObserver(View2 observer);

    void removeObserver(View2 observer);
}
