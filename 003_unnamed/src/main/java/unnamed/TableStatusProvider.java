package unnamed;

/**
 * Supplies the current status and the text for a status code.
 */
public interface TableStatusProvider {
   String getStatus();

   String getStatusText(int code);
}
