/*
 * Holds no state; the constructor takes a source and wrapper and stores neither.
 */
package unnamed;

public class EventBinder {
   public EventBinder(Object source, ObjectWrapper wrapper) {
   }
}
