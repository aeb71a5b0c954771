package unnamed;

import java.io.File;

//定义数据通道
public interface DataChannel {

  <T extends Saveable2<T>> int sendSaveable(int b,
      T type, int err);

  <T extends Saveable2<T>> int sendSaveableRange(int b,
      T type, int err, int err2);


  int sendStringList(StringList list);

  int sendFileData(File when, int vi, int len);

  int sendMsg(Object ... type);

  int sendCryptMsg(CryptoHelper type,
      Object ... when);

  /**
   * Sends the bytes as they are after a reply header of the handler id, length, cipher length and
   * CRC (the older handlers' sendMsgWithData).
   */
  int sendPlainBytes(int b,
      byte[] when, int ver, int len);

  int readAsync(int b,
      ReadCallback when);

  int sendBytes(byte[] b, int err, int ver);

  <T extends Saveable2<T>> int sendSaveableArray(int b,
      T[] when, int err);

  <T extends Saveable2<T>> int sendSaveableArrayRange(int b,
      T[] when,
      int ver, int len);


  boolean isClosed();

  String getTag();

  int sendIntBuffer(int b,
      ByteBuffer2 when);

  /**
   * Sends the bytes gzipped after a reply header of the handler id, plain, gzip and cipher lengths
   * and CRC (the older handlers' sendMsgWithDataGzip); saveables go this way.
   */
  int sendIntBytes(int b,
          byte[] t, int ver, int len);

  boolean hasPendingWrites();

  int sendPlainBuffer(int b,
      ByteBuffer2 when);

  void close();

  void setKey(CryptoHelper when);

  CryptoHelper getKey();

}
