/*
 * Holds one invoice goods line (name, code, tax rate text and money amount) and converts it to and
 * from JSON and a binary stream. The binary writer and reader both use the order goodsName,
 * goodsCode, rate, invoiceMoney. Changing one without the other would misalign every later field.
 * JSON uses named keys, so its order doesn't matter. READER is a shared instance whose newObject
 * and newArray create fresh instances and typed arrays.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class InvoiceGoodTypeTO extends Saveable2<InvoiceGoodTypeTO> {
   public static final String TAG = "InvoiceGoodTypeTO";
   public static final InvoiceGoodTypeTO READER = new InvoiceGoodTypeTO();
   public String goodsCode;
   public String goodsName;
   public long invoiceMoney;
   public String rate;

   @Override
   public void doRead(JsonObject2 json) {
      this.goodsName = json.getString("goodsName");
      this.goodsCode = json.getString("goodsCode");
      this.rate = json.getString("rate");
      this.invoiceMoney = json.getLong("invoiceMoney");
   }

   @Override
   public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
      writer.writeUTF(this.goodsName);
      writer.writeUTF(this.goodsCode);
      writer.writeUTF(this.rate);
      // The money amount goes last as a long, matching the final readLong in doRead(DataReader).
      writer.writeLong(this.invoiceMoney);
   }

   public String getGoodsCode() {
      return this.goodsCode;
   }

   public String getGoodsName() {
      return this.goodsName;
   }

   public long getInvoiceMoney() {
      return this.invoiceMoney;
   }

   public String getRate() {
      return this.rate;
   }

   public void setGoodsCode(String goodsCode) {
      this.goodsCode = goodsCode;
   }

   public void setGoodsName(String goodsName) {
      this.goodsName = goodsName;
   }

   public void setInvoiceMoney(long invoiceMoney) {
      this.invoiceMoney = invoiceMoney;
   }

   public void setRate(String rate) {
      this.rate = rate;
   }

   @Override
   public InvoiceGoodTypeTO[] newArray(int size) {
      return new InvoiceGoodTypeTO[size];
   }

   @Override
   public InvoiceGoodTypeTO newObject() {
      return new InvoiceGoodTypeTO();
   }

   /**
    * Always reports success; an exception from the reader, such as EOFException, propagates to the
    * caller instead.
    */
   @Override
   public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
      this.goodsName = reader.readUTF();
      this.goodsCode = reader.readUTF();
      this.rate = reader.readUTF();
      this.invoiceMoney = reader.readLong();
      return true;
   }

   @Override
   public void doWrite(JsonObject2 json) {
      json.putString("goodsName", this.goodsName);
      json.putString("goodsCode", this.goodsCode);
      json.putString("rate", this.rate);
      json.putLong("invoiceMoney", this.invoiceMoney);
   }
}
