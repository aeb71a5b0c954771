/*
 * Plays MP3 sound through the JLayer decoder into one shared buffered audio device. validate plays
 * a named asset file in full. contains speaks text one character at a time: it maps each character
 * to a pinyin index, plays a short slice of that clip, and pauses on spaces and punctuation. Both
 * return false at once while SoundPlayer is muted, and reset flushes and closes the shared device.
 */
package unnamed;

import java.io.InputStream;

import com.chen.pinyin.PinyinDb;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;

public class MergeAudioPlayer implements OrderFoodActionListener {

    public final BufferedAudioDevice output = new BufferedAudioDevice();

    @Override
    public boolean validate(String name) {

        if (SoundPlayer.muted) {
            return false;
        }
        boolean played = false;

        try {
            AppLog.debugFormat("MergeAudioPlayer", "playSound %s", name);
            // The stream is closed both on the normal path and when playing throws, with any close
            // failure attached as suppressed. Any throwable then ends in the log and a false
            // result.
            InputStream stream = AndroidUtils.openAssetStream(name);
            try {
                if (stream != null) {
                    played = playStream(name, stream, 0, 2147483647);
                } else {
                    AppLog.warnFormat("MergeAudioPlayer", "not found sound %s", name);
                }
            } catch (Throwable e) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }

                throw e;
            }

            if (stream != null) {
                stream.close();
            }
        } catch (Throwable e) {
            AppLog.error("MergeAudioPlayer", e);
            return false;
        }

        return played;
    }

    @Override
    public boolean contains(String text) {

        if (SoundPlayer.muted) {
            return false;
        }
        if (text != null) {
            AppLog.debugFormat("MergeAudioPlayer", "playTextSound %s", text);
            int length = text.length();

            for (int i = 0; i < length; ++i) {
                char ch = text.charAt(i);
                if (ch != ' ' && ch != '，' && ch != ',' && ch != '。' && ch != '?' && ch != '!') {
                    int index = PinyinDb.getPinyinIndex(ch);
                    InputStream stream = PinyinAudioDb.openStream(index);
                    String sound = String.valueOf(ch);

                    if (stream != null) {
                        // Plays only a slice of each clip. Special devices get the first 14
                        // frames; elsewhere 12 frames are decoded, the first two of them not
                        // audible.
                        if (DeviceModelUtils.isSpecialDevice()) {
                            this.playStream(sound, stream, 0, 14);
                        } else {
                            this.playStream(sound, stream, 3, 12);
                        }

                        IoUtils.closeQuietly(stream);
                    } else {
                        AppLog.warnFormat("MergeAudioPlayer", "not found sound %s index=%d", sound, index);
                    }
                } else {
                    // sentence-ending marks pause longer than spaces and commas
                    IoUtils.sleepQuietly(ch == '!' || ch == '?' || ch == '。' ? 200L : 100L);
                }
            }
            // Returns true for any non-null text, even when some characters had no clip.
            return true;
        }
        return false;
    }

    @Override
    public void reset() {
        this.output.flush();
        this.output.close();
    }

    /**
     * Opens a bitstream over the given stream and decodes into the shared output. The bitstream is
     * always closed in finally, but the input stream is left for the caller to close. Errors are
     * logged and give false.
     */
    public boolean playStream(String name, InputStream stream, int startFrame, int frames) {

        if (stream != null) {
            boolean played = false;
            Bitstream bitstream = null;
            try {
                bitstream = new Bitstream(stream);
                Decoder decoder = new Decoder();
                this.output.setDecoder(decoder);
                played = decodeFrames(name, this.output, bitstream, decoder, startFrame, frames);
            } catch (Throwable e) {
                AppLog.error("MergeAudioPlayer", e);
            } finally {
                closeDecoder(bitstream);
            }

            return played;
        }
        return false;
    }

    public static boolean decodeFrames(String name, AudioSink output, Bitstream bitstream, Decoder decoder, int startFrame, int frames) {
        boolean hasMore = true;
        int frame = 0;
        // frames limits how many frames are decoded, and frame counts them from 1, so only frames
        // numbered startFrame or higher get the audible flag. With startFrame 3 and frames 12,
        // frames 1 to 12 are decoded and frames 3 to 12, ten in all, are audible. The loop also
        // ends early when decodeFrame reports no more data.
        while (frames-- > 0 && hasMore) {
            ++frame;
            boolean audible = frame >= startFrame;

            try{
                hasMore = SoundPlayer.decodeFrame(output, bitstream, decoder, audible);
            } catch (Throwable e) {
                AppLog.error("MergeAudioPlayer", e);
                return false;
            }
        }

        AppLog.debugFormat("MergeAudioPlayer", "%s frame=%d startFrame=%d frames=%d", name,  frame, startFrame, frames);
        // Also true when the stream ended early; only a decoding error gives false.
        return true;
    }

    public static void closeDecoder(Bitstream bitstream) {
        if (bitstream != null) {
            try {
                bitstream.close();
            } catch (Throwable e) {
                AppLog.error("MergeAudioPlayer", e);
            }
        }

    }
}
