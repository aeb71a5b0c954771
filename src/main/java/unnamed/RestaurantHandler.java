/*
 * Handles sub-commands of command group "136": subProcess dispatches by code to handlers that
 * reply on the DataChannel, usually with the request code plus one, or with 10008 on failure. Most
 * handlers first call checkPermission with a required level and a minimum argument count, and on
 * refusal return the context's line count instead of running. Model files are read from assets
 * under /model/, and a model index is loaded from app.info once in the constructor. Restaurant
 * settings such as table names, title and image live in the registry's set module.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Comparator;

public class RestaurantHandler extends SubCommandHandler {

    static final String TAG = "RestaurantHander";
    public final FileEntry[] models;

    public RestaurantHandler(ModuleRegistry ctx) {
        super("136", ctx);
        models = loadModels();
    }

    public static ModuleRegistry getContext17(RestaurantHandler handler) {
        return handler.context;
    }

    public final int readModelFile(PrintContext2 context, DataChannel channel, StringList cmd) {
        // Arguments are read from index 1: model name, then version.
        if (!checkPermission(context, channel, 900, cmd, 2)) {
            return context.getLineCount();
        }
        cmd.setReadIndex(1);
        String modelName = cmd.readString();
        int version = cmd.readInt();
        int code = 10008;
        // Names containing a path separator are refused with 10008 before the asset path is built.
        if (modelName != null && (modelName.indexOf('/') >= 0 || modelName.indexOf('\\') >= 0)) {
            return channel.sendMsg(code);
        }
        // For example, version 3 and name "menu" open "/model/3_menu.app".
        String file = "/model/" + version + "_" + modelName + ".app";
        InputStream input = AndroidUtils.openAssetStream(file);
        if (input != null) {
            try {
                // A ByteArrayInputStream's backing array is sent as a slice without copying; if no
                // view is returned, the copying path below is used instead.
                if (input instanceof ByteArrayInputStream) {
                    AppLog.debug(TAG, "read ByteArrayInputStream");
                    ByteSlice buff = IoUtils.byteArrayView((ByteArrayInputStream) input);
                    if (buff != null) {
                        input.close();
                        AppLog.debug(TAG, "read ByteArrayInputStream ok");
                        return channel.sendPlainBytes(36, buff.getData(), buff.getOffset(), buff.getLength());
                    }
                }
                int len = input.available();
                byte[] bytes = new byte[len];
                IoUtils.readFully(input, bytes);
                input.close();
                return channel.sendPlainBytes(36, bytes, 0, bytes.length);
            } catch (Throwable e) {
                AppLog.error(TAG, e);
                IoUtils.closeQuietly(input);
            }
        }
        return channel.sendMsg(code);
    }

    public final int getModelBase64(PrintContext2 context, DataChannel channel, StringList cmd) {
        if (!checkPermission(context, channel, 900, cmd, 2)) return context.getLineCount();

        cmd.setReadIndex(1);
        String modelName = cmd.readString();
        int version = cmd.readInt();

        // The lookup uses the in-memory index, not the asset folder, and the reply carries the
        // entry Base64-encoded for the client's version.
        FileEntry hit = findModel(modelName, version);
        int code;
        if (hit != null) {
            return channel.sendMsg(34, hit.toBase64(context.getVersion()));
        } else {
            code = 10008;
        }
        return channel.sendMsg(code);
    }

    public static Comparator<String> comparator;

    public final int handleCompare(PrintContext2 context, DataChannel channel, StringList cmd) {
        if (!checkPermission(context, channel, 1, cmd, 1)) return context.getLineCount();
        try {
            // The comparator is a public static hook whose result is discarded; whether it is
            // unset, returns or throws, the request still gets reply 28.
            if (comparator != null) {
                comparator.compare(String.valueOf(27), cmd.get(1));
            }
        } catch (Throwable e) {
            AppLog.error(TAG, e);

        }
        return channel.sendMsg(28);
    }

    /**
     * No permission check is made; the reply is 14 with the current clock value.
     */
    public final int getTimestamp(PrintContext2 context, DataChannel channel, StringList buff) {
        int cmd = 14;
        return channel.sendMsg(cmd, Clock.now());
    }

    public int activateArea(PrintContext2 context, DataChannel channel, StringList buff) {
        // The minimum argument count equals RestaurantInfo's field count; the arguments after
        // index 0 are checked by the set module, giving 20 on success and 10008 otherwise.
        if (!checkPermission(context, channel, 0, buff, RestaurantInfo.getFieldCount())) {
            return context.getLineCount();
        }

        RestaurantInfo2 ss = this.context.getSetModule();

        int code = ss.checkNames(buff.subArray(1)) ? 20 : 10008;
        return channel.sendMsg(code);
    }


    public int getVersionInfo(PrintContext2 context, DataChannel channel, StringList cmd) {
        int code = 16;
        int cr = 136;
        // Unlike the other handlers, the group number 136 goes first and 16 second.
        return channel.sendMsg(cr, code);
    }

    public final FileEntry findModel(String model, int version) {
        FileEntry[] files = models;
        if (files != null) {
            // Entries are matched by description in the same version_name form as the asset path,
            // e.g. version 2 and "menu" match "2_menu"; the first match wins.
            String key = version + "_" + model;
            for (int i = 0; i < files.length; i++) {
                FileEntry f = files[i];
                if (f.getDesc().equals(key)) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * A missing or unreadable app.info leaves models null, and findModel then returns null for
     * every lookup.
     */
    public final FileEntry[] loadModels() {
        InputStream infoStream = AndroidUtils.openAssetStream("/model/app.info");
        if (infoStream != null) {
            byte[] infoBuff = IoUtils.readAllAndClose(infoStream);
            if (infoBuff != null) {
                return FileEntry.DEFAULT.readArray(new ByteBuffer2(infoBuff));
            }
        }
        return null;
    }

    public int getSessionInfo(DataChannel channel) {
        // The selected service is set again in the finally block even if reading the session id
        // throws; with no selection the reply carries an empty string.
        CardService service = context.getCloudModule().getSelected();
        int cmd = 42;
        if (service != null) {
            try {
                String info = service.getSessionId();
                return channel.sendMsg(cmd, info);
            } finally {
                context.getCloudModule().setSelected(service);
            }
        }
        return channel.sendMsg(cmd, "");
    }

    public int getTableNames(PrintContext2 context, DataChannel channel, StringList cmd) {
        RestaurantInfo2 ss = this.context.getSetModule();
        String[] tables = ss.getNames();
        int cmdID = 18;
        // The request list is reused as the reply: it is cleared, given code 18, then each table
        // name; a null name array sends only the code.
        cmd.clear();
        cmd.add(cmdID);
        if (tables != null) {
            for (int k = 0; k < tables.length; k++) {
                cmd.add(tables[k]);
            }
        }
        return channel.sendStringList(cmd);
    }

    public int getDataBytes(PrintContext2 context, DataChannel channel, StringList cmd) {
        if (!checkPermission(context, channel, 900, cmd, 0)) {
            return context.getLineCount();
        }
        RestaurantInfo2 ss = this.context.getSetModule();
        byte[] bytes = ss.getImage();
        int cmdID = 30;
        if (bytes != null) {
            return channel.sendPlainBytes(cmdID, bytes, 0, bytes.length);
        } else {
            // With no stored image the reply carries four zeros instead of bytes.
            return channel.sendMsg(cmdID, 0, 0, 0, 0);
        }
    }

    public int sendTableTitle(PrintContext2 context, DataChannel channel, StringList list) {
        String title = this.context.getSetModule().getTableQtTitle();
        list.clear();
        list.add(38);
        // An empty title is left out, so the reply may hold only code 38.
        if (TextUtils2.isNotEmpty(title)) {
            list.add(title);
        }
        return channel.sendStringList(list);
    }

    public int updateTableTitle(PrintContext2 context, DataChannel channel, StringList cmd) {
        if (!checkPermission(context, channel, 900, cmd, 1)) return context.getLineCount();
        // Argument 1 is stored through setRemark.
        this.context.getSetModule().setRemark(cmd.get(1));
        return channel.sendMsg(40);
    }

    public int receiveData(PrintContext2 context, DataChannel channel, StringList cmd) {
        if (!checkPermission(context, channel, 900, cmd, 3)) return context.getLineCount();
        // Argument 2 is the payload byte count to read, argument 1 the expected decrypted length
        // and argument 3 the expected CRC32.
        final int payloadLen = NumericUtils.parseLeadingInt(cmd.get(2));
        final int expectLen = NumericUtils.parseLeadingInt(cmd.get(1));
        final int expectCrc = NumericUtils.parseLeadingInt(cmd.get(3));
        // the received payload is decoded and only loaded when its length and CRC match
        channel.readAsync(payloadLen, new ReadCallback() {
            @Override
            public void onReadEnd(int code, byte[] data) {
                // Failures are dropped without a reply, because the client has already been sent
                // 32.
                if (code != 0 || data == null || data.length != payloadLen) return;
                byte[] source = channel.getKey().decrypt(data);
                if (source == null || source.length != expectLen) {
                    return;
                }
                int actualCrc = IoUtils.crc32(source);
                if (actualCrc == expectCrc) {
                    // The getContext17 accessor reaches the outer handler's registry from inside
                    // the anonymous callback.
                    getContext17(RestaurantHandler.this).getSetModule().setImage(source);
                }
            }
        });
        // The acknowledgement goes out as soon as the read is started, before the payload arrives,
        // and the method returns 0 whatever the outcome.
        channel.sendMsg(32);
        return 0;
    }

    @Override
    public int subProcess(PrintContext2 context, DataChannel channel, StringList cmd, int code) {
        switch (code) {
            case 13:
                return getTimestamp(context, channel, cmd);
            case 19:
                return activateArea(context, channel, cmd);
            case 31:
                return receiveData(context, channel, cmd);
            case 39:
                return updateTableTitle(context, channel, cmd);
            case 29:
                return getDataBytes(context, channel, cmd);
            case 15:
                return getVersionInfo(context, channel, cmd);
            case 17:
                return getTableNames(context, channel, cmd);
            case 41:
                return getSessionInfo(channel);
            case 37:
                return sendTableTitle(context, channel, cmd);
            case 33:
                return getModelBase64(context, channel, cmd);
            case 35:
                return readModelFile(context, channel, cmd);
            case 27:
                return handleCompare(context, channel, cmd);
            default:
                // Codes not listed here go to the base handler.
                return super.subProcess(context, channel, cmd, code);
        }
    }
}
