/*
 * Builds the ESC byte blocks that wrap a print job. The leading block resets the printer and, when
 * print codes are on, prints a start code in plain left-aligned text. The trailing block feeds
 * paper, cuts and beeps when both the printer and the job allow it, restores plain font and left
 * alignment, and can add an end code. Each call writes into its own stream, so calls share no
 * state apart from the injected instruction set and driver records.
 */
package com.sankuai.erp.core.parser.generator;

import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.driver.DriverRecords;
import com.sankuai.erp.core.parser.instruction.EscInstructionSet;
import com.sankuai.erp.core.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class EscInstructionControlConverter implements ControlConverter<byte[]> {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("EscInstructionControlConverter");

    /**
     * Read only for its total send count, which numbers the start and end print codes.
     */
    public final DriverRecords mDriverRecords;

    public final EscInstructionSet mInstructionSet;

    public EscInstructionControlConverter(EscInstructionSet instructionSet, DriverRecords driverRecords) {
        mInstructionSet = instructionSet;

        mDriverRecords = driverRecords;
    }

    @Override
    public byte[] buildPreControl(PrintJobWrapper printJobWrapper) {

        // Output is returned even on failure and holds whatever was written before the exception.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            //开启打印码时先输出打印码
            if (printJobWrapper.isEnablePrintCode()) {
                //初始化
                out.write(mInstructionSet.feedLine());
                // In this branch a line feed goes out before the printer init, then the font and
                // alignment are set explicitly before the code text.
                out.write(mInstructionSet.initPrinter());
                out.write(mInstructionSet.font(false, false, false));
                out.write(mInstructionSet.left());
                // The print code is numbered with the driver's total send count.
                out.write(StringUtil.formatPrintCodeForByte(printJobWrapper.getStartPrintCodeFormat(), mDriverRecords.getTotalSendCount()));
                out.write(mInstructionSet.feedLine());
            } else {
                //初始化
                out.write(mInstructionSet.initPrinter());
            }
        } catch (Exception e) {
            LOGGER.error("buildPreControl -> {} ", e);
        }
        // The returned array is never null, but it can be empty if the first write throws.
        return out.toByteArray();
    }

    @Override
    public byte[] buildAfterControl(PrintJobWrapper printJobWrapper) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            //设置走纸行数
            int feedLine = printJobWrapper.getFeedLine() == 0 ? this.mInstructionSet.getEndLine() : printJobWrapper.getFeedLine();
            for (int i = 0; i < feedLine; i++) {
                out.write(mInstructionSet.feedLine());
            }
            //打印机支持切纸且本次需要切纸时才进行切纸
            if (mInstructionSet.isSupportCutPaper() && printJobWrapper.isCutPaper()) {
                out.write(mInstructionSet.feedCutPaper());
            }

            //如果打开了自动蜂鸣功能且打开了本功能 则进行蜂鸣
            if (mInstructionSet.isSupportBeep() && printJobWrapper.isBizz()) {
                out.write(mInstructionSet.printBeep(printJobWrapper.getBeepCount(), printJobWrapper.getBeepTime()));
            }
            //重置字体与对齐方式
            out.write(mInstructionSet.font(false, false, false));
            out.write(mInstructionSet.left());

            if (printJobWrapper.isEnablePrintCode()) {
                // The end print code is written last, after the cut.
                out.write(StringUtil.formatPrintCodeForByte(printJobWrapper.getEndPrintCodeFormat(), mDriverRecords.getTotalSendCount()));
            }
        } catch (IOException e) {
            // Only IOException is caught here, while the pre control catches every Exception.
            LOGGER.error("buildAfterControl -> {} ", e);
        }
        return out.toByteArray();
    }
}
