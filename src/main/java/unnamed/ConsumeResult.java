package unnamed;

/**
 * Outcome of a groupon call (check, use or cancel a coupon): whether it succeeded and, if not,
 * the error text. The checkers set the text as message or error message; both name the same
 * field.
 */
public class ConsumeResult {
    public boolean success;
    public String errMsg = "";

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getMessage() {
        return errMsg;
    }

    public void setMessage(String message) {
        this.errMsg = message;
    }

    public void setErrorMessage(String errorMessage) {
        this.errMsg = errorMessage;
    }
}
