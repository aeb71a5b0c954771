/*
 * Holds one duty entry, four strings plus a long time, and copies it to and from two forms: a
 * binary stream through DataReader/DataWriter2 and a JsonObject2 keyed by field name. Both forms
 * use the same field order: numberId, name, dutyId, cashier, time. The binary read and write must
 * keep that order matched, or values land in the wrong fields. newObject and newArray override
 * Saveable2 members, returning a fresh instance and a typed array.
 */
package unnamed;

public class DutyRecord extends Saveable2<DutyRecord> {
   /**
    * Fields start as empty strings and zero, so a record that was never read has no null fields.
    */
   public String numberId = "";
   public String name = "";
   public String dutyId = "";
   public String cashier = "";
   public long time = 0L;

   static {
      // Builds and discards one instance when the class initialises; the object is not kept
      // anywhere in this class.
      new DutyRecord();
   }

   @Override
   public DutyRecord newObject() {
      return new DutyRecord();
   }

   public void setNumberId(String numberId) {
      this.numberId = numberId;
   }

   public String getCashier() {
      return this.cashier;
   }

   public String getNumberId() {
      return this.numberId;
   }

   public String getDutyId() {
      return this.dutyId;
   }

   public String getName() {
      return this.name;
   }

   public long getTime() {
      return this.time;
   }

   @Override
   public boolean read(DataReader reader) {
      // Reads in exactly the order write(DataWriter2) emits. On any failure it returns false;
      // fields read before the failure keep their new values and the rest keep their old ones.
      try {
         this.numberId = reader.readUTF();
         this.name = reader.readUTF();
         this.dutyId = reader.readUTF();
         this.cashier = reader.readUTF();
         this.time = reader.readLong();
         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   public void setDutyId(String dutyId) {
      this.dutyId = dutyId;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setTime(long time) {
      this.time = time;
   }

   @Override
   public boolean write(DataWriter2 writer) {
      // Writes in the order read(DataReader) expects. A failure partway returns false after
      // earlier fields may already have been written.
      try {
         writer.writeUTF(this.numberId);
         writer.writeUTF(this.name);
         writer.writeUTF(this.dutyId);
         writer.writeUTF(this.cashier);
         writer.writeLong(this.time);
         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   @Override
   public DutyRecord[] newArray(int size) {
      return new DutyRecord[size];
   }

   public void setCashier(String cashier) {
      this.cashier = cashier;
   }

   @Override
   public JsonObject2 read(JsonObject2 json) {
      // On success it returns the same json that was passed in. On any failure it returns null,
      // with fields read before the failure already replaced.
      try {
         this.numberId = json.getString("numberId");
         this.name = json.getString("name");
         this.dutyId = json.getString("dutyId");
         this.cashier = json.getString("cashier");
         this.time = json.getLong("time");
         return json;
      } catch (Throwable e) {
      }
      return null;
   }

   @Override
   public JsonObject2 write(JsonObject2 json) {
      // Puts each field under its own name and returns the same object, or returns null if any put
      // throws.
      try {
         json.putString("numberId", this.numberId);
         json.putString("name", this.name);
         json.putString("dutyId", this.dutyId);
         json.putString("cashier", this.cashier);
         json.putLong("time", this.time);
         return json;
      } catch (Throwable e) {
         return null;
      }
   }
}
