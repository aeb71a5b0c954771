/*
 * Supplies a text-measurer factory that hands back one shared PrintTextMeasurer instance whatever
 * receipt render type is requested.
 */
package unnamed;

import com.sankuai.erp.core.bean.ReceiptRenderType;
import com.sankuai.erp.core.parser.calculate.MeasureToolFactory;
import com.sankuai.erp.core.parser.calculate.TextMeasurer;

public class TextMeasurerProvider implements MeasureToolFactory.ITextMeasurerFactory {

    public TextMeasurer textMeasurer = new PrintTextMeasurer();

    @Override
    public TextMeasurer createTextMeasurer(ReceiptRenderType type) {
        return textMeasurer;
    }
}
