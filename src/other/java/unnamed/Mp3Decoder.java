/*
 * Decodes MPEG audio frames into a shared sample output. The first decodeFrame call sets up the
 * output and the synthesis filters from that frame's header. Each frame is then passed to a
 * per-layer decoder, which is built on first use and kept. Every frame resets the output, decodes
 * into it and commits, and the same output object is returned each time. The channel count and
 * sample rate fixed by the first frame are exposed through getCode and getCount.
 */
package unnamed;

import javazoom.jl.decoder.DecoderException;

public class Mp3Decoder implements ReporterListener, IntPair2 {
    public static final DecoderSettings DEFAULT_SETTINGS = new DecoderSettings();
    public final ClampedFloat32Buffer synthesisFilter;
    public boolean initialized;
    public SampleOutput output;
    public DecoderSettings settings;
    public LayerIIIFrameDecoder layer1Decoder;
    public Layer2Decoder layer2Decoder;
    public Layer3Decoder layer3Decoder;
    public SubbandSynthesizer leftSynth;
    public SubbandSynthesizer rightSynth;
    public int sampleRate;
    public int channels;

    public Mp3Decoder() {
        this(null);
    }

    /**
     * With no settings, the shared defaults are used. The filter bank is copied, so the decoder
     * keeps its own buffer.
     */
    public Mp3Decoder(DecoderSettings params) {
        this.synthesisFilter = new ClampedFloat32Buffer();
        this.settings = params == null ? DEFAULT_SETTINGS : params;
        ClampedFloat32Buffer file = this.settings.getFilterBank();
        if (file != null) {
            this.synthesisFilter.copyFrom(file);
        }
    }

    /**
     * Initialization runs only for the first frame, so later frames must match its channel mode
     * and sample rate.
     */
    public SampleOutput decodeFrame(FrameHeader header, FrameBitReader bitstream) throws DecoderException {
        if (!this.initialized) {
            initialize(header);
        }
        int layer = header.getLayer();
        this.output.reset();
        FrameDecoder decoder = getDecoder(header, bitstream, layer);
        decoder.decodeFrame();
        this.output.commit(1);
        return this.output;
    }

    @Override
    public int getCode() {
        return this.channels;
    }

    @Override
    public int getCount() {
        return this.sampleRate;
    }

    public DecoderException newDecoderException(int errorcode, Throwable throwable) {
        return new DecoderException(errorcode, throwable);
    }

    /**
     * Each layer's decoder is built from the bitstream and header passed in on first use, and that
     * same instance is returned for every later frame. A layer other than 1, 2 or 3 raises a
     * DecoderException.
     */
    public FrameDecoder getDecoder(FrameHeader header, FrameBitReader bitstream, int layer) throws DecoderException {
        FrameDecoder decoder = null;
        if (layer != 1) {
            if (layer != 2) {
                if (layer == 3) {
                    if (this.layer3Decoder == null) {
                        this.layer3Decoder = new Layer3Decoder(bitstream, header, this.leftSynth, this.rightSynth, this.output, 0);
                    }
                    decoder = this.layer3Decoder;
                }
            } else {
                if (this.layer2Decoder == null) {
                    this.layer2Decoder = new Layer2Decoder();
                    this.layer2Decoder.configure(bitstream, header, this.leftSynth, this.rightSynth, this.output, 0);
                }
                decoder = this.layer2Decoder;
            }
        } else {
            if (this.layer1Decoder == null) {
                this.layer1Decoder = new LayerIIIFrameDecoder();
                this.layer1Decoder.configure(bitstream, header, this.leftSynth, this.rightSynth, this.output, 0);
            }
            decoder = this.layer1Decoder;
        }
        if (decoder == null) {
            throw newDecoderException(513, null);
        }
        return decoder;
    }

    /**
     * Header mode 3 selects one channel, and every other mode selects two. A right-channel
     * synthesizer is built only in the two-channel case. An output that has already been set is
     * kept.
     */
    public final void initialize(FrameHeader header) {
        int channelCount = 2;
        if (header.getMode() == 3) {
            channelCount = 1;
        }
        if (this.output == null) {
            this.output = new FloatPcmConverter(header.getSampleFrequency(), channelCount);
        }
        float[] coefs = this.synthesisFilter.toArray();
        this.leftSynth = new SubbandSynthesizer(0, 32700.0f, coefs);
        if (channelCount == 2) {
            this.rightSynth = new SubbandSynthesizer(1, 32700.0f, coefs);
        }
        this.channels = channelCount;
        this.sampleRate = header.getSampleFrequency();
        this.initialized = true;
    }

    /**
     * Holds the filter bank that a decoder copies when it is created.
     */
    public static class DecoderSettings {
        public final ClampedFloat32Buffer filterBank;

        public DecoderSettings() {
            ChannelLayout defaultLayout = ChannelLayout.NONE;
            filterBank = new ClampedFloat32Buffer();
        }

        public ClampedFloat32Buffer getFilterBank() {
            return this.filterBank;
        }
    }

}
