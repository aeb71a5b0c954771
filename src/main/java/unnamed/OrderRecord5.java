package unnamed;

/**
 * The binary and JSON forms carry the same eight fields. The binary form depends on field order,
 * so read and write must change together.
 */
public class OrderRecord5 extends Saveable2<OrderRecord5> {
   /**
    * This is one shared instance with public mutable fields, so writing to it changes it for every
    * user.
    */
   public static final OrderRecord5 DEFAULT = new OrderRecord5();
   public String orderId = "";
   public int state = 0;
   public long time = 0L;
   public String cancelReason = "";
   public int oldState = 0;
   public String typeName = "";
   public boolean opByWaiter = false;
   public String payMethod = "";

   public void setOrderId(String orderId) {
      this.orderId = orderId;
   }

   public void setPayMethod(String payMethod) {
      this.payMethod = payMethod;
   }

   public String getCancelReason() {
      return this.cancelReason;
   }

   public String getOrderId() {
      return this.orderId;
   }

   public int getState() {
      return this.state;
   }

   public String getTypeName() {
      return this.typeName;
   }

   @Override
   public boolean read(DataReader in) {
      try {
         this.orderId = in.readUTF();
         this.state = in.readInt();
         this.time = in.readLong();
         this.cancelReason = in.readUTF();
         this.oldState = in.readInt();
         this.typeName = in.readUTF();
         this.opByWaiter = in.readBoolean();
         this.payMethod = in.readUTF();
         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   public void setState(int state) {
      this.state = state;
   }

   public void setTime(long time) {
      this.time = time;
   }

   @Override
   public boolean write(DataWriter2 out) {
      try {
         out.writeUTF(this.orderId);
         out.writeInt(this.state);
         out.writeLong(this.time);
         out.writeUTF(this.cancelReason);
         out.writeInt(this.oldState);
         out.writeUTF(this.typeName);
         out.writeBoolean(this.opByWaiter);
         out.writeUTF(this.payMethod);
         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   @Override
   public OrderRecord5[] newArray(int size) {
      return new OrderRecord5[size];
   }

   public void setOldState(int oldState) {
      this.oldState = oldState;
   }

   public boolean isOpByWaiter() {
      return this.opByWaiter;
   }

   public void setCancelReason(String cancelReason) {
      this.cancelReason = cancelReason;
   }

   public void setOpByWaiter(boolean opByWaiter) {
      this.opByWaiter = opByWaiter;
   }

   @Override
   public OrderRecord5 newObject() {
      return new OrderRecord5();
   }

   @Override
   public JsonObject2 read(JsonObject2 reader) {
      try {
         this.orderId = reader.getString("orderId");
         this.state = reader.getInt("state");
         this.time = reader.getLong("time");
         this.cancelReason = reader.getString("cancelReason");
         this.oldState = reader.getInt("oldState");
         this.typeName = reader.getString("typeName");
         this.opByWaiter = reader.getBoolean("opByWaiter");
         this.payMethod = reader.getString("payMethod");
         return reader;
      } catch (Throwable e) {
         return null;
      }
   }

   @Override
   public JsonObject2 write(JsonObject2 writer) {
      try {
         writer.putString("orderId", this.orderId);
         writer.putInt("state", this.state);
         writer.putLong("time", this.time);
         writer.putString("cancelReason", this.cancelReason);
         writer.putInt("oldState", this.oldState);
         writer.putString("typeName", this.typeName);
         writer.putBoolean("opByWaiter", this.opByWaiter);
         writer.putString("payMethod", this.payMethod);
         return writer;
      } catch (Throwable e) {
         return null;
      }
   }
}
