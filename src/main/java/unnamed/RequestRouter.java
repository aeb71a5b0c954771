package unnamed;

import java.io.OutputStream;

/**
 * reverseBill and reverseSpecial take the same arguments. download is the only call that writes to
 * a caller-supplied stream.
 */
public interface RequestRouter {

    StringList reverseBill(long limit, String offset, String current, User user);

    FormOptions requestUpload(int padding, Saveable2[] messages, String message);

    OptionTimer queryVersion(long id, int type, CloudAccount account, String name, String value);

    void uploadQuickPayMethod(QuickPayMethod host);

    boolean download(long id, int type, StateListener listener, CloudAccount account, String name, String value, OutputStream out);

    String[] upload(int padding, Saveable2[] messages, String message);

    BillSerialInfo[] uploadOrders(ServerOrder[] orders, String key, String value, int count);

    StringList reverseSpecial(long limit, String offset, String current, User user);
}
