/*
 * Carries the outcome of a call-number request: a success flag, an error code and message, a
 * result id, and a second code and message. The six values use one order (success, errorCode,
 * errorMsg, resultId, code, message) in the binary form through DataReader and DataWriter2 and in
 * the JSON form, whose keys equal the field names. The data object is attached only through
 * setData and is never part of either encoding. Every read and write catches any Throwable and
 * reports failure through its return value instead of throwing.
 */
package unnamed;

public class CallNumberResult extends Saveable2<CallNumberResult> {
   /**
    * Shared instance; its newObject and newArray create fresh results and arrays of the requested
    * length.
    */
   public static final CallNumberResult INSTANCE = new CallNumberResult();
   public boolean success = false;
   public int errorCode = 0;
   public String errorMsg = "";
   public int resultId = 0;
   public int code = 0;
   public String message = "";
   /**
    * Transient and skipped by both writers, so after any read it keeps whatever value this object
    * already had.
    */
   public transient JsonObject2 data;

   public void setErrorCode(int errorCode) {
      this.errorCode = errorCode;
   }

   public void setResultId(int resultId) {
      this.resultId = resultId;
   }

   public int getErrorCode() {
      return this.errorCode;
   }

   public boolean isSuccess() {
      return this.success;
   }

   public int getCode() {
      return this.code;
   }

   /**
    * Returns false if any read throws, for example on truncated input; fields read before the
    * failure keep their new values, so a false result can leave the object half updated.
    */
   public boolean read(DataReader r) {
      try {
         this.success = r.readBoolean();
         this.errorCode = r.readInt();
         this.errorMsg = r.readUTF();
         this.resultId = r.readInt();
         this.code = r.readInt();
         this.message = r.readUTF();
         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   public void setCode(int code) {
      this.code = code;
   }

   public boolean write(DataWriter2 w) {
      try {
         w.writeBoolean(this.success);
         w.writeInt(this.errorCode);
         w.writeUTF(this.errorMsg);
         w.writeInt(this.resultId);
         w.writeInt(this.code);
         w.writeUTF(this.message);
         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   public CallNumberResult[] newArray(int number) {
      return new CallNumberResult[number];
   }

   public CallNumberResult newObject() {
      return new CallNumberResult();
   }

   public void setMessage(String message) {
      this.message = message;
   }

   public String getErrorMsg() {
      return this.errorMsg;
   }

   public int getResultId() {
      return this.resultId;
   }

   public void setSuccess(boolean success) {
      this.success = success;
   }

   public String getMessage() {
      return this.message;
   }

   public void setErrorMsg(String errorMsg) {
      this.errorMsg = errorMsg;
   }

   public JsonObject2 getData() {
      return this.data;
   }

   public void setData(JsonObject2 data) {
      this.data = data;
   }

   /**
    * Returns the same json on success and null if any getter throws; as with the binary read,
    * fields set before the failure stay changed.
    */
   public JsonObject2 read(JsonObject2 json) {
      try {
         this.success = json.getBoolean("success");
         this.errorCode = json.getInt("errorCode");
         this.errorMsg = json.getString("errorMsg");
         this.resultId = json.getInt("resultId");
         this.code = json.getInt("code");
         this.message = json.getString("message");
         return json;
      } catch (Throwable e) {
         return null;
      }
   }

   /**
    * Adds the six keys to the given json and returns it, or returns null if any put throws.
    */
   public JsonObject2 write(JsonObject2 json) {
      try {
         json.putBoolean("success", this.success);
         json.putInt("errorCode", this.errorCode);
         json.putString("errorMsg", this.errorMsg);
         json.putInt("resultId", this.resultId);
         json.putInt("code", this.code);
         json.putString("message", this.message);
         return json;
      } catch (Throwable e) {
         return null;
      }
   }
}
