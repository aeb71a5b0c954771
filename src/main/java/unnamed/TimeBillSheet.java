/*
 * Stores a timed billing sheet: start and end times, a split time, a check id, a pay type, and an
 * array of TimeBillSheetGroup entries. It is saved to and restored from binary streams. Each read
 * must match the field order of its write, with the header fields first and the group array last.
 * The versioned pair passes the version only to the group array.
 */
package unnamed;

public class TimeBillSheet extends Saveable2<TimeBillSheet> {

   /**
    * Read through TimeBillSheetGroup.PROTOTYPE and written with Saveable2.writeSaveableArray.
    */
   public TimeBillSheetGroup groups[];
   public long               startTime = 0L;
   public long               endTime   = 0L;
   public int                splitTime = 0;
   public String             checkId   = "";
   /**
    * -1 until a value is read or assigned.
    */
   public int                payType   = -1;

   static {
      // Builds and discards one instance when the class loads; nothing keeps the object.
      new TimeBillSheet();
   }

   public int getSplitTime() {
      return splitTime;
   }

   public long getEndTime() {
      return endTime;
   }

   public long getStartTime() {
      return startTime;
   }

   @Override
   public boolean read(final DataReader in) {
      try {
         startTime = in.readLong();
         endTime = in.readLong();
         splitTime = in.readInt();
         checkId = in.readUTF();
         payType = in.readInt();
         groups = TimeBillSheetGroup.PROTOTYPE.readArray(in);
         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   @Override
   public String toString() {
      return "TimeBillSheet{" //
            + "startTime=" + startTime //
            + ", endTime=" + endTime //
            + ", splitTime=" + splitTime //
            + ", checkId=" + checkId //
            + ", payType=" + payType //
            + ", groups=" + groups //
            + '}';
   }

   @Override
   public boolean write(final DataWriter2 out) {
      try {
         out.writeLong(startTime);
         out.writeLong(endTime);
         out.writeInt(splitTime);
         out.writeUTF(checkId);
         out.writeInt(payType);
         Saveable2.writeSaveableArray(out, groups);
         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   @Override
   public TimeBillSheet newObject() {
      return new TimeBillSheet();
   }

   @Override
   public TimeBillSheet[] newArray(int len) {
      return new TimeBillSheet[len];
   }

   @Override
   public boolean read(DataReader in, int version) {
      try {
         startTime = in.readLong();
         endTime = in.readLong();
         splitTime = in.readInt();
         checkId = in.readUTF();
         payType = in.readInt();
         // The header layout is the same for every version; only the groups decode differently by
         // version.
         groups = TimeBillSheetGroup.PROTOTYPE.readArray(in, version);
         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   @Override
   public boolean write(DataWriter2 out, int version) {
      try {
         out.writeLong(startTime);
         out.writeLong(endTime);
         out.writeInt(splitTime);
         out.writeUTF(checkId);
         out.writeInt(payType);
         // Must stay in step with read(DataReader, int): five header fields, then the versioned
         // group array.
         Saveable2.writeSaveableArray(out, groups, version);
         return true;
      } catch (Throwable e) {
         return false;
      }
   }
}
