/*
 * Subclass of CipherState whose constructor allocates a 60-element int key array.
 */
package unnamed;

public class DefaultIntBuffer extends CipherState {

    public DefaultIntBuffer() {
        key = new int[60];
    }
}
