package com.sankuai.erp.core.parser.instruction;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class CommonEscInstrutionSetTest {

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;

    @Test
    public void theBeepIsClampedAndFallsBackToOneShortBeep() {
        CommonEscInstrutionSet esc = new CommonEscInstrutionSet();

        assertArrayEquals(new byte[] {ESC, 0x42, 2, 4}, esc.printBeep(2, 175));
        assertArrayEquals(new byte[] {ESC, 0x42, 9, 9}, esc.printBeep(20, 600));
        assertArrayEquals(new byte[] {ESC, 0x42, 1, 3}, esc.printBeep(-1, 20));
    }

    @Test
    public void theSnbcBeepSendsTheIntervalOnceOrTheCountDoubled() {
        SNBCEscInstructionSet snbc = new SNBCEscInstructionSet();

        assertArrayEquals(new byte[] {ESC, 0x08, 12, ESC, 0x08, 0}, snbc.printBeep(1, 600));
        assertArrayEquals(new byte[] {ESC, 0x08, 20, ESC, 0x08, 0x20}, snbc.printBeep(15, 100));
    }

    @Test
    public void fontBytesCarryWidthHeightAndBold() {
        CommonEscInstrutionSet esc = new CommonEscInstrutionSet();

        assertArrayEquals(new byte[] {GS, 0x21, 0x12, ESC, 0x45, 1}, esc.font(2, 3, true));
        assertArrayEquals(new byte[] {GS, 0x21, 0x00, ESC, 0x45, 0}, esc.font(0, -1, false));
        assertArrayEquals(new byte[] {GS, 0x21, 0x10, ESC, 0x45, 0}, esc.font(true, false, false));
        assertArrayEquals(new byte[] {GS, 0x21, 0x22}, esc.setFontSize(2));
    }
}
