package unnamed;

/**
 * Sent through MessageCenter once a permission step's confirmation is answered (PermissionTask2),
 * so that views listening for it refresh.
 */
public class TaskStateMessage {
}
