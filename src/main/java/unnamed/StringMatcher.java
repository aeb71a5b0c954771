/*
 * A RecordCursor that also compares a pattern with a value and returns an int.
 */
package unnamed;

public interface StringMatcher extends RecordCursor {
    int matches(String pattern, String value);
}
