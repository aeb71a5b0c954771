/*
 * Lombok data object for a cash-box print setting. @Data supplies accessors, equals, hashCode and
 * toString, and @NoArgsConstructor the empty constructor.
 */
package unnamed;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class PrintCashBoxVO {

    /**
     * id
     */
    public long id;

    public int index;

    /**
     * 打印机id
     */
    public long printerId;

    /**
     * 打印机名
     */
    public String printerName;

    /**
     * 是否开启管理(默认关闭)
     */
    public boolean isInManage;



}
