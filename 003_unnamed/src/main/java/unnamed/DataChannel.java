package unnamed;

import java.io.File;

//定义数据通道
public interface DataChannel {

  <T extends Saveable2<T>> int decode(int b,
      T type, int err);

  <T extends Saveable2<T>> int decode(int b,
      T type, int err, int err2);


  int decode(StringList list);

  int decode(File when, int vi, int len);

  /**
   * A call with one CryptoHelper argument binds to the CryptoHelper overload below, since Java
   * picks the more specific varargs signature.
   */
  int decode(Object ... type);

  int decode(CryptoHelper type,
      Object ... when);

  int decode(int b,
      byte[] when, int ver, int len);

  int decode(int b,
      ReadCallback when);

  int decode(byte[] b, int err, int ver);

  <T extends Saveable2<T>> int decode(int b,
      T[] when, int err);

  <T extends Saveable2<T>> int decode(int b,
      T[] when,
      int ver, int len);


  boolean isReady();

  String getName();

  int read(int b,
      ByteBuffer2 when);

  int read(int b,
          byte[] t, int ver, int len);

  boolean isFinished();

  int decode(int b,
      ByteBuffer2 when);

  void close();

  void setHelper(CryptoHelper when);

  CryptoHelper getHelper();

}
