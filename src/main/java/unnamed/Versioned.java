/*
 * Exposes a settable version number and a read-only mode value.
 */
package unnamed;

public interface Versioned {
    void setVersion(int version);

    int getMode();

    int getVersion();
}
