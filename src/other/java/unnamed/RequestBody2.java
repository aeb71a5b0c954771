/*
 * Request body abstraction with a factory that wraps a slice of a byte array. The anonymous body
 * reports the given media type and byteCount as its length, and writes that slice to the sink.
 */
package unnamed;

public abstract class RequestBody2 {

    /**
     * Sends the whole array.
     */
    public static RequestBody2 create(MediaType mediaType,byte[] content){
        return create(mediaType,content,0,content.length);
    }

    public static RequestBody2 create(final MediaType contentType, final byte[] content,final int offset,final int byteCount){
        // The array is captured by reference, not copied, so changes made to it before writeTo
        // appear in the written body.
        if(content == null) throw new NullPointerException("content == null");
        Util.checkOffsetAndCount(content.length,offset,byteCount);
        return new RequestBody2() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return byteCount;
            }

            @Override
            public void writeTo(BufferedSink sink) {
                sink.write(content,offset,byteCount);
            }
        };
    }

    public abstract MediaType contentType();

    public abstract long contentLength();

    public abstract void writeTo(BufferedSink sink);
}
