/*
 * Fetches one page of Area rows of a given type through the session and decodes the returned
 * strings into an Area array.
 */
package unnamed;

public class RemoteListLoader extends AbstractServiceClient implements DataQueryService {

    public RemoteListLoader(ClientSession session) {
        super(session);
    }

    @Override
    public Area[] queryRows(final int type, final int pageSize, final int pageNum) {
        // The type, page size and page number are sent after two fixed leading values, in that
        // order.
        String[] data = session.requestArray(8, new Object[]{
                141,
                7,
                type,
                pageSize,
                pageNum
        });
        return Area.EMPTY.readArray(decodeBuffer(data), session.getVersion());
    }
}
