/*
 * Holds a company name and a list of goods tax entries, and converts them to and from JSON and a
 * binary stream, both with and without a version. Each reader and writer first delegates to
 * InvoiceBaseResp, then handles companyName and goodsTaxInfo in that order, so binary reads must
 * mirror the writes exactly. equals and hashCode cover the parent's state and both fields.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class CompanyTaxInfo extends InvoiceBaseResp<CompanyTaxInfo> {

   public String companyName;
   public GoodsInfo[] goodsTaxInfo;

   static {
      new CompanyTaxInfo();
   }

   @Override
   public CompanyTaxInfo[] newArray(int size) {
      return new CompanyTaxInfo[size];
   }

   @Override
   public boolean canEqual(Object other) {
      return other instanceof CompanyTaxInfo;
   }

   @Override
   public void doRead(JsonObject2 json) {
      super.doRead(json);
      this.companyName = json.getString("companyName");
      // The goods array is read through the GoodsInfo.DEFAULT prototype.
      this.goodsTaxInfo = json.readObjectArray("goodsTaxInfo", GoodsInfo.DEFAULT);
   }

   @Override
   public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
      super.doWrite(writer);
      writer.writeUTF(this.companyName);
      Saveable2.writeSaveableArray(writer, this.goodsTaxInfo);
   }

   @Override
   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof CompanyTaxInfo)) {
         return false;
      } else {
         CompanyTaxInfo info = (CompanyTaxInfo)other;
         // canEqual is called on the other object, so a subclass that narrows canEqual is never
         // equal to a plain CompanyTaxInfo, which keeps equals symmetric.
         if(!info.canEqual(this)) {
            return false;
         } else if(!super.equals(other)) {
            return false;
         } else {
            String companyName = this.getCompanyName();
            String otherCompanyName = info.getCompanyName();
            if(companyName == null) {
               if(otherCompanyName != null) {
                  return false;
               }
            } else if(!companyName.equals(otherCompanyName)) {
               return false;
            }

            // deepEquals compares element by element, so two distinct arrays holding equal goods
            // match, and two null arrays match as well.
            if(!Arrays.deepEquals(this.getGoodsTaxInfo(), info.getGoodsTaxInfo())) {
               return false;
            } else {
               return true;
            }
         }
      }
   }

   public String getCompanyName() {
      return this.companyName;
   }

   @Override
   public int hashCode() {
      int superHash = super.hashCode();
      String companyName = this.getCompanyName();
      // Example: a parent hash of 1 with a null name gives (1*59 + 43)*59 + 0 = 6018, since
      // deepHashCode of a null array is 0.
      int result = superHash * 59;
      int nameHash;
      if(companyName == null) {
         nameHash = 43;
      } else {
         nameHash = companyName.hashCode();
      }

      return (result + nameHash) * 59 + Arrays.deepHashCode(this.getGoodsTaxInfo());
   }

   @Override
   public CompanyTaxInfo newObject() {
      return new CompanyTaxInfo();
   }

   public GoodsInfo[] getGoodsTaxInfo() {
      return this.goodsTaxInfo;
   }

   @Override
   public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
      // If the parent read fails, false is returned before any field of this class is read.
      if(!super.doRead(reader)) {
         return false;
      } else {
         this.companyName = reader.readUTF();
         this.goodsTaxInfo = GoodsInfo.DEFAULT.readArray(reader);
         return true;
      }
   }

   @Override
   public void doWrite(DataWriter2 writer, int version) throws UTFDataFormatException {
      super.doWrite(writer, version);
      writer.writeUTF(this.companyName);
      // The version is passed on to the write of each goods element.
      Saveable2.writeSaveableArray(writer, this.goodsTaxInfo, version);
   }

   @Override
   public boolean doRead(DataReader reader, int version) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
      if(!super.doRead(reader, version)) {
         return false;
      } else {
         this.companyName = reader.readUTF();
         this.goodsTaxInfo = GoodsInfo.DEFAULT.readArray(reader, version);
         return true;
      }
   }

   @Override
   public void doWrite(JsonObject2 json) {
      super.doWrite(json);
      json.put("companyName", this.companyName);
      json.put("goodsTaxInfo", this.goodsTaxInfo);
   }
}
