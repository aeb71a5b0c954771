/*
 * Adjusts ESC instruction settings for printers that are selected by brand and device path.
 * applyEscSettings relies on matchesBrandPath and changes nothing when that check fails.
 */
package unnamed;

import com.sankuai.erp.core.bean.DriverBrand;
import com.sankuai.erp.core.bean.DriverInstructionSet;
import com.sankuai.erp.core.bean.DriverParams;
import com.sankuai.erp.core.parser.instruction.InstructionSet;
import com.sankuai.erp.core.utils.CommonUtils;

/**
 * ESC打印环境相关设置
 */
public class EscPrintHelper {
    /**
     * 打印ESC指令的设置
     *
     * @param path         设备路径
     * @param params       驱动参数
     * @param instructions 配置项
     */
    public static void applyEscSettings(String path, DriverParams params, DriverInstructionSet instructions) {
        if (matchesBrandPath(path, params)) {
            InstructionSet escInstructionSet = instructions.getEscInstructionSet();
            // Only these two values are changed, on the ESC instruction set taken from the given
            // configuration.
            escInstructionSet.setImageMode(1);
            escInstructionSet.setGratingSplitHeight(32);
        }
    }

    public static boolean matchesBrandPath(String str, DriverParams params) {
        // The brand is checked first, so the path is read only for the PROFESSION_OTHER brand and
        // must then be non-null. A match on any one of the four prefixes is enough.
        return CommonUtils.safeEquals(params.getBrand(), DriverBrand.PROFESSION_OTHER) && (str.startsWith("/26728/1536") || str.startsWith("/1137/85") || str.startsWith("/26728/512") || str.startsWith("/26728/19796"));
    }
}
