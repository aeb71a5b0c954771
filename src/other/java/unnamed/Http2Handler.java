/*
 * Callback interface for events on an HTTP/2 stream: header blocks, header blocks that may finish
 * the stream, data frames and stream resets, each keyed by stream id. The shared defaultHandler
 * accepts every event.
 */
package unnamed;

import java.util.List;

import okhttp3.internal.http2.ErrorCode;

public interface Http2Handler {

    void onRstStream(int streamId, ErrorCode errorCode);

    boolean onHeaders(int streamId, List<Http2Events> headerBlock);

    /**
     * @param inFinished true to indicate that the incoming stream is finished.
     */
    boolean onHeadersWithEnd(int streamId, List<Http2Events> headerBlock, boolean inFinished);

    /**
     * @param source the source stream for the data.
     */
    boolean onData(int streamId, ByteSource2 source, int length, boolean inFinished);

    /**
     * Returns true from every boolean callback and ignores resets. onData calls require on the
     * source with the frame length before it returns.
     */
    Http2Handler defaultHandler = new Http2Handler() {
        @Override
        public boolean onHeaders(int streamId, List<Http2Events> headerBlock) {
            return true;
        }

        @Override
        public boolean onHeadersWithEnd(int streamId, List<Http2Events> headerBlock,
                                        boolean inFinished) {
            return true;
        }

        @Override
        public boolean onData(int streamId, ByteSource2 source, int length, boolean inFinished) {
            source.require(length);
            return true;
        }

        @Override
        public void onRstStream(int streamId, ErrorCode errorCode) {}
    };
}
