/*
 * Handles credit-account subcommands, passing "166" to its superclass: add, modify, delete, count,
 * paged list and a password-checked query on code 13. All of them use the registry's credit
 * AccountModule. Each handler first calls checkPermission with a number for that operation. If it
 * is refused, the handler returns context.getLineCount() without replying itself. Results go back
 * through the DataChannel as a reply code, sometimes followed by fields.
 */
package unnamed;

import java.io.Closeable;

/**
 * 挂账
 */
public class CreditHandler extends SubCommandHandler {
    public final AccountModule store;

    public CreditHandler(ModuleRegistry p) {
        super("166", p);
        this.store = p.getCreditModule();
    }

    /**
     * Looks the account up by id, and by name only if that finds nothing. It then checks in order
     * that the account was found, is enabled, is not past its finish time and has a matching
     * password. The first failed check sets the code 10173, 10174, 10175 or 10170. For example, a
     * disabled account is answered with 10174 even when its password is wrong.
     */
    public final int queryCredit(PrintContext2 context, DataChannel channel, StringList args) {
        if (!checkPermission(context, channel, 900, args, 2)) {
            return context.getLineCount();
        }
        int respCode = 0;
        String name = args.get(1);
        //使用密码查询明细
        String pwd = args.get(2);
        Credit credit = this.store.findById(name);
        if (credit == null) {
            credit = this.store.findByName(name);
        }
        if (credit == null) {
            respCode = 10173;
        } else if (!credit.isEnable()) {
            respCode = 10174;
        } else if (credit.getFinishTime() < Clock.nowMillis()) {
            respCode = 10175;
        } else {
            if (!pwd.equals(credit.getPwd())) {
                respCode = 10170;
            }
        }
        // respCode stays 0 only when every check passed; the reply is then code 14 with id, phone,
        // name, the limit truncated to two decimals and the remaining balance in two decimals.
        if (respCode == 0 && credit != null) {
            return channel.sendMsg(Integer.valueOf(14), credit.getId(), credit.getPhone(), credit.getName(), NumericUtils.formatTruncatedTwoDecimals(credit.getLimitMoney()), NumericUtils.formatTwoDecimalsNoNegZero(credit.getRemain()));
        }
        return channel.sendMsg(Integer.valueOf(respCode));
    }

    @Override
    public int add(PrintContext2 context, DataChannel channel, StringList args) {
        if (!checkPermission(context, channel, 1003, args, 1)) {
            return context.getLineCount();
        }
        Credit newAccount = Credit.EMPTY.readBase64(args.get(1), context.getVersion());
        int ret = 10008;
        if (newAccount != null) {
            ret = this.store.indexOf(newAccount);
        }
        // A store result of 0 becomes reply 2 and any other result is sent unchanged; an argument
        // that does not decode gives 10008.
        return channel.sendMsg(Integer.valueOf(ret == 0 ? 2 : ret));
    }

    @Override
    public int count(PrintContext2 context, DataChannel channel, StringList args) {
        if (!checkPermission(context, channel, 714, args, 0)) {
            return context.getLineCount();
        }
        return channel.sendMsg(Integer.valueOf(10), Integer.valueOf(this.store.getAccountList().size()));
    }

    @Override
    public int del(PrintContext2 context, DataChannel channel, StringList args) {
        if (!checkPermission(context, channel, 1002, args, 1)) {
            return context.getLineCount();
        }
        String id = args.get(1);
        int ret = this.store.countByType(id);
        AppLog.infoFormat("CreditHandler", "delete Credit(%s) ret=%d", id, Integer.valueOf(ret));
        // Store result 0 is answered with 4, otherwise the store's value is forwarded; the result
        // is logged either way.
        return channel.sendMsg(Integer.valueOf(ret == 0 ? 4 : ret));
    }

    @Override
    public int list(PrintContext2 context, DataChannel channel, StringList args) {
        if (!checkPermission(context, channel, 714, args, 2)) {
            return context.getLineCount();
        }
        int ret = 0;
        // Both values are parsed with parseLeadingInt; a negative from or a size of zero or less
        // is answered with 10008 without touching the store, and a null page is answered with code
        // 8 and four zeros.
        int from = NumericUtils.parseLeadingInt(args.get(1));
        int size = NumericUtils.parseLeadingInt(args.get(2));
        if (from < 0 || size <= 0) {
            ret = 10008;
        } else {
            Credit[] objects = this.store.getAccountList().list(from, size);
            if (objects == null) {
                return channel.sendMsg(Integer.valueOf(8), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
            }
            // The buffer holds the element count followed by each credit written for the client's
            // version; the finally block closes it on every path, including after sendIntBuffer
            // has returned.
            ByteBuffer2 buff = ByteBuffer2.obtain();
            try {
                try {
                    int count = objects.length;
                    buff.writeInt(count);
                    int version = context.getVersion();
                    for (int i = 0; i < count; i++) {
                        objects[i].write(buff, version, 1);
                    }
                } catch (Throwable th) {
                    // A failure while writing is logged and answered with 10008; the partly
                    // written buffer is not sent.
                    AppLog.error("CreditHandler", th);
                    return channel.sendMsg(Integer.valueOf(10008));
                }
                return channel.sendIntBuffer(8, buff);
            } finally {
                IoUtils.closeQuietly((Closeable) buff);
            }
        }
        return channel.sendMsg(Integer.valueOf(ret));
    }

    @Override
    public int modify(PrintContext2 context, DataChannel channel, StringList args) {
        if (!checkPermission(context, channel, 1001, args, 1)) {
            return context.getLineCount();
        }
        Credit credit = Credit.EMPTY.readBase64(args.get(1), context.getVersion());
        int ret = 10008;
        if (credit != null) {
            ret = this.store.countOf(credit);
        }
        // Result 0 maps to reply 6, as add maps it to 2 and del to 4.
        return channel.sendMsg(Integer.valueOf(ret == 0 ? 6 : ret));
    }

    @Override
    public int subProcess(PrintContext2 context, DataChannel channel, StringList args, int code) {
        // Only code 13 is handled here; every other code goes to the inherited dispatch.
        if (code != 13) {
            return super.subProcess(context, channel, args, code);
        }
        return queryCredit(context, channel, args);
    }
}
