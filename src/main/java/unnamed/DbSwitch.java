/*
 * Picks which file holds the current database: one of ten numbered ".db" files in a ".swd"
 * directory next to the base path, or else the base path itself or its ".sw" sibling. The shared
 * state is changeTime, switchFlag and slot, kept as a 10-byte record (long, flag, slot byte) in
 * the "st" state file and appended by writeFile as the trailer of each db file. resolvePath loads
 * that record, accepts the slot's db file only if its trailer matches, then tries findLatestDb,
 * and last falls back to the base/".sw" pair. To save, call nextDbPath, then writeFile with the
 * returned path.
 */
package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

public class DbSwitch {
	private static final String TAG = "DBSwitch";

	/**
	 * switchFlag, slot and changeTime together form the state record; changeTime rises on every
	 * writeState, so the highest value marks the newest db file.
	 */
	public boolean switchFlag;
	public int slot;
	public long changeTime;
	/**
	 * Set by resolvePath when it falls back to the base/".sw" pair instead of a numbered db file.
	 */
	public boolean useDefault;

	public final String basePath;
	public final String stateFilePath;
	public final File dbDir;

	public DbSwitch(String basePath) {
		this.slot = 0;
		changeTime = 0L;
		useDefault = false;

		this.basePath = basePath;
		// For a base path "/data/app" on Unix this is "/data/app.swd/st".
		stateFilePath = basePath + ".swd" + File.separatorChar + "st";
		switchFlag = false;
		dbDir = new File(basePath + ".swd");
	}

	/**
	 * Bumps changeTime before serialising so each saved record carries a newer stamp; the buffer
	 * is left holding the record, and write errors are only logged.
	 */
	public final void writeState(ByteBuffer2 state) {
		state.clear();
		changeTime += 1L;
		state.writeLong(changeTime);
		state.writeBoolean(switchFlag);
		state.write(slot);
		try {
			FileTool.writeBytes(new File(stateFilePath), state.getBuffer(), 0, state.size());
		}
		catch (Throwable t) {
			AppLog.error(TAG, t);
		}
	}

	public String resolvePath() {
		String baseFile = basePath;
		ByteBuffer2 buf = null;

		byte[] arr = null;
		try {
			useDefault = false;
			arr = FileTool.readFileBytes(new File(stateFilePath));
			if (arr == null) {
				// Falls back to the older state file location basePath + ".st" when the state file
				// inside the directory is absent.
				arr = FileTool.readFileBytes(new File(basePath + ".st"));
			}
			// More than 8 bytes means the long and the flag can be read; a 9-byte record has no
			// slot byte, so the base/".sw" pair is used.
			if (arr != null && arr.length > 8) {
				buf = new ByteBuffer2(arr);
				changeTime = buf.readLong();
				switchFlag = buf.readBoolean();
				if (arr.length > 9) {
					int id = (int) buf.readUnsignedByte();

					slot = id;
					useDefault = false;
				} else {
					useDefault = true;
				}
			}
		}
		catch (Throwable t) {
			AppLog.error(TAG, t);
		} finally {
			IoUtils.closeQuietly((Closeable) buf);
		}

		buf = null;
		if (!useDefault) {
			File dbfile = new File(dbDir, slot + ".db");
			// The file must be longer than 9 bytes so that the 10-byte trailer can be read from
			// its end.
			if (dbfile.isFile() && dbfile.length() > 9L) {
				String absolutePath = dbfile.getAbsolutePath();
				RandomAccessFile file = null;

				try {
					file = new RandomAccessFile(absolutePath, "r");
					file.seek(file.length() - 10L);
					arr = new byte[10];
					file.read(arr);
					buf = new ByteBuffer2(arr);
					long time2 = buf.readLong();
					boolean flag3 = buf.readBoolean();
					int id = (int) buf.readUnsignedByte();

					// the tail of the db file must match the recorded switch state
					if (changeTime == time2 && switchFlag == flag3 && slot == id) {
						baseFile = absolutePath;
					}
				}
				catch (Throwable t) {
					AppLog.error(TAG, t);
				} finally {
					IoUtils.closeQuietly(file);
					IoUtils.closeQuietly((Closeable) buf);
				}
			}

			// Reached when the slot's file is missing, unreadable or has a trailer that does not
			// match; a scan of all slots gets a second chance.
			if (baseFile.equals(basePath)) {
				String s = findLatestDb();
				if (s != null) {
					baseFile = s;
				}
			}
		}

		if (baseFile.equals(basePath)) {
			useDefault = true;
		}
		// With no ".sw" file the base path is used; with ".sw" present but no base file ".sw" is
		// used; with both present the stored switchFlag decides. Example: flag false and only
		// ".sw" present gives basePath + ".sw".
		if (useDefault) {
			String s2 = basePath + ".sw";
			if (!new File(s2).isFile()) {
				switchFlag = false;
			} else if (!new File(basePath).isFile()) {
				switchFlag = true;
			}

			baseFile = switchFlag ? s2 : basePath;
		}

		AppLog.debugFormat(TAG, "changeTime=%d switchFile=%s id=%d path=%s", changeTime, Boolean.toString(switchFlag),
				slot, baseFile);
		return baseFile;
	}

	public String getBasePath() {
		return basePath;
	}

	/**
	 * Flips the flag and advances slot cyclically through 0..9 (slot 9 becomes 0). It persists
	 * nothing; writeFile records the new state.
	 */
	public String nextDbPath() {
		switchFlag = !switchFlag;
		++slot;
		if (slot >= 10) {
			slot = 0;
		}

		dbDir.mkdirs();
		return new File(dbDir, slot + ".db").getAbsolutePath();
	}

	public final String findLatestDb() {
		// A plain file that occupies the directory name is removed, and the check below then
		// returns null.
		if (dbDir.isFile()) {
			dbDir.delete();
		}

		if (!dbDir.isDirectory()) {
			return null;
		}

		long newestTime = 0L;
		byte[] bytes = null;
		File best = null;

		for (int i = 0; i < 10; ++i) {
			try {
				File file = new File(dbDir.getAbsolutePath() + File.separator + i + ".db");
				// At least 11 bytes: one data byte in front of the 10-byte trailer.
				if (file.isFile() && file.length() >= 11L) {
					RandomAccessFile inputFile = new RandomAccessFile(file, "r");
					inputFile.seek(inputFile.length() - 10L);
					byte[] buf = new byte[10];
					inputFile.read(buf);
					inputFile.close();

					ByteBuffer2 buffer = new ByteBuffer2(buf);
					long time = buffer.readLong();
					buffer.readBoolean();
					int index = (int) buffer.readUnsignedByte();

					buffer.close();
					// A file counts only if its trailer names its own slot number; strict > keeps
					// the lowest slot on equal stamps and skips stamps of 0.
					if (index == i && time > newestTime) {
						newestTime = time;
						best = file;
						bytes = buf;
					}

				}
			}
			catch (Throwable t) {
				AppLog.error(TAG, t);
			}
		}

		// Adopts the winning trailer so the next writeState continues after its changeTime and
		// slot.
		if (best != null) {
			ByteBuffer2 buffer = new ByteBuffer2(bytes);
			try {
				changeTime = buffer.readLong();
				switchFlag = buffer.readBoolean();
				slot = (int) buffer.readUnsignedByte();
			}
			catch (Throwable t) {
			}

			buffer.close();
			return best.getAbsolutePath();
		}

		return null;
	}

	/**
	 * Writes the data, then appends the freshly written state record, so the db trailer and the
	 * state file carry the same stamp; failures are logged, not thrown.
	 */
	public void writeFile(byte[] data, int length, String path, ByteBuffer2 state) {
		try {
			File file = new File(path);
			if (file.isFile()) {
				file.setWritable(true);
			}

			FileOutputStream out = new FileOutputStream(path);
			try {
				out.write(data, 0, length);
				writeState(state);
				out.write(state.getBytes(), 0, state.getLength());
			} catch (Throwable t) {
				AppLog.error(TAG, t);
			}
			out.close();
		} catch (Throwable t) {
			AppLog.error(TAG, t);
		}
	}

	public boolean isUsingDefault() {
		return useDefault;
	}
}
