/*
 * Plays MP3 audio through the JLayer decoder. playSound decodes a whole asset file. playTextSound
 * speaks a string one character at a time from per-character pinyin clips and pauses at spaces and
 * punctuation. Both go through playFrames, which opens a Bitstream and an AudioDevice, decodes a
 * window of frames in decodeFrames and closes whichever of the two was opened in closeDecoder. The
 * static muted flag makes playSound and playTextSound return false without playing.
 */
package unnamed;

import java.io.Closeable;
import java.io.InputStream;

import com.chen.pinyin.PinyinDb;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

public class SoundPlayer {

	public static boolean muted;

	public static boolean playSound(String soundFilePath) {
		if (muted) {
			return false;
		}

		try {
			AppLog.debugFormat("MPlayer", "playSound %s", soundFilePath);
			InputStream in = AndroidUtils.openAssetStream(soundFilePath);
			if (in != null) {
				// Returns the result of decoding; a missing asset logs a warning and falls through
				// to false.
				boolean result = playStream(in);
				in.close();
				return result;
			}

			AppLog.warnFormat("MPlayer", "not found sound %s", soundFilePath);
		} catch (Throwable e) {
			AppLog.error("MPlayer", e);
		}

		return false;
	}

	public static boolean playTextSound(String path) {
		if (muted) {
			return false;
		}

		if (path != null) {
			AppLog.debugFormat("MPlayer", "playTextSound %s", path);
			int length = path.length();
			for (int i = 0; i < length; ++i) {
				char name = path.charAt(i);

				// Spaces and both commas pause for 100 ms, and the full stop, '?' and '!' pause
				// for 200 ms; every other character is looked up as a pinyin clip.
				switch (name) {
				case ' ':
				case '，':
				case ',': {
					IoUtils.sleepQuietly(100L);
					continue;
				}
				case '。':
				case '?':
				case '!': {
					IoUtils.sleepQuietly(200L);
					continue;
				}
				}

				InputStream in = PinyinAudioDb.openStream(PinyinDb.getPinyinIndex(name));
				if (in != null) {
					// Frame window example: with start 0 and 14 frames, all 14 decoded frames are
					// written. With start 3 and 12 frames, frames 1 and 2 are decoded but not
					// written, so 10 frames are heard.
					if (DeviceModelUtils.isSpecialDevice()) {
						playFrames(in, 0, 14);
						AppLog.debug("MPlayer", "We rewrite playSound's start frame and frames.");
					} else {
						playFrames(in, 3, 12);
					}
					IoUtils.closeQuietly((Closeable) in);
				} else {
					AppLog.warnFormat("MPlayer", "not found sound %s", String.valueOf(path.charAt(i)));
				}
			}

			// Returns true for any non-null text, even when some clips were missing.
			return true;
		}

		return false;
	}

	public static boolean playStream(InputStream in) {
		// Integer.MAX_VALUE frames means decoding runs until readFrame returns no header.
		return playFrames(in, 0, Integer.MAX_VALUE);
	}

	public static boolean playFrames(InputStream in, int startFrame, int frames) {
		if (in != null) {
			boolean result = false;
			AudioSink audio = null;
			Bitstream bitstream = null;

			try {
				bitstream = new Bitstream(in);
				audio = new AudioDevice();
				Decoder decoder = new Decoder();
				audio.writeFrame(decoder);
				result = decodeFrames(audio, bitstream, decoder, startFrame, frames);
			} catch (Throwable e) {
				AppLog.error("MPlayer", e);
			} finally {
				// Runs on both success and failure; result stays false if construction or decoding
				// threw.
				closeDecoder(audio, bitstream);
			}

			return result;
		}

		return false;
	}

	public static boolean decodeFrames(AudioSink audio, Bitstream bitstream, Decoder decoder, int startFrame, int frames) {
		int frame = 0;
		boolean running = true;

		// Stops when the frame budget runs out or decodeFrame reports the end of the stream.
		while (frames-- > 0 && running) {
			try {
				running = decodeFrame(audio, bitstream, decoder, ++frame >= startFrame);
			} catch (Throwable e) {
				AppLog.error("MPlayer", e);
				return false;
			}
		}

		AppLog.debugFormat("MPlayer", "frame=%d startFrame=%d frames=%d", frame, startFrame, frames);
		// Flushes only on a normal finish; the exception path returns false without flushing.
		audio.flush();
		return true;
	}

	public static boolean decodeFrame(AudioSink audio, Bitstream bitstream, Decoder decoder, boolean decode) throws JavaLayerException {
		try {
			Header header = bitstream.readFrame();
			if (header == null) {
				return false;
			} else {
				// Each frame is decoded even when decode is false, so the stream moves past
				// skipped frames, and closeFrame must run before the next readFrame.
				SampleBuffer output = (SampleBuffer)decoder.decodeFrame(header, bitstream);
				if (decode) {
					audio.writeSamples(output.getBuffer(), 0, output.getBufferLength());
				}

				bitstream.closeFrame();
				return true;
			}
		} catch (RuntimeException e) {
			// Runtime failures are wrapped so that callers only have to handle JavaLayerException.
			throw new JavaLayerException("Exception decoding audio frame", e);
		}
	}

	public static void closeDecoder(AudioSink audio, Bitstream bitstream) {
		if (audio != null) {
			// Each close has its own try, so a failure closing audio still lets the bitstream be
			// closed.
			try {
				audio.close();
			} catch (Throwable e) {
				AppLog.error("MPlayer", e);
			}
		}

		if (bitstream != null) {
			try {
				bitstream.close();
			} catch (Throwable e) {
				AppLog.error("MPlayer", e);
			}
		}
	}
}
