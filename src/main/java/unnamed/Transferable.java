package unnamed;

/**
 * Marks a member card record handed between client and server.
 */
public interface Transferable {
}
