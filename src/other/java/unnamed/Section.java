package unnamed;

/**
 * Describes a named, indexed section with an entry count, a style and cells.
 */
public interface Section {
    int getCount();

    String getName();

    int getIndex();

    ViewSettings getStyle();

    ColumnSpec getCell(int i, int i2);
}
