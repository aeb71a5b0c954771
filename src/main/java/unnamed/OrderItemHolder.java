/*
 * Wraps one VersionedObjectReader with its list index and the BackupPage that holds the current
 * selection. Selection is not stored here: isSelected compares the page's selected backup with
 * item by identity, and select sets item as the selection.
 */
package unnamed;

public class OrderItemHolder {

    public final VersionedObjectReader item;
    public final BackupPage queue;
    public final int index;

    public OrderItemHolder(int index, VersionedObjectReader item, BackupPage queue) {
        this.item = item;
        this.queue = queue;
        this.index = index;
    }

    public String getLabel() {
        return NumericUtils.padLeftZeros(index, 2)
                + ". " + Clock.format(item.getTime())
                + " " + item.getBackupMode();
    }

    public String getTitle() {
        return item.getUserName();
    }

    public boolean isSelected() {
        return queue.getSelectedBackup() == item;
    }

    public void select() {
        queue.setSelectedBackup(item);
    }

    public VersionedObjectReader getItem() {
        return item;
    }

}
