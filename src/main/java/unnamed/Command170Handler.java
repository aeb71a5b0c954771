package unnamed;

/**
 * The server's handler of request type 170 (厨信通, the kitchen display link), with the
 * sub-commands the client's VersionSetting sends: 11 reconnects (answers 12), 13 closes the link
 * (answers 14), 15 saves the config the client sends (answers 16) and 17 gives the current
 * config (answers 18 with it).
 */
public class Command170Handler extends SubCommandHandler {

    public Command170Handler(ModuleRegistry context) {
        super("170", context);
    }

    @Override
    public int subProcess(PrintContext2 r, DataChannel ch, StringList s, int cmd) {
        switch (cmd) {
            case 11:
                return reconnect(r, ch, s);
            case 13:
                return close(r, ch, s);
            case 15:
                return saveConfig(r, ch, s);
            case 17:
                return getConfig(r, ch, s);
            default:
                return super.subProcess(r, ch, s, cmd);
        }
    }

    public final int reconnect(PrintContext2 r, DataChannel ch, StringList s) {
        if (!checkPermission(r, ch, 900, s, 0)) {
            return r.getLineCount();
        }
        context.getCxtModule().refresh();
        return ch.sendMsg(12);
    }

    public final int close(PrintContext2 r, DataChannel ch, StringList s) {
        if (!checkPermission(r, ch, 900, s, 0)) {
            return r.getLineCount();
        }
        context.getCxtModule().clear();
        return ch.sendMsg(14);
    }

    /**
     * A config that does not decode answers 10008.
     */
    public final int saveConfig(PrintContext2 r, DataChannel ch, StringList s) {
        if (!checkPermission(r, ch, 900, s, 1)) {
            return r.getLineCount();
        }
        CxtSet set = CxtSet.DEFAULT.readBase64(s.get(1), r.getVersion());
        if (set == null) {
            return ch.sendMsg(10008);
        }
        context.getCxtModule().setSnapshot(set);
        return ch.sendMsg(16);
    }

    public final int getConfig(PrintContext2 r, DataChannel ch, StringList s) {
        if (!checkPermission(r, ch, 0, s, 0)) {
            return r.getLineCount();
        }
        CxtSet set = context.getCxtModule().getSnapshot();
        if (set == null) {
            set = new CxtSet();
        }
        return ch.sendMsg(18, set.toBase64(r.getVersion()));
    }
}
