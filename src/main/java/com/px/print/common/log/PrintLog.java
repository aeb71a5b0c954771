/*
 * Funnels the print subsystem's log lines through one formatter into AppLog, each tagged with a
 * "print-" prefixed category. Every category method passes its tag, message and arguments to log,
 * which fills SLF4J-style {} placeholders. The printProcess and printSchedule overloads first put
 * ids in front of the message (print id, receipt type, optional printer id, or job id) so that
 * lines for one job can be searched together. A throwable left over after formatting turns the
 * line into an error entry instead of an info entry.
 */
package com.px.print.common.log;

import com.px.print.common.constant.ReceiptType;
import com.px.print.domain.Printer;
import com.px.print.manager.bo.PrintBO;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

import unnamed.AppLog;

public class PrintLog {

    /**
     * Shared prefix for every tag below; callers such as CharsetUtil also use it directly as a
     * tag.
     */
    public static final String TAG = "print-";

    public static final String TAG_CATEGORY = TAG + "category";

    public static final String TAG_INIT = TAG + "init";

    public static final String TAG_JOB = TAG + "job";

    public static final String TAG_MAIN_PROCESS = TAG + "main-process";

    public static final String TAG_MAIN_SCHEDULE = TAG + "main-schedule";

    public static final String TAG_PRINTER_MANAGE = TAG + "printer-manage";

    public static final String TAG_SETTING = TAG + "setting";

    public static final String TAG_PRINTER_STATUS = TAG + "printer-status";

    public static final String TAG_RECEIPT = TAG + "receipt";

    public static final String TAG_MONEYBOX = TAG + "moneybox";

    public static final String TAG_UPGRADE = TAG + "upgrade";

    public static void category(String message, Object... args) {
        log(TAG_CATEGORY, message, args);
    }

    public static void init(String message, Object... args) {
        log(TAG_INIT, message, args);
    }

    public static void job(String message, Object... args) {
        log(TAG_JOB, message, args);
    }

    /**
     * arrayFormat replaces each {} in order with args and splits off a trailing Throwable that has
     * no placeholder left as getThrowable. For example, log(TAG, "encoding error", e) has no {},
     * so e becomes the throwable and the line goes to AppLog.error with it.
     */
    public static void log(String tag, String message, Object... args) {
        FormattingTuple logRecord = MessageFormatter.arrayFormat(message, args);
        if (logRecord.getThrowable() == null) {
            AppLog.info(tag, logRecord.getMessage());
        } else {
            AppLog.error(tag, logRecord.getMessage(), logRecord.getThrowable());
        }
    }

    public static void moneyBox(String message, Object... args) {
        log(TAG_MONEYBOX, message, args);
    }

    public static void printProcess(String message, Object... args) {
        log(TAG_MAIN_PROCESS, message, args);
    }

    /**
     * Repeats the printId/receiptType pair once per receipt type, each followed by ", ", then
     * appends the message with no extra separator. For printId "7", types A and B and message
     * "done" the text is "printId=7, receiptType=A, printId=7, receiptType=B, done". An empty
     * array leaves just the message.
     */
    public static void printProcess(String printId, ReceiptType[] receiptTypes, String message, Object... args) {
        StringBuilder messageBuilder = new StringBuilder();
        for (ReceiptType receiptType : receiptTypes) {
            messageBuilder.append("printId=").append(printId);
            messageBuilder.append(", receiptType=").append(receiptType.toString());
            messageBuilder.append(", ");
        }
        if (message != null && message.length() != 0) {
            messageBuilder.append(message);
        }
        log(TAG_MAIN_PROCESS, messageBuilder.toString(), args);
    }

    public static void printProcess(String printId, ReceiptType receiptType, String message,
            Object... args) {
        // -1 means no printer: the long overload writes printerId only when it is zero or more.
        printProcess(printId, receiptType, -1L, message, args);
    }

    public static void printProcess(String printId, ReceiptType receiptType,
            Printer printer, String message, Object... args) {
        printProcess(printId, receiptType, printer.getId(), message, args);
    }

    public static void printProcess(String printId, ReceiptType receiptType,
            PrintBO printBO, String message, Object... args) {
        printProcess(printId, receiptType, printBO.getPrinter().getId(), message, args);
    }

    /**
     * The prefix built here goes through log as part of the pattern, so its {} placeholders are
     * filled from args along with any in message.
     */
    public static void printProcess(String printId, ReceiptType receiptType, long printerId,
            String message, Object... args) {
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("printId=").append(printId);
        messageBuilder.append(", receiptType=").append(receiptType.toString());
        if (printerId >= 0) {
            messageBuilder.append(", printerId=").append(printerId);
        }
        if (message != null && message.length() != 0) {
            messageBuilder.append(", ").append(message);
        }
        log(TAG_MAIN_PROCESS, messageBuilder.toString(), args);
    }

    public static void printerManage(String message, Object... args) {
        log(TAG_PRINTER_MANAGE, message, args);
    }

    public static void printerStatus(String message, Object... args) {
        log(TAG_PRINTER_STATUS, message, args);
    }

    public static void receipt(String message, Object... args) {
        log(TAG_RECEIPT, message, args);
    }

    public static void setting(String message, Object... args) {
        log(TAG_SETTING, message, args);
    }

    /**
     * Same prefixing as printProcess but keyed by job id and logged under the schedule tag; a null
     * or empty message leaves only "jobId=...".
     */
    public static void printSchedule(String jobId, String message, Object... args) {
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("jobId=").append(jobId);
        if(message != null && message.length() != 0) {
            messageBuilder.append(", ").append(message);
        }
        log(TAG_MAIN_SCHEDULE, messageBuilder.toString(), args);
    }

    public static void upgrade(String message, Object... args) {
        log(TAG_UPGRADE, message, args);
    }
}
