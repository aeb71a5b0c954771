/*
 * Cipher state whose key starts as a fresh int array of 299 entries.
 */
package unnamed;

public class CodeTable extends CipherState {
    public CodeTable() {
        this.key = new int[299];
    }
}
