/*
 * Replaces only paperStart, returning INIT's two bytes followed by 0x00; paperEnd is still
 * inherited.
 */
package com.sankuai.erp.core.parser.instruction;

/**
 * 兼容圆刷开票标识位
 */

public class VellerelEscInstructionSet extends CommonEscInstrutionSet {

    /**
     * 1B 40 00
     * 单据头命令
     *
     * @return 单据头指令
     */
    @Override
    public byte[] paperStart() {
        return new byte[]{ESC, 0x40, 0x00};
    }

}
