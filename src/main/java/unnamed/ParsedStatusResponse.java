/*
 * Decodes a ten-byte status payload from a ByteBlock into four unsigned 16-bit values and one
 * flags word. The object is tagged with ProtocolCode.CODE_125. The block's data must hold at least
 * ten bytes, or the array reads throw ArrayIndexOutOfBoundsException.
 */
package unnamed;

public class ParsedStatusResponse extends BaseNode {
    public int firstValue, secondValue, thirdValue, fourthValue, mode;
    public byte[] rawData;
    public boolean flagA, flagB;

    public ParsedStatusResponse(ByteBlock block) {
        super(ProtocolCode.CODE_125);
        rawData = block.getData();

        firstValue = ByteConverter.bytesToUnsignedShort(rawData[0], rawData[1]);
        secondValue = ByteConverter.bytesToUnsignedShort(rawData[2], rawData[3]);

        thirdValue = ByteConverter.bytesToUnsignedShort(rawData[4], rawData[5]);
        fourthValue = ByteConverter.bytesToUnsignedShort(rawData[6], rawData[7]);

        int flagsAndMode = ByteConverter.bytesToUnsignedShort(rawData[8], rawData[9]);
        // Bit 0 of the flags word becomes flagA.
        flagA = (flagsAndMode & 0x1) != 0;

        // Bits 8 to 10 give a mode from 0 to 7, e.g. a flags word of 0x0301 yields mode 3 and
        // flagA true.
        mode = (flagsAndMode & 0x700) >> 8;
        // Bit 12 becomes flagB; bits 1 to 7, 11 and 13 to 15 are not read.
        flagB = (flagsAndMode & 0x1000) != 0;
    }

    // getters
    public boolean isFlagB() {
        return flagB;
    }

    public int getSecondValue() {
        return secondValue;
    }

    public int getMode() {
        return mode;
    }

    public int getFirstValue() {
        return firstValue;
    }

    public int getThirdValue() {
        return thirdValue;
    }

    public int getFourthValue() {
        return fourthValue;
    }

    public boolean isFlagA() {
        return flagA;
    }
}
