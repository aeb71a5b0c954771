package unnamed;

/**
 * The owner of a group of shortcut keys: its name and the name of each of its actions.
 */
public interface TableStatusProvider {
   String getName();

   String getActionName(int code);
}
