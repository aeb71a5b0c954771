package unnamed;

/**
 * The reply to a bill reversal at the cloud (RequestRouter.reverseBill/reverseSpecial): a
 * StringList whose first element is the result code (0 for done) and whose second is the
 * message, as the history order handler reads it.
 */
public class ReverseResult extends StringList {

    public ReverseResult() {
        add(0);
        add("");
    }

    public void setCode(int code) {
        set(0, String.valueOf(code));
    }

    public void setMessage(String message) {
        set(1, message == null ? "" : message);
    }
}
