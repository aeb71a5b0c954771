/*
 * Reads bytes, ints and longs from a RandomAccessFile at absolute offsets: each read seeks, then
 * reads, and the synchronized read methods keep another thread's seek from landing between those
 * two steps.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 本地文件读取实现随机读取
 */
public class RandomAccessReader implements RandomAccessStore {

	/** 文件 */
	public final RandomAccessFile file;

	public RandomAccessReader(RandomAccessFile file) {
		this.file = file;
	}

	/** 定位到读取位置 */
	public final void seekTo(long point) throws IOException {
		file.seek(point);
	}

	@Override
	public synchronized void readBytes(long offset, byte[] buffer) throws IOException {
		seekTo(offset);
		file.read(buffer);
	}

	@Override
	public synchronized byte readByte(long point) throws IOException {
		seekTo(point);
		// At end of file read() returns -1, which becomes byte -1.
		return (byte) file.read();
	}

	@Override
	public synchronized int readInt(long point) throws IOException {
		seekTo(point);
		// readInt and readLong read big-endian values and throw EOFException when too few bytes
		// remain.
		return file.readInt();
	}

	@Override
	public synchronized long readLong(long point) throws IOException {
		seekTo(point);
		return file.readLong();
	}

}
