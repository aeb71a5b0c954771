package unnamed;

/**
 * Combines ValueSourceDouble and FormulaSource into one type with no extra members.
 */
public interface CompositeContract extends ValueSourceDouble, FormulaSource {
}
