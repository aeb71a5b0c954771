/*
 * Data sink buffered in a temporary file created in the given directory and written through a
 * RandomAccessFile. writeBytes patches bytes at an earlier offset, writeTo copies everything from
 * the start to a stream, and close deletes the file.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * 临时文件流
 *
 */
public class TempFileStream implements DataSink {

	public RandomAccessFile file;
	public File tempFile;

	static {
		AbstractLogFacade.getLogger(TempFileStream.class);
	}

	public TempFileStream(File directory) throws java.io.IOException {
		tempFile = File.createTempFile("jxl", ".tmp", directory);
		// Deletion on JVM exit covers the case where close is never called.
		tempFile.deleteOnExit();
		file = new RandomAccessFile(tempFile, "rw");
	}

	@Override
	public int available() throws IOException {
		// Returns the current file pointer, which equals the bytes written so far when writes only
		// append; the value is cast to int.
		return (int) file.getFilePointer();
	}

	@Override
	public void close() throws IOException {
		file.close();
		tempFile.delete();
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		file.write(buffer);
	}

	@Override
	public void writeBytes(byte[] buffer, int pos) throws IOException {
		long oldpos = file.getFilePointer();
		// The old pointer is restored afterwards so that later writes keep appending where they
		// left off.
		file.seek(pos);
		file.write(buffer);
		file.seek(oldpos);
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int bytes = 0;

		// Reads from offset 0 and leaves the pointer at the end of the file after copying.
		file.seek(0);
		while ((bytes = file.read(buffer)) != -1) {
			out.write(buffer, 0, bytes);
		}
	}

}
