package unnamed;

/**
 * Asks the scan-gun pay input to put focus back on its scan field. It has no fields: the type is
 * the whole message (MessageCenter).
 */
public class ScanFocusMessage {
}
