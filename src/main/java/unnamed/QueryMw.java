/*
 * Holds the fields of one member bill and encodes them three ways: a binary form without version,
 * a binary form that passes a version down to the pay records, and a JSON form keyed by field
 * name. Setters fill the fields one by one, and setPays converts PayOrderItem entries into
 * PayMethodRecord2 records. Only the pay records see the version; every other field is read and
 * written identically in both binary forms.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * The member bill sent to the cloud (prebill, then bill) and kept for retry (RetryBillTask).
 * Binary forms, with or without ver, and the JSON form all use the same field order. retryBill
 * comes last, not in declaration order. Reordering breaks already encoded data.
 */
public class QueryMw extends Saveable2<QueryMw> {
   /**
    * Shared instance; newObject and newArray create fresh bills and arrays of a given length.
    */
   public static final QueryMw INSTANCE = new QueryMw();
   public long hotelId;
   public String txNo;
   public long billId;
   public long orderId;
   public long cardId;
   public long[] paymentIds;
   public long beginTime;
   public PayMethodRecord2[] pays;
   /**
    * Set through setOffline and read back through isAutoVipUseMoney; defaults to false.
    */
   public boolean retryBill;
   public long receivableMoney;
   public long receiveMoney;
   public int usePointsNum;
   public long pointsActMoney;
   public long operatorId;
   public String operatorName = "";

   public QueryMw[] newArray(int len) {
      return new QueryMw[len];
   }

   public void setTxNo(String txNo) {
      this.txNo = txNo;
   }

   public void setCardId(long cardId) {
      this.cardId = cardId;
   }

   public void setHotelId(long hotelId) {
      this.hotelId = hotelId;
   }

   /**
    * Always returns true when it finishes; a read failure propagates as an exception instead, and
    * fields already assigned keep their new values. paymentIds and pays are read through
    * IoUtils.readLongArray and the PayMethodRecord2 prototype, matching the helpers doWrite uses
    * for those fields.
    */
   public boolean doRead(DataReader r) throws EOFException, UnsupportedEncodingException {
      this.hotelId = r.readLong();
      this.txNo = r.readUTF();
      this.billId = r.readLong();
      this.orderId = r.readLong();
      this.cardId = r.readLong();
      this.paymentIds = IoUtils.readLongArray(r);
      this.beginTime = r.readLong();
      this.pays = PayMethodRecord2.PROTOTYPE.readArray(r);
      this.receivableMoney = r.readLong();
      this.receiveMoney = r.readLong();
      this.usePointsNum = r.readInt();
      this.pointsActMoney = r.readLong();
      this.operatorId = r.readLong();
      this.operatorName = r.readUTF();
      this.retryBill = r.readBoolean();
      return true;
   }

   public void doWrite(DataWriter2 w) throws UTFDataFormatException {
      w.writeLong(this.hotelId);
      w.writeUTF(this.txNo);
      w.writeLong(this.billId);
      w.writeLong(this.orderId);
      w.writeLong(this.cardId);
      IoUtils.writeLongArray(w, this.paymentIds);
      w.writeLong(this.beginTime);
      Saveable2.writeSaveableArray(w, this.pays);
      w.writeLong(this.receivableMoney);
      w.writeLong(this.receiveMoney);
      w.writeInt(this.usePointsNum);
      w.writeLong(this.pointsActMoney);
      w.writeLong(this.operatorId);
      w.writeUTF(this.operatorName);
      w.writeBoolean(this.retryBill);
   }

   public void setOperatorId(long operatorId) {
      this.operatorId = operatorId;
   }

   /**
    * Despite its name this setter fills orderId, not billId; setBillId is the one that sets
    * billId.
    */
   public void setBillNo(long orderId) {
      this.orderId = orderId;
   }

   public void setPointsActMoney(long pointsActMoney) {
      this.pointsActMoney = pointsActMoney;
   }

   /**
    * Fills receivableMoney with the given value as is.
    */
   public void setNeedCents(long receivableMoney) {
      this.receivableMoney = receivableMoney;
   }

   /**
    * A null array leaves pays as it was; otherwise pays is replaced by a new array of the same
    * length with one PayMethodRecord2 built from each item, in the same order.
    */
   public void setPays(PayOrderItem[] items) {
      if(items != null) {
         this.pays = new PayMethodRecord2[items.length];

         for(int i = 0; i < items.length; ++i) {
            PayOrderItem item = items[i];
            PayMethodRecord2 pay = new PayMethodRecord2(item);
            this.pays[i] = pay;
         }
      }

   }

   public void setReceiveMoney(long receiveMoney) {
      this.receiveMoney = receiveMoney;
   }

   public QueryMw newObject() {
      return new QueryMw();
   }

   public long getBillId() {
      return this.billId;
   }

   public boolean isAutoVipUseMoney() {
      return this.retryBill;
   }

   public void setTxIds(long[] paymentIds) {
      this.paymentIds = paymentIds;
   }

   public void setBillId(long billId) {
      this.billId = billId;
   }

   public void setOpenTime(long beginTime) {
      this.beginTime = beginTime;
   }

   public void setUsePoints(int usePointsNum) {
      this.usePointsNum = usePointsNum;
   }

   public void setOperatorName(String operatorName) {
      this.operatorName = operatorName;
   }

   public void setOffline(boolean retryBill) {
      this.retryBill = retryBill;
   }

   /**
    * ver goes only to the pay records' readArray; doWrite with a version passes the same ver to
    * writeSaveableArray, so versioned pays are read back with a matching ver.
    */
   public boolean doRead(DataReader r, int ver) throws EOFException, UnsupportedEncodingException {
      this.hotelId = r.readLong();
      this.txNo = r.readUTF();
      this.billId = r.readLong();
      this.orderId = r.readLong();
      this.cardId = r.readLong();
      this.paymentIds = IoUtils.readLongArray(r);
      this.beginTime = r.readLong();
      this.pays = PayMethodRecord2.PROTOTYPE.readArray(r, ver);
      this.receivableMoney = r.readLong();
      this.receiveMoney = r.readLong();
      this.usePointsNum = r.readInt();
      this.pointsActMoney = r.readLong();
      this.operatorId = r.readLong();
      this.operatorName = r.readUTF();
      this.retryBill = r.readBoolean();
      return true;
   }

   public void doWrite(DataWriter2 w, int ver) throws UTFDataFormatException {
      w.writeLong(this.hotelId);
      w.writeUTF(this.txNo);
      w.writeLong(this.billId);
      w.writeLong(this.orderId);
      w.writeLong(this.cardId);
      IoUtils.writeLongArray(w, this.paymentIds);
      w.writeLong(this.beginTime);
      Saveable2.writeSaveableArray(w, this.pays, ver);
      w.writeLong(this.receivableMoney);
      w.writeLong(this.receiveMoney);
      w.writeInt(this.usePointsNum);
      w.writeLong(this.pointsActMoney);
      w.writeLong(this.operatorId);
      w.writeUTF(this.operatorName);
      w.writeBoolean(this.retryBill);
   }

   /**
    * pays go through putObjectArray and paymentIds through putLongArray; every other field maps to
    * one key-value pair.
    */
   public void doWrite(JsonObject2 json) {
      json.putLong("hotelId", this.hotelId);
      json.putString("txNo", this.txNo);
      json.putLong("billId", this.billId);
      json.putLong("orderId", this.orderId);
      json.putLong("cardId", this.cardId);
      json.putLongArray("paymentIds", this.paymentIds);
      json.putLong("beginTime", this.beginTime);
      json.putObjectArray("pays", this.pays);
      json.putLong("receivableMoney", this.receivableMoney);
      json.putLong("receiveMoney", this.receiveMoney);
      json.putInt("usePointsNum", this.usePointsNum);
      json.putLong("pointsActMoney", this.pointsActMoney);
      json.putLong("operatorId", this.operatorId);
      json.putString("operatorName", this.operatorName);
      json.putBoolean("retryBill", this.retryBill);
   }
}
