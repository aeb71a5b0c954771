/*
 * A fixed-size grid of bytes stored as height rows of width cells, so every accessor takes (x, y)
 * but indexes cells[y][x]. toString prints a text picture in which 0 and 1 are shown as digits and
 * any other value as blank space.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Arrays;

public final class ByteGrid {
    public final byte[][] cells;
    public final int height;
    public final int width;

    public ByteGrid(int width2, int height2) {
        // Array.newInstance with the height first makes each row a byte[width], giving the
        // row-major [y][x] layout.
        this.cells = (byte[][]) Array.newInstance(Byte.TYPE, height2, width2);
        this.width = width2;
        this.height = height2;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    @Override
    public String toString() {
        // Capacity is two characters per cell plus a little slack; the newline after each row can
        // go past it, which StringBuilder handles by growing.
        StringBuilder result = new StringBuilder((this.width * 2 * this.height) + 2);
        for (int y = 0; y < this.height; y++) {
            byte[] cellsY = this.cells[y];
            for (int x = 0; x < this.width; x++) {
                switch (cellsY[x]) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        // Any value other than 0 or 1 is rendered as two spaces, keeping the
                        // columns aligned.
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }

    public byte get(int x, int y) {
        return this.cells[y][x];
    }

    /**
     * Returns the backing array itself, so writes through it change this grid.
     */
    public byte[][] getCells() {
        return this.cells;
    }

    public void set(int x, int y, int value) {
        this.cells[y][x] = (byte) value;
    }

    public void setFlag(int x, int y, boolean flag) {
        // Stores 1 for true and 0 for false, the two values toString prints as digits.
        this.cells[y][x] = flag ? (byte) 1 : 0;
    }

    /**
     * Sets every cell to the same value, one row at a time.
     */
    public void fill(byte value) {
        byte[][] rows = this.cells;
        for (byte[] row : rows) {
            Arrays.fill(row, value);
        }
    }
}
