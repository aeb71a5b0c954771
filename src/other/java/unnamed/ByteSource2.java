/*
 * Declares a readable byte source that is both a SourceReader and a NIO ReadableByteChannel. It
 * provides size and stream access, text and byte-string reads, exact-length reads that throw
 * EOFException when too few bytes remain, a check for whether the source is exhausted, peeking,
 * skipping and reads of primitive values.
 */
package unnamed;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.ByteString;

public interface ByteSource2 extends SourceReader,  ReadableByteChannel{
	
	long size();
	
	InputStream inputStream2();
	
	String readUtf8(long byteCount);
	
	String readString(Charset charset);
	
	ByteString readByteString(long byteCount);
	
	Buffer2 buffer2();

	void require(long byteCount) ;

	void readFully(Buffer2 sink, long byteCount) throws EOFException;

	boolean exhausted() ;

	boolean rangeEquals(long offset, ByteString bytes);
	
	
	byte[] readByteArray();
	
	byte[] readByteArray(long byteCount);
	
	
	String readUtf8Line() ;

	void skip(long byteCount) ;
	
	Buffer2 peek();

	byte readByte();

	void readFully(byte[] sink) throws EOFException ;
	
	int readInt();

	long readLong();
	
	short readShort();
	
	
	
	
	
}
