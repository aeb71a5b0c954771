/*
 * Holds an error message and an optional cause; the three-argument constructor does not keep its
 * params array, and the one-argument form leaves cause null.
 */
package unnamed;

/**
 * 错误信息
 */
public class ErrorInfo {
	
    public String message;
    public Throwable cause;

    static {
        new ErrorInfo(null);
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }

    public ErrorInfo(String errorMsg) {
        this(errorMsg, null, null);
    }

    public ErrorInfo(String errorMsg, Object[] params, Throwable t) {
        this.message = errorMsg;
        this.cause = t;
    }
}
