/*
 * Subclasses CipherState without adding or overriding any member.
 */
package unnamed;

public class DefaultCipherState extends CipherState {
}
