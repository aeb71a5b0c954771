/*
 * Checks whether a header string is valid, with an overload that also takes a trim flag.
 */
package unnamed;

public interface StringPredicate {
    boolean isValid(final String header);

    boolean isValid(String header, boolean trim);
}
