/*
 * One-method callback that takes an old and a new string and answers with a boolean.
 */
package unnamed;

public interface ChangeChecker2 {
	boolean checkChange(String oldValue, String newValue);
}
