/*
 * Prepends header elements to a receipt's element list before conversion, except for TSPL_XML
 * jobs, which are left untouched. apply requires non-null receipt data and a non-null element
 * list, then hands off to buildPreElement. In offline mode, buildPreElement inserts a driver-type
 * line, found by matching the job's puid against PrinterSdk's driver list, and a jobId line. If
 * the job wrapper is marked as repeat, it also inserts a reprint banner. Every insert goes to
 * index 0, so the final order is banner, jobId, driver type, then the original elements.
 */
package com.sankuai.erp.core.parser.plugin;

import com.sankuai.erp.core.Environment;
import com.sankuai.erp.core.PrinterException;
import com.sankuai.erp.core.PrinterSdk;
import com.sankuai.erp.core.bean.DriverTO;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.bean.JobType;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.bean.PrintReceiptData;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.ReceiptUitl;

import java.util.ArrayList;
import java.util.List;

/**
 * 构建预打印元素.
 * 1. 补打时添加补打标识
 * 2. 离线模式下添加 jobId 和驱动类型
 */
public class BuildPreElementPlugin implements ConverterPlugin<PrintReceiptData<PrintElement>> {
    
    /**
     * Every insertion uses this index, so each later insert lands ahead of the earlier ones.
     */
    public static final int FIRST_INDEX = 0;
    
    public final PrintJobWrapper mPrintJobWrapper;
    
    public BuildPreElementPlugin(PrintJobWrapper printJobWrapper) {
        this.mPrintJobWrapper = printJobWrapper;
    }

    @Override
    public void apply(PrintReceiptData<PrintElement> printReceiptData,
                      PrintReceiptParams printReceiptParams) throws PrinterException {
        // Null data or a null element list throws instead of being skipped, which aborts the
        // conversion for this receipt.
        if (printReceiptData == null) {
            throw new NullPointerException("BuildPreElementPlugin -> receiptData is null");
        }
        List<PrintElement> elements = printReceiptData.getElements();
        if (elements == null) {
            throw new NullPointerException("BuildPreElementPlugin -> No element");
        }
        buildPreElement(elements, printReceiptParams.getJobType());
    }

    /**
     * 在元素列表头部插入前置元素, TSPL 不做处理
     * @param elements  打印元素
     * @param jobType   打印指令类型
     */
    public void buildPreElement(List<PrintElement> elements,
                                JobType jobType) throws PrinterException {
        if (JobType.TSPL_XML == jobType) {
            return;
        }
        // 离线模式添加驱动类型和 jobId
        if (Environment.CONFIG.isOffLine()) {
            // Linear search in which the first driver whose puid equals the job's puid wins. With
            // no match, driverType stays null and the line falls back to the unknown-type label.
            List<DriverTO> driverTOS = PrinterSdk.getDriverTO();
            DriverType driverType = null;
            for (DriverTO driverTO : driverTOS) {
                if (CommonUtils.safeEquals(driverTO.getPuid(), mPrintJobWrapper.getPuid())) {
                    driverType = driverTO.getType();
                    break;
                }
            }
            // The driver-type line is inserted before the jobId line, so the jobId line ends up
            // above it.
            elements.add(FIRST_INDEX, ReceiptUitl.buildPrintElement(driverType != null ? "驱动类型:" + driverType.getPrefix() : "驱动类型:未知类型"));
            elements.add(FIRST_INDEX,
                    ReceiptUitl.buildPrintElement("jobId:" + mPrintJobWrapper.getJobId()));
        }
        // This is checked after the offline block, so the banner sits above the jobId and
        // driver-type lines.
        if (mPrintJobWrapper.isRepeat()) {
            elements.add(FIRST_INDEX, buildRepeatElement());
        }
    }

    /**
     * 构造补打标识
     */
    private PrintElement buildRepeatElement() {
        //补打签
        PrintElement repeatHint = ReceiptUitl.buildPrintElement("请与上一张单据核对是否重复");
        repeatHint.elementId = "flex-item";

        PrintElement repeatMark = ReceiptUitl.buildPrintElement("*补打*", true, true);
        repeatMark.elementId = "flex-item";

        // The mark is added before the hint, so in the child list it comes first.
        List<PrintElement> printElements = new ArrayList<>();
        printElements.add(repeatMark);
        printElements.add(repeatHint);

        // A flex-layout parent with a fresh ReceiptLayout wraps the two flex-item children into
        // one element.
        PrintElement flexLayout = new PrintElement();
        flexLayout.childElements = printElements;
        flexLayout.elementId = "flex-layout";
        flexLayout.receiptLayout = new ReceiptLayout();

        return flexLayout;
    }
}
