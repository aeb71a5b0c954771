/*
 * Looks up ids by name or by bill, opens bill records between start and end, and updates values by
 * id.
 */
package unnamed;

public interface DataStore {
   long lookupIdByName(String name);

   long lookupIdByKey(VipPayBill bill);

   VipPayBill openRecord(String name, long start, long end);

   void update(long id, int value);

   VipPayBill openRecordIndexed(String name, long start, long end);
}
