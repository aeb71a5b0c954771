/*
 * Immutable pair of a success flag and a message, read back through its two getters.
 */
package unnamed;

public class PayStatus {
    public final boolean success;
    public final String message;

    public PayStatus(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public String getMessage() {
        return this.message;
    }
}
