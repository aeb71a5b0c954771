/*
 * Read view over a RecordCursor adding settings, a count and names.
 */
package unnamed;

public interface ProfileInfo extends RecordCursor {
    CloudNetInfo getSettings();

    int getCount3();

    String[] getNames();
}
