package vellerel;

/**
 * 与EPTService交互超时失败时抛出异常。
 */
@SuppressWarnings("unused")
public class EptTimeoutException extends EptException {
}
