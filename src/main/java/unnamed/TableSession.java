/*
 * Declares what a table object exposes: accessors for identity, counts and flags, setters for
 * state, view, lock and busy flags, and actions that reset, refresh, sync and close the table.
 */
package unnamed;

/**
 * State and services of one table: identity, driver nodes, lock, busy and open flags, and seat and
 * people counts. Each has its own accessors.
 */
public interface TableSession {
   int getTableId();

   MealSlot getMealSlot();

   ValueRecord getValueRecord();

   String getTableNo();

   ModuleRegistry2 getModuleRegistry();

   DishInfo2 getDishInfo();

   OrderSession getDriverNode();

   Canvas2 getOrderService();

   Dish getDish();

   void resetState();

   void setState(TableStatusInfo state);

   /**
    * setDriverNode, hasDriverNode and removeDriverNode each take the same OrderSession type that
    * getDriverNode returns.
    */
   void setDriverNode(OrderSession node);

   void setView(View2 view);

   void setFlag(boolean flag);

   boolean hasDriverNode(OrderSession node);

   FoodSellTime[] getSalablePeriodTimes();

   int getLockCount();

   String getStatusText();

   void refreshTable();

   void removeDriverNode(OrderSession node);

   void setLocked(boolean locked);

   boolean isLocked();

   int getSeatCount();

   void syncTable();

   void setBusy(boolean busy);

   boolean isBusy();

   int getSeatIndex();

   void closeTable();

   boolean isOpen();

   int getPeopleCount();

   boolean isReady();

   int getPriority();

   boolean isVisible();

   int getLevel();

   boolean isDirty();

   String getName();

   String getType();

   boolean isEmpty();

   boolean isSelected();

   boolean isActive();
}
