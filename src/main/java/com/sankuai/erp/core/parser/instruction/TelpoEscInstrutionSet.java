/*
 * Inherits every common ESC/POS command except feedLine, which returns two bytes instead of one.
 */
package com.sankuai.erp.core.parser.instruction;

public class TelpoEscInstrutionSet extends CommonEscInstrutionSet {

    /**
     * 空格加换行符
     */
    @Override
    public byte[] feedLine() {
        return new byte[]{0x20, 0x0A};
    }

}
