/*
 * Pairs an int type code with a name, which starts as an empty string. It converts to and from
 * JSON and a binary stream, writing and reading type before name. READER is a shared instance
 * whose newObject and newArray produce fresh objects and arrays.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class NamedType extends Saveable2<NamedType> {
   public static final NamedType READER = new NamedType();
   public int type;
   public String name = "";

   @Override
   public NamedType[] newArray(int size) {
      return new NamedType[size];
   }

   @Override
   public void doRead(JsonObject2 json) {
      this.type = json.getInt("type");
      this.name = json.getString("name");
   }

   @Override
   public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
      writer.writeInt(this.type);
      writer.writeUTF(this.name);
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setType(int type) {
      this.type = type;
   }

   @Override
   public NamedType newObject() {
      return new NamedType();
   }

   @Override
   public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
      // Must read in the same order doWrite(DataWriter2) writes, type then name, or the int would
      // be read from string bytes.
      this.type = reader.readInt();
      this.name = reader.readUTF();
      // Always reports success; reader exceptions propagate instead of returning false.
      return true;
   }

   @Override
   public void doWrite(JsonObject2 json) {
      json.putInt("type", this.type);
      json.putString("name", this.name);
   }
}
