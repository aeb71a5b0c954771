/*
 * Adds code lookup, per-record code, image bytes, title and labels to a record cursor.
 */
package unnamed;

public interface TableConfig extends RecordCursor {

    int indexOf(String code);

    String getCode();

    byte[] getImages();
    
    String getTableQtTitle();
    
    String[] getLabels();
}
