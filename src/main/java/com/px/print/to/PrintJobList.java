/*
 * Page of print jobs: overall and page totals, the current page number, and that page's jobs.
 */
package com.px.print.to;

import com.sankuai.erp.core.bean.PrintJob;

public class PrintJobList {

    public int total;

    public int pageTotal;

    public int page;

    public PrintJob[] jobs;
}
