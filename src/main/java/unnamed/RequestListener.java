/*
 * Validity-checked listener with addListener overloads for connections and sessions.
 */
package unnamed;

public interface RequestListener extends ValidityCheck {
    void addListener(ServerConnection connection);
    void addListener(AsyncSession session);
}
