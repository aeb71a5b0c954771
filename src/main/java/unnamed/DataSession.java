package unnamed;

/**
 * Adds scroll offsets, page scrolling and listener hooks to PanelBuilder.
 */
public interface DataSession extends PanelBuilder {
   int setXOff(int xOff);

   void attach(ScrollListener listener);

   int setYOff(int yOff);

   void scrollPageX(int rate);

   void setLevel(int level);

   int getXOff();

   int getShowHeight();

   void scrollPageY(int rate);

   int getViewHeight();

   int getYOff();

   void setEnabled(boolean enabled);
}
