/*
 * Session client whose three calls each send request group 170 with their own code. indexOf
 * encodes the set as Base64 for the session's version, and getItemData decodes the first returned
 * string, giving null when none comes back.
 */
package unnamed;

public class VersionSetting extends AbstractServiceClient implements SelectableList {

    public VersionSetting(ClientSession session) {
        super(session);
    }

    @Override
    public int indexOf(CxtSet tz) {
        return session.requestErrorCode(16, 170, 0x000F, tz.toBase64(session.getVersion()));
    }

    @Override
    public int getCount7() {
        return session.requestErrorCode(12, 170, 0x000B);
    }

    @Override
    public CxtSet getItemData() {
        String[] values = session.requestStrings(18, 170, 0x0011);
        return (values != null && values.length > 0) ? CxtSet.DEFAULT.readBase64(values[0], session.getVersion()) : null;
    }
}
