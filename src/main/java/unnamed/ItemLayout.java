/*
 * Adds per-cell item size and margin queries to a data page.
 */
package unnamed;

public interface ItemLayout<V extends DataView> extends DataPage<V> {

   int getItemHeight(int row, int column);

   int getItemWidth(int row, int column);

   int getXMargin(int width);

   int getYMargin(int height);

}
