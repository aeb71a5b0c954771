/*
 * Mutable int box starting at zero; toString prints the value in decimal.
 */
package unnamed;

public class IntValueHolder {
    public int value = 0;

    public IntValueHolder() {

    }

    public String toString() {
        return String.valueOf(value);
    }

    public IntValueHolder(int i) {
        this.value = i;
    }
}
