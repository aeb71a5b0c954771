/*
 * Declares print operations over a record cursor: submitting print work, exporting to an output
 * stream with a state listener, reading print configuration, looking up print jobs and printers,
 * building a print code from four parts and switching automatic printing.
 */
package unnamed;

import java.io.OutputStream;

public interface PrintDataService extends RecordCursor {

    public int submitPrint(int type, int start, int count, boolean enabled, String key);
    public int exportToStream(int type, String name, String path, StateListener listener, OutputStream out);
    public SyncInfoPair getPrintConfig();
    public FileEntry queryPrintJob(int type, int id, String key);
    public PatchInfo queryPrinter(int type, String key);

    public String buildPrintCode(String prefix, String code, String name, String suffix);

    public int setAutoPrint(boolean enabled);

    FileEntry fetchPrintJob(int type, int id, String key);
}
