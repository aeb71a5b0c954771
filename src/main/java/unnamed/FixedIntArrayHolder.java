/*
 * Gives the inherited CipherState key a fresh 28-element int array.
 */
package unnamed;

public class FixedIntArrayHolder extends CipherState {
    public FixedIntArrayHolder() {
        this.key = new int[28];
    }
}
