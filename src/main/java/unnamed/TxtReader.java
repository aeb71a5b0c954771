/*
 * Connects fixed-format text messages to a visitor that does the work. handleRequest reads a
 * four-byte key from a raw message, finds the matching model through the ModelIndex and parses the
 * message into an argument. processArgument then routes that argument by model type to the visitor
 * and encodes the reply with a reply model. collectData runs the other way, asking the visitor for
 * a fixed set of data objects and encoding each into a named binary payload. Without a ModelIndex
 * every lookup returns null, and initialize resets the visitor and fixes the debug flag that
 * collectData reads.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TxtReader {

    public final ElementVisitor reader;
    /**
     * Optional. When it is set, every handleRequest call is timed and recorded under the model
     * type, even if the call throws.
     */
    public final InvokeWatcher statsRecorder;

    public TxtReader(ElementVisitor reader, InvokeWatcher statsRecorder) {
        this.reader = reader;
        this.statsRecorder = statsRecorder;
    }

    public ModelIndex modelManager;

    public void setModelManager(ModelIndex modelManager) {
        this.modelManager = modelManager;
    }

    public final TxtModel getModel(int modeType) {
        // Reads the field once into a local, so the null check and the lookup use the same index
        // even if it is replaced meanwhile.
        ModelIndex modelManager = this.modelManager;
        return modelManager == null ? null : modelManager.findModel(modeType);
    }

    public final TxtModel getModel(String key) {
        ModelIndex modelManager = this.modelManager;
        return modelManager == null ? null : modelManager.findModel(key);
    }

    /**
     * Set by initialize and read by collectData, which uses it to pick debug variants of several
     * visitor calls and to include type 52.
     */
    public boolean debugEnabled;

    public boolean initialize(boolean debug) {
        // The flag is stored before the reset, so it stays set even when the reset fails and false
        // is returned.
        this.debugEnabled = debug;
        try {
            this.reader.reset();
            return true;
        } catch (Exception e) {
            AppLog.error("TxtReader", e);
            return false;
        }
    }

    public List<BinaryPayload> collectData() {
        List<BinaryPayload> payloadList = new ArrayList();
        int[] modelTypes = this.getModelTypes(this.debugEnabled);
        // In debug mode the visitor is reset a second time before collecting.
        if (this.debugEnabled) {
            this.reader.reset();
        }

        // Payloads keep the order of getModelTypes. A type is skipped when it has no model, when
        // the switch yields no argument, or when the model encodes nothing.
        for (int i = 0; i < modelTypes.length; ++i) {
            int modelType = modelTypes[i];
            TxtModel model = this.getModel(modelType);
            if (model != null) {
                BooleanDataBase argument = null;
                switch (modelType) {
                    case 25:
                        argument = this.reader.getRoot();
                        break;
                    case 24:
                        argument = this.reader.getIcon();
                        break;
                    case 17:
                        argument = this.reader.getShadow();
                        break;
                    case 60:
                        argument = this.reader.getBorder();
                        break;
                    case 28:
                        argument = this.reader.getTitle();
                        break;
                    case 26:
                        argument = this.reader.getLabel(debugEnabled);
                        break;
                    case 33:
                        argument = this.reader.getButton(debugEnabled);
                        break;
                    case 19:
                        // Type 19 reads the body normally and the footer in debug mode.
                        if (!debugEnabled) {
                            argument = this.reader.getBody();
                        } else {
                            argument = this.reader.getFooter();
                        }
                        break;
                    case 23:
                        argument = this.reader.getCell(this.debugEnabled);
                        break;
                    case 52:
                        argument = this.reader.getFoodTypes();
                        break;
                    default:
                        break;
                }

                if (argument != null) {
                    byte[] data = model.getData(argument);
                    if (data != null) {
                        payloadList.add(new BinaryPayload(model.getFileName(), data, data.length));
                    }
                }
            }
        }

        return payloadList;
    }

    public final int[] getModelTypes(boolean debug) {
        // Builds a new array on each call. Without debug the ninth slot is 0, which matches no
        // case in collectData's switch, so that slot never yields a payload.
        return new int[]{
                17, 19, 24, 33,
                26, 25, 23, 28,
                debug ? 52 : 0, 60

        };
    }

    public final byte[] processArgument(TxtModel model, Argument argument) {
        BooleanDataBase returnMessage = null;
        // Replies default to model 22. Types 29, 18 and 58 override it below with their own reply
        // model.
        TxtModel returnModel = this.getModel(22);

        try {
            // Each case casts the argument to the class its type parses into. A mismatched
            // argument throws ClassCastException, which the catch below logs, leaving the reply
            // null.
            switch (model.getType()) {
                case 1:
                    returnMessage = this.reader.visit((OpenTableArgument) argument);
                    break;
                case 2:
                    returnMessage = this.reader.visit((SwitchTableArgument2) argument);
                    break;
                case 12:
                    returnMessage = this.reader.visit((DishRushRequest) argument);
                    break;
                case 14:
                    returnMessage = this.reader.visit((CategoryRushRequest) argument);
                    break;
                case 3:
                    returnMessage = this.reader.visit((MergeTableArgument2) argument);
                    break;
                case 10:
                    returnMessage = this.reader.visit((OrderFoodArgument) argument);
                    break;
                case 50:
                    returnMessage = this.reader.visit((OrderFoodPlusArgument) argument);
                    break;
                case 11:
                    returnMessage = this.reader.visit((ExitMenuRequest) argument);
                    break;
                case 9:
                    returnMessage = this.reader.visit((FinishFoodArgument) argument);
                    break;
                case 13:
                    returnMessage = this.reader.visit((UrgeFoodArgument) argument);
                    break;
                case 29:
                    returnMessage = this.reader.visit((ChangePasswordRequest) argument);
                    returnModel = this.getModel(32);
                    break;
                // Login goes through bind instead of visit and is answered with model 21.
                case 18:
                    returnMessage = this.reader.bind((LoginArgument) argument);
                    returnModel = this.getModel(21);
                    break;
                case 42:
                    returnMessage = this.reader.visit((MessageArgument) argument);
                    break;
                case 4:
                    returnMessage = this.reader.visit((CloseTableRequest) argument);
                    break;
                case 6:
                    returnMessage = this.reader.visit((BillQueryArgument) argument);
                    break;
                // Types 47, 56 and 57 share an argument class with another type but call bind, so
                // the same parsed data reaches a different visitor method.
                case 47:
                    returnMessage = this.reader.bind((BillQueryArgument) argument);
                    break;
                case 46:
                    returnMessage = this.reader.visit((QueryVipBillArgument) argument);
                    break;
                case 48:
                    returnMessage = this.reader.visit((BillVipTxtArgument) argument);
                    break;

                case 53:
                    returnMessage = this.reader.visit((BillPayTxtArgument) argument);
                    break;

                case 58:
                    returnMessage = this.reader.visit((CardRecord2) argument);
                    returnModel = this.getModel(59);
                    break;
                case 55:
                    returnMessage = this.reader.visit((OrderFoodModifyPriceTxtArgument) argument);
                    break;
                case 35:
                    returnMessage = this.reader.visit((SettleRequest) argument);
                    break;
                case 56:
                    returnMessage = this.reader.bind((SettleRequest) argument);
                    break;
                case 30:
                    returnMessage = this.reader.visit((ModifyWeightArgument) argument);
                    break;
                case 37:
                    returnMessage = this.reader.visit((GiftFoodArgument2) argument);
                    break;
                case 36:
                    returnMessage = this.reader.visit((TempFoodArgument) argument);
                    break;
                case 49:
                    returnMessage = this.reader.visit((FoodGQTxtArgument) argument);
                    break;
                case 57:
                    returnMessage = this.reader.bind((FoodGQTxtArgument) argument);
                    break;
                case 5:
                    returnMessage = this.reader.visit((ModifyTableArgument) argument);
                    break;
                case 7:
                    returnMessage = this.reader.visit((FreeTableQueryArgument) argument);
                    break;
                case 38:
                    returnMessage = this.reader.visit((FreeTableTypeQueryArgument) argument);
                    break;
                case 39:
                    returnMessage = this.reader.visit((IdleTableQueryRequest) argument);
                    break;
                case 34:
                    returnMessage = this.reader.visit((PrePrintArgument) argument);
                    break;
                case 40:
                    returnMessage = this.reader.visit((PreOrderQueryArgument) argument);
                    break;
                case 41:
                    returnMessage = this.reader.visit((PreOrderNameQueryArgument) argument);
                    break;
                // Types 44 and 45 share one handler.
                case 44:
                case 45:
                    returnMessage = this.reader.visit((AllTableQueryArgument) argument);
                    break;
                case 31:
                    returnMessage = this.reader.visit((ListSoldOutArgument) argument);
                    break;
                default:
                    // Unknown types only log, so the method returns null and handleRequest falls
                    // back to its default reply.
                    AppLog.error("TxtReader", "unsupport modeType %d", model.getType());
                    break;
            }
        } catch (Throwable e) {
            AppLog.error("TxtReader", e);
        }

        if (returnMessage != null) {
            byte[] bytes = null;
            // Types 49 and 57 encode the reply with the extra argument 2, and all others use the
            // single-argument form. In both cases a null encoding makes the method return null.
            if (model.getType() == 49 || model.getType() == 57) {
                bytes = returnModel.getData(returnMessage, 2);
                if (bytes != null) {
                    return bytes;
                }
            } else {
                bytes = returnModel.getData(returnMessage);
                if (bytes != null) {
                    return bytes;
                }
            }
        }
        return null;
    }

    private static boolean isWithinDirectory(File baseDir, File target) throws IOException {
        // Compares canonical paths, so relative segments and symbolic links are resolved first.
        // Appending the separator stops a sibling folder such as txt2 from passing as inside txt.
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    public byte[] handleRequest(int terminalType, byte[] rawTxt, String rawTxt2) {

        long start = Clock.now();
        String executeTimeType = "0";
        byte[] result = null;
        try {
            // Only the first line of rawTxt2 is kept, for use in the fallback reply.
            String rawTxt2Line1 = rawTxt2.split("\n", 2)[0];
            // At least four bytes are needed for the key. Shorter messages skip the lookup and
            // archiving and get the fallback reply.
            if (rawTxt != null && rawTxt.length > 3) {
                // The key is the first four bytes decoded with the platform charset and trimmed,
                // so the bytes "AB1 " give the key "AB1".
                String key = new String(rawTxt, 0, 4).trim();
                AppLog.debugFormat("TxtReader", "key=%s", key);
                TxtModel model = this.getModel(key);
                Argument arg = null;
                boolean parseRet = false;
                String keyDesc = "no_model";
                if (model != null) {
                    AppLog.debugFormat("TxtReader", "model = %s", model);
                    // The timing label becomes the model type only once a model is found;
                    // otherwise it stays "0".
                    executeTimeType = Integer.toString(model.getType());
                    arg = MessageTypeFactory.createByType(model.getType());
                    parseRet = model.parseData(rawTxt, arg);
                    AppLog.debugFormat("TxtReader", "parseRet=%s arg=%s", Boolean.toString(parseRet), arg);
                    // keyDesc ends as ok, parse_fail or no_model and becomes part of the archived
                    // file name.
                    keyDesc = parseRet ? "ok" : "parse_fail";
                    if (parseRet) {
                        result = this.processArgument(model, arg);
                        if (result == null) {
                            AppLog.debugFormat("TxtReader", "processTxtArgument return null");
                        }
                    }
                } else {
                    AppLog.debugFormat("TxtReader", "no find Model key=%s", key);
                }

                // Every message of four bytes or more is archived under a folder named by its key,
                // whether or not it was handled. The directory check skips keys whose path would
                // resolve outside the base folder, and a save error is only logged and does not
                // change the reply.
                try {
                    File baseDir = new File("E:\\txt\\");
                    File file = new File(baseDir, key);
                    if (isWithinDirectory(baseDir, file)) {
                        file.mkdirs();
                        // The name is a time in milliseconds, then an underscore and keyDesc,
                        // ending in .txt, so a parsed message gets a name ending in _ok.txt.
                        File file2Save = new File(file, System.currentTimeMillis() + "_" + keyDesc + ".txt");
                        FileTool.writeBytes(file2Save, rawTxt, 0, rawTxt.length);
                    } else {
                        AppLog.debugFormat("TxtReader", "skip save key=%s", key);
                    }
                } catch (Throwable ex) {
                    AppLog.error("TxtReader", ex);
                }
            }
            // A null result from any path, including a missing model or a failed parse, is
            // replaced by the first request line plus a not-supported notice encoded as GBK.
            if (result == null) {
                try {
                    result = (rawTxt2Line1 + "\r\n暂不支持该操作\r\n").getBytes("GBK");
                } catch (Throwable ex) {
                    // If GBK encoding throws, a plain-text notice in the platform charset is used
                    // instead.
                    result = (rawTxt2Line1 + "unknow op\r\n").getBytes();
                }
            }
            return result;
        } finally {
            // Runs even when an exception escapes, so failed calls are still recorded with their
            // elapsed time.
            InvokeWatcher stat = this.statsRecorder;
            if (stat != null) {
                stat.record(executeTimeType, Clock.now() - start);
            }
        }
    }
}
