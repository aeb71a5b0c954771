/*
 * A host and port pair stored through the Saveable2 contract, read from JSON or from a binary
 * DataReader and written to DataWriter2. newObject and newArray create fresh instances.
 */
package unnamed;

/**
 * 服务器信息
 */
public class ServerAddress extends Saveable2<ServerAddress> {
  /**
   * A shared instance with a null host and port 0, created with the no-argument constructor.
   */
  public static final ServerAddress DEFAULT=new ServerAddress();
  public String host;
  public int    port;

  public ServerAddress () {
  }

  @Override
  public ServerAddress newObject()  {
    return new ServerAddress();
  }

  @Override
  public ServerAddress[] newArray(int size)  {
    return new ServerAddress[size];
  }

  public String getHost()  {
    return host;
  }

  public Integer getPort()  {
    return port;
  }

  @Override
  public JsonObject2 read(JsonObject2 json) {
    if (json==null) {
      return null;
    }
    // Missing keys give an empty host and port 0; a null json gives null and leaves the fields
    // unchanged.
    host=json.getStringOrEmpty("host");
    port=json.getIntOrZero("port");
    return json;
  }

  @Override
  public boolean read(DataReader in) {
    try{
      host=in.readUTF();
      port=in.readInt();
      return true;
    }catch(Exception e){
    }
    return false;
  }

  @Override
  public boolean write(DataWriter2 out) {
    // Failures are swallowed and reported only through the false result.
    try{
      out.writeUTF(host);
      out.writeInt(port);
      return true;
    }catch(Exception e){
    }
    return false;
  }

  @Override
  public String toString()  {
    return "ServerAddress(host=" + host + ",port=" + port + ")";
  }
}
