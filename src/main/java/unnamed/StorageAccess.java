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

    /** The invoice service's state (176/11): getSettings. */
    default InvoiceStatusResult queryStatus() {
        return getSettings();
    }

    /** The invoice service's state (176/11): getSettings. */
    default InvoiceStatusResult queryInvoiceStatus() {
        return getSettings();
    }

    /** The invoice information of a bill (176/13): openTable. */
    default InvoiceInfoResult queryInvoiceInfo(String billId) {
        return openTable(billId);
    }

    /** Opens a bill's invoice, on paper or not (176/19): openFile. */
    default BaseResult openInvoice(String billId, boolean paper) {
        return openFile(billId, paper);
    }

    /** Opens a new electronic invoice of these goods (176/15): lookup, as the bill list's 补开发票 does. */
    default BaseResult openInvoice(InvoiceGoodDetail2 detail) {
        return lookup(detail);
    }

    /** Issues a re-settled bill's electronic invoice again for these goods (176/21): openDatabase. */
    default BaseResult issueInvoice(InvoiceGoodDetail2 detail) {
        return openDatabase(detail);
    }
}
