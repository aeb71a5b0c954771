/*
 * Holds a device record of three fields, deviceType, id and support, and converts it to and from a
 * binary stream and a JSON object. Each binary read and write uses the same order: an int, a long,
 * then an int. The versioned overloads therefore produce and expect the same bytes as the plain
 * ones, and they ignore the version. Failures are logged under the "DeviceConfig" tag and reported
 * as false, or as null for the JSON pair, rather than thrown.
 */
package unnamed;

public class DeviceConfig extends Saveable2<DeviceConfig> {
   /**
    * Shared instance built by the no-argument constructor, so its fields start at zero.
    */
   public static final DeviceConfig INSTANCE = new DeviceConfig();
   public int deviceType;
   public long id;
   public int support;

   @Override
   public DeviceConfig newObject() {
      return new DeviceConfig();
   }

   public void setSupport(int support) {
      this.support = support;
   }

   public int getSupport() {
      return this.support;
   }

   public int getDeviceType() {
      return this.deviceType;
   }

   @Override
   public boolean read(DataReader reader) {
      // Fields are assigned as they are read, so a failure part-way leaves the earlier ones
      // updated. For example, a stream that ends after the first int changes deviceType but keeps
      // the old id and support.
      try {
         this.deviceType = reader.readInt();
         this.id = reader.readLong();
         this.support = reader.readInt();
         return true;
      } catch (Exception e) {
         AppLog.error("DeviceConfig", e);
         return false;
      }
   }

   public void setDeviceType(int deviceType) {
      this.deviceType = deviceType;
   }

   @Override
   public boolean write(DataWriter2 writer) {
      try {
         writer.writeInt(this.deviceType);
         writer.writeLong(this.id);
         writer.writeInt(this.support);
         return true;
      } catch (Exception e) {
         AppLog.error("DeviceConfig", e);
         return false;
      }
   }

   @Override
   public DeviceConfig[] newArray(int size) {
      return new DeviceConfig[size];
   }

   @Override
   public boolean read(DataReader reader, int version) {
      try {
         this.deviceType = reader.readInt();
         this.id = reader.readLong();
         this.support = reader.readInt();
         return true;
      } catch (Exception e) {
         AppLog.error("DeviceConfig", e);
         return false;
      }
   }

   @Override
   public boolean write(DataWriter2 writer, int version) {
      try {
         writer.writeInt(this.deviceType);
         writer.writeLong(this.id);
         writer.writeInt(this.support);
         return true;
      } catch (Exception e) {
         AppLog.error("DeviceConfig", e);
         return false;
      }
   }

   @Override
   public JsonObject2 read(JsonObject2 json) {
      // Returns the given json on success and null if any getter throws. Fields read before the
      // failure are already assigned.
      try {
         this.deviceType = json.getInt("deviceType");
         this.id = json.getLong("id");
         this.support = json.getInt("support");
         return json;
      } catch (Exception e) {
         AppLog.error("DeviceConfig", e);
         return null;
      }
   }

   @Override
   public JsonObject2 write(JsonObject2 json) {
      try {
         // Key names must match those read in read(JsonObject2) for a round trip to restore all
         // three fields.
         json.putInt("deviceType", this.deviceType);
         json.putLong("id", this.id);
         json.putInt("support", this.support);
         return json;
      } catch (Exception e) {
         AppLog.error("DeviceConfig", e);
         return null;
      }
   }
}
