/*
 * Handles command group "150" by dispatching on sub-command number i. Numbers it does not handle
 * go to BaseCommandHandler. Each routine except rejectUnsupported first calls checkAccess with its
 * own values and returns operatorContext.getLineCount() if the check fails. The authorization
 * checks only answer 10020. getVersionInfo replies with fixed version fields. enableAutoUpdate
 * sets runtime flags, and performLocalUpdate acknowledges with 12 and then reads the update
 * asynchronously.
 */
package unnamed;

public class UpdateCommandHandler extends BaseCommandHandler
{
    public final ModuleRegistry2 context;

    public UpdateCommandHandler(ModuleRegistry2 context)
    {
        super("150", context);
        this.context = context;
    }

    @Override
    public int handle(PrintContext2 operatorContext, DataChannel dataChannel, StringList stringList, int i)
    {
        // Only odd codes from 11 to 25 are handled here. Code 13 is always rejected.
        switch (i)
        {
            case 11:
                return performLocalUpdate(operatorContext, dataChannel, stringList);

            case 13:
                return rejectUnsupported(operatorContext, dataChannel, stringList);

            case 15:
                return getVersionInfo(operatorContext, dataChannel, stringList);

            case 17:
                return checkAuthorizedOne(operatorContext, dataChannel, stringList);

            case 19:
                return checkAuthorizedFour(operatorContext, dataChannel, stringList);

            case 21:
                return checkAuthorizedThree(operatorContext, dataChannel, stringList);

            case 23:
                return checkAuthorizedTwo(operatorContext, dataChannel, stringList);

            case 25:
                return enableAutoUpdate(operatorContext, dataChannel, stringList);
        }
        return super.handle(operatorContext, dataChannel, stringList, i);
    }

    /**
     * Identical to checkAuthorizedFour. After a passing check it returns 10020, the same value
     * rejectUnsupported sends.
     */
    public final int checkAuthorizedOne(PrintContext2 operatorContext, DataChannel dataChannel, StringList args)
    {
        if (!checkAccess(operatorContext, dataChannel, 0, args, 1))
        {
            return operatorContext.getLineCount();
        }
        return 10020;
    }

    public final int checkAuthorizedTwo(PrintContext2 operatorContext, DataChannel dataChannel, StringList args)
    {
        if (!checkAccess(operatorContext, dataChannel, 802, args, 0))
        {
            return operatorContext.getLineCount();
        }
        return 10020;
    }

    public final int checkAuthorizedThree(PrintContext2 operatorContext, DataChannel dataChannel, StringList args)
    {
        if (!checkAccess(operatorContext, dataChannel, 0, args, 2))
        {
            return operatorContext.getLineCount();
        }
        return 10020;
    }

    public final int checkAuthorizedFour(PrintContext2 operatorContext, DataChannel dataChannel, StringList args)
    {
        if (!checkAccess(operatorContext, dataChannel, 0, args, 1))
        {
            return operatorContext.getLineCount();
        }
        return 10020;
    }

    public final int getVersionInfo(PrintContext2 operatorContext, DataChannel dataChannel, StringList args)
    {
        if (!checkAccess(operatorContext, dataChannel, 0, args, 1)) {
            return operatorContext.getLineCount();
        }
        // Reads opr from index 1, then option. An opr outside 1 to 7 returns 10020 without sending
        // a reply.
        args.setReadIndex(1);
        int opr = args.readInt();
        int option = args.readInt();
        if (opr < 1 || opr >= 8)
        {
            return 10020;
        }
        // The reply reuses the args list. For example, opr 3 with option 1 sends [16, runtime tag,
        // "0", "0", "0", ""], because index 1 starts as "0.0.0" and is then replaced.
        args.clear();
        args.add(16);
        args.add("0.0.0");
        args.add("0");
        args.add("0");
        args.add("0");
        if (option == 1)
        {
            args.add("");
        }
        if (opr == 3)
        {
            args.set(1, context.getRuntime().getTag());
        }
        return dataChannel.sendStringList(args);
    }

    /**
     * Passes the same access check as checkAuthorizedTwo.
     */
    public final int enableAutoUpdate(PrintContext2 operatorContext, DataChannel dataChannel, StringList args)
    {
        if (!checkAccess(operatorContext, dataChannel, 802, args, 0))
        {
            return operatorContext.getLineCount();
        }
        // Both flags are set before the 26 acknowledgement is sent: restart, then exit, so the
        // program comes up again and takes the update.
        context.getRuntime().setLooping(true);
        context.getRuntime().setSilent(true);
        return dataChannel.sendMsg(Integer.valueOf(26));
    }

    /**
     * The arguments are, in order: index 1 launch mode, 2 package name, 3 build number, 4
     * analytics id, 5 size, 6 role, 7 accept flag. A first check uses count 5. The second check
     * uses 801 for launch mode 3 and 802 for any other mode.
     */
    public final int performLocalUpdate(PrintContext2 operatorContext, DataChannel dataChannel, StringList args)
    {
        if (!checkAccess(operatorContext, dataChannel, 0, args, 5))
        {
            return operatorContext.getLineCount();
        }
        int launchMode = NumericUtils.parseLeadingInt(args.get(1));
        if (!checkAccess(operatorContext, dataChannel, launchMode == 3 ? 801 : 802, args, 4))
        {
            return operatorContext.getLineCount();
        }
        String pkgName = args.get(2);
        int buildNumber = NumericUtils.parseLeadingInt(args.get(3));
        int analyticsId = NumericUtils.parseLeadingInt(args.get(4));
        int size = NumericUtils.parseLeadingInt(args.get(5));
        // The range is checked before TYPE_NAMES is indexed in the log line. An out-of-range mode
        // sends 10020 as a reply.
        if (launchMode < 1 || launchMode >= 8) {
            return dataChannel.sendMsg(Integer.valueOf(10020));
        }
        AppLog.infoFormat("UpdateHandler", "local update %s(%s,%d,%d)", new Object[]{ClientTypes.TYPE_NAMES[launchMode], pkgName, Integer.valueOf(buildNumber), Integer.valueOf(analyticsId)});
        // The 12 acknowledgement goes out before the payload is read. A nonzero result from
        // sendMsg is returned as it is and skips the asynchronous read.
        int bits = dataChannel.sendMsg(Integer.valueOf(12));
        args.setReadIndex(6);
        int role = args.readInt();
        boolean accept = args.readBoolean();
        // Older requests carry fewer than 7 fields; fall back to defaults
        if (args.getSize() < 7)
        {
            accept = true;
            role = 0;
        }
        if (bits == 0)
        {
            // The role and accept values are wrapped in a MaskFilter and passed to the
            // UpdateCallback with the size and launch details. buildNumber is the first argument
            // to readAsync.
            return dataChannel.readAsync(buildNumber, new UpdateCallback(context, analyticsId, launchMode, pkgName, size, dataChannel, new MaskFilter(role, accept)));
        }
        return bits;
    }

    /**
     * Ignores the arguments and any access check, and always sends 10020.
     */
    public final int rejectUnsupported(PrintContext2 operatorContext, DataChannel dataChannel, StringList args)
    {
        return dataChannel.sendMsg(Integer.valueOf(10020));
    }
}
