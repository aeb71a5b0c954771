/*
 * Sends ESC d 1 for a line feed and sets the font with one ESC ! byte, where longHeight adds 0x10,
 * wide 0x20 and bold 0x08. The int font overload is inherited and still uses GS !.
 */
package com.sankuai.erp.core.parser.instruction;

/**
 * 针对 GGC F 系列 不支持GS 系列 需要使用ESC 系列指令进行设置
 */
public class EscFontInstructionSet extends CommonEscInstrutionSet {

    @Override
    public byte[] feedLine() {
        return new byte[]{ESC, 0x64, 0x01};
    }

    @Override
    public byte[] font(boolean wide, boolean longHeight, boolean doubleHighLight) {
        return new byte[]{ESC, 0x21, (byte) ((longHeight ? 0x10 : 0x00) + (wide ? 0x20 : 0x00) + (doubleHighLight ? 0x08 : 0x00))};
    }
}
