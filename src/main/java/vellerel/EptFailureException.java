/*
 * Checked EptException subclass that EptErrorException extends. The no-argument constructor leaves
 * the message null, and the other constructor sets it.
 */
package vellerel;

/**
 * 与EPTService交互过程中出现了错误或其他可能返回错误信息的失败时抛出的异常。
 */
@SuppressWarnings("unused")
public class EptFailureException extends EptException {
    public EptFailureException(String message) {
        super(message);
    }

    public EptFailureException() {

    }
}
