/*
 * Declares an entry with a numeric code, active flag, name and type.
 */
package unnamed;

public interface TypedEntry {
    int getCode();

    boolean isActive();

    String getName();

    int getType();
}
