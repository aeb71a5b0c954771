package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

/**
 * 读取ZIP文件并计算其中央目录的 CRC（循环冗余校验）。
 *
 * <p>该类提供了一个实用的工具方法 {@link #computeZipCrc(File)}，它通过定位 ZIP 文件的“中央目录结束记录”（End of Central Directory record），
 * 读取中央目录数据，并计算其 CRC32 校验和。
 *
 * <p>该实现仅从存档中读取必要数据，而不是在内存中加载整个文件。
 */
public final class ZipCrc {

    /**
     * 计算给定 ZIP 文件中央目录的 CRC32 校验和。
     *
     * <p>该方法定位中央目录并计算该部分数据的 CRC32 哈希值。
     *
     * @param file 要读取的 ZIP 文件。不能为 {@code null}。
     * @return 计算出的 CRC32 值。
     * @throws IOException 当发生 I/O 错误（例如文件未找到、权限错误）时抛出。
     * @throws ZipException 当 ZIP 文件结构无效或损坏时抛出。
     */
    public static long computeZipCrc(File file) throws IOException {
        // The file is opened read-only and closed in the finally block, even when the EOCD lookup
        // or the CRC pass throws.
        java.io.RandomAccessFile raf = new java.io.RandomAccessFile(file, "r");
        try {
            EocdRecord record = readEndOfCentralDirectory(raf);
            return computeCrc32(raf, record);
        } finally {
            raf.close();
        }
    }

    /**
     * 在 ZIP 文件中定位并读取中央目录结束记录（EOCD）。
     *
     * <p>该方法向后扫描文件，以找到 EOCD 的签名（0x06054b50），该签名是 EOCD 开始的标志。
     *
     * @param raf 用于读取 ZIP 文件，进行随机访问的 RandomAccessFile。
     * @return 一个包含从 EOCD 读取的关键字段的 {@link EocdRecord}。
     * @throws IOException 当发生 I/O 错误时抛出。
     * @throws ZipException 当文件太短不能成为 ZIP 文件或找不到 EOCD 签名时抛出。
     */
    public static EocdRecord readEndOfCentralDirectory(RandomAccessFile raf) throws IOException {
        // The search starts at the last offset where a 22-byte EOCD with no comment could begin; a
        // 100-byte file starts at offset 78.
        long pos = raf.length() - 22;  // EOCD 记录的最小大小是 22 字节（不包括任何注释）
        if (pos < 0) {
            throw new ZipException("File too short to be a zip file: " + raf.length());
        }

        long maxCommentSize = 65536;  // EOCD 注释最大长度约为 64KB
        // This is the lower bound of the backward scan. A 70000-byte file scans from 69978 down to
        // 4442, and a shorter file scans down to offset 0.
        long minPos = (pos - maxCommentSize >= 0) ? (pos - maxCommentSize) : 0;  // 确保不会搜索到文件开头之外的位置
        // ZIP stores fields little-endian but readInt reads big-endian, so the signature is
        // compared in byte-reversed form.
        int eocdSignature = Integer.reverseBytes(0x06054b50);  // EOCD 的签名，0x06054b50

        // 从文件末尾向后搜索 EOCD 签名
        while (true) {
            // Each probe seeks again because readInt moves the file pointer forward by four bytes.
            raf.seek(pos);
            if (raf.readInt() == eocdSignature) {  // 找到签名，即找到了 EOCD
                raf.skipBytes(2);  // 跳过磁盘编号（2 字节）
                raf.skipBytes(2);  // 跳过中央目录起始所在的磁盘编号（2 字节）
                raf.skipBytes(2);  // 跳过此磁盘的中央目录条目数（2 字节）
                raf.skipBytes(2);  // 跳过总中央目录条目数（2 字节）

                // Size and offset follow the four skipped 2-byte fields. Both are byte-reversed
                // and masked so values above 2^31 stay positive; an all-ones field gives
                // 4294967295, not -1.
                EocdRecord record = new EocdRecord();
                // 从 EOCD 读取中央目录的大小和偏移量（两者都是 32 位整数，因此需要转换为无符号长整型）
                record.centralDirectorySize = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL;
                record.centralDirectoryOffset = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL;
                return record;  // 返回 EOCD 记录
            }

            pos--;  // 继续向后搜索
            // The scan fails once it passes minPos without a match.
            if (pos < minPos) {  // 超出搜索限制
                throw new ZipException("End Of Central Directory signature not found");
            }
        }
    }

    /**
     * 计算给定 ZIP 文件中央目录段的 CRC32。
     *
     * @param raf 用于读取文件的 RandomAccessFile。
     * @param record EOCD 记录，包含中央目录的大小和偏移量。
     * @return 计算出的 CRC32 校验和。
     * @throws IOException 当发生 I/O 错误时抛出。
     */
    public static long computeCrc32(RandomAccessFile raf, EocdRecord record) throws IOException {
        CRC32 crc = new CRC32();
        // With a size of 0, the first read asks for zero bytes, nothing is hashed and the result
        // is 0.
        long remaining = record.centralDirectorySize;  // 剩余需要读取的字节数
        raf.seek(record.centralDirectoryOffset);  // 跳转到中央目录的起始位置

        byte[] buffer = new byte[16384];  // 使用较大的缓冲区来读取数据
        // Each read is capped at the bytes still owed, so data past the central directory is never
        // hashed.
        int bytesRead = raf.read(buffer, 0, (int) Math.min(buffer.length, remaining));  // 读取数据

        // 循环读取数据并计算 CRC
        while (bytesRead != -1) {
            crc.update(buffer, 0, bytesRead);  // 更新 CRC 校验和
            remaining -= bytesRead;  // 更新剩余的字节数
            // The loop ends once exactly centralDirectorySize bytes are hashed, or earlier if read
            // returns -1 at end of file.
            if (remaining == 0) break;  // 如果没有剩余字节，则停止
            bytesRead = raf.read(buffer, 0, (int) Math.min(buffer.length, remaining));  // 继续读取
        }

        return crc.getValue();  // 返回计算出的 CRC32 校验和
    }

    /**
     * 表示 ZIP 文件中读取的中央目录结束（EOCD）记录中的关键信息。
     */
    public static class EocdRecord {
        public long centralDirectorySize;
        public long centralDirectoryOffset;
    }
}
