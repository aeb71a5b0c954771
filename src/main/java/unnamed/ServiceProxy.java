/*
 * Forwards each ColumnIndex call over the ClientSession inherited from AbstractServiceClient,
 * sending two request codes around the fixed value 162 plus arguments encoded with the session's
 * version. Replies arrive as string arrays. Three int calls read the first string through
 * NumericUtils.parseLeadingInt. PreOrder lists pass the whole reply through decodeBuffer and
 * PreOrder.PROTOTYPE.readArray. The other int calls return requestErrorCode directly. The same
 * session version both encodes arguments and reads replies.
 */
package unnamed;

public class ServiceProxy extends AbstractServiceClient implements ColumnIndex {

    public ServiceProxy(ClientSession clientSession) {
        super(clientSession);
    }

    @Override
    public int indexOfKey(TimeRange2 array) {
        String[] values = session.requestArray(34, 162, 33, array.toBase64(session.getVersion()));
        // An absent or empty reply gives 0; otherwise only the first string is parsed, and any
        // further strings are ignored.
        return values != null && values.length > 0 ? NumericUtils.parseLeadingInt(values[0]) : 0;
    }

    @Override
    public int countByKey(TimeRange2 range) {
        String[] values = session.requestArray(14, 162, 13, range.toBase64(session.getVersion()));
        return values.length > 0?NumericUtils.parseLeadingInt(values[0]) : 0;
    }

    @Override
    public int matchNames(String a, String b) {
        return session.requestErrorCode(20, 162, 19, a, b);
    }

    @Override
    public int lengthOf(String a) {
        return session.requestErrorCode(18, 162, 17, a);
    }

    @Override
    public int hashOf(String a) {
        return session.requestErrorCode(22, 162, 21, a);
    }

    @Override
    public PreOrder[] findAllByKey(TimeRange2 array) {
        String[] response = session.requestArray(16, 162, 15,array.toBase64(session.getVersion()));
        // The reply strings go through decodeBuffer before readArray parses PreOrder records,
        // using the same version that encoded the request.
        return PreOrder.PROTOTYPE.readArray(decodeBuffer(response), session.getVersion());
    }

    @Override
    public PreOrder[] findAll(PageListArg args) {
        // The paged variants send a PageListArg instead of a TimeRange2 and use request codes from
        // 298 to 307.
        String[] response = session.requestArray(299, 162, 298, args.toBase64(session.getVersion()));
        return PreOrder.PROTOTYPE.readArray(decodeBuffer(response), session.getVersion());
    }

    @Override
    public int countAll(PageListArg pageListArg) {
        String[] response = session.requestArray(305, 162, 304, pageListArg.toBase64(session.getVersion()));
        return response != null && response.length > 0 ?NumericUtils.parseLeadingInt(response[0]) : 0;
    }

    @Override
    public PreOrder[] listByKey(TimeRange2 array) {
        String[] response = session.requestArray(28, 162, 27, array.toBase64(session.getVersion()));
        return PreOrder.PROTOTYPE.readArray(decodeBuffer(response), session.getVersion());
    }

    @Override
    public int indexOf(PreOrder arg) {
        return session.requestErrorCode(24, 162, 23, arg.toBase64(session.getVersion()));
    }

    @Override
    public PreOrder[] listAll(PageListArg args) {
        String[] response = session.requestArray(307, 162, 306,args.toBase64(session.getVersion()));
        return PreOrder.PROTOTYPE.readArray(decodeBuffer(response), session.getVersion());
    }

    @Override
    public PreOrder findByIdAndName(long id, String arg2) {
        // Id and name go as separate arguments rather than one encoded value; an empty reply gives
        // null, and only the first string is read as a PreOrder.
        String[] response = session.requestArray(26,162, 25, id, arg2);
        if (response.length > 0) {
            return PreOrder.PROTOTYPE.readBase64(response[0], session.getVersion());
        }
        return null;
    }

    @Override
    public int countOf(PreOrder arg) {
        // Unlike indexOf, this method and indexOfIn encode the PreOrder with toBase64WithVersion.
        return session.requestErrorCode(32, 162, 31, arg.toBase64WithVersion(session.getVersion()));
    }

    @Override
    public int indexOfIn(String arg1, PreOrder arg2) {
        return session.requestErrorCode(30, 162, 29, arg1, arg2.toBase64WithVersion(session.getVersion()));
    }
}
