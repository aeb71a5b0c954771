package unnamed;

/**
 * Adds index mapping, slot, mode and listener hooks to PanelBuilder.
 */
public interface DataSession extends PanelBuilder {
   int mapIndex(int index);

   void attach(ScrollListener listener);

   int mapIndexBack(int index);

   void setMode(int mode);

   void setLevel(int level);

   int getCount();

   int getCapacity();

   void setSlot(int slot);

   int getSlot();

   int getStatus();

   void setEnabled(boolean enabled);
}
