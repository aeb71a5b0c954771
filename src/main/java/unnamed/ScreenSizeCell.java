/*
 * Forwards each score request to requestErrorCode with the fixed codes 174 and 13 and returns its
 * result.
 */
package unnamed;

public class ScreenSizeCell extends AbstractServiceClient implements Scorer {

    public ScreenSizeCell(ClientSession clientSession) {
        super(clientSession);
    }

    @Override
    public int score(final VipOptionArg argument) {
        return super.requestErrorCode(174, 13, argument);
    }
}
