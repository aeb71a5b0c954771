/*
 * Registers a handler as a listener on the print context's client task.
 */
package com.px.print.util;

import com.px.print.PrintInit;

import unnamed.TaskHandler;

public class AsyncTaskHelper {
    public static void asyncExecute(TaskHandler handler) {
        PrintInit.getInstance().getContext().getClientTask().addListener(handler);
    }
}
