/*
 * Serializes saveable objects into one named entry appended to an output buffer, CRC-checked and
 * gzip-compressed. The store overload lists the store's items and hands them to the array
 * overload. The array overload serializes into the first scratch buffer, takes a CRC32 of those
 * raw bytes, and compresses them into the second scratch buffer. It then writes the name, raw
 * length, CRC, compressed length and compressed bytes.
 */
package unnamed;

public class BackupExporter {
    
    public static void writeBackup(ByteBuffer2 output, ByteBuffer2 buffer, ByteBuffer2 compressed, int version,
            String name, RecordStore3<?> store) {
        // A null or empty store adds no entry at all.
        if(store!= null && store.size() > 0) {
            Saveable2<?>[] array = store.listAll();
            writeBackup(output, buffer, compressed, version, name, array);
        }
    }
    
    public static void writeBackup(ByteBuffer2 output, ByteBuffer2 buffer, ByteBuffer2 compressed, int version,
            String name, Saveable2<?>[] array) {
        buffer.reset();
        try {
            Saveable2.writeSaveableArray(buffer, array, version);
        } catch(Throwable e) {
            AppLog.error("BackUpTool", e);
            // Clearing after a failure makes the size check below skip the entry, so partly
            // serialized data is not written.
            buffer.reset();
        }
        
        if(buffer.size() > 0) {
            final int crc = IoUtils.crc32(buffer.array(), 0, buffer.size());
            compressed.reset();
            Gzip.gzipCompressIntoRange(compressed, buffer.array(), 0, buffer.size());
            
            try {
                output.writeUTF(name);
            } catch(
            Throwable e) {
                AppLog.error("BackUpTool", e);
                return;
            }
            
            output.writeInt(buffer.size());
            output.writeInt(crc);
            output.writeInt(compressed.size());
            output.write(compressed.array(), 0, compressed.size());
        }
    }
}
