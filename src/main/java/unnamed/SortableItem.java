/*
 * Memberless marker whose type parameter must compare to itself or a supertype.
 */
package unnamed;

public interface SortableItem<T extends Comparable<? super T>> {
}
