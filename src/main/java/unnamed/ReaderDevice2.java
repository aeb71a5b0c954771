package unnamed;

/**
 * Only signatures are declared here. Return codes and key formats come from each implementation.
 */
public interface ReaderDevice2 extends RecordCursor {
   /**
    * Prints the open shift's hand-over sheet as a preview with this imprest (155/135, the
    * server's prePrintDuty; 10094 when no shift is open).
    */
   int prePrintDuty(float imprestMoney);

   int deleteById(int id);

   int updateName(int id, String name);

   int updateAmount(String key, float amount, String note);

   int updateCount(String key, int count, String note);

   int updateText(String key, String text);

   int updatePrice(String key, String itemKey, double price);

   int updateRate(String key, String itemKey, float rate);

   /**
    * Ends the shift (155/39, permission 709, the server's endDuty): the remark head and body, the
    * cash handed over, the imprest, the remark, whether the shift is still open, the upgraded
    * permission pass, a direct hand-over and the settlement-day type.
    */
   int submitDuty(String remarkHead, String remarkBody, float cashOut, float imprestMoney, String remark, boolean open, boolean pass, boolean directTurn, int secondDayType);

   /**
    * Returns dishes of a table (155/31, permission 611, the server's opFood with option 8): the
    * dish key ("all" for every dish), the count, the reason, by table and by detail.
    */
   int returnFood(String tableName, String itemKey, float count, String reason, boolean byTable, boolean byDetail);

   /** Cancels a gifted dish of a bill (155/73, permission 610, the server's cancel-op-food). */
   int cancelFreeDish(String billId, String itemKey, float count, boolean firstFlag, boolean secondFlag);

   int addRecord(String key, String itemKey, String note, float amount, boolean flag);

   int addDutyPayment(String key, Duty duty, float amount);

   /**
    * Sends this till's device for the shift sheet (155/121, permission 709, the server's
    * uploadDeviceInfo): the bound device's id, the second screen flag and the scale's name.
    */
   int uploadDeviceInfo(String deviceId, boolean doubleScreen, String scaleName);

   int setFlagWithValue(String key, boolean flag, String note, float value);

   int setFlagWithList(String key, boolean flag, String[] items);

   int removeAll(String[] keys);

   BillCalcResult calculateBill(String key, OrderParams params, int type, boolean flag);

   String findName(int id);

   String formatAmount(int type, float amount);

   String buildKey(String key, int count, String note, float amount, String extra);

   DataAccessor getAccessor(int[] ids);

   DutyInfo loadDuty(String key, boolean firstFlag, boolean secondFlag, boolean thirdFlag);

   CustomerRecord getOrder(String key);

   CustomerRecord loadOrder(ServerOrder order, boolean flag);

   byte[] encodeParams(String key, OrderParams params);

   TableOrderInfo[] getTableOrders(int type);

   String[] listNames(int type);

   String[] splitItems(String text);

   String[] listItems(String key, OrderParams params);

   String[] listServerItems(ServerOrder order, boolean flag);

   int verifyPair(String key, String value);

   int modifyRecord(String key, String itemKey, float amount, String note, boolean firstFlag, boolean secondFlag);

   /** Cancels a returned dish of a bill (155/95, permission 611, the server's cancel-op-food). */
   int cancelReturnDish(String billId, String itemKey, float count, boolean firstFlag, boolean secondFlag);

   int submitOrder(ServerOrder order);

   CloudNetInfo getNetInfo();

   CustomerRecord findOrder(String key);

   String[] collectItems(String key, OrderParams params);

   int changeRecord(String key, String itemKey, float amount, String note, boolean firstFlag, boolean secondFlag);

   int deleteRecord(String key, String itemKey);

   /**
    * Changes the count (weight) of one ordered dish of a table, addressed by its detail id (155/85,
    * the server's modifyFoodNum by detail).
    */
   int modifyNum(String tableName, String detailId, float count);

   String[] readPair(String key, String value);

   int removeEntry(String key, String itemKey);

   int releaseEntry(String key, String itemKey);

   int closeOrder(String key);

   /** Urges every dish of a table (155/21 with type 1, the server's urgeFood). */
   int urgeFood(String tableName);

   int lockOrder(String key);

   int payOrder(String key);
}
