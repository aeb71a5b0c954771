/*
 * Manages update packages under the data directory. Work files go in update_temp, which is wiped
 * once all modules are added, and final files go in updates, both named by buildZipName.
 * openStream asks the network update service for a version, and isCompatible runs an UpdateState
 * synchronously. applyTo tracks sessions that are receiving data. A session is removed either when
 * its posted task runs or when the next packet reaches its channel, whichever happens first.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class UpdateModule implements FileStorageModule {

	public ModuleRegistry appContext;

	/**
	 * Guarded by synchronizing on the list itself in getCount, applyTo and removeReceivingSession.
	 */
	public final List<PrintContext2> receivingSessions = new ArrayList<>();

	/**
	 * getVersion increments before returning, so the first call gives 2, the next 3, and so on.
	 */
	public final AtomicInteger sequence = new AtomicInteger(1);

	/**
	 * Static so the anonymous classes in applyTo can remove a session through an explicit module
	 * reference.
	 */
	public static void endSession(UpdateModule module, PrintContext2 session) {
		module.removeReceivingSession(session);
	}

	@Override
	public File getOutputFile(String type, String name, String ext) {
		return getModuleFile("update_temp", type, name, ext);
	}

	@Override
	public int getVersion() {
		return sequence.incrementAndGet();
	}

	@Override
	public int init(ModuleContext runtime) {
		// The file methods read appContext, so they need init to have run first. init also
		// installs the UpdateHandler as the server module's channel.
		this.appContext = (ModuleRegistry) runtime;
		appContext.getServerModule().setChannel(new UpdateHandler(appContext));
		return 0;
	}

	@Override
	public void destroy(ModuleContext runtime) {
	}

	@Override
	public String getName() {
		return "\u66f4\u65b0";
	}

	@Override
	public String getType() {
		return "Update";
	}

	@Override
	public void setWrapModule(PluginModule module) {
	}

	@Override
	public int getCount() {
		synchronized (receivingSessions) {
			return receivingSessions.size();
		}
	}

	@Override
	public void onAllModuleAdded() {
		// Runs once all modules are added and removes leftovers from update_temp; getModuleFile
		// recreates the folder when it is next needed.
		clearTempDir();
	}

	/**
	 * 清理更新文件的临时目录
	 */
	public final void clearTempDir() {
		final String dataDir = appContext.getDataDirectory().getRootPath();
		FileTool.deleteRecursively(new File(dataDir + File.separatorChar + "update_temp"));
	}

	public final String buildZipName(String type, String name, String ext) {
		// For example, type app, name v2 and ext apk give app_apk_v2.zip.
		return type + "_" + ext + "_" + name + ".zip";
	}

	public final File getModuleFile(String dir, String type, String name, String ext) {
		String dataDir = appContext.getDataDirectory().getRootPath();
		File folder = new File(dataDir + File.separatorChar + dir);
		// mkdir creates only the last folder level; a failure is only logged, and the File is
		// still returned.
		if (!folder.isDirectory() && !folder.mkdir()) AppLog.error("UpdateModuleImpl", "mkdir %s fail", folder);
		return new File(folder, buildZipName(type, name, ext));
	}

	/** Move file to the official update location */
	@Override
	public File copyFileTo(String type, String name, String ext, File file) {
		File desFile = getFile(type, name, ext);
		try {
			// Tries a rename first. If that fails, it copies the file and then deletes the source.
			// It returns null only when the copy also fails or something throws.
			if (file.renameTo(desFile) == false) {
				AppLog.error("UpdateModuleImpl", "rename file fail %s -> desFile %s", file, desFile);
				if (FileTool.copyFileFrom(file.getAbsolutePath(), 0, desFile.getAbsolutePath()) == false) {
					AppLog.error("UpdateModuleImpl", "copy file fail %s -> desFile %s", file, desFile);
					return null;
				}
				// copy success, del tmp file
				FileTool.deletePath(file.getAbsolutePath());
			}
			return desFile;
		} catch (Throwable th) {
			AppLog.error("UpdateModuleImpl", th);
		}
		return null;
	}

	/** Write bytes to the official update location */
	@Override
	public File writeBytes(String type, String name, String ext, byte[] bytes) {
		File out = getFile(type, name, ext);
		try {
			// A null array throws inside the try, so it is logged and the method returns null.
			FileTool.writeBytes(out, bytes, 0, bytes.length);
			return out;
		} catch (Throwable th) {
			AppLog.error("UpdateModuleImpl", th);
		}
		return null;
	}

	// 把安装包复制到数据目录下的 apks 或 jars 目录
	@Override
	public File resolveFile(String tag, File apk) {
		String dataDir = appContext.getDataDirectory().getRootPath();
		File skyFile = null;
		// The runtime module's isEnabled flag picks apks/PxPos_<tag>.apk or
		// jars/PxServer_<tag>.app; the mkdirs result is not checked.
		if (appContext.getRuntimeModule().isEnabled()) {
			new File(dataDir + File.separatorChar + "apks").mkdirs();
			skyFile = new File(dataDir + File.separatorChar + "apks" + File.separatorChar
					+ "PxPos_" + tag + ".apk");
		} else {
			new File(dataDir + File.separatorChar + "jars").mkdirs();
			skyFile = new File(dataDir + File.separatorChar + "jars" + File.separatorChar
					+ "PxServer_" + tag + ".app");
		}

		try {
			// Any failure while copying is logged and gives null.
			FileTool.copyFileSkipSame(apk, 0, skyFile);
			return skyFile;
		} catch (Throwable e) {
			AppLog.error("UpdateModuleImpl", e);
		}
		return null;
	}

	@Override
	public File getFile(String type, String name, String ext) {
		return getModuleFile("updates", type, name, ext);
	}

	@Override
	public OptionTimer openStream(final int seq, final String token, final IntValueHolder errcode) {
		CloudAccount contract = appContext.getSetModule().getPayment();

		// Without a payment account, the method sets errcode to 10069 and returns null; on other
		// paths errcode is left unchanged.
		if (contract == null) {
			errcode.value = 10069;
			return null;
		}

		CardService client = NetworkHolder.createService(true);

		// Sends the hotel id, the sequence, the account, the runtime token and the caller's token
		// to the update service's queryVersion.
		return client.getUpdateService().queryVersion(appContext.getSetModule().getSet().getHotelId(), seq, contract,
				appContext.getRuntimeModule().getToken(), token);
	}

	@Override
	public boolean isCompatible(int type, int version) {
		// run executes on the calling thread, so this blocks until the check ends; only error code
		// 0 counts as true.
		UpdateState hf = new UpdateState(appContext, type, version, 0, true, null);

		hf.run();

		boolean uptodate = (hf.getErrCode() == 0);

		if (uptodate == false)
			AppLog.warnFormat("UpdateModuleImpl", "doNetUpdateSync fail err=%d %s", hf.getErrCode(), hf.getErrInfo());

		return uptodate;
	}

	@Override
	public void applyTo(final PrintContext2 session, DataChannel channel) {
		synchronized (receivingSessions) {
			// A session already in the list is ignored, so the posted task and the dispatcher
			// wrapper are set up only once for each session.
			if (receivingSessions.contains(session) == false) {
				AppLog.debugFormat("UpdateModuleImpl", "addReceivingSession %s %s", channel, session);
				receivingSessions.add(session);

				session.post(new Runnable() {
					@Override
					public void run() {
						endSession(UpdateModule.this, session);
					}
				});

				// intercept the next packet once, then restore the original dispatcher
				final AsyncSession connection = (AsyncSession) channel;
				// The channel must be an AsyncSession, or the cast throws.
				final PacketProcessor dispatcher = connection.getDispatcher();

				connection.setDispatcher(new PacketProcessor() {
					@Override
					public int process(int action, DataChannel channel, StringList buffer) {
						// Removes the session, puts the original dispatcher back and then forwards
						// the packet to it, so that packet is still handled and later ones go
						// straight to the original.
						endSession(UpdateModule.this, session);
						connection.setDispatcher(dispatcher);
						return dispatcher.process(action, channel, buffer);
					}

					@Override
					public void close() throws IOException {
						// Closing the temporary wrapper closes the original dispatcher.
						dispatcher.close();
					}
				});
			}
		}

		return;
	}

	public final void removeReceivingSession(PrintContext2 session) {
		synchronized (receivingSessions) {
			AppLog.debugFormat("UpdateModuleImpl", "removeReceivingSession %s", session);
			// Removing a session that is not in the list changes nothing, so both removal paths
			// can fire safely.
			receivingSessions.remove(session);
		}

		return;
	}
}
