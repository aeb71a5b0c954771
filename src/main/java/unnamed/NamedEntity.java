/*
 * Read-only view of an entity through four text properties: code, description, name and note.
 */
package unnamed;

public interface NamedEntity {
    String getCode();

    String getDescription();

    String getName();

    String getNote();
}
