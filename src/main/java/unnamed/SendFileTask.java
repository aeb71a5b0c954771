/*
 * Writes one batch of order records as text to a fixed-name file in the module's accept-file
 * directory, then signals a window. Each queueX method stores its array in its own field and sets
 * doWork to a code. run(), called directly or through onTaskResult, dispatches on that code to the
 * matching sendX method. Every sendX calls writeMessage with the same file name, its own header
 * string and notify set to true. Because the code and arrays are plain fields, queueing a second
 * batch before run() changes which batch is sent.
 */
package unnamed;

import com.chen.hwnd.Hwnd;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SendFileTask implements Runnable, TaskCallback {

    public OptionsSource task;
    public NewDishItem[] batchOrder2;
    public CxtModule cxtModuleSettings;
    public String sendFilePath;
    /**
     * Codes: 0 sendNewOrders, 1 sendCookingMethods, 2 sendQuantityChanges, 3 sendWeighings, 5
     * sendTableItemMoves, 6 sendOpenOrders, 7 sendWholeOrderMethods, 8 sendOrderNotes, 9
     * sendHeadCounts, 10 sendMergedOrders, 12 sendTransfers, 13 sendSoldOutQueries. It starts at
     * 0, and codes outside the switch do nothing.
     */
    public int doWork = 0;

    public SendFileTask(CxtModule cxtModuleSettings) {
        this.cxtModuleSettings = cxtModuleSettings;
        // The directory is read once here, so later changes to the module's accept path do not
        // reach this task.
        this.sendFilePath = cxtModuleSettings.getAcceptFilePath();
        Hashtable hashtable = new Hashtable();
    }

    /**
     * Returns false for a null or empty path and true for an existing directory. Otherwise it
     * returns the result of mkdirs, which is false when a plain file already sits at that path or
     * creation fails.
     */
    public static boolean ensureDirectory(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }

        File file = new File(path);
        return (file.exists() && file.isDirectory()) ? true : file.mkdirs();
    }

    public void queueNewOrders(NewDishItem[] newOrders) {
        this.doWork = 0;
        this.batchOrder2 = newOrders;
    }

    @Override
    public void run() {
        // With doWork still 0 and nothing queued, sendNewOrders passes null and writeMessage
        // writes only the header line.
        switch (this.doWork) {
            case 0:
                sendNewOrders(this.batchOrder2);
                break;
            case 1:
                sendCookingMethods(this.cookOrder);
                break;
            case 2:
                sendQuantityChanges(this.batchOrder1);
                break;
            case 3:
                sendWeighings(this.weighOrders);
                break;
            case 5:
                sendTableItemMoves(this.itemMoveOrder);
                break;
            case 6:
                sendOpenOrders(this.openTableOrder);
                break;
            case 7:
                sendWholeOrderMethods(this.wholeCookOrders);
                break;
            case 8:
                sendOrderNotes(this.remarkOrder);
                break;
            case 9:
                sendHeadCounts(this.diningPeopleOrder);
                break;
            case 10:
                sendMergedOrders(this.mergedOrder);
                break;
            case 12:
                sendTransfers(this.transferRequests1);
                break;
            case 13:
                sendSoldOutQueries(this.soldOutTransactionOrder);
                break;
            case 14:
                fail(this.task);
                throw null;
            default:
        }
    }

    /**
     * Run through the client task pool (a type 2 task) the queued batch is sent as run() sends it.
     */
    @Override
    public void onTaskResult(ElementFactory factory, int action) {
        run();
    }

    public void fail(OptionsSource param) {
        param.getOptions();
        throw null;
    }

    public DiningTableRequest[] openTableOrder;

    public void queueOpenOrders(DiningTableRequest[] batchOrders) {
        this.doWork = 6;
        this.openTableOrder = batchOrders;
    }

    public DishRushState[] cookOrder;

    public void sendCookingMethods(DishRushState[] batchOrder) {
        writeMessage(this.sendFilePath, "\u53d1\u9001.txt", "\u6539\u8d77\u83dc\u65b9\u5f0f", batchOrder, true);
    }

    public void queueCookingMethods(DishRushState[] batchOrder) {
        this.doWork = 1;
        this.cookOrder = batchOrder;
    }

    public void sendSoldOutQueries(EmptyTransformer[] currentOrder) {
        writeMessage(this.sendFilePath, "\u53d1\u9001.txt", "\u4f30\u6e05\u67e5\u8be2", currentOrder, true);
    }

    public void sendOpenOrders(DiningTableRequest[] batchOrders) {
        writeMessage(this.sendFilePath, "\u53d1\u9001.txt", "\u5f00\u7ed3\u5355", batchOrders, true);
    }

    public void sendMergedOrders(PayCodePair[] batchOrder) {
        writeMessage(this.sendFilePath, "\u53d1\u9001.txt", "\u5e76\u5355", batchOrder, true);
    }

    public void sendTransfers(TrimmedKeyBuilder[] batchOrders) {
        writeMessage(this.sendFilePath, "\u53d1\u9001.txt", "\u79fb\u53f0", batchOrders, true);
    }

    public void sendTableItemMoves(CommaJoinedRecord[] batchOrder) {
        writeMessage(this.sendFilePath, "\u53d1\u9001.txt", "\u5355\u54c1\u79fb\u53f0", batchOrder, true);
    }

    public void sendWeighings(CommaSeparatedValue[] batchOrders) {
        writeMessage(this.sendFilePath, "\u53d1\u9001.txt", "\u8ba1\u91cf", batchOrders, true);
    }

    public void sendQuantityChanges(QuantityEntry[] batchOrders) {
        writeMessage(this.sendFilePath, "\u53d1\u9001.txt", "\u6539\u91cf", batchOrders, true);
    }

    public PayCodePair[] mergedOrder;

    public void queueMergedOrders(PayCodePair[] batchOrder) {
        this.doWork = 10;
        this.mergedOrder = batchOrder;
    }

    public CheckoutRequest[] diningPeopleOrder;

    public void sendHeadCounts(CheckoutRequest[] batchOrder) {
        writeMessage(this.sendFilePath, "\u53d1\u9001.txt", "\u6539\u4eba\u6570", batchOrder, true);
    }

    public void queueHeadCounts(CheckoutRequest[] batchOrder) {
        this.doWork = 9;
        this.diningPeopleOrder = batchOrder;
    }

    public void sendOrderNotes(TrimmedPairKey[] batchOrder) {
        writeMessage(this.sendFilePath, "\u53d1\u9001.txt", "\u6574\u5355\u5907\u6ce8", batchOrder, true);
    }

    public TrimmedPairKey[] remarkOrder;

    public void queueOrderNotes(TrimmedPairKey[] batchOrder) {
        this.doWork = 8;
        this.remarkOrder = batchOrder;
    }

    public EmptyTaskListener[] wholeCookOrders;

    public void sendWholeOrderMethods(EmptyTaskListener[] batchOrder) {
        writeMessage(this.sendFilePath, "\u53d1\u9001.txt", "\u6574\u5355\u6539\u8d77\u83dc\u65b9\u5f0f", batchOrder, true);
    }

    public CommaJoinedRecord[] itemMoveOrder;

    public void queueTableMoves(CommaJoinedRecord[] batchOrders) {
        this.doWork = 5;
        this.itemMoveOrder = batchOrders;
    }

    public TrimmedKeyBuilder[] transferRequests1;

    public void queueTransfers(TrimmedKeyBuilder[] transferRequests2) {
        this.doWork = 12;
        this.transferRequests1 = transferRequests2;
    }

    public CommaSeparatedValue[] weighOrders;

    public void queueWeighings(CommaSeparatedValue[] batchOrder) {
        this.doWork = 3;
        this.weighOrders = batchOrder;
    }

    public QuantityEntry[] batchOrder1;

    public void queueQuantityChanges(QuantityEntry[] batchOrder) {
        this.doWork = 2;
        this.batchOrder1 = batchOrder;
    }

    public EmptyTransformer[] soldOutTransactionOrder;

    public void sendNewOrders(NewDishItem[] batchOrder) {
        writeMessage(this.sendFilePath, "\u53d1\u9001.txt", "\u65b0\u70b9", batchOrder, true);
    }

    /**
     * Synchronized, so concurrent calls on one instance cannot interleave their text. str is the
     * directory, str2 the file name, str3 the header, describables the records and z whether to
     * notify. Nothing at all happens while the module's cxtConfig is disabled.
     */
    public synchronized void writeMessage(String str, String str2, String str3, Describable[] describables, boolean z) {
        if (this.cxtModuleSettings.cxtConfig.isEnable()) {
            ensureDirectory(str);
            File file = new File(str, str2);
            StringBuilder stringBuilder = new StringBuilder();
            // A null or empty header adds no header line, leaving only record lines.
            if (!"".equals(str3) && str3 != null) {
                stringBuilder.append(str3);
                stringBuilder.append(System.getProperty("line.separator"));
            }
            if (describables != null && describables.length > 0) {
                for (int i = 0; i < describables.length; i++) {
                    try {
                        if (false) {
                            throw (UnsupportedEncodingException) null;
                        }
                        String description = describables[i].describe();
                        // Records with an empty description add no line; a header plus records
                        // describing as "a", "" and "b" gives three lines.
                        if (TextUtils2.isNotEmpty(description)) {
                            stringBuilder.append(description).append(System.getProperty("line.separator"));
                        }
                    } catch (UnsupportedEncodingException e) {
                        Logger.getLogger(SendFileTask.class.getName()).log(Level.SEVERE, null, e);
                        return;
                    }
                }

                AppLog.debugFormat("CXTArgumentProcessorImpl", "write \u53d1\u9001.txt Message { %s }", new Object[]{stringBuilder.toString()});
            }

            try {
                // getBytes() uses the platform default charset, so the file's encoding follows the
                // machine. An empty text skips the write, but the notify below still runs.
                if (TextUtils2.isNotEmpty(stringBuilder.toString())) {
                    byte[] bytes = stringBuilder.toString().getBytes();
                    // A false result is turned into an IOException so it takes the log-and-return
                    // path, which also skips the notify.
                    if (!FileTool.writeBytes(file, bytes, 0, bytes.length)) {
                        throw new IOException("write failed: " + file);
                    }
                }
            } catch (IOException e) {
                Logger.getLogger(SendFileTask.class.getName()).log(Level.SEVERE, null, e);
                return;
            }

            // Reached only after a successful or skipped write: the module is unpaused and a
            // message is posted to the window id held in CxtModule.cxtWindowId.
            if (z) {
                this.cxtModuleSettings.setPaused(false);
                Hwnd.postMessage(CxtModule.cxtWindowId, 1280, 0, 80001);
            }
        }
    }
}
