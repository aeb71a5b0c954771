package unnamed;

public interface AudioSink {
    void close();

    void flush();

    void writeFrame(IntPair2 frame);

    void writeSamples(short[] samples, int offset, int length);
}
