/*
 * Decodes LZ77 and Huffman coded RAR data into the ring window inherited from LzHuffmanDecoder,
 * whose indexes wrap with mask 4194303 (4 MiB). readHuffmanTables reads each block header and its
 * delta-coded lengths, buildDecodeTable turns a length array into a canonical table, and
 * decodeSymbol reads one symbol from such a table. decodeLoop drives the work: in normal mode
 * symbols become literals or window copies through copyFromWindow, and in multi-table mode each
 * symbol passes through decodePpmSymbol's per-channel delta predictor. prevLengths, the distance
 * ring and predictor weights carry over between blocks unless resetTables(false) clears them.
 */
package unnamed;

import com.github.junrar.exception.RarException;

import java.io.IOException;
import java.util.Arrays;

public abstract class Unpacker extends LzHuffmanDecoder {
    /**
     * Length codes: each base plus its extra bits reaches the next base. For example, code 12
     * gives 16 plus 2 bits, so 16..19 before decodeLoop adds its offset.
     */
    public static final int[] lengthBase = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 12, 14, 16, 20, 24, 28, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224};
    public static final byte[] lengthExtraBits = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5};
    /**
     * 48 distance codes, one per distTable symbol. The last is 983040 plus 16 bits, so distances
     * reach 1048575 before the +1.
     */
    public static final int[] distBase = new int[]{0, 1, 2, 3, 4, 6, 8, 12, 16, 24, 32, 48, 64, 96, 128, 192, 256, 384, 512, 768, 1024, 1536, 2048, 3072, 4096, 6144, 8192, 12288, 16384, 24576, 32768, 49152, 65536, 98304, 131072, 196608, 262144, 327680, 393216, 458752, 524288, 589824, 655360, 720896, 786432, 851968, 917504, 983040};
    public static final int[] distExtraBits = new int[]{0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13, 14, 14, 15, 15, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16};
    /**
     * Distance classes for symbols 261..268; the bases with their extra bits cover 0..255, so
     * short distances run 1..256.
     */
    public static final int[] shortLengthBase = new int[]{0, 4, 8, 16, 32, 64, 128, 192};
    public static final int[] shortLengthExtraBits = new int[]{2, 2, 3, 4, 5, 6, 6, 6};
    /**
     * Output delta of whichever channel ran last, used as the fifth predictor input shared across
     * channels.
     */
    public int lastDelta;
    /**
     * Nonzero (bit 0x8000 of the header) selects multi-table mode; tableCount is then 1..4 and
     * currentTable cycles below it.
     */
    public int useMultiTable;
    public int tableCount;
    public int currentTable;
    public CodeTable mainTable;
    public DefaultIntBuffer distTable;
    public IntArrayHolder lowDistTable;
    public FixedIntArrayHolder repeatLenTable;
    public SmallIntBuffer levelTable;
    public MultimediaTable[] multiTables = new MultimediaTable[4];
    /**
     * One predictor state per channel. Entries stay null until resetTables(false) fills them, so
     * that call must come before multi-table decoding.
     */
    public PpmContext[] ppmContexts;
    /**
     * Previous header's code lengths; 1028 = 4 × 257 is the largest header, and new lengths are
     * deltas against these.
     */
    public byte[] prevLengths;

    public Unpacker() {
        this.ppmContexts = new PpmContext[this.multiTables.length];
        this.mainTable = new CodeTable();
        this.distTable = new DefaultIntBuffer();
        this.lowDistTable = new IntArrayHolder();
        this.repeatLenTable = new FixedIntArrayHolder();
        this.levelTable = new SmallIntBuffer();
        this.prevLengths = new byte[1028];
    }

    // Builds the canonical Huffman decode table from the code lengths.
    public void buildDecodeTable(byte[] lengthTable, int offset, CipherState table, int size) {
        int[] countTable = new int[16];
        int[] nextCodeTable = new int[16];
        Arrays.fill(countTable, 0);
        Arrays.fill(table.getKey(), 0);

        for (int i = 0; i < size; ++i) {
            // Counts codes per length, with lengths masked to 4 bits; length 0 marks an unused
            // symbol, so its count is cleared after.
            ++countTable[lengthTable[offset + i] & 15];
        }

        countTable[0] = 0;
        nextCodeTable[0] = 0;
        table.getState()[0] = 0;
        table.getRoundKeys()[0] = 0;
        long code = 0L;

        // getRoundKeys()[i] becomes the exclusive left-aligned 16-bit limit for codes up to length
        // i, capped at 65535, and getState()[i] is where length-i symbols start in getKey().
        // Example: one length-1 and two length-2 codes give limits 32768 and 65535 with starts 0
        // and 1.
        for (int i = 1; i < 16; ++i) {
            code = (code + (long) countTable[i]) * 2L;
            long mask = code << 15 - i;
            table.getRoundKeys()[i] = (int) (mask > 65535L ? 65535L : mask);
            nextCodeTable[i] = table.getState()[i] = table.getState()[i - 1] + countTable[i - 1];
        }

        // Fills getKey() by length and, within a length, by symbol order, using nextCodeTable as
        // per-length cursors; lengths [2,1,2] yield [1,0,2].
        for (int i = 0; i < size; ++i) {
            int pos = offset + i;
            if (lengthTable[pos] != 0) {
                table.getKey()[nextCodeTable[lengthTable[pos] & 15]++] = i;
            }
        }

        table.setRounds(size);
    }

    public void copyFromWindow(int length, int distance) {
        // Each copy enters the four-slot distance ring and becomes the last copy; symbols 256..260
        // in decodeLoop reuse both.
        this.recentDists[this.recentIndex++ & 3] = distance;
        this.lastDist = distance;
        this.lastLen = length;
        this.remainingBytes -= (long) length;
        int destPtr = this.readPos - distance;
        // 4194004 is 300 bytes before the end. The longest match decodeLoop builds is 224 + 31 + 3
        // + 2 = 260 bytes, so when this test fails neither pointer can run past the end.
        if (destPtr < 0 || destPtr >= 4194004 || this.readPos >= 4194004) {
            // Near the end of the window: copy byte by byte with wrap-around.
            while (length-- != 0) {
                // Copying forward one byte at a time lets distance be smaller than length:
                // distance 1 with length 5 repeats one byte five times.
                this.window[this.readPos] = this.window[destPtr++ & 4194303];
                this.readPos = this.readPos + 1 & 4194303;
            }
            return;
        }

        // Two bytes are copied before length is tested; the match codes in decodeLoop all produce
        // lengths of at least 2.
        this.window[this.readPos++] = this.window[destPtr++];
        this.window[this.readPos++] = this.window[destPtr++];

        while (length > 2) {
            --length;
            this.window[this.readPos++] = this.window[destPtr++];
        }

    }

    public void resetTables(boolean keepOldTables) {
        // true keeps all state. false restarts with one channel, fresh predictors and zeroed
        // previous lengths, so the next header is read as absolute values.
        if (!keepOldTables) {
            this.currentTable = 0;
            this.lastDelta = 0;
            this.tableCount = 1;
            for (int i = 0; i < this.ppmContexts.length; ++i) {
                this.ppmContexts[i] = new PpmContext();
            }
            Arrays.fill(this.prevLengths, (byte) 0);
        }
    }

    public void decodeLoop(boolean enableHuffmanTable) throws RarException, IOException {
        int bits;
        byte ppmSymbol;
        if (this.finished) {
            this.readPos = this.writePos;
        } else {
            this.readBits(enableHuffmanTable);
            if (!this.fillWindow()) {
                return;
            }

            // With enableHuffmanTable false, a table header is read before any symbol, and a
            // failed read ends the call.
            if (!enableHuffmanTable && !this.readHuffmanTables()) {
                return;
            }

            // Pre-decrementing makes the >= 0 test stop after exactly the pending count: with 1
            // left it becomes 0, one literal makes it -1, and the loop ends.
            --this.remainingBytes;
        }

        while (this.remainingBytes >= 0L) {
            // Literal and delta writes do not mask readPos, so it wraps here once per symbol.
            this.readPos &= 4194303;
            if (this.inputPos > this.windowPos - 30 && !this.fillWindow()) {
                break;
            }

            // Flushes when fewer than 270 bytes remain before writePos. That is more than the
            // 260-byte longest match, so a copy cannot overwrite unflushed output.
            if ((this.writePos - this.readPos & 4194303) < 270 && this.writePos != this.readPos) {
                this.flushWindow();
                if (this.finished) {
                    return;
                }
            }

            // Symbol 256 reloads tables, and any other symbol goes through the current channel's
            // predictor. Channels rotate, e.g. with 3 tables: 0, 1, 2, 0.
            if (this.useMultiTable != 0) {
                bits = this.decodeSymbol(this.multiTables[this.currentTable]);
                if (bits != 256) {
                    ppmSymbol = this.decodePpmSymbol(bits);
                    this.window[this.readPos++] = ppmSymbol;
                    ++this.currentTable;
                    if (this.currentTable == this.tableCount) {
                        this.currentTable = 0;
                    }

                    --this.remainingBytes;
                    continue;
                }

                if (this.readHuffmanTables()) {
                    continue;
                }
                break;
            }

            // Symbol ranges: 0..255 literal, 256 repeat last copy, 257..260 recent distance,
            // 261..268 two-byte short match, 269 table reload, 270..297 long match.
            bits = this.decodeSymbol(this.mainTable);
            if (bits < 256) {
                this.window[this.readPos++] = (byte) bits;
                --this.remainingBytes;
                continue;
            }

            int length;
            int lengthBits;
            if (bits >= 270) {
                // Example: symbol 278 is index 8, so the base is 8 + 3 = 11 with 1 extra bit,
                // giving length 11 or 12. Extra bits are the top bits of the 16 peeked bits.
                length = lengthBase[bits - 270] + 3;
                if ((lengthBits = lengthExtraBits[bits - 270]) > 0) {
                    length += this.peekBits() >>> 16 - lengthBits;
                    this.skipBits(lengthBits);
                }

                int distNumber = this.decodeSymbol(this.distTable);
                int distance = distBase[distNumber] + 1;
                int distBits;
                if ((distBits = distExtraBits[distNumber]) > 0) {
                    distance += this.peekBits() >>> 16 - distBits;
                    this.skipBits(distBits);
                }

                // Far matches grow by 1 from distance 8192 and by 2 from 262144.
                if (distance >= 8192) {
                    ++length;
                    if (distance >= 262144L) {
                        ++length;
                    }
                }

                this.copyFromWindow(length, distance);
            } else if (bits == 269) {
                if (this.readHuffmanTables()) {
                    continue;
                }
                break;
            } else {
                if (bits == 256) {
                    this.copyFromWindow(this.lastLen, this.lastDist);
                    continue;
                }

                if (bits < 261) {
                    // Symbol 257 takes the newest ring entry (recentIndex - 1), and 260 takes the
                    // oldest of the four.
                    int distance = this.recentDists[this.recentIndex - (bits - 256) & 3];
                    int lengthNumber = this.decodeSymbol(this.repeatLenTable);
                    length = lengthBase[lengthNumber] + 2;
                    if ((lengthBits = lengthExtraBits[lengthNumber]) > 0) {
                        length += this.peekBits() >>> 16 - lengthBits;
                        this.skipBits(lengthBits);
                    }

                    // Here the bonuses start lower: +1 from 257, +2 from 8192, +3 from 262144.
                    if (distance >= 257) {
                        ++length;
                        if (distance >= 8192) {
                            ++length;
                            if (distance >= 262144) {
                                ++length;
                            }
                        }
                    }

                    this.copyFromWindow(length, distance);
                } else if (bits < 270) {
                    // Example: symbol 263 is class 2, so the distance is 8 + 1 = 9 plus 3 extra
                    // bits, giving 9..16 for a 2-byte copy.
                    int distance = shortLengthBase[bits - 261] + 1;
                    if ((lengthBits = shortLengthExtraBits[bits - 261]) > 0) {
                        distance += this.peekBits() >>> 16 - lengthBits;
                        this.skipBits(lengthBits);
                    }

                    this.copyFromWindow(2, distance);
                }
            }
        }

        // Once the budget is spent, a trailing reload code is handled before the final flush.
        this.checkEndOfBlock();
        this.flushWindow();
    }

    public void checkEndOfBlock() throws RarException, IOException {
        // Only with at least 5 input bytes buffered is the next symbol decoded; its bits are
        // consumed whether or not it is the reload code for the active mode.
        if (this.windowPos >= this.inputPos + 5) {
            if (this.useMultiTable != 0) {
                if (this.decodeSymbol(this.multiTables[this.currentTable]) == 256) {
                    this.readHuffmanTables();
                }
            } else if (this.decodeSymbol(this.mainTable) == 269) {
                this.readHuffmanTables();
            }
        }
    }

    public boolean readHuffmanTables() throws RarException, IOException {
        byte[] bitLength = new byte[19];
        byte[] table = new byte[1028];
        // Needs 25 buffered bytes for the header; if the refill fails, it returns false and
        // decoding stops.
        if (this.inputPos > this.windowPos - 25 && !this.fillWindow()) {
            return false;
        } else {
            int bits = this.peekBits();
            // The top bit selects multi-table mode. A clear second bit zeroes prevLengths, so the
            // coming lengths are absolute rather than deltas.
            this.useMultiTable = bits & 0x8000;
            if ((bits & 0x4000) == 0) {
                Arrays.fill(this.prevLengths, (byte) 0);
            }

            this.skipBits(2);
            int index;
            if (this.useMultiTable != 0) {
                // Two more bits give 1..4 channels of 257 lengths each; otherwise 374 = 298 main +
                // 48 distance + 28 repeat-length.
                this.tableCount = (bits >>> 12 & 3) + 1;
                if (this.currentTable >= this.tableCount) {
                    this.currentTable = 0;
                }

                index = this.tableCount * 257;
                this.skipBits(2);
            } else {
                index = 374;
            }

            int i;
            for (i = 0; i < 19; ++i) {
                // 19 four-bit lengths define the code-length alphabet held in levelTable.
                bitLength[i] = (byte) (this.peekBits() >>> 12);
                this.skipBits(4);
            }

            this.buildDecodeTable(bitLength, 0, this.levelTable, 19);
            i = 0;

            while (true) {
                while (i < index) {
                    if (this.inputPos > this.windowPos - 5 && !this.fillWindow()) {
                        return false;
                    }

                    int number = this.decodeSymbol(this.levelTable);
                    int n;
                    if (number < 16) {
                        // The new length is the old one plus a delta modulo 16; old 14 with delta
                        // 5 gives 3.
                        table[i] = (byte) (number + this.prevLengths[i] & 15);
                        ++i;
                    } else if (number == 16) {
                        // Repeats the previous length 3..6 times, from 2 bits; every run is
                        // clipped at index.
                        for (n = (this.peekBits() >>> 14) + 3; n > 0 && i < index; --n) {
                            table[i] = table[i - 1];
                            ++i;
                        }

                        this.skipBits(2);
                    } else {
                        // 17 writes 3..10 zeros (3 bits), and 18 writes 11..138 zeros (7 bits).
                        if (number == 17) {
                            n = (this.peekBits() >>> 13) + 3;
                            this.skipBits(3);
                        } else {
                            n = (this.peekBits() >>> 9) + 11;
                            this.skipBits(7);
                        }

                        while (n > 0 && i < index) {
                            table[i++] = 0;
                            --n;
                        }
                    }
                }

                if (this.inputPos > this.windowPos) {
                    return true;
                }

                // Multi mode builds one 257-symbol table per channel at offset i × 257; normal
                // mode splits the array at 298 and 346.
                if (this.useMultiTable != 0) {
                    for (i = 0; i < this.tableCount; ++i) {
                        this.buildDecodeTable(table, i * 257, this.multiTables[i], 257);
                    }
                } else {
                    this.buildDecodeTable(table, 0, this.mainTable, 298);
                    this.buildDecodeTable(table, 298, this.distTable, 48);
                    this.buildDecodeTable(table, 346, this.repeatLenTable, 28);
                }

                // All 1028 entries are saved, including those past index, as the base for the next
                // delta-coded header.
                for (i = 0; i < this.prevLengths.length; ++i) {
                    this.prevLengths[i] = table[i];
                }

                return true;
            }
        }
    }

    public int decodeSymbol(CipherState table) {
        // The top 15 peeked bits, with the low bit cleared, never exceed 65534, so they stay below
        // the 65535 cap and a complete table resolves every input.
        int bitField = this.peekBits() & 0xfffe;
        byte bitLength;
        // Binary search over the per-length limits finds the code length, falling through to 15
        // above limit 14.
        if (bitField < table.getRoundKeys()[8]) {
            if (bitField < table.getRoundKeys()[4]) {
                if (bitField < table.getRoundKeys()[2]) {
                    if (bitField < table.getRoundKeys()[1]) {
                        bitLength = 1;
                    } else {
                        bitLength = 2;
                    }
                } else if (bitField < table.getRoundKeys()[3]) {
                    bitLength = 3;
                } else {
                    bitLength = 4;
                }
            } else if (bitField < table.getRoundKeys()[6]) {
                if (bitField < table.getRoundKeys()[5]) {
                    bitLength = 5;
                } else {
                    bitLength = 6;
                }
            } else if (bitField < table.getRoundKeys()[7]) {
                bitLength = 7;
            } else {
                bitLength = 8;
            }
        } else if (bitField < table.getRoundKeys()[12]) {
            if (bitField < table.getRoundKeys()[10]) {
                if (bitField < table.getRoundKeys()[9]) {
                    bitLength = 9;
                } else {
                    bitLength = 10;
                }
            } else if (bitField < table.getRoundKeys()[11]) {
                bitLength = 11;
            } else {
                bitLength = 12;
            }
        } else if (bitField < table.getRoundKeys()[14]) {
            if (bitField < table.getRoundKeys()[13]) {
                bitLength = 13;
            } else {
                bitLength = 14;
            }
        } else {
            bitLength = 15;
        }

        this.skipBits(bitLength);
        // The offset within this length's codes plus the length's start indexes getKey(). With
        // limits 32768 and 65535 and starts 0 and 1, 0xC000 has length 2 and offset (0xC000 -
        // 0x8000) >>> 14 = 1, so index 2.
        int dist = bitField - table.getRoundKeys()[bitLength - 1];
        dist >>>= 16 - bitLength;
        dist = table.getState()[bitLength] + dist;
        // An index past the table size falls back to entry 0.
        if (dist >= table.getRounds()) {
            dist = 0;
        }

        return table.getKey()[dist];
    }

    // Adaptive delta predictor: weights are re-tuned every 32 bytes toward the smallest accumulated error.
    public byte decodePpmSymbol(int value) {
        PpmContext ppm = this.ppmContexts[this.currentTable];
        // Shifts the four-deep history; Delta2 becomes the change between the last two deltas.
        ppm.setCount(ppm.getCount() + 1);
        ppm.setDelta4(ppm.getDelta3());
        ppm.setDelta3(ppm.getDelta2());
        ppm.setDelta2(ppm.getLastDelta() - ppm.getDelta1());
        ppm.setDelta1(ppm.getLastDelta());
        // The last byte is scaled by 8 and the weighted deltas, including the shared lastDelta,
        // are added; the output is this sum divided by 8 minus the symbol. Example: last byte 100
        // with all weights 0 and symbol 3 gives 800 >>> 3 = 100, so output 97.
        int predicted = ppm.getLastByte() * 8 + ppm.getWeight1() * ppm.getDelta1() + ppm.getWeight2() * ppm.getDelta2() + ppm.getWeight3() * ppm.getDelta3() + ppm.getWeight4() * ppm.getDelta4() + ppm.getWeight5() * this.lastDelta;
        predicted = predicted >>> 3 & 255;
        predicted -= value;
        // From here value is the symbol as a signed byte times 8. errors[0] scores no change, and
        // each later pair scores lowering or raising one weight.
        value = (byte) value << 3;
        ppm.getErrors()[0] += Math.abs(value);
        ppm.getErrors()[1] += Math.abs(value - ppm.getDelta1());
        ppm.getErrors()[2] += Math.abs(value + ppm.getDelta1());
        ppm.getErrors()[3] += Math.abs(value - ppm.getDelta2());
        ppm.getErrors()[4] += Math.abs(value + ppm.getDelta2());
        ppm.getErrors()[5] += Math.abs(value - ppm.getDelta3());
        ppm.getErrors()[6] += Math.abs(value + ppm.getDelta3());
        ppm.getErrors()[7] += Math.abs(value - ppm.getDelta4());
        ppm.getErrors()[8] += Math.abs(value + ppm.getDelta4());
        ppm.getErrors()[9] += Math.abs(value - this.lastDelta);
        ppm.getErrors()[10] += Math.abs(value + this.lastDelta);
        // Both deltas record how far this output moved from the channel's previous byte.
        ppm.setLastDelta((byte) (predicted - ppm.getLastByte()));
        this.lastDelta = ppm.getLastDelta();
        ppm.setLastByte(predicted);
        // On every 32nd byte of a channel (count 32, 64, ...) the smallest error wins, ties go to
        // the lower index, and all errors reset.
        if ((ppm.getCount() & 31) == 0) {
            int min = ppm.getErrors()[0];
            ppm.getErrors()[0] = 0;
            int MinNum = 0;

            for (int i = 1; i < ppm.getErrors().length; ++i) {
                if (ppm.getErrors()[i] < min) {
                    min = ppm.getErrors()[i];
                    MinNum = i;
                }

                ppm.getErrors()[i] = 0;
            }

            // An odd index lowers and an even one raises its weight by 1, and index 0 changes
            // nothing. The guards keep weights within -17..16, so -16 may drop to -17 but no
            // further.
            switch (MinNum) {
                case 1:
                    if (ppm.getWeight1() >= -16) {
                        ppm.setWeight1(ppm.getWeight1() - 1);
                    }
                    break;
                case 2:
                    if (ppm.getWeight1() < 16) {
                        ppm.setWeight1(ppm.getWeight1() + 1);
                    }
                    break;
                case 3:
                    if (ppm.getWeight2() >= -16) {
                        ppm.setWeight2(ppm.getWeight2() - 1);
                    }
                    break;
                case 4:
                    if (ppm.getWeight2() < 16) {
                        ppm.setWeight2(ppm.getWeight2() + 1);
                    }
                    break;
                case 5:
                    if (ppm.getWeight3() >= -16) {
                        ppm.setWeight3(ppm.getWeight3() - 1);
                    }
                    break;
                case 6:
                    if (ppm.getWeight3() < 16) {
                        ppm.setWeight3(ppm.getWeight3() + 1);
                    }
                    break;
                case 7:
                    if (ppm.getWeight4() >= -16) {
                        ppm.setWeight4(ppm.getWeight4() - 1);
                    }
                    break;
                case 8:
                    if (ppm.getWeight4() < 16) {
                        ppm.setWeight4(ppm.getWeight4() + 1);
                    }
                    break;
                case 9:
                    if (ppm.getWeight5() >= -16) {
                        ppm.setWeight5(ppm.getWeight5() - 1);
                    }
                    break;
                case 10:
                    if (ppm.getWeight5() < 16) {
                        ppm.setWeight5(ppm.getWeight5() + 1);
                    }
                    break;
                default:
                    break;
            }
        }

        // The byte cast wraps a negative difference into the output byte range.
        return (byte) predicted;
    }
}
