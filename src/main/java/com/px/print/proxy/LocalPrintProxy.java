/*
 * Builds a fixed 58 mm ESC_XML test job and submits it to PrinterSdk for the printer given by
 * puid. The job exercises alignment, font sizes, inline spans, table cells with overflowing text
 * and an image. Each call gets a fresh random job id. A print failure is only written out as a
 * stack trace.
 */
package com.px.print.proxy;

import com.sankuai.erp.core.PrinterException;
import com.sankuai.erp.core.PrinterSdk;
import com.sankuai.erp.core.bean.JobType;
import com.sankuai.erp.core.bean.PaperWidth;
import com.sankuai.erp.core.bean.PrintJob;

import java.util.UUID;

public class LocalPrintProxy {
    public static final String TAG = "LocalPrintProxy";
    /**
     * puid selects the target printer, and bitmap is copied straight into the job's bitmap flag.
     */
    public static void testPrintJob58(String puid, boolean bitmap) {
        PrintJob printJob = new PrintJob();
        printJob.setPuid(puid);
        printJob.setType(JobType.ESC_XML);
        // The 58 mm width matches the template's 32-column layout: the separator line is 32 wide,
        // and each table row has four cells of width 8 (4 × 8 = 32).
        printJob.setWidth(PaperWidth.WIDTH_58MM.getValue());
        String printTest = "" +
                "<print>\n" +
                "    <div align=\"center\" font=\"WHB\">打印机测试</div>\n" +
                "    <line width=\"32\"/>\n" +
                "    <div align=\"left\">居左指令</div>\n" +
                "    <div align=\"center\">居中指令</div>\n" +
                "    <div align=\"right\">居右指令</div>\n" +
                "    <div font=\"D\">正常字体指令</div>\n" +
                "    <div font=\"W\">倍宽字体指令</div>\n" +
                "    <div font=\"H\">倍高字体指令</div>\n" +
                "    <div font=\"B\">加粗字体指令</div>\n" +
                "    <div font=\"WH\">倍宽高字体指令</div>\n" +
                "    <div font=\"WHB\">倍宽高加粗字体指令</div>\n" +
                "    <div/>\n" +
                "    <span>行内元素1</span>\n" +
                "    <span>行内元素2</span>\n" +
                "    <tr>\n" +
                "        <td width=\"8\">默认</td>\n" +
                "        <td align=\"left\" width=\"8\">居左</td>\n" +
                "        <td align=\"center\" width=\"8\">居中</td>\n" +
                "        <td align=\"right\" width=\"8\">居右</td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td width=\"8\">默认</td>\n" +
                "        <td font=\"H\" width=\"8\">倍高</td>\n" +
                "        <td font=\"W\" width=\"8\">倍宽</td>\n" +
                "        <td font=\"HW\" width=\"8\">倍宽高</td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td width=\"8\">很长很长很长很长很长很长很长很长很长很长</td>\n" +
                "        <td font=\"H\" width=\"8\">很长很长很长很长很长很长很长很长很长很长</td>\n" +
                "        <td font=\"W\" width=\"8\">很长很长很长很长很长很长很长很长很长很长</td>\n" +
                "        <td font=\"HW\" width=\"8\">很长很长很长很长很长很长很长很长很长很长</td>\n" +
                "    </tr>\n" +
                "    <img src=\"https://img.example/erp/6dabe2be852ae61391bc3550f7c96729143579.png\" />\n" +
                "</print>";
        printJob.setTemplate(printTest);
        // A random UUID gives every call a different job id, even when puid and template are the
        // same.
        printJob.setJobId(UUID.randomUUID().toString());
        // Marks the job as coming from this package.
        printJob.setSource("com.px.print");
        printJob.setBitmap(bitmap);
        try {
            // PrinterException is caught below and not rethrown, so the caller cannot tell whether
            // the job was accepted.
            PrinterSdk.printJob(printJob);
        } catch (PrinterException e) {
            e.printStackTrace();
        }
    }
}
