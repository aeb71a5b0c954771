/*
 * Reads streams from a compound document held in data, reporting corruption with jxl's
 * BiffException. entries is the directory. bigBlockChain and smallBlockChain map each block index
 * to the next, and -2 ends a chain. readStream chooses small-block or big-block reading by the
 * entry's size. findEntry searches the directory tree starting at rootEntry.
 */
package unnamed;

import java.util.ArrayList;

import jxl.read.biff.BiffException;

public final class CompoundFileReader extends CompoundFileBase
{
    public static AbstractLogFacade logger = AbstractLogFacade.getLogger(CompoundFileReader.class);
    public ArrayList entries;
    public CompoundFileBase.Entry rootEntry;
    public int[] bigBlockChain;
    public byte[] data;
    public int[] smallBlockChain;
    
    /**
     * An entry under 4096 bytes, other than the root itself, is read from small blocks. For
     * example, size 100 uses small blocks and size 5000 uses big blocks.
     */
    public byte[] readStream(final int n) throws BiffException {
        final CompoundFileBase.Entry entry = this.entryAt(n);
        byte[] stream;
        // small streams live in the root entry's small block area
        if (entry.size < 4096 && !entry.name.equalsIgnoreCase("Root Entry")) {
            stream = this.readSmallBlockStream(entry);
        }
        else {
            stream = this.readBigBlockStream(entry);
        }
        return stream;
    }
    
    public final CompoundFileBase.Entry entryAt(final int n) {
        return (CompoundFileBase.Entry)this.entries.get(n);
    }
    
    /**
     * Reads the whole root stream through the big chain, then copies 64-byte pieces from offset
     * block*64. For example, chain 3, 7, -2 gives 128 bytes taken from offsets 192 and 448. The
     * result is a whole number of 64-byte blocks and is not trimmed to entry.size. A chain with
     * more steps than the table has entries is taken as a cycle and throws.
     */
    public final byte[] readSmallBlockStream(final CompoundFileBase.Entry entry) throws BiffException {
        final byte[] rootData = this.readBlockChain(this.rootEntry.startBlock);
        byte[] stream = new byte[0];
        int block = entry.startBlock;
        int i = 0;
        // -2 marks the end of a block chain
        while (i <= this.smallBlockChain.length && block != -2) {
            // Rejects a negative index, an index past the chain table, or a block beyond the root
            // data, which holds rootData.length / 64 blocks.
            if (block < 0 || block >= this.smallBlockChain.length || block >= rootData.length / 64) {
                throw new BiffException(BiffException.corruptFileFormat);
            }
            final byte[] grown = new byte[stream.length + 64];
            System.arraycopy(stream, 0, grown, 0, stream.length);
            System.arraycopy(rootData, block * 64, grown, stream.length, 64);
            block = this.smallBlockChain[block];
            // -1 is accepted as an end marker, with a log entry, instead of failing the read.
            if (block == -1) {
                CompoundFileReader.logger.error("Incorrect terminator for small block stream " + entry.name);
                block = -2;
            }
            ++i;
            stream = grown;
        }
        if (i > this.smallBlockChain.length) {
            throw new BiffException(BiffException.corruptFileFormat);
        }
        return stream;
    }
    
    public CompoundFileBase.Entry findEntry(final String s) {
        return this.findChildEntry(s, this.rootEntry);
    }
    
    /**
     * Checks the parent's child, then walks its previous links, then its next links. If no match
     * is found, it recurses into the children of that first child only. It returns null when a
     * node along this path has no child.
     */
    public final CompoundFileBase.Entry findChildEntry(final String s, final CompoundFileBase.Entry parent) {
        final int child = parent.child;
        if (child == -1) {
            return null;
        }
        final CompoundFileBase.Entry first = this.entryAt(child);
        if (first.name.equalsIgnoreCase(s)) {
            return first;
        }
        CompoundFileBase.Entry entry = first;
        while (true) {
            final int previous = entry.previous;
            if (previous == -1) {
                break;
            }
            entry = this.entryAt(previous);
            if (entry.name.equalsIgnoreCase(s)) {
                return entry;
            }
        }
        entry = first;
        do {
            final int next = entry.next;
            if (next == -1) {
                return this.findChildEntry(s, first);
            }
            entry = this.entryAt(next);
        } while (!entry.name.equalsIgnoreCase(s));
        return entry;
    }
    
    /**
     * Big block n starts at file offset (n+1)*512, because the header takes the first 512 bytes;
     * block 0, for example, is bytes 512–1023. An invalid block, a block pointing to itself, or
     * more steps than the table has entries all throw.
     */
    public final byte[] readBlockChain(int n) throws BiffException {
        byte[] a = new byte[0];
        int i;
        for (i = 0; i <= this.bigBlockChain.length && n != -2; ++i, n = this.bigBlockChain[n]) {
            if (!this.isValidBigBlock(n)) {
                throw new BiffException(BiffException.corruptFileFormat);
            }
            final byte[] array = new byte[a.length + 512];
            System.arraycopy(a, 0, array, 0, a.length);
            System.arraycopy(this.data, (n + 1) * 512, array, a.length, 512);
            a = array;
            // a block pointing to itself would loop forever
            if (this.bigBlockChain[n] == n) {
                throw new BiffException(BiffException.corruptFileFormat);
            }
        }
        if (i > this.bigBlockChain.length) {
            throw new BiffException(BiffException.corruptFileFormat);
        }
        return a;
    }
    
    /**
     * Rounds the size up to whole blocks, so size 1000 gives 2 blocks and a 1024-byte array. The
     * count is clamped to the range 0 to the chain length. Unlike readBlockChain, a bad block is
     * only logged, and the blocks not read are left as zeros.
     */
    public final byte[] readBigBlockStream(final CompoundFileBase.Entry entry) {
        int n = entry.size / 512;
        if (entry.size % 512 != 0) {
            ++n;
        }
        if (n < 0) {
            n = 0;
        }
        if (n > this.bigBlockChain.length) {
            n = this.bigBlockChain.length;
        }
        final byte[] array = new byte[n * 512];
        int c;
        int i;
        for (c = entry.startBlock, i = 0; c != -2 && i < n; ++i, c = this.bigBlockChain[c]) {
            if (!this.isValidBigBlock(c)) {
                CompoundFileReader.logger.error("Block index out of range for stream " + entry.name);
                break;
            }
            System.arraycopy(this.data, (c + 1) * 512, array, i * 512, 512);
        }
        // The chain continues after every block that the size allows, so the stated size is
        // shorter than the chain; this is logged only.
        if (c != -2 && i == n) {
            CompoundFileReader.logger.error("Property storage size inconsistent with block chain.");
        }
        return array;
    }
    
    public int size() {
        return this.entries.size();
    }
    
    /**
     * Uses long arithmetic to avoid int overflow. The check ensures that the full 512 bytes at
     * (block+1)*512 fit in data; with 2048 bytes of data, only blocks 0–2 pass.
     */
    private boolean isValidBigBlock(final int block) {
        return block >= 0 && block < this.bigBlockChain.length && ((long)block + 2L) * 512L <= this.data.length;
    }
    
    /**
     * Same lookup as entryAt; an index out of range throws IndexOutOfBoundsException from the
     * ArrayList.
     */
    public CompoundFileBase.Entry getEntry(final int n) {
        return this.entryAt(n);
    }
}
