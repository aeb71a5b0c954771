/*
 * Runs two table queries over the shared ClientSession. Each calls requestArray with its own first
 * argument (8 or 14) and an array of 145, a sub-code (7 or 13) and the caller's two ints, then
 * decodes the string reply into records using the session's version.
 */
package unnamed;

public class MenuQueryApi extends AbstractServiceClient implements TableDataSource {
    @Override
    public Promotion[] getTableStates(int first, int second) {
        // Returns null when decodeBytes yields no data; otherwise parses Promotion records from
        // the bytes.
        byte[] data = decodeBytes(this.session.requestArray(8, new Object[]{Integer.valueOf(145), Integer.valueOf(7), Integer.valueOf(first), Integer.valueOf(second)}));
        return data != null ? (Promotion[]) Promotion.prototype.readArray(new ByteBuffer2(data), this.session.getVersion()) : null;
    }

    @Override
    public ServiceCharge[] getTableItems(int first, int second) {
        String[] response = this.session.requestArray(14, new Object[]{Integer.valueOf(145), Integer.valueOf(13), Integer.valueOf(first), Integer.valueOf(second)});
        return ServiceCharge.INSTANCE.readArray(this.decodeBuffer(response), this.session.getVersion());
    }

    public MenuQueryApi(ClientSession session) {
        super(session);
    }
}
