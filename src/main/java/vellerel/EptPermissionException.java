package vellerel;

/**
 * 没有权限建立连接时所抛出的异常。
 */
@SuppressWarnings("unused")
public class EptPermissionException extends EptException {
}
