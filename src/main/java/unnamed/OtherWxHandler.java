/*
 * Dispatches the odd sub-commands 11 to 31 of the group registered as "164" to handlers that read,
 * replace or restart the configuration of the module returned by getWxModule, and that drive the
 * DataChannel2 held in the channel field. Other codes go to the superclass. Every handler except
 * handleGetType first calls checkPermission. The channel is shared state, and only handleGetType
 * builds one when none exists, so the write, stop, switch and type-change commands reach a channel
 * only after a get-type command has run. Configs move as Base64 tied to context.getVersion(), both
 * when encoded for queries and when decoded for updates.
 */
package unnamed;

public class OtherWxHandler extends SubCommandHandler {
    public DataChannel2 channel;

    /**
     * Registers under the code "164" and also stores the registry in the inherited context field,
     * which the handlers use to reach getWxModule.
     */
    public OtherWxHandler(ModuleRegistry context) {
        super("164", context);
        this.context = context;
    }

    @Override
    public int subProcess(PrintContext2 context, DataChannel result, StringList cmds, int cmd) {
        // Each reply code is the command plus one, so 11 is answered with 12 and 31 with 32.
        // Commands 13 and 17 reply through sendMsg(164, ...) with 0x0E and 0x12, which are 14 and
        // 18.
        switch (cmd) {

            case 11://获取通信模型
                return handleGetType(context, result, cmds);
            case 13://写模拟收货数据
                return handleWriteData(context, result, cmds);
            case 17://停止微信组件
                return handleStop(context, result, cmds);
            case 19://修改微信模式
                return handleChangeType(context, result, cmds);
            case 21://查询通信模式
                return handleQueryType(context, result, cmds);
            case 23://查询A组合
                return handleQueryKeyA(context, result, cmds);
            case 25://开启微信组件
                return handleSwitchModel(context, result, cmds);
            case 27://查询B组合
                return handleQueryKeyB(context, result, cmds);
            case 29://设置微信动态配置
                return handleLoadConfig(context, result, cmds);
            case 31://强制输出
                return handleFlush(context, result, cmds);
            default:
                return super.subProcess(context, result, cmds, cmd);
        }
    }

    /**
     * Unlike the other rebuild paths, this one takes its reader from context.getPrintQueue()
     * rather than from the existing channel, so it works when channel is still null.
     */
    public final int handleGetType(PrintContext2 context, DataChannel result, StringList cmds) {
        // Rebuilds the channel from the configured type and resets it. The old channel is
        // replaced.
        createModel(context.getPrintQueue(), this.context.getWxModule().getConfig().getType());
        // The reply is sent before the new channel is reset, and ret is the result of sendMsg.
        int ret = result.sendMsg(12);
        if (channel != null)
            channel.reset();
        return ret;
    }

    public final int handleQueryKeyB(PrintContext2 context, DataChannel result, StringList cmds) {
        // If the permission check fails, the handler returns the line count and sends no reply
        // itself.
        if (!checkPermission(context, result, 0, cmds, 0)) {
            return context.getLineCount();
        }
        return result.sendMsg(28, this.context.getWxModule().getCloudConfig().toBase64(context.getVersion()));
    }

    public final int handleQueryKeyA(PrintContext2 context, DataChannel result, StringList cmds) {
        if (!checkPermission(context, result, 0, cmds, 0)) {
            return context.getLineCount();
        }
        // Key A is the local config from getConfig, while key B, answered with 28, is the cloud
        // config from getCloudConfig.
        return result.sendMsg(24, this.context.getWxModule().getConfig().toBase64(context.getVersion()));
    }

    public final int handleQueryType(PrintContext2 context, DataChannel result, StringList cmds) {
        if (!checkPermission(context, result, 0, cmds, 0)) {
            return context.getLineCount();
        }
        return result.sendMsg(22, this.context.getWxModule().getConfig().getType());
    }

    public final int handleWriteData(PrintContext2 context, DataChannel result, StringList cmds) {
        if (!checkPermission(context, result, 0, cmds, 2)) {
            return context.getLineCount();
        }
        // Data reaches the channel only when one exists and the hex parses. Channel errors are
        // logged so the reply is still sent.
        if (channel != null) {
            // Argument 1 supplies the numeric id through parseLeadingInt, and argument 2 supplies
            // the payload bytes.
            int id = NumericUtils.parseLeadingInt(cmds.get(1));
            byte[] data = IoUtils.parseBytes(cmds.get(2));
            if (data != null) {
                try {
                    channel.onData(id, data);
                } catch (Throwable e) {
                    AppLog.error("OtherWxHandler", e);
                }
            }
        }
        return result.sendMsg(164, 0x0E);

    }

    public final int handleStop(PrintContext2 context, DataChannel result, StringList cmds) {
        if (!checkPermission(context, result, 0, cmds, 1)) {
            return context.getLineCount();
        }
        // Stop only resets the channel and leaves the field set, so a later write command still
        // reaches the same object.
        if (channel != null) {
            try {
                channel.reset();
            } catch (Throwable e) {
                AppLog.error("OtherWxHandler", e);
            }
        }
        return result.sendMsg(164, 0x12);
    }

    public final int handleLoadConfig(PrintContext2 context, DataChannel result, StringList cmds) {
        if (!checkPermission(context, result, 0, cmds, 1)) {
            return context.getLineCount();
        }
        // The text is decoded with the same version argument that handleQueryKeyB passes to
        // toBase64 when it encodes the cloud config.
        CloudConfig cfg = CloudConfig.DEFAULT.readBase64(cmds.get(1), context.getVersion());
        // Undecodable config is answered with 10008.
        if (cfg == null)
            return result.sendMsg(10008);

        this.context.getWxModule().applyCloudConfig(cfg);
        return result.sendMsg(30);
    }

    public final int handleSwitchModel(PrintContext2 context, DataChannel result, StringList cmds) {
        if (!checkPermission(context, result, 0, cmds, 1)) {
            return context.getLineCount();
        }
        LocalWxConfig cfg = LocalWxConfig.INSTANCE.readBase64(cmds.get(1), context.getVersion());
        if (cfg == null)
            return result.sendMsg(10008);
        else {
            // The use type is kept from the current config, not taken from the payload.
            cfg.setUseType(this.context.getWxModule().getConfig().getUseType());
            // The channel is rebuilt only if one already exists. The module is then closed and
            // started so the new config applies.
            if (channel != null)
                createModel(channel.getReader(), cfg.getType());
            // setConfig runs before close and start, so the module is restarted after cfg is in
            // place.
            this.context.getWxModule().setConfig(cfg);
            this.context.getWxModule().close();
            this.context.getWxModule().start();
            return result.sendMsg(26);
        }
    }

    public final int handleChangeType(PrintContext2 context, DataChannel result, StringList cmds) {
        if (!checkPermission(context, result, 0, cmds, 1)) {
            return context.getLineCount();
        }
        int type = NumericUtils.parseLeadingInt(cmds.get(1));
        // For example, type 2 while the config holds 5 sets 2, stops the module, and, if a channel
        // exists, rebuilds it on the syx model file with the old channel's reader.
        LocalWxConfig cfg = this.context.getWxModule().getConfig();
        // An unchanged type does nothing but reply.
        if (type != cfg.getType()) {
            cfg.setType(type);
            // stop saves the changed settings
            this.context.getWxModule().stop();
            if (this.channel != null)
                createModel(this.channel.getReader(), type);
        }
        return result.sendMsg(20);
    }

    public final int handleFlush(PrintContext2 context, DataChannel result, StringList cmds) {
        if (!checkPermission(context, result, 0, cmds, 0)) {
            return context.getLineCount();
        }
        // getState starts a data sync worker
        this.context.getWxModule().getState();
        return result.sendMsg(32);
    }

    /**
     * Type 0 and unknown types fall to the bl40 model. Listing default first does not change which
     * case matches.
     */
    public final void createModel(LogSink2 printQueue, int type) {
        // Types 1, 3 and 4 build handler classes without a model file. Types 2 and 5, like the
        // default, load a ConnectionModel from a resource path.
        switch (type) {
            default:
                channel = new ConnectionModel(printQueue, TxtModelReader.readModel("/model/bl40.model"), context);
                break;
            case 1:
                channel = new WxRequestHandler2(printQueue, context);
                break;
            case 2:
                channel = new ConnectionModel(printQueue, TxtModelReader.readModel("/model/syx.model"), context);
                break;
            case 3:
                channel = new WxRequestHandler(printQueue, context);
                break;
            case 4:
                channel = new WxOrderHandler(printQueue, context);
                break;
            case 5:
                channel = new ConnectionModel(printQueue, TxtModelReader.readModel("/model/bl60.model"), context);
                break;
        }
    }
}
