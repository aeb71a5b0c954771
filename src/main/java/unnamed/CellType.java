/*
 * Defines a fixed set of cell kinds as shared constants. Each one carries only a display
 * description, which toString returns.
 */
package unnamed;

public final class CellType {
    public static final CellType EMPTY = new CellType("Empty");
    public static final CellType LABEL = new CellType("Label");
    public static final CellType NUMBER = new CellType("Number");
    public static final CellType BOOLEAN = new CellType("Boolean");
    public static final CellType ERROR = new CellType("Error");
    public static final CellType NUMERICAL_FORMULA = new CellType("Numerical Formula");
    public static final CellType DATE_FORMULA = new CellType("Date Formula");
    public static final CellType STRING_FORMULA = new CellType("String Formula");
    public static final CellType BOOLEAN_FORMULA = new CellType("Boolean Formula");
    public static final CellType FORMULA_ERROR = new CellType("Formula Error");
    public static final CellType DATE = new CellType("Date");

    public String description;

    /**
     * equals is not overridden, so a new instance never equals any constant, even one with the
     * same description.
     */
    public CellType(String value) {
        this.description = value;
    }

    @Override
    public String toString() {
        return description;
    }
}
