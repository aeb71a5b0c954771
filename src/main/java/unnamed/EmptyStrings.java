/*
 * Supplies the empty string through a single static method.
 */
package unnamed;

public class EmptyStrings {

    public static String empty() {
        return "";
    }
}
