/*
 * Holds a response record with positional access for BooleanDataBase: indexes 0 to 3 map to key,
 * devId, serialId and message. getLabel and setLabel act on devId. The success flag is outside the
 * indexes and is reached only through setSuccess and toString. setValue ignores unknown indexes,
 * get returns null for them, and setValue casts to String, so a value of another type throws
 * ClassCastException.
 */
package unnamed;

public class KcmdResponseArgument extends BooleanDataBase {
   public String key;
   public String devId;
   public String serialId;
   public String message;
   public boolean success;

   @Override
   public void setValue(int index, Object value) {
      switch(index) {
      case 0:
         this.key = (String)value;
         break;
      case 1:
         this.devId = (String)value;
         break;
      case 2:
         this.serialId = (String)value;
         break;
      case 3:
         this.message = (String)value;
      }

   }

   @Override
   public String getLabel() {
      return this.devId;
   }

   public void setMessage(String message) {
      this.message = message;
   }

   public void setSerialId(String serialId) {
      this.serialId = serialId;
   }

   @Override
   public Object get(int index) {
      switch(index) {
      case 0:
         return this.key;
      case 1:
         return this.devId;
      case 2:
         return this.serialId;
      case 3:
         return this.message;
      default:
         return null;
      }
   }

   @Override
   public String toString() {
      return "KCMDResponeArgument{key=\'" + this.key + '\'' + ", devID=\'" + this.devId + '\'' + ", serialID=\'" + this.serialId + '\'' + ", message=\'" + this.message + '\'' + ", success=" + this.success + '}';
   }

   @Override
   public void setLabel(String devId) {
      this.devId = devId;
   }

   public void setSuccess(boolean success) {
      this.success = success;
   }

   @Override
   public String getKey() {
      return this.key;
   }

   @Override
   public void setKey(String key) {
      this.key = key;
   }
}
