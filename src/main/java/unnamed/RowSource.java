package unnamed;

/**
 * One row of a table page (the staff query grid): the texts of its cells, in column order, and the
 * row's background colour (ARGB).
 */
public interface RowSource {
    String[] getRowValues();

    int getTypeId();
}
