/*
 * Adds a string code getter to ColumnSpec.
 */
package unnamed;

public interface Coded extends ColumnSpec {
	public String getCode();
}
