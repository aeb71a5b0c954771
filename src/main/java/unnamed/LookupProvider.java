/*
 * A RecordCursor that also returns Credit entries for two ints and names for two strings.
 */
package unnamed;

public interface LookupProvider extends RecordCursor{
    public Credit[] getEntries(int first, int second);
    public String[] lookupNames(String first, String second);
}
