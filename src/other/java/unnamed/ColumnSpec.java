/*
 * Exposes a line and column position, text and three related objects through getters.
 */
package unnamed;

public interface ColumnSpec {

    int getLine();

    CellType getSourceRange();

    String getText();

    ChildProviderHolder getSymbol();

    CopyableHostName getData();

    int getColumn();
}
