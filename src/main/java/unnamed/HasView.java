/*
 * Exposes a single accessor for an object's associated View2.
 */
package unnamed;

public interface HasView {
   View2 getIView();
}
