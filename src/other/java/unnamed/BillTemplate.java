/*
 * Formula cell record, built from a column, row and path, also serving as DataStore2.
 */
package unnamed;

public class BillTemplate extends FormulaCellRecord implements DataStore2 {

    public BillTemplate(int column, int row, String path) {
        super(column, row, path);
    }
}
