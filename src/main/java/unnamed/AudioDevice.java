package unnamed;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import javazoom.jl.decoder.Decoder;

/**
 * Plays decoded MP3 samples (16-bit PCM) through an Android AudioTrack. The track is opened on the
 * first samples written, once the decoder knows the stream's channels and frequency, as the player
 * decodes a frame before it writes one.
 */
public class AudioDevice implements AudioSink {
    public Decoder decoder;
    public AudioTrack track;
    public int channels;
    // frames written to the track, for flush to wait until they are played
    public long framesWritten;
    public boolean closed;

    public void setDecoder(Decoder decoder) {
        this.decoder = decoder;
        this.closed = false;
    }

    @Override
    public void writeFrame(Decoder frame) {
        setDecoder(frame);
    }

    /**
     * True while a decoder is set and the device is not closed, so samples can be played.
     */
    public boolean isReady() {
        return decoder != null && !closed;
    }

    public final AudioTrack openTrack() {
        if (track == null && decoder != null) {
            channels = Math.max(1, decoder.getOutputChannels());
            int frequency = decoder.getOutputFrequency();
            int channelConfig = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
            int minSize = AudioTrack.getMinBufferSize(frequency, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, frequency, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, frequency * channels / 2), AudioTrack.MODE_STREAM);
            track.play();
            framesWritten = 0;
        }
        return track;
    }

    @Override
    public void writeSamples(short[] samples, int offset, int length) {
        if (!isReady() || length <= 0) {
            return;
        }
        AudioTrack out = openTrack();
        if (out != null) {
            int written = out.write(samples, offset, length);
            if (written > 0) {
                framesWritten += written / channels;
            }
        }
    }

    /**
     * Waits until the written samples have been played, at most as long as they last plus a
     * second.
     */
    @Override
    public void flush() {
        AudioTrack out = track;
        if (out == null || out.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            return;
        }
        int rate = Math.max(1, out.getSampleRate());
        long deadline = System.currentTimeMillis() + 1000L + framesWritten * 1000L / rate;
        while ((out.getPlaybackHeadPosition() & 0xFFFFFFFFL) < framesWritten
                && System.currentTimeMillis() < deadline) {
            IoUtils.sleepQuietly(10L);
        }
    }

    /**
     * Lets the written samples play out (flush), then stops and releases the track.
     */
    @Override
    public void close() {
        flush();
        AudioTrack out = track;
        track = null;
        closed = true;
        if (out != null) {
            try {
                out.stop();
            } catch (IllegalStateException e) {
                AppLog.error("AudioDevice", e);
            }
            out.release();
        }
    }
}
