/*
 * Builds printer steps for an image, a left-aligned text and a paper cut; each step does its work
 * only when doPrint runs later. The image step scales wide bitmaps down to the printable width,
 * which it takes from VellerelSdkService, with 384 as the fallback.
 */
package unnamed;

import android.graphics.Bitmap;

import com.landicorp.android.eptapi.device.Printer;
import com.sankuai.erp.core.bean.Align;
import com.sankuai.erp.core.bean.IBitmap;
import com.sankuai.erp.core.utils.BitmapUtil;
import com.sankuai.erp.core.utils.StringUtil;
import com.sankuai.erp.print.v2.VellerelSdkService;

public class PrinterSteps {
    public final static Logger2 LOG = LoggerFactory.getLogger("EscInstructionControlConverter");
    public static Printer.Step bitmapStep(IBitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Casts to BitmapWrapper2, so any other IBitmap implementation throws ClassCastException
        // here.
        final Bitmap image = ((BitmapWrapper2) bitmap).getBitmap();
        if (image == null) {
            return null;
        }
        return new Printer.Step() {
            @Override
            public void doPrint(Printer printer) {
                Bitmap printBitmap = image;
                int printWidth = getPrintWidth();
                if (printBitmap.getWidth() > printWidth) {
                    printBitmap = BitmapScaler.scale(printBitmap, printWidth);
                    if (printBitmap == null) {
                        // If scaling yields null, the step prints nothing.
                        return;
                    }
                }

                printer.setFormat(defaultFormat());
                // 高度按 8 点对齐
                int alignedHeight = ((printBitmap.getHeight() + 7) / 8) * 8;
                printer.printImage(0,
                    printBitmap.getWidth(),
                    alignedHeight,
                    BitmapUtil.imageToVellerelBitmapData(new BitmapWrapper2(printBitmap))
                );
                // Recycles the printed bitmap, which is the captured image itself when no scaling
                // was needed, so the step's source is used up after one print.
                printBitmap.recycle();
            }
        };
    }

    public static int getPrintWidth() {
        return queryPrintWidth();
    }

    public static int queryPrintWidth() {
        int width = VellerelSdkService.getPrinter().getValidWidth();
        // A zero or negative reported width falls back to 384.
        if (width <= 0) {
            width = 384;
        }
        return width;
    }

    /**
     * 生成文本打印步骤
     *
     * @param text   文本
     * @return 打印步骤，文本为空时为 null
     */
    public static Printer.Step textStep(final String text) {
        // Null or empty text logs an error and yields no step.
        if (StringUtil.isEmpty(text)) {
            LOG.error("text is empty");
            return null;
        }
        return new Printer.Step() {
            @Override
            public void doPrint(Printer printer) {
                printer.printText(PrintHelper2.toAlignment(Align.LEFT), text);
            }
        };
    }

    /**
     * 切纸
     */
    public static Printer.Step cutStep() {
        return new Printer.Step() {
            @Override
            public void doPrint(Printer printer) {
                printer.autoCutPaper();
            }
        };
    }

    public static Printer.Format defaultFormat() {
        return createFormat();
    }

    public static Printer.Format createFormat() {
        final Printer.Format format = new Printer.Format();
        // Sets only the vertical spacing, to zero.
        format.setYSpace(0);
        return format;
    }
}
