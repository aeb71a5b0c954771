/*
 * Converts blocks of 32 float samples per channel into interleaved 16-bit values in a 2304-slot
 * buffer. Each channel has a write position that starts at its channel number and advances by the
 * channel count per sample. clearBuffer rewinds those positions, and getSamples and getFirstIndex
 * expose the buffer and the position of channel 0.
 */
package unnamed;

public class FloatPcmConverter extends PcmOutput {
    public short[] buffer = new short[2304];
    /**
     * Next write position for each channel; it has two slots, so nchannels may be at most 2.
     */
    public int[] channel_index = new int[2];
    public int nchannels;

    public FloatPcmConverter(int i, int nchannels) {
        this.nchannels = nchannels;
        for (short i1 = 0; i1 < nchannels; i1 = (short) (i1 + 1)) {
            this.channel_index[i1] = i1;
        }
    }

    public short[] getSamples() {
        return this.buffer;
    }

    /* Clamps the float samples to the 16-bit range and interleaves them into the buffer. */
    @Override
    public void appendSamples(int i, float[] samples) {
        int i2 = this.channel_index[i];
        for (int i3 = 0; i3 < 32; i3++) {
            float f = samples[i3];
            if (f > 32767.0f) {
                f = 32767.0f;
            } else if (f < -32767.0f) {
                f = -32767.0f;
            }
            // The int cast truncates toward zero, so 1.9f stores 1 and -40000f, once clamped,
            // stores -32767.
            this.buffer[i2] = (short) ((int) f);
            i2 += this.nchannels;
        }
        this.channel_index[i] = i2;
    }

    public int getFirstIndex() {
        return this.channel_index[0];
    }

    @Override
    public void writeBuffer(int i) {
    }

    @Override
    public void clearBuffer() {
        for (short i = 0; i < this.nchannels; i = (short) (i + 1)) {
            this.channel_index[i] = i;
        }
    }
}
