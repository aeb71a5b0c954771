/*
 * Certificate calls sent through the session: each method issues a request under code 179 with its
 * own sub-code and passes the certificate as a string built for the session's version. getItems
 * decodes the returned strings into CertificateInfo values, and the other three return
 * requestErrorCode's integer.
 */
package unnamed;

public class CertificateRpc extends AbstractServiceClient implements ItemIndexer {

    public CertificateRpc(ClientSession session) {
        super(session);
    }

    @Override
    public CertificateInfo[] getItems() {
        String[] result = requestStrings(179, 7);
        return CertificateInfo.PROTOTYPE.readArray(decodeBuffer(result), session.getVersion());
    }

    @Override
    public int lastIndexOf(CertificateInfo certificate, boolean flag) {
        return requestErrorCode(179, 13, Saveable2.saveableToString(session.getVersion(), certificate), Boolean.valueOf(flag));
    }

    @Override
    public int indexOf(CertificateInfo certificate, boolean flag) {
        return requestErrorCode(179, 11, Saveable2.saveableToString(session.getVersion(), certificate), Boolean.valueOf(flag));
    }

    @Override
    public int indexOf(CertificateInfo certificate) {
        return requestErrorCode(179, 3, Saveable2.saveableToString(session.getVersion(), certificate));
    }
}
