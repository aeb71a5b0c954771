package unnamed;

/**
 * Invoice lookups layered on RecordCursor. lookup accepts either a goods detail or a string key.
 */
public interface StorageAccess extends RecordCursor {
    InvoiceStatusResult getSettings();
    InvoiceUrlResult lookup(InvoiceGoodDetail2 key);
    InvoiceUrlResult lookup(String key);
    InvoiceInfoResult openTable(String fetchSql);
    BaseResult openDatabase(InvoiceGoodDetail2 options);
    BaseResult openFile(String report, boolean isdir);
}
