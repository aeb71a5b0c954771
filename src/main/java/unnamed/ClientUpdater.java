/*
 * Makes a named client app available locally. It first checks for an installed app package.
 * Otherwise it tries a saved RAR under client_app_list, then an update archive under updates,
 * extracts the archive into the cupdate directory and copies the extracted data/cjars files into
 * cjars. hasLocalApp sets the fallback order, tryInstallRar filters each candidate by size and
 * re-checks installation afterwards, and installUpdate does the clean extract and copy. Extraction
 * and copy errors are logged rather than thrown, so success is judged only by isAppInstalled.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import com.github.junrar.Archive;
import com.github.junrar.impl.FileVolumeManager;
import com.github.junrar.rarfile.FileHeader;

public class ClientUpdater
{
	public static final String UPDATE_DIR = "cupdate" + File.separatorChar;
	public static File getUpdateFile(String appName){
		return new File("updates" + File.separatorChar+ClientTypes.TYPE_NAMES[5]+"_j2se_"+appName+".zip");
	}
	public static File getAppListFile(String appName){
		return new File("client_app_list" + File.separatorChar+appName+".rar");
	}
	public static void installUpdate(String appName,File updateFile,boolean saveFile)
	{
		if (saveFile)
        {
			// The archive is first copied to client_app_list/<appName>.rar and installed from that
			// copy; a null result means the file was under 1024 bytes or the copy failed, so
			// nothing is extracted.
			updateFile = saveUpdateFile(appName,updateFile);
			if(updateFile == null){
				return ;
			}
		}
		File updateDir = new File(UPDATE_DIR);
		// Clearing the directory before extracting keeps files left from an earlier update from
		// being copied into cjars by copyCachedJars.
		FileTool.deleteRecursively(updateDir);
		FileTool.ensureDirectory(updateDir);
		extractRar(updateFile, UPDATE_DIR);
		copyCachedJars();
	}
	public static boolean isAppInstalled(String appName){
		// The app counts as installed only when the package file exists, parses, and names the
		// same app it was looked up by; a file holding another name counts as absent.
		File appFile = new File("cjars"+File.separatorChar+"PxClient_"+appName+".app");
		if(appFile.isFile()){
			AppPackage appPackage = AppPackage.read(appFile);
			if(appPackage != null){
				String realAppName = appPackage.getName();
				return appName.equals(realAppName);
			}
		}
		return false;
	}

	public static void copyCachedJars()
    {
		File updateDirFile = new File(UPDATE_DIR + "data" + File.separatorChar + "cjars");
		File[] listFiles = updateDirFile.listFiles();
		// listFiles gives null when data/cjars is not a directory, for example after a failed
		// extraction, and then nothing is copied.
		if(listFiles != null){
			FileTool.ensureDirectory(new File("cjars"));
			for (File file : listFiles)
			{
				try
				{
					String srcPath = file.getAbsolutePath();
					String dstPath = "cjars" + File.separatorChar + file.getName();;
					AppLog.debugFormat(TAG, "copy file %s -> %s", srcPath, dstPath);
					// A failed copy is logged and the loop goes on to the next file.
					FileTool.copyFileFrom(srcPath, 0, dstPath);
				}
				catch (Exception e)
				{
					AppLog.error(TAG, e);
				}
			}
		}
	}

	
	public static void extractRar(File rarFile, String targetDir) {
		try (Archive archive = new Archive(new FileVolumeManager(rarFile))) {
			extractEntries(archive, targetDir);		

		} catch (Throwable e) {
			AppLog.error(TAG, e);
		}		
	}


	public static void extractEntries(Archive archive, String targetDir)
	{
		
		List<FileHeader> list = archive.getFileHeaders();

		FileHeader fh;
		File newfile = null;
		for (int i =0; i < list.size(); i++)
        {
			fh = list.get(i);
			AppLog.debugFormat(TAG, "RarFile %d = %s", i, fh.getFileNameString());

			if (!fh.isDirectory())
            {

				// Entry names may use backslashes, and converting them lets the path resolve under
				// targetDir. targetDir must end with a separator because it is joined by plain
				// concatenation.
				String finalName = fh.getFileNameString().replace('\\', File.separatorChar);
				String fn = targetDir + finalName;
				newfile = new File(fn);
				// Entries whose canonical path leaves targetDir, such as names with
				// parent-directory segments, are logged and skipped.
				if (!isInsideDir(targetDir, newfile))
				{
					AppLog.error(TAG, "skip rar entry outside target dir %s", fh.getFileNameString());
					continue;
				}
				newfile.getParentFile().mkdirs();
				try (FileOutputStream fos = new FileOutputStream(newfile)){
					archive.extractFile(fh, fos);
				}catch (Exception e) {
					AppLog.error(TAG, e);
				}


			}
		}
	}
	
	
	private static boolean isInsideDir(String dir, File file)
	{
		try
		{
			String base = new File(dir).getCanonicalPath();
			// The trailing separator stops a sibling such as /x/cupdate2/a from passing as inside
			// /x/cupdate.
			if (!base.endsWith(File.separator))
			{
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		}
		catch (IOException e)
		{
			// A path that cannot be resolved is treated as outside the directory.
			return false;
		}
	}

	public static boolean hasLocalApp(String appName){
		if(isAppInstalled(appName)){
			return true;
		}
		File appFile = getAppListFile(appName);
		if (tryInstallRar(appFile,appName))
		{
			return true;
		}
		appFile = getUpdateFile(appName);
		return tryInstallRar(appFile,appName);
	}

	public static boolean tryInstallRar(File appFile,String appName)
	{
		if (appFile.isFile()){
			long rarSize = appFile.length();
			// Only files over 1 KiB and under 100 MiB (104,857,600 bytes) are tried; any other
			// size returns false without extracting.
			if (rarSize > 1024 && rarSize < 100 * 1024 * 1024) {
				try {
					AppLog.infoFormat(TAG, "no app have update rar, rarSize=%d updateFile=%s", Long.valueOf(rarSize), appFile);
					// saveFile is false because the candidate already is one of the stored
					// locations.
					installUpdate(appName,appFile,false);
					return isAppInstalled(appName);
				} catch (Exception e) {
					AppLog.error(TAG, e);
				}
			}
		}
		return false;
	}

	public static File saveUpdateFile(String appName, File appFile)
	{
		if (appFile != null && appFile.length() >= 1024)
		{
			File destinFile = getAppListFile(appName);
			FileTool.ensureDirectory(destinFile.getParentFile());
			if (FileTool.copyFileSkipSame(appFile,0,destinFile))
			{
				return destinFile;
			}
			else {
				AppLog.error(TAG, "saveUpdateFile fail %s", destinFile.getAbsolutePath());
			}
		}
		else
        {
			long nLength = 0;
			if (appFile != null)
            {
				nLength = appFile.length();
			}
			AppLog.error(TAG, "appFile too small size=%d", Long.valueOf(nLength));
		}
		return null;
	}
	
	private static final String TAG="ClientUpdater";



}
