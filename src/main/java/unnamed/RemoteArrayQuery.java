/*
 * Loads a page of GroupTakeMeal records by sending a fixed-code array request with page, limit,
 * query and search flag, then decoding the reply with the session's version.
 */
package unnamed;

public class RemoteArrayQuery extends AbstractServiceClient implements ItemLoader {

    public RemoteArrayQuery(ClientSession session) {
        super(session);
    }

    @Override
    public GroupTakeMeal[] loadItems(int page, int limit, String query, boolean search) {
        String[] data = session.requestArray(14, new Object[]{Integer.valueOf(167), Integer.valueOf(13), Integer.valueOf(page), Integer.valueOf(limit), query, Boolean.valueOf(search)});
        return GroupTakeMeal.PROTOTYPE.readArray(decodeBuffer(data), session.getVersion());
    }
}
