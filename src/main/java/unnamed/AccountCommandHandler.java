/*
 * Answers command 15 by checking a name and password against a single in-memory account, and
 * passes every other command number to the base handler. The constructor names that account and
 * sets its phone. registerAccount reads five strings, checks the name and password lengths, finds
 * the account by exact name, and rejects an account in state 1 or a wrong password. Otherwise it
 * fills the session's client info and replies with a message that starts with 135; each rejection
 * replies with its own numeric code.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;

public class AccountCommandHandler extends BaseCommandHandler {

    /**
     * The one account findAccount can return; the local variable of the same name in
     * registerAccount shadows it.
     */
    public final User account = new User();

    public AccountCommandHandler(ModuleRegistry2 registry) {
        super("137", registry);
        account.setName("root");
        account.setPhone("599926");
    }

    @Override
    public int handleCommand(PrintContext2 session, DataChannel builder, StringList commandArgs, int commandNo) {
        switch (commandNo) {
            case 15:
                return registerAccount(session, builder, commandArgs);
            default:
                return super.handleCommand(session, builder, commandArgs, commandNo);
        }
    }

    public int registerAccount(PrintContext2 session, DataChannel builder, StringList commandArgs) {
        // Three or fewer entries are rejected; unlike the other failures, this path returns 1
        // rather than the result of sendMsg.
        if (commandArgs.getSize() <= 3) {
            builder.sendMsg(Integer.valueOf(10006));
            return 1;
        }
        // Reading starts at index 1, so entry 0 is not read as a field.
        commandArgs.setReadIndex(1);
        String uuid     = commandArgs.readString();
        String name     = commandArgs.readString();
        String pass     = commandArgs.readString();
        String device   = commandArgs.readString();
        String version  = commandArgs.readString();
        int nameSize = name.length();
        // Allowed name lengths are 1 to 31 characters.
        if (nameSize < 1 || nameSize >= 32) {
            return builder.sendMsg(Integer.valueOf(10032));
        }
        if (pass.length() < 4 || pass.length() >= 32) {
            return builder.sendMsg(Integer.valueOf(10034));
        }
        User account = findAccount(name);
        if (account == null) {
            return builder.sendMsg(Integer.valueOf(10022));
        }
        if (account.getState() == 1) {
            return builder.sendMsg(Integer.valueOf(10191));
        }
        if (!passwordMatches(account.getPassword(), pass)) {
            return builder.sendMsg(Integer.valueOf(10034));
        }
        ClientInfo clientInfo = session.getLayout();
        clientInfo.setName(name);
        clientInfo.setDisplayName(account.getDisplayName());
        clientInfo.setUuid(uuid);
        session.setRootNode(account);
        clientInfo.setDevType(device);
        clientInfo.setClientVersion(version);
        ArrayList<Object> args = new ArrayList<>();
        args.add(Integer.valueOf(1));
        // add(0, ...) prepends, so the message goes out as [135, display name, 1].
        args.add(0, account.getDisplayName());
        args.add(0, Integer.valueOf(135));
        return builder.sendMsg(args.toArray());
    }

    public final User findAccount(String name) {
        return account.getName().equals(name) ? account : null;
    }

    private static boolean passwordMatches(String stored, String supplied) {
        return MessageDigest.isEqual(stored.getBytes(StandardCharsets.UTF_8),
                supplied.getBytes(StandardCharsets.UTF_8));
    }
}
