/*
 * Contract for an entry with an integer id, a settable status, a detail label and a refresh hook.
 */
package unnamed;

public interface IdentifiedEntry {
    int getStatus();

    void refresh();

    void setStatus(int status);

    IconLabel getDetail();

    int getId();
}
