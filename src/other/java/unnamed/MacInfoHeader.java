/*
 * Extends SubHeader with two little-endian ints read from bytes 0 to 3 and 4 to 7 of data, and
 * logs both after the parent's info.
 */
package unnamed;

public class MacInfoHeader extends SubHeader {
   public int fileType;
   public int creator;

   public MacInfoHeader(SubHeader header, byte[] data) {
      super(header);
      this.fileType = ByteUtils.readIntLE(data, 0);
      this.creator = ByteUtils.readIntLE(data, 4);
   }

   @Override
   public void printInfo() {
      super.printInfo();
      AppLog.info("MacInfoHeader", "filetype: " + this.fileType);
      AppLog.info("MacInfoHeader", "creator :" + this.creator);
   }
}
