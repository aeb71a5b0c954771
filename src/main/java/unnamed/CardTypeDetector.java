package unnamed;

import com.sankuai.erp.hid.constants.CardType;

/**
 * <p>
 * 读取卡片规则
 * <li>规则1: 块数据首2个字节为 04 00</li>
 * <li>规则2: 块数据首2个字节为 02 00</li>
 * <li>规则3: 块数据首2个字节为 44 00</li>
 * <li>规则4: 块数据首2个字节为 05 00</li>
 * </p>
 */
public class CardTypeDetector {

    /**
     * 探测卡片类型
     */
    public static CardType detect(byte[] data) {
        // Needs at least two bytes, and a shorter array throws. Only the first two bytes are
        // compared, the first match wins and anything else is UNKNOWN.
        if (data[0] == 0x04 && data[1] == 0x00) {
            return CardType.MF_S50;
        }
        if (data[0] == 0x02 && data[1] == 0x00) {
            return CardType.MF_S70;
        }
        if (data[0] == 0x44 && data[1] == 0x00) {
            return CardType.MF_UITRALIGHT;
        }
        if (data[0] == 0x05 && data[1] == 0x00) {
            return CardType.FMR11RF005;
        }
        return CardType.UNKNOWN;
    }
}
