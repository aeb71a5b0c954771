/*
 * Order data (an option code, a people count, a card id, a memo and an array of FoodItem) that
 * Saveable2 can store in binary form, with or without a version, or as JSON. Every reader and
 * writer handles the fields in the same order or under the same keys, and reports failure by
 * returning false or null rather than throwing.
 */
package unnamed;

public class OrderInfo extends Saveable2<OrderInfo> {
   
   public FoodItem foods[];
   public int option;
   public int people;
   public String cardId;
   public String memo;
   
   static {
      new OrderInfo();
   }

   { 
      // cardId and memo start empty rather than null; foods has no default and stays null until it
      // is read.
      this.option = 0;
      this.people = 0;
      this.cardId = "";
      this.memo = "";
   }
   
   
   @Override
   public OrderInfo newObject() {
      return new OrderInfo();
   }

   public String getCardId() {
      return this.cardId;
   }

   public String getMemo() {
      return this.memo;
   }

   public int getOption() {
      return this.option;
   }
   
   public int getPeople() {
      return this.people;
   }
   
   @Override
   public boolean read(DataReader reader) {
      try {
         // The field order must match write exactly; changing the order on either side breaks data
         // written earlier.
         this.option = reader.readInt();
         this.people = reader.readInt();
         this.cardId = reader.readUTF();
         this.memo = reader.readUTF();
         this.foods = FoodItem.PROTOTYPE.readArray(reader);
         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   @Override
   public boolean write(DataWriter2 writer) {
      try {
          writer.writeInt(this.option);
          writer.writeInt(this.people);
          writer.writeUTF(this.cardId);
          writer.writeUTF(this.memo);
          Saveable2.writeSaveableArray(writer, this.foods);

         return true;
      } catch (Throwable e) {
         return false;
      }
   }
   
   @Override
   public OrderInfo[] newArray(int len) {
      return new OrderInfo[len];
   }
   
   public FoodItem[] getFoods() {
      return this.foods;
   }

   @Override
   public boolean read(DataReader reader, int version) {
      try {
         this.option = reader.readInt();
         this.people = reader.readInt();
         this.cardId = reader.readUTF();
         this.memo = reader.readUTF();
         // The version is forwarded to the nested FoodItem array read.
         this.foods = FoodItem.PROTOTYPE.readArray(reader, version);
         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   @Override
   public boolean write(DataWriter2 writer, int version) {
      try {
         writer.writeInt(this.option);
         writer.writeInt(this.people);
         writer.writeUTF(this.cardId);
         writer.writeUTF(this.memo);
         Saveable2.writeSaveableArray(writer, this.foods, version);

         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   @Override
   public JsonObject2 read(JsonObject2 json) {
      try {
         // Keys mirror those in the JSON write; any failure returns null, leaving the fields read
         // so far set.
         this.option = json.getInt("option");
         this.people = json.getInt("people");
         this.cardId = json.getString("cardId");
         this.memo = json.getString("memo");
         this.foods = (FoodItem[])json.readObjectArray("foods", FoodItem.PROTOTYPE);
         return json;
      } catch (Throwable e) {
         return null;
      }
   }

   @Override
   public JsonObject2 write(JsonObject2 json) {
      try {
         json.putInt("option", this.option);
         json.putInt("people", this.people);
         json.putString("cardId", this.cardId);
         json.putString("memo", this.memo);
         json.putObjectArray("foods", this.foods);
         return json;
      } catch (Throwable e) {
         return null;
      }
   }

}
