/*
 * A subtype of EptFailureException, so catching that class or EptException also catches it.
 */
package vellerel;

/**
 * 直接返回的错误信息
 */
@SuppressWarnings("unused")
public class EptErrorException extends EptFailureException {
    public EptErrorException(String message) {
        super(message);
    }

    public EptErrorException() {

    }
}
