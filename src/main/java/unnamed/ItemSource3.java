/*
 * Plugin module serving indexed SignConfig items and a current OrderCounter, with listener
 * registration.
 */
package unnamed;

public interface ItemSource3 extends PluginModule {
   SignConfig getItem(int index);

   OrderCounter getCurrent();

   void addListener(ResultCallback8 listener);

   void removeListener(ResultCallback8 listener);

   SignConfig[] getItems();

   void handle(ElementFactory factory, DataAccessor accessor);
}
