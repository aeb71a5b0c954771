package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class MappedFileReader implements RandomAccessStore { 
    public final MappedByteBuffer buf; 

    public MappedFileReader(MappedByteBuffer buf) {
        this.buf        = buf; 
    }
    
    public static RandomAccessStore open(RandomAccessFile file) throws IOException { 
        FileChannel ch  = file.getChannel();
        long size       = ch.size();
        // Buffer positions are ints and map rejects larger sizes, so bigger files are read
        // directly.
        if (isMappingEnabled() && size <= Integer.MAX_VALUE) { 
            try { 
                MappedByteBuffer buf = ch.map(FileChannel.MapMode.READ_ONLY, 0L, size);
                // A mapping stays valid after its channel is closed.
                ch.close(); 
                return new MappedFileReader(buf); 
            } catch (IOException exp) { 
                exp.printStackTrace();
                System.err.println("File mapping failed, will use direct read"); 
            }
        } 
        return new RandomAccessReader(file);
    } 

    /**
     * Returns if file mapping is enabled. 
     * File mapping is enabled unless the system property named
     * 
     *    jhat.disableFileMap  
     * 
     * is set to a value other than "false".
     */
    public static boolean isMappingEnabled() { 
        String p = System.getProperty("jhat.disableFileMap", null); 
        boolean ret = (p == null || p.equals("false"));
        return ret; 
    } 
    
    /**
     * The cast calls Buffer.position, avoiding the covariant ByteBuffer override on older
     * runtimes. The int cast is exact because only files up to Integer.MAX_VALUE bytes are mapped.
     */
    public final void seek(long position) { 
        ((Buffer) buf).position((int) position);
    }

    /**
     * Every access is a seek followed by a read on the shared position, so the methods are
     * synchronized to keep that pair atomic.
     */
    @Override
    public synchronized void readBytes(long offset, byte[] buf) { 
        seek(offset);
        this.buf.get(buf);
    }

    @Override
    public synchronized byte readByte(long position) { 
        seek(position); 
        return buf.get();
    } 

    /**
     * Read an integer from the given file position. 
     */
    @Override
    public synchronized int readInt(long position) {
        seek(position); 
        return buf.getInt();
    }

    /**
     * Read a long from the given file position. 
     */
    @Override
    public synchronized long readLong(long position) { 
        seek(position);
        return buf.getLong();
    }

}
