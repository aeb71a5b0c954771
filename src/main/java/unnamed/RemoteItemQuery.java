/*
 * Fetches user groups from the session for a given type and category, sending 138 and 11 with
 * request code 12, and decodes the reply with the session's version.
 */
package unnamed;

public class RemoteItemQuery extends AbstractServiceClient implements ItemProvider {

    public RemoteItemQuery(ClientSession paramClientSession) {
        super(paramClientSession);
    }

    @Override
    public UserGroup[] fetchItems(int type, int category) {
        String[] resultKeys = this.session.requestArray(12, new Object[]{
                Integer.valueOf(138), Integer.valueOf(11),
                Integer.valueOf(type), Integer.valueOf(category)});
        return UserGroup.PROTOTYPE.readArray(
                decodeBuffer(resultKeys), this.session.getVersion());
    }
}
