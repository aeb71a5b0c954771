package unnamed;

import java.io.OutputStream;

/**
 * fetchRecord and fetchBackup take the same arguments. transferTo is the only call that writes to
 * a caller-supplied stream.
 */
public interface RequestRouter {

    StringList fetchRecord(long limit, String offset, String current, User user);

    FormOptions queryBundle(int padding, Saveable2[] messages, String message);

    OptionTimer sendPacket(long id, int type, CloudAccount account, String name, String value);

    void register(QuickPayMethod host);

    boolean transferTo(long id, int type, StateListener listener, CloudAccount account, String name, String value, OutputStream out);

    String[] queryNames(int padding, Saveable2[] messages, String message);

    BillSerialInfo[] selectTargets(ServerOrder[] orders, String key, String value, int count);

    StringList fetchBackup(long limit, String offset, String current, User user);
}
