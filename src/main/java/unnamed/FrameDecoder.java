/*
 * Declares one frame-decoding operation that reports failures as JavaZoom's DecoderException.
 */
package unnamed;

import javazoom.jl.decoder.DecoderException;

public interface FrameDecoder {
    void decodeFrame() throws DecoderException;
}
