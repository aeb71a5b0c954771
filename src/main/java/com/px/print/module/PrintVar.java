package com.px.print.module;

import com.px.print.PrintDetail;

import java.util.Arrays;

/**
 * Names of the print model types. The table is 1-based by type: type n is entry n - 1, the same
 * name as PrintDetail.PRINT_TYPE_NAMES[n].
 */
public class PrintVar {

    public static final String[] MODEL_TYPE_NANES =
            Arrays.copyOfRange(PrintDetail.PRINT_TYPE_NAMES, 1, PrintDetail.PRINT_TYPE_NAMES.length);
}
