/*
 * Declares a single function mapping one string to another.
 */
package unnamed;

public interface StringTransform {
   String transform(String input);
}
