/*
 * Plays MP3 audio with the JLayer decoder, from a named resource, from a stream, or as speech
 * built from one audio clip per character of a text. Every path ends in
 * playSound(InputStream,int,int), which opens a Bitstream and a JavaSoundAudioDevice, decodes and
 * plays frame by frame in play, and closes both in close. The static NO_SOUND switch makes the
 * public entry points return false without playing. Playback and the pauses between characters run
 * on the calling thread, which waits until they finish.
 */
package com.px.view;

import com.chen.android.AndroidWrap;
import com.chen.pinyin.PinyinDb;
import unnamed.PinyinAudioDb;
import com.chen.util.IOTool;
import com.chen.util.Log;

import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;
import javazoom.jl.player.AudioDevice;
import javazoom.jl.player.JavaSoundAudioDevice;

public class MPlayer {
    private static final String TAG = "MPlayer";
    /** 不能放声音 */
    public static boolean NO_SOUND = false;

    /**
     * Returns true once the whole text has been walked, even if some characters had no clip; it
     * returns false only when sound is off or the text is null.
     */
    public static boolean playTextSound(String text) {
        if (NO_SOUND)
            return false;

        if (text == null)
            return false;

        Log.d(TAG, "playTextSound %s", text);

        final int size = text.length();
        for (int i = 0; i < size; i++) {
            char c = text.charAt(i);
            switch (c) {
            // ASCII comma, full-width comma and space pause for 100 ms, while '?', '!' and the
            // full stop pause for 200 ms; none of them plays audio.
            case ',':
            case '，':
            case ' ':
                IOTool.safeSleep(100);
                continue;
            case '?':
            case '!':
            case '。':
                IOTool.safeSleep(200);
                continue;

            default:
                int index = PinyinDb.getPinyinIndex(c);
                InputStream in = PinyinAudioDb.openStream(index);
                if (in != null) {
                    // With startFrame 3 and frames 12, the loop runs 12 times: frames 1 and 2 are
                    // decoded without sound and frames 3 to 12 are played, which is 10 frames of
                    // each clip.
                    playSound(in, 3, 12);
                    IOTool.safeClose(in);
                } else {
                    Log.w(TAG, "not found sound %s", String.valueOf(text.charAt(i)));
                }
            }
        }
        return true;
    }

    public static boolean playSound(String value) {
        if (NO_SOUND)
            return false;

        try {
            Log.d(TAG, "playSound %s", value);
            InputStream in = AndroidWrap.getResourceAsStream(value);

            if (in != null) {
                // The stream is closed here after playing; if close throws, the catch logs it and
                // the method returns false.
                boolean ret = playSound(in);
                in.close();
                return ret;
            }
            Log.w(TAG, "not found sound %s", value);
        } catch (Throwable ex) {
            Log.e(TAG, ex);
        }

        return false;
    }

    public static boolean playSound(InputStream in) {
        // With startFrame 0, ++frame >= 0 is true on every pass, so all frames play, and
        // Integer.MAX_VALUE lets playback run until the stream ends.
        return playSound(in, 0, Integer.MAX_VALUE);
    }

    /**
     * 播放mp3
     * 
     * @param startFrame 开始播放的帧
     * @param frames 播放帧数量
     */
    public static boolean playSound(InputStream in, int startFrame, int frames) {
        if (in == null)
            return false;
        Bitstream bitstream = null;
        AudioDevice audio = null;
        try {
            bitstream = new Bitstream(in);
            audio = new JavaSoundAudioDevice();
            Decoder decoder = new Decoder();
            audio.open(decoder);
            return play(audio, bitstream, decoder, startFrame, frames);
        } catch (Throwable ex) {
            Log.e(TAG, ex);
        } finally {
            close(audio, bitstream);
        }
        return false;
    }

    /**
     * Stops when the frame budget is used up or decodeFrame returns false at the end of the
     * stream, and returns true in both cases; it returns false only if decoding throws.
     */
    private static boolean play(AudioDevice audio, Bitstream bitstream, Decoder decoder, int startFrame, int frames) {
        boolean ret = true;
        int frame = 0;
        try {
            while (frames-- > 0 && ret) {
                boolean play = ++frame >= startFrame;
                ret = decodeFrame(audio, bitstream, decoder, play);
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
            return false;
        }
        Log.d(TAG, "frame=%d startFrame=%d frames=%d", frame, startFrame, frames);
        // 播放完整帧
        audio.flush();
        return true;
    }

    /**
     * 解码一帧，并播放
     * @param play 是否播放，为false也会解码，但是不播放
     */
    protected static boolean decodeFrame(AudioDevice audio, Bitstream bitstream, Decoder decoder, boolean play) throws JavaLayerException {
        try {
            Header header = bitstream.readFrame();
            // readFrame returning null means the stream has ended, which ends the play loop.
            if (header == null)
                return false;

            SampleBuffer output = (SampleBuffer) decoder.decodeFrame(header, bitstream);

            if (play) {
                AudioDevice out = audio;
                out.write(output.getBuffer(), 0, output.getBufferLength());
            }

            // The frame must be closed before the next readFrame.
            bitstream.closeFrame();
        } catch (RuntimeException ex) {
            // Runtime errors from the decoder are wrapped so callers handle one checked exception
            // type.
            throw new JavaLayerException("Exception decoding audio frame", ex);
        }
        return true;
    }

    /**
     * Each resource is closed in its own try block, so a failure closing the audio device still
     * lets the bitstream close.
     */
    private static void close(AudioDevice audio, Bitstream bitstream) {
        if (audio != null) {
            try {
                audio.close();
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
        if (bitstream != null) {
            try {
                bitstream.close();
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
    }
}
