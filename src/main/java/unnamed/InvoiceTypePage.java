/*
 * Dialog that offers two invoice types as a grid of selectable items, each drawn with the
 * invoice-type icon. The current choice lives in invoiceType. Clicking an item updates it and
 * reloads the grid so the highlight moves, and when "电子发票" ends up chosen it reports progress step
 * 1 to the listener.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class InvoiceTypePage extends BaseDialog {
    public final CachedImage icon = getUiBuilder().getImage("/img/bill/invoicetype.png");
    public ProgressListener listener;
    public DataViewHolder list;
    /**
     * Starts on "纸质发票"; each item compares its content with this value to decide whether it shows
     * as selected.
     */
    public String invoiceType = "纸质发票";

    public InvoiceTypePage(ModuleRegistry2 app, ProgressListener listener) {
        super(app);
        this.listener = listener;
    }

    @Override
    public String getUiPath() {
        return "/invoice/paper_invoiceInfo.ui";
    }

    public final void onInvoiceChanged(InvoiceInfoResult info, String value) {
        buildList();
    }

    /**
     * Rebuilds the grid, then relays out and repaints so the new items appear.
     */
    public void onSelectionChanged(InvoiceInfoResult info, String value) {
        onInvoiceChanged(info, value);
        refresh();
    }

    public final void refresh() {
        getView().relayout();
        getView().repaint();
    }

    public final void buildList() {
        GridSelectAdapter adapter = new GridSelectAdapter(getUiBuilder(), 140, 50, 20, 8) {
            @Override
            public int getItemWidth(int index, int offset) {
                return InvoiceTypePage.this.getUiBuilder().scale(193);
            }

            @Override
            public PaintSelectView newView() {
                return new PaintSelectView(factory, InvoiceTypePage.this.getUiBuilder().getFont(18), fillColor, borderColor, InvoiceTypePage.this.icon);
            }
        };
        // Each call creates a fresh adapter and rebinds the holder found under view id 10651,
        // replacing the earlier data.
        this.list = viewTool.getDataViewHolder(10651);
        this.list.bind(adapter);
        this.list.setDatas(createOptions());
    }

    public final List createOptions() {
        ArrayList list = new ArrayList();
        list.add(createOption("纸质发票"));
        list.add(createOption("电子发票"));
        return list;
    }

    public final ViewData createOption(final String content) {
        return new BaseItem() {
            @Override
            public String getContent() {
                return content;
            }

            @Override
            public boolean isSelected() {
                return TextUtils2.equalsNullSafe(InvoiceTypePage.this.invoiceType, content);
            }

            @Override
            public void onClicked(DataView<ViewData> dv) {
                // Re-clicking the item that is already selected skips the reload but still runs
                // the check below.
                if (!TextUtils2.equalsNullSafe(InvoiceTypePage.this.invoiceType, content)) {
                    InvoiceTypePage.this.invoiceType = content;
                    InvoiceTypePage.this.list.reload();
                }
                String str = InvoiceTypePage.this.invoiceType;
                // A string switch: the hash narrows the case and equals confirms it, so c becomes
                // 0 only for "电子发票", 1 for "纸质发票", and otherwise stays at this no-match value.
                char c = 65535;
                int hashCode = str.hashCode();
                if (hashCode != 917039538) {
                    if (hashCode == 1001842983 && str.equals("纸质发票")) {
                        c = 1;
                    }
                } else if (str.equals("电子发票")) {
                    c = 0;
                }
                // So every click on "电子发票", even when it is already selected, calls onProgress(1),
                // while choosing "纸质发票" reports nothing.
                if (c == 0 && InvoiceTypePage.this.listener != null) {
                    InvoiceTypePage.this.listener.onProgress(1);
                }
            }
        };
    }
}
