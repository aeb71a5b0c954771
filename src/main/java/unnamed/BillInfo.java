/*
 * Holds one bill's summary: bill and table numbers, total, open and end times, payment text,
 * counts, and a bit-packed option word. It writes these to a DataWriter2 and reads them back from
 * a DataReader. The unversioned read and write use the full current field order. read(in, version)
 * and write(out, version) include each group of fields only from a set format version on, so both
 * sides must use the same version or the stream falls out of step. Before version 86, two option
 * bits were stored as separate booleans inside other groups; from 86 on, the whole option int is
 * stored instead. Every serializer catches any Throwable and returns false.
 */
package unnamed;

public class BillInfo extends Saveable2<BillInfo> {
   /**
    * Shared instance whose newObject and newArray produce fresh BillInfo objects and arrays.
    */
   public static final BillInfo PROTOTYPE = new BillInfo();
   public String billNo;
   public String tableNo;
   public String totalBill;
   public long openTime;
   public long endTime;
   public int personNum;
   public String payMethods;
   public int itemCount;
   public int discountCount;
   public String needBill;
   public String tableName;
   public String cardId;
   public boolean joinTable;
   public String outOrderId;
   public String dutyId;
   public String remark;
   public int serialId;
   public int invoiceType;
   /**
    * Bit flags: 1 is tested by isOut, 2 by isOptionTwo and 4 by isReopt. For example, 5 makes
    * isOut and isReopt true and isOptionTwo false.
    */
   public int option = 0;

   public boolean isReopt() {
      return (this.option & 4) > 0;
   }

   public boolean isOptionTwo() {
      return (this.option & 2) > 0;
   }

   public boolean isOut() {
      return (this.option & 1) > 0;
   }

   public void setRemark(String r) {
      this.remark = r;
   }

   public String getRemark() {
      return this.remark;
   }

   public String getBillNo() {
      return this.billNo;
   }

   public String getTableNo() {
      return this.tableNo;
   }

   public String getTotalBill() {
      return this.totalBill;
   }

   public String getPayMethods() {
      return this.payMethods;
   }

   public String getDutyId() {
      return this.dutyId;
   }

   public void setDutyId(String dutyId) {
      this.dutyId = dutyId;
   }

   public int getItemCount() {
      return this.itemCount;
   }

   public String getTableName() {
      return this.tableName;
   }

   public String getCardId() {
      return this.cardId;
   }

   public boolean isJoinTable() {
      return this.joinTable;
   }

   public int getDiscountCount() {
      return this.discountCount;
   }

   public int getInvoiceType() {
      return this.invoiceType;
   }

   public void setInvoiceType(int invoiceTitle) {
      this.invoiceType = invoiceTitle;
   }

   public int getSerialId() {
      return this.serialId;
   }

   public long getEndTime() {
      return this.endTime;
   }

   public void setTotalBill(String totalBill) {
      this.totalBill = totalBill;
   }

   public String getOutOrderId() {
      return this.outOrderId;
   }

   public String getNeedBill() {
      return this.needBill;
   }

   public void setTableName(String tableName) {
      this.tableName = tableName;
   }

   public void setItemCount(int itemCount) {
      this.itemCount = itemCount;
   }

   public void setOutOrderId(String outorderId) {
      this.outOrderId = outorderId;
   }

   public void setEndTime(long endTime) {
      this.endTime = endTime;
   }

   public void setNeedBill(String needBill) {
      this.needBill = needBill;
   }

   /**
    * Replaces all bits at once; there is no per-bit setter, so callers combine flags themselves,
    * e.g. setOption(1 | 4).
    */
   public void setOption(int option) {
      this.option = option;
   }

   public void setDiscountCount(int discountCount) {
      this.discountCount = discountCount;
   }

   public void setPayMethods(String payMethods) {
      this.payMethods = payMethods;
   }

   public void setPersonNum(int personNum) {
      this.personNum = personNum;
   }

   public void setTableNo(String tableNo) {
      this.tableNo = tableNo;
   }

   public void setSerialId(int serialId) {
      this.serialId = serialId;
   }

   public void setJoinTable(boolean joinTable) {
      this.joinTable = joinTable;
   }

   public void setBillNo(String billNo) {
      this.billNo = billNo;
   }

   public void setOpenTime(long openTime) {
      this.openTime = openTime;
   }

   public void setCardId(String cardId) {
      this.cardId = cardId;
   }

   @Override
   public BillInfo newObject() {
      return new BillInfo();
   }

   @Override
   public BillInfo[] newArray(int size) {
      return new BillInfo[size];
   }

   @Override
   public boolean read(DataReader in) {
      // Field order must match write exactly, and it equals the order read(in, version) uses for
      // any version above 24199. A failure part-way leaves the earlier fields already overwritten
      // and returns false.
      try {
         this.billNo = in.readUTF();
         this.tableNo = in.readUTF();
         this.totalBill = in.readUTF();
         this.openTime = in.readLong();
         this.endTime = in.readLong();
         this.personNum = in.readInt();
         this.payMethods = in.readUTF();
         this.needBill = in.readUTF();
         this.serialId = in.readInt();
         this.remark = in.readUTF();
         this.itemCount = in.readInt();
         this.tableName = in.readUTF();
         this.cardId = in.readUTF();
         this.outOrderId = in.readUTF();
         this.discountCount = in.readInt();
         this.option = in.readInt();
         this.joinTable = in.readBoolean();
         this.dutyId = in.readUTF();
         this.invoiceType = in.readInt();
         return true;
      } catch (Throwable ex) {
         return false;
      }
   }

   @Override
   public boolean write(DataWriter2 out) {
      // Mirrors read field by field, so a new field has to go in at the same position in both
      // methods.
      try {
         out.writeUTF(this.billNo);
         out.writeUTF(this.tableNo);
         out.writeUTF(this.totalBill);
         out.writeLong(this.openTime);
         out.writeLong(this.endTime);
         out.writeInt(this.personNum);
         out.writeUTF(this.payMethods);
         out.writeUTF(this.needBill);
         out.writeInt(this.serialId);
         out.writeUTF(this.remark);
         out.writeInt(this.itemCount);
         out.writeUTF(this.tableName);
         out.writeUTF(this.cardId);
         out.writeUTF(this.outOrderId);
         out.writeInt(this.discountCount);
         out.writeInt(this.option);
         out.writeBoolean(this.joinTable);
         out.writeUTF(this.dutyId);
         out.writeInt(this.invoiceType);
         return true;
      } catch (Throwable ex) {
         return false;
      }
   }

   @Override
   public boolean read(DataReader in, int version) {
      // Fields outside the groups of the given version are not touched and keep whatever values
      // this object already had; only option is reset.
      try {
         this.billNo = in.readUTF();
         this.tableNo = in.readUTF();
         this.totalBill = in.readUTF();
         this.openTime = in.readLong();
         this.endTime = in.readLong();
         this.personNum = in.readInt();
         this.payMethods = in.readUTF();
         // Cleared first because older formats only OR single bits into it.
         this.option = 0;
         // Each version threshold here must match the one in write(out, version), or the reader
         // consumes the wrong bytes.
         if(version > 6) {
            this.needBill = in.readUTF();
         }

         if(version > 26) {
            this.serialId = in.readInt();
            this.remark = in.readUTF();
         }

         if(version > 71) {
            this.itemCount = in.readInt();
         }

         if(version > 73) {
            this.tableName = in.readUTF();
            this.cardId = in.readUTF();
            // older versions stored the option bits as separate booleans
            if(version < 86 && in.readBoolean()) {
               // For version 80, the flag read here sets bit 1 and the flag after discountCount
               // sets bit 2, giving an option of 0 to 3. Versions 74 to 77 carry only bit 1, and
               // bit 4 cannot be set from any of these formats.
               this.option |= 1;
            }

            this.outOrderId = in.readUTF();
         }

         if(version > 77) {
            this.discountCount = in.readInt();
            if(version < 86 && in.readBoolean()) {
               this.option |= 2;
            }
         }

         if(version > 85) {
            // The stored int replaces any bits set above. Version 86 itself writes no separate
            // booleans, so no flag is lost at the boundary.
            this.option = in.readInt();
         }

         if(version > 86) {
            this.joinTable = in.readBoolean();
         }

         if(version > 89) {
            this.dutyId = in.readUTF();
         }

         // Versions 90 through 24199 end with dutyId; invoiceType exists only from 24200 on.
         if(version > 24199) {
            this.invoiceType = in.readInt();
         }

         return true;
      } catch (Throwable ex) {
         return false;
      }
   }

   @Override
   public boolean write(DataWriter2 out, int version) {
      // Writes exactly what read(in, version) expects for the same version. For versions below 86
      // only bits 1 and 2 survive, each as a boolean, and other option bits are not written.
      try {
         out.writeUTF(this.billNo);
         out.writeUTF(this.tableNo);
         out.writeUTF(this.totalBill);
         out.writeLong(this.openTime);
         out.writeLong(this.endTime);
         out.writeInt(this.personNum);
         out.writeUTF(this.payMethods);
         if(version > 6) {
            out.writeUTF(this.needBill);
         }

         if(version > 26) {
            out.writeInt(this.serialId);
            out.writeUTF(this.remark);
         }

         if(version > 71) {
            out.writeInt(this.itemCount);
         }

         if(version > 73) {
            out.writeUTF(this.tableName);
            out.writeUTF(this.cardId);
            if(version < 86) {
               // Old formats keep bit 1 here, between cardId and outOrderId.
               out.writeBoolean(this.isOut());
            }

            out.writeUTF(this.outOrderId);
         }

         if(version > 77) {
            out.writeInt(this.discountCount);
            if(version < 86) {
               // Old formats keep bit 2 here, right after discountCount.
               out.writeBoolean(this.isOptionTwo());
            }
         }

         if(version > 85) {
            out.writeInt(this.option);
         }

         if(version > 86) {
            out.writeBoolean(this.joinTable);
         }

         if(version > 89) {
            out.writeUTF(this.dutyId);
         }

         if(version > 24199) {
            out.writeInt(this.invoiceType);
         }

         return true;
      } catch (Throwable ex) {
         return false;
      }
   }

   @Override
   public String toString() {
      // Shows only some of the fields, with both times rendered through Clock.formatTime.
      return "BillInfo{billNo=" + this.billNo + ", tableNo=" + this.tableNo + ", openTime=" + Clock.formatTime(this.openTime) + ", endTime=" + Clock.formatTime(this.endTime) + ", personNum=" + this.personNum + ", totalBill=" + this.totalBill + ", payMethods=" + this.payMethods + ", needBill=" + this.needBill + ", option=" + this.option + ", outOrderId=" + this.outOrderId + '}';
   }
}
