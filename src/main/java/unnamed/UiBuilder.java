/*
 * Static helpers that assemble views through a ViewFactory. buildHeaderRow wraps one styled text
 * label, with margins and padding, in a packed layout. buildPayRow puts one such row per label
 * into a horizontal row, giving each the shared listener and its id. buildPage places a list panel
 * and an optional pay row on a root panel.
 */
package unnamed;

/**
 * Layout/widget builder helpers.
 */
public class UiBuilder {

    public static View2 buildHeaderRow(ViewFactory panel, String color, String string, TextStyle font, Color background) {
        LayoutHolder Arow = panel.createLayout();
        Arow.setName(color);
        // The alpha is the byte value 1, and the layout is packed only after padding is set so the
        // size includes it.
        Arow.setAlpha((byte) 1);

        View2 label = panel.createText(string, font);
        label.setBackground(background);
        LayoutParams Alabel = new LayoutParams(17);
        Alabel.setMarginsFrom(panel, 10, 5, 10, 5);
        Arow.addView(label, Alabel);

        Arow.setPadding(12);
        Arow.pack();

        return Arow;
    }

    public static PanelBuilder buildPayRow(ViewFactory panel, String[] labels, int[] ids, ClickListener3 listener) {
        PanelBuilder brow = panel.createRow();
        LayoutParams Bbtn = new LayoutParams(panel,120,36);
        // A single LayoutParams object is shared by every button in the row, with weight 1 and
        // margins of 5 scaled by panel.dimen.
        Bbtn.leftMargin = Bbtn.rightMargin = panel.dimen(5);
        Bbtn.weight = 1;
        TextStyle mfont = panel.createStyle(16);

        // ids is indexed alongside labels, so it must have at least labels.length entries.
        for (int i = 0; i < labels.length; i++) {
            View2 btn = UiBuilder.buildHeaderRow(panel, "/img/pay_yes.png", labels[i], mfont, Color.WHITE);
            btn.setOnClickListener(listener);
            btn.setId(ids[i]);
            brow.insertChild(btn, Bbtn);
        }
        return brow;
    }

    public static final View2 buildPage(ViewFactory panel, PanelBuilder AList, PanelBuilder BPay, LayoutParams Apay) {
        PanelBuilder DA = panel.createRootPanel();
        DA.setTitle("/drawable/bk2.jpg");

        LayoutParams Ddiv = new LayoutParams(-1,0);
        Ddiv.setWeight(1);
        Ddiv.setMarginsFrom(panel,30,20,30,20);
        DA.insertChild(AList, Ddiv);

        // With no pay row, only the list is added and Apay is ignored.
        if(BPay != null) {
            DA.insertChild(BPay, Apay);
        }
        DA.pack();
        return DA;
    }

}
