package unnamed;

import jxl.Cell;

/**
 * 单元组提供者。
 */
public interface PairProvider {

    /**
     * 获取第一个值。
     * @return 第一个值。
     */
    Cell getFirst();

    /**
     * 获取第二个值。
     * @return 第二个值。
     */
    Cell getSecond();
}
