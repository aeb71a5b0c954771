package unnamed;

public class RemoteListLoader extends AbstractServiceClient implements DataQueryService {

    public RemoteListLoader(ClientSession session) {
        super(session);
    }

    @Override
    public ProductItem[] queryRows(final int type, final int pageSize, final int pageNum) {
        String[] data = session.requestArray(8, new Object[]{
                141,
                7,
                type,
                pageSize,
                pageNum
        });
        VersionedDataInput input = parseResponse(data);
        return ProductItem.EMPTY.readArray(input, session.getVersion());
    }
}
