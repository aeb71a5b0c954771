/*
 * Base class for handlers of a StringList command. process reads a numeric sub-code from entry 1,
 * drops entry 0 and dispatches. Every default handler returns 10020, which process turns into a
 * sent 10020 message. The static helpers check permissions against the root and current users of
 * the print context. A refusal sends 10030 when a root user exists and 10007 otherwise, too few
 * arguments sends 10006, and in each case the send result is stored as the status code.
 */
package unnamed;

public class SubCommandHandler implements ProcessorHandler2 {
    public ModuleRegistry context;
    public final String type;

    public SubCommandHandler(String str, ModuleRegistry moduleRegistry) {
        this.context = moduleRegistry;
        this.type = str;
    }

    public int count(PrintContext2 printContext2, DataChannel channel, StringList stringList) {
        // 10020 marks a sub-code as not handled, and process reacts to it.
        return 10020;
    }

    public int del(PrintContext2 printContext2, DataChannel channel, StringList stringList) {
        return 10020;
    }

    public int add(PrintContext2 printContext2, DataChannel channel, StringList stringList) {
        return 10020;
    }

    public int list(PrintContext2 printContext2, DataChannel channel, StringList stringList) {
        return 10020;
    }

    public int modify(PrintContext2 printContext2, DataChannel channel, StringList stringList) {
        return 10020;
    }

    public int subProcess(PrintContext2 printContext2, DataChannel channel, StringList stringList, int i) {
        return 10020;
    }

    public ModuleRegistry getContext() {
        return this.context;
    }

    @Override
    public final String getType() {
        return this.type;
    }

    public static boolean checkPemission(User user, int i) {
        return AppRuntime.hasPermission(user, i);
    }

    /**
     * Checks the selected node instead of the current node and does not check the argument count.
     */
    public static boolean checkPemission(DataChannel channel, PrintContext2 printContext2, int i) {
        User rootNode = printContext2.getRootNode();
        User selectedNode = printContext2.getSelectedNode();
        if (rootNode != null && checkPemission(rootNode, i) || selectedNode != null && checkPemission(selectedNode, i)) {
            return true;
        }
        printContext2.setStatusCode(channel.sendMsg(Integer.valueOf(rootNode != null ? 10030 : 10007)));
        return false;
    }

    /**
     * Sends nothing and only reports whether root or current holds the permission.
     */
    public static boolean checkPermission(PrintContext2 printContext2, int i) {
        User rootNode = printContext2.getRootNode();
        User currentNode = printContext2.getCurrentNode();
        return rootNode != null && checkPemission(rootNode, i) || currentNode != null && checkPemission(currentNode, i);
    }

    @Override
    public int process(PrintContext2 printContext2, DataChannel channel, StringList stringList) {
        // Fewer than two entries sends 10006 without dispatching.
        if (stringList.getSize() < 2) {
            return channel.sendMsg(Integer.valueOf(10006));
        }
        // The sub-code is parsed before entry 0 is removed, so a list command
        // ["cmd","7","0","20","1"] becomes ["7","0","20","1"] and its arguments start at index 1.
        int parseLeadingInt = NumericUtils.parseLeadingInt(stringList.get(1));
        stringList.remove(0);
        stringList.setReadIndex(1);
        // Any code other than 1, 3, 5, 7 or 9, even numbers included, goes to subProcess together
        // with the code.
        switch (parseLeadingInt) {
            case 1:
                parseLeadingInt = add(printContext2, channel, stringList);
                break;
            case 3:
                parseLeadingInt = del(printContext2, channel, stringList);
                break;
            case 5:
                parseLeadingInt = modify(printContext2, channel, stringList);
                break;
            case 7:
                parseLeadingInt = list(printContext2, channel, stringList);
                break;
            case 9:
                parseLeadingInt = count(printContext2, channel, stringList);
                break;
            default:
                parseLeadingInt = subProcess(printContext2, channel, stringList, parseLeadingInt);
                break;
        }
        // The result of the send is returned in place of 10020.
        if (parseLeadingInt == 10020) {
            return channel.sendMsg(Integer.valueOf(10020));
        }
        return parseLeadingInt;
    }

    /**
     * Every permission in the array must be held by root or current. A null or empty array passes
     * without checking arguments or touching nodes. The list size must exceed minLength, so a
     * minLength of 2 needs at least 3 entries.
     */
    public static boolean checkPermissions(PrintContext2 printContext2, DataChannel channel, int[] permissions, StringList stringList, int minLength) {
        if (permissions == null || permissions.length <= 0) {
            return true;
        }
        User rootNode = printContext2.getRootNode();
        User currentNode = printContext2.getCurrentNode();
        for (int i : permissions) {
            boolean z = rootNode != null && checkPemission(rootNode, i);
            boolean z2 = currentNode != null && checkPemission(currentNode, i);
            if (!z && !z2) {
                printContext2.setStatusCode(channel.sendMsg(Integer.valueOf(rootNode != null ? 10030 : 10007)));
                return false;
            }
        }
        if (stringList.getSize() > minLength) {
            // On success the current node is cleared and recorded as selected.
            printContext2.setCurrentNode(null);
            printContext2.setSelectedNode(currentNode);
            return true;
        }
        printContext2.setStatusCode(channel.sendMsg(Integer.valueOf(10006)));
        return false;
    }

    public static boolean checkPermission(PrintContext2 printContext2, DataChannel channel, int i, StringList stringList, int i2) {
        User rootNode = printContext2.getRootNode();
        User currentNode = printContext2.getCurrentNode();
        if ((rootNode == null || !checkPemission(rootNode, i)) && (currentNode == null || !checkPemission(currentNode, i))) {
            printContext2.setStatusCode(channel.sendMsg(Integer.valueOf(rootNode != null ? 10030 : 10007)));
            return false;
        } else if (stringList.getSize() > i2) {
            printContext2.setCurrentNode(null);
            printContext2.setSelectedNode(currentNode);
            return true;
        } else {
            printContext2.setStatusCode(channel.sendMsg(Integer.valueOf(10006)));
            return false;
        }
    }

    /**
     * Behaves like checkPermission, except the current node stays set after success.
     */
    public static boolean checkPermissionNoClear(PrintContext2 printContext2, DataChannel channel, int i, StringList stringList, int i2) {
        User rootNode = printContext2.getRootNode();
        User currentNode = printContext2.getCurrentNode();
        if ((rootNode == null || !checkPemission(rootNode, i)) && (currentNode == null || !checkPemission(currentNode, i))) {
            printContext2.setStatusCode(channel.sendMsg(Integer.valueOf(rootNode != null ? 10030 : 10007)));
            return false;
        } else if (stringList.getSize() > i2) {
            printContext2.setSelectedNode(currentNode);
            return true;
        } else {
            printContext2.setStatusCode(channel.sendMsg(Integer.valueOf(10006)));
            return false;
        }
    }
}
