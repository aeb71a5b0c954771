/*
 * Declares a page that creates new data views of type V.
 */
package unnamed;

public interface DataPage<V extends DataView> {
    V newView();
}
