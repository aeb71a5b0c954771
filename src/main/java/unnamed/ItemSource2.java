/*
 * Record cursor that also exposes names, a title, a kind, a code and a keyed find.
 */
package unnamed;

public interface ItemSource2 extends RecordCursor {
    public String[] getNames();

    public int find(int key, int mode, boolean forceQuit);

    public String getTitle();

    public int getKind();
    
    public int getCode();
}
