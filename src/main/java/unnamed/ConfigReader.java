/*
 * Fetches configuration entries through a client session, each request identified by three fixed
 * numeric codes. readBytes takes the leading integer of the first reply element as a length, then
 * receives exactly that many raw bytes. It returns null for an empty reply, a length that is not
 * positive, or a nonzero receive result; size parses the leading integer of its reply.
 */
package unnamed;

public class ConfigReader extends AbstractServiceClient implements ByteSource3 {


    public ConfigReader(ClientSession session) {
        super(session);
    }

    @Override
    public byte[] readBytes(String id) {
        String[] value = this.session.requestArray(16, 169, 15,id);
        if (value.length > 0) {
            int length = NumericUtils.parseLeadingInt(value[0]);
            if (length > 0) {
                byte[] data = new byte[length];
                int err = this.session.receiveBytes(data,0,length);
                if (err == 0) {
                    return data;
                }
            }
        }
        return null;
    }

    @Override
    public String[] getKeys() {
        return this.session.requestArray(14, 169, 13);
    }

    @Override
    public int size() {
        return NumericUtils.parseLeadingInt(firstElement(this.session.requestArray(12,169,11)));
    }
}
