package unnamed;

/**
 * Takes the file a report export writes to (SheetExporter.export): the opened output, or null when
 * no file could be created.
 */
public interface OutputCallback {

    void deliver(OutputHandle output);
}
