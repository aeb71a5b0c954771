package unnamed;

/**
 * The till's own request handlers (its listener, registered with the client server module): the
 * first field of a request names the handler type, the second the command. The command goes to
 * handle with the type field removed and the reading set after the command; a command the handler
 * does not know is answered 10020, as the server's SubCommandHandler does.
 */
public class BaseCommandHandler implements ProcessorHandler2 {
    public final String type;
    public final ModuleRegistry2 registry;

    public BaseCommandHandler(String type, ModuleRegistry2 registry) {
        this.type = type;
        this.registry = registry;
    }

    @Override
    public final String getType() {
        return type;
    }

    @Override
    public int process(PrintContext2 context, DataChannel channel, StringList request) {
        // Type and command are both needed.
        if (request.getSize() < 2) {
            return channel.sendMsg(Integer.valueOf(10006));
        }
        int command = NumericUtils.parseLeadingInt(request.get(1));
        request.remove(0);
        request.setReadIndex(1);
        int ret = handle(context, channel, request, command);
        if (ret == 10020) {
            return channel.sendMsg(Integer.valueOf(10020));
        }
        return ret;
    }

    /** One command; the handlers override this or handleCommand. */
    public int handle(PrintContext2 context, DataChannel channel, StringList request, int command) {
        return handleCommand(context, channel, request, command);
    }

    /**
     * The permission check of the server's handlers (SubCommandHandler.checkPermission): the
     * logged-in or the granting user holds the permission and the request has more than minSize
     * fields; otherwise it is answered and the send result kept as the status code.
     */
    public boolean checkAccess(PrintContext2 context, DataChannel channel, int permission, StringList request, int minSize) {
        return SubCommandHandler.checkPermission(context, channel, permission, request, minSize);
    }

    /**
     * The same check for handlers that are no BaseCommandHandler (UiServiceHandler's dispatcher):
     * the peer holds the permission and the request has more than minSize fields.
     */
    public static boolean checkArgCount(PrintContext2 context, DataChannel channel, int permission, StringList request, int minSize) {
        return SubCommandHandler.checkPermission(context, channel, permission, request, minSize);
    }

    /** A command no handler knows: 10020. */
    public int handleCommand(PrintContext2 context, DataChannel channel, StringList request, int command) {
        return 10020;
    }
}
