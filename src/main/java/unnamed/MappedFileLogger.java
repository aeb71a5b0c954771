/*
 * Appends raw log records to a file through a memory-mapped window of CHUNK_SIZE bytes that begins
 * at the file's existing end. send passes each record to writeBytes, which maps the next window
 * when a record will not fit, and close trims the file to baseOffset plus the window position.
 * setToken only stores a path, and the switch to it happens after the next send. buffer,
 * randomFile, file and baseOffset are shared state that openFile and close reset together.
 */
package unnamed;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public final class MappedFileLogger implements HotelSession
{
    private static final String TAG="MapFileLogger";
    private static final int CHUNK_SIZE=131072;
    public File file;
    public RandomAccessFile randomFile;
    public MappedByteBuffer buffer;
    public String pendingPath=null;
    /**
     * Absolute file offset where the current window starts; buffer positions are relative to it.
     */
    public long baseOffset=0L;
    public final FileExistenceThrottle fileTracker=new FileExistenceThrottle();
    public MappedFileLogger(String path){
        openFile(path);
    }
    public final void printError(Exception ex){
        ex.printStackTrace(System.out);
    }
    @Override
    public synchronized long getHotelId(){
        if(buffer!=null&&randomFile!=null){
            return buffer.position()+baseOffset;
        }
        return 0L;
    }
    /**
     * pendingPath is cleared before the switch so each stored path is applied once.
     */
    public final void switchPending(){
        String theFile=this.pendingPath;
        if(theFile!=null){
            this.pendingPath=null;
            switchFile(theFile);
        }
    }
    @Override
    public synchronized void close(){
        try{
            if(buffer!=null&&randomFile!=null){
                try{
                    // cut the file back to the data actually written
                    long dataEnd=baseOffset+buffer.position();
                    // Mapping grows the file to the full window, so after the release setLength
                    // drops the zero-filled part past dataEnd.
                    unmap(buffer);
                    randomFile.setLength(dataEnd);
                }catch(Exception ex){
                    printError(ex);
                }
            }
        }finally{
            AppLog.closeQuietly(randomFile);
            this.randomFile=null;
            this.buffer=null;
            this.file=null;
            this.baseOffset=0L;
        }
    }
    /**
     * Writes a marker record naming the new path into the old file before closing it; openFile
     * sits outside the try, so the new file opens even if the marker or close fails.
     */
    public final void switchFile(String newPath){
        try{
            if(this.buffer!=null){
                ByteBufferWriter writer=new ByteBufferWriter(2048);
                writer.writeLong(System.currentTimeMillis());
                writer.writeByte(2);
                writer.writeShortString("");
                writer.writeShortString(TAG);
                writer.writeString("switch logFile to "+newPath);
                writeBytes(writer.getBuffer(),writer.getSize());
            }
            close();
        }catch(Throwable ex){
            AppLog.error(TAG,ex);
        }
        openFile(newPath);
    }
    @Override
    public void setToken(String token){
        this.pendingPath=token;
    }
    @Override
    public synchronized boolean send(LogEntry entry,byte[] data,int length){
        if(buffer!=null){
            writeBytes(data,length);
            switchPending();
        }
        return true;
    }
    @Override
    public synchronized void setClientId(String clientId){
        if(clientId!=null&&buffer!=null){
            File oldFile=this.file;
            close();
            if(!oldFile.renameTo(new File(clientId))){
                AppLog.infoFormat(TAG,"moveLogFile fail, rename to %s fail",clientId);
            }
            openFile(clientId);
        }
    }
    public final void openFile(String path){
        // Cleared first so a failed open leaves the logger closed and writes become no-ops.
        buffer=null;
        file=null;
        randomFile=null;
        if(path!=null){
            try{
                File dst=new File(path);
                // start over once the log grows past 60 MB
                if(dst.exists()&&dst.length()>60L*1024*1024){
                    dst.delete();
                }
                this.randomFile=new RandomAccessFile(dst,"rw");
                mapFile(dst);
            }catch(Exception ex){
                printError(ex);
            }
        }
    }
    public final void ensureFileValid(){
        // When the tracker does not report the file as available, parent directories are recreated
        // and the same path is reopened, mapping a fresh window at that file's end.
        if(!fileTracker.isFileAvailable(this.file)){
            File parent=file.getParentFile();
            if(parent!=null){
                parent.mkdirs();
            }
            String path=file.getAbsolutePath();
            close();
            openFile(path);
        }
    }
    public final void writeBytes(byte[] data,int length){
        try{
            if(this.buffer==null)return;
            ensureFileValid();
            int pos=buffer.position();
            int remaining=CHUNK_SIZE-pos;
            int len=length;
            // A record that would cross the window end starts a new window at the current
            // position, e.g. position 131000 with 200 bytes leaves only 72.
            if(len>remaining){
                advance(pos);
            }
            if(len>CHUNK_SIZE){
                writeLarge(data,len);
            }else{
                buffer.put(data,0,len);
            }
        }catch(Exception ex){
            // Any failure closes the logger, so later sends write nothing until another file is
            // opened.
            printError(ex);
            shutdown();
        }
    }
    /**
     * Splits an oversized record into CHUNK_SIZE pieces and remaps after each full piece, e.g.
     * 300000 bytes go as 131072, 131072 and 37856.
     */
    public final void writeLarge(byte[] data,int length){
        int offset=0;
        int remaining=length;
        while(remaining>0){
            int chunk=Math.min(remaining,CHUNK_SIZE);
            buffer.put(data,offset,chunk);
            offset+=chunk;
            remaining-=chunk;
            if(chunk==CHUNK_SIZE){
                int pos=buffer.position();
                advance(pos);
            }
        }
    }
    // maps the next window of the file right after the bytes already written
    public final void advance(int pos){
        // At position 0 the window is still empty, so it is not moved; if mapping fails the old
        // window is kept.
        if(pos>0&&this.randomFile!=null){
            try{
                MappedByteBuffer next=randomFile.getChannel().map(FileChannel.MapMode.READ_WRITE,baseOffset+pos,CHUNK_SIZE);
                unmap(buffer);
                buffer=next;
                baseOffset+=pos;
            }catch(Exception ex){
                printError(ex);
            }
        }
    }
    public void shutdown(){
        close();
    }
    public final void mapFile(File file){
        try{
            // Starting at the current length makes new records append after what the file already
            // holds.
            baseOffset=randomFile.length();
            buffer=randomFile.getChannel().map(FileChannel.MapMode.READ_WRITE,baseOffset,CHUNK_SIZE);
            this.file=file;
            fileTracker.markChecked();
        }catch(Exception ex){
            // buffer stays null here, so writeBytes ignores later records.
            printError(ex);
            AppLog.closeQuietly(randomFile);
            this.randomFile=null;
        }
    }
    // releases the mapping at once through the buffer's cleaner
    public static void unmap(Object buffer){
        if(buffer==null)return;
        try{
            Method cleanerMethod=buffer.getClass().getMethod("cleaner");
            cleanerMethod.setAccessible(true);
            Object cleaner=cleanerMethod.invoke(buffer);
            if(cleaner!=null){
                Method cleanMethod=cleaner.getClass().getDeclaredMethod("clean");
                cleanMethod.invoke(cleaner);
            }
        }catch(Exception ex){
            AppLog.error(TAG,ex);
        }
    }
}
