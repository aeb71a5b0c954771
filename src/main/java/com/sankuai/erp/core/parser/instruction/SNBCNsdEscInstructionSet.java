/*
 * Adds a printer-information query to the SNBC beep set: ESC followed by three fixed bytes.
 */
package com.sankuai.erp.core.parser.instruction;

/**
 * 实达二合一指令集合
 */

public class SNBCNsdEscInstructionSet extends SNBCEscInstructionSet {

    /**
     * EG 印表机本身的状态
     *
     * @return 指令
     */
    @Override
    public byte[] queryPrinterInfo() {
        return new byte[]{ESC, 0x69, 0x6E, 0x66};
    }
}
