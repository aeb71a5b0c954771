/*
 * Sorts FileData with folders before non-folders and, within each group, by name using
 * String.compareTo; only the sign of ±1000 matters.
 */
package unnamed;

import java.util.Comparator;

public class ItemOrderComparator implements Comparator<FileData> {

    @Override
    public int compare(FileData o1, FileData o2) {
        if (o1.isFolder() && !o2.isFolder()) {
            return -1000;
        } else if (!o1.isFolder() && o2.isFolder()) {
            return 1000;
        } else {
            return o1.getName().compareTo(o2.getName());
        }
    }
}
