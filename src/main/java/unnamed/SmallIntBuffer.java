package unnamed;

/**
 * Only sizes the inherited buffer; all other state comes from CipherState.
 */
public class SmallIntBuffer extends CipherState {

    /**
     * Allocates a buffer of 20 ints.
     */
    public SmallIntBuffer() {
        key = new int[20];
    }
}
