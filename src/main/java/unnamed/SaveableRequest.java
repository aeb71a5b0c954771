/*
 * Serializes a list of AuditClientRequest objects to a string and sends it as request 722 with
 * arguments 720 and 721. The byte response is decoded into a TextAuditConfig using the session
 * version; the result is null when no bytes return.
 */
package unnamed;

import java.util.List;

public class SaveableRequest extends AbstractServiceClient implements Transformer2 {

    public SaveableRequest(ClientSession clientSession) {
        super(clientSession);
    }

    @Override
    public TextAuditConfig convert(List<AuditClientRequest> list) {
        final byte[] response = decodeBytes(session.requestArray(722, new Object[]{720,
                721,
                Saveable2.saveableArrayToString(list.toArray(new AuditClientRequest[0]))}));
        if (null != response) {
            return TextAuditConfig.DEFAULT.readObject(new ByteBuffer2(response), session.getVersion());
        }
        return null;
    }
}
