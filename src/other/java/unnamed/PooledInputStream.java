/*
 * Wraps an InputStream in a reusable object drawn from a static pool. obtain takes a pooled
 * wrapper or creates one, then sets its stream. The read and skip methods swallow IOException:
 * they store it in error and return -1 or 0, so callers must check getError to tell a failure from
 * end of stream. recycle clears both fields and returns the wrapper to the pool. close only closes
 * the wrapped stream and does not recycle.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

public class PooledInputStream extends InputStream {
	/**
	 * Every poll and offer synchronizes on the queue itself.
	 */
	public static final Queue<PooledInputStream> pool = Utils.createQueue(0);

	public static PooledInputStream obtain(InputStream is){
		PooledInputStream wrap;
		synchronized (pool){
			wrap = pool.poll();
		}

		if(wrap == null){
			wrap = new PooledInputStream();
		}

		wrap.setStream(is);
		return  wrap;
	}

	public InputStream stream;
	public IOException error;


	@Override
	public int available() throws IOException {
		return stream.available();
	}

	/**
	 * After this call, stream is null, so any further use of this wrapper throws until obtain sets
	 * a new stream.
	 */
	public void recycle(){
		error = null;
		stream = null;

		synchronized (pool){
			pool.offer(this);
		}
	}

	@Override
	public void close() throws IOException {
		stream.close();
	}

	@Override
	public void mark(int readlimit) {
		stream.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		return stream.markSupported();
	}

	@Override
	public int read(byte[] b) {
		try {
			return stream.read(b);
		}catch (IOException e){
			// The stored error is overwritten by the next failure and cleared only by recycle.
			this.error = e;
			return -1;
		}
	}

	@Override
	public synchronized void reset() throws IOException {
		stream.reset();
	}

	@Override
	public long skip(long n) {
		try {
			return stream.skip(n);
		}catch (IOException e){
			this.error = e;
			return 0;
		}
	}
	@Override
	public int read(byte[] b, int off, int len) {
		try {
			return stream.read(b, off, len);
		}catch (IOException e){
			this.error = e;
			return -1;
		}
	}

	@Override
	public int read() {
		try {
			return stream.read();
		} catch (IOException e) {
			this.error = e;
			return -1;
		}
	}

	public IOException getError() {
		return error;
	}

	public void setStream(InputStream stream) {
		this.stream = stream;
	}

}
