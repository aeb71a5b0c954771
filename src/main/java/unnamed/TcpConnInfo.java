/*
 * Describes a TCP connection as six ints: state, local address and port, remote address and port,
 * and owning pid. The binary form writes them in that field order and the JSON form uses the same
 * names as keys; write(JsonObject2) also adds the two addresses as dotted text. EMPTY is one
 * shared instance with every field at zero.
 */
package unnamed;

import java.io.EOFException;

public class TcpConnInfo extends Saveable2<TcpConnInfo> {
   public int state;
   public int localAddress;
   public int localPort;
   public int remoteAddress;
   public int remotePort;
   public int pid;
   public static final TcpConnInfo EMPTY = new TcpConnInfo();


   @Override
   public TcpConnInfo newObject() {
      return new TcpConnInfo();
   }

   public static String intToIp(int address) {
      return ((address >> 24) & 255) + "." + ((address >> 16) & 255) + "." + ((address >> 8) & 255) + "." + (address & 255);
   }

   @Override
   public boolean doRead(DataReader reader) throws EOFException {
      this.state = reader.readInt();
      this.localAddress = reader.readInt();
      this.localPort = reader.readInt();
      this.remoteAddress = reader.readInt();
      this.remotePort = reader.readInt();
      this.pid = reader.readInt();
      return true;
   }

   @Override
   public void doWrite(DataWriter2 writer) {
      writer.writeInt(this.state);
      writer.writeInt(this.localAddress);
      writer.writeInt(this.localPort);
      writer.writeInt(this.remoteAddress);
      writer.writeInt(this.remotePort);
      writer.writeInt(this.pid);
   }

   @Override
   public void doRead(JsonObject2 json) {
      this.state = json.getInt("state");
      this.localAddress = json.getInt("localAddress");
      this.localPort = json.getInt("localPort");
      this.remoteAddress = json.getInt("remoteAddress");
      this.remotePort = json.getInt("remotePort");
      this.pid = json.getInt("pid");
   }

   @Override
   public JsonObject2 write(JsonObject2 json) {
      // localIp and remoteIp are added to whatever super.write returns; doRead ignores them and
      // reads only the int fields.
      JsonObject2 result = super.write(json);
      result.putString("localIp", intToIp(this.localAddress));
      result.putString("remoteIp", intToIp(this.remoteAddress));
      return result;
   }

   public int getState() {
      return this.state;
   }

   public int getLocalPort() {
      return this.localPort;
   }

   public int getPid() {
      return this.pid;
   }

   @Override
   public void doWrite(JsonObject2 json) {
      json.putInt("state", this.state);
      json.putInt("localAddress", this.localAddress);
      json.putInt("localPort", this.localPort);
      json.putInt("remoteAddress", this.remoteAddress);
      json.putInt("remotePort", this.remotePort);
      json.putInt("pid", this.pid);
   }

   @Override
   public TcpConnInfo[] newArray(int size) {
      return new TcpConnInfo[size];
   }
}
