/*
 * Checked exception in the EptException tree that is only created without a message.
 */
package vellerel;

/**
 * 客户端和EPTService建立连接失败时会抛出的异常。
 */
@SuppressWarnings("unused")
public class EptConnectException extends EptException {
    public EptConnectException() {
    }
}
