/*
 * Builds RoomRate records from font-style arguments. Each constructor passes a FontFace as its
 * name, a FontWeight as its numeric value, and the three type enums as their codes to the RoomRate
 * constructor. FontFace and FontWeight each carry a single value.
 */
package unnamed;

public class DefaultFont extends RoomRate {
    @Override
    public boolean isPaid() {
        return super.isPaid();
    }

    public static final FontFace ARIAL = new FontFace("Arial");

    static {
        new FontFace("Times New Roman");
        new FontFace("Courier New");
        new FontFace("Tahoma");
    }

    public DefaultFont(PayRecord3 record) {
        super(record);
    }

    public static class FontFace {
        public String name;

        public FontFace(String name) {
            this.name = name;
        }
    }

    public static final FontWeight NORMAL_WEIGHT = new FontWeight(400);
    public static final FontWeight BOLD_WEIGHT = new FontWeight(700);

    public static class FontWeight {
        public int value;

        public FontWeight(int value) {
            this.value = value;
        }
    }

    /**
     * Defaults are size 10, weight 400, not italic, and the NORMAL, DEFAULT and NORMAL enum
     * constants.
     */
    public DefaultFont(FontFace font) {
        this(font, 10, NORMAL_WEIGHT, false, PriceType.NORMAL, SpecType.DEFAULT,
                ServiceChargeType.NORMAL);
    }

    /**
     * Fills in only the service charge type, with ServiceChargeType.NORMAL.
     */
    public DefaultFont(FontFace font, int size, FontWeight fw, boolean italic, PriceType priceType,
                       SpecType specType) {
        this(font, size, fw, italic, priceType, specType, ServiceChargeType.NORMAL);
    }

    public DefaultFont(FontFace font, int size, FontWeight fw, boolean italic, PriceType payCode,
                       SpecType specCode, ServiceChargeType scType) {
        super(font.name, size, fw.value, italic, payCode.getCode(), specCode.getCode(), scType.getCode());
    }
}
