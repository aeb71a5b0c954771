/*
 * Contract for checking a string id and answering whether it is excluded.
 */
package unnamed;

public interface ExclusionFilter {
	public boolean isExcluded(String id);
}
