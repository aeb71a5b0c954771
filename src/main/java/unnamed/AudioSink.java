package unnamed;

import javazoom.jl.decoder.Decoder;

public interface AudioSink {
    void close();

    void flush();

    /**
     * Opens the sink for the decoder's output; its channels and frequency are read from the decoder
     * (getOutputChannels, getOutputFrequency) once a frame has been decoded.
     */
    void writeFrame(Decoder frame);

    void writeSamples(short[] samples, int offset, int length);
}
