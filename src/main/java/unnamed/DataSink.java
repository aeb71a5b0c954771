/*
 * Declares a byte sink: write whole arrays or arrays with a position argument, copy contents to an
 * OutputStream, report availability, close.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 数据槽
 */
public interface DataSink {
	void write( byte[] data ) throws IOException;
	void writeBytes( byte[] data,  int posi ) throws IOException;
	void writeTo( OutputStream os ) throws IOException;
	void close() throws IOException;
	int available() throws IOException;
}
