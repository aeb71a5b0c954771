/*
 * Row data for a list entry: it stores a seat number as text and a name, computes a formatted key
 * from the name once, and forwards clicks to a CancelGrouponView listener.
 */
package unnamed;

public class ListItemEntry {

    public String seatNumber;
    public final String name;
    public final String sortKey;
    public final CancelGrouponView listener;

    public ListItemEntry(int seatNumber, String name, CancelGrouponView listener) {
        // A null name is stored as empty, so the name is never null and the formatter always gets
        // a non-null input.
        if (name == null) {
            name = "";
        }
        this.seatNumber = String.valueOf(seatNumber);
        this.name = name;
        this.listener = listener;
        this.sortKey = InputFormatter.formatWithSpaces(name);
    }

    public void setSeatNumber(String seatNumber) {
        this.seatNumber = seatNumber;
    }

    public String getSeatNumber() {
        return seatNumber;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the key computed in the constructor; nothing is recomputed.
     */
    public String refreshItems() {
        return sortKey;
    }

    public void notifyChanged() {
        listener.onItemClicked(this);
    }
}
