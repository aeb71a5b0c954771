/*
 * Finds and instantiates a named class from the newest versioned apk kept in an app data folder,
 * falling back first to an apk bundled as a class-path resource and then to the class path itself.
 * loadApk gets the apk files through listApks, sorted by ApkInfo version order, extracts the
 * bundled copy when needed, and tries each apk newest first through LoadDex. LoadDex either builds
 * one DexClassLoader over the apk, or, when the apk holds a "dex.dat" table, LoadMultiDex extracts
 * each listed dex beside the apk through writeDex and joins them into one class path. The instance
 * flag first allows one retry with the bundled apk per FindClass; the static helpers read, write
 * and parse files and numbers.
 */
package com.px;

import com.chen.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FindClass
{
	private	static	final	String	TAG = "FindClass";
	/**
	 * Starts true and is set false before each recursive retry in loadApk, so that retry happens
	 * only once; while false, every loadApk call rewrites the bundled apk into the folder.
	 */
	private	boolean		first = true;
	/**
	 * Folder name under the app data folder for optimized dex output; with the suffix _info it
	 * also names the file recording which apk that output belongs to.
	 */
	private final	String	dexDir;
	/**
	 * dirPre + the package name given to loadApk is the app's data folder.
	 */
	public	String	dirPre = "/data/data/";

	public	FindClass(String dexDir)
	{
		this.dexDir = dexDir;
	}

	/**
	 * Copies the stream to f in 1024-byte chunks and closes both; a null stream does nothing, so
	 * no file is created.
	 */
	public static void writeFile(File f,InputStream in) throws IOException
	{
		if(in!=null)
		{
			FileOutputStream fo = new FileOutputStream(f);
			try
			{
				byte[] buf = new byte[1024];
				int l;
				while((l=in.read(buf))>0)
				{
					fo.write(buf, 0, l);
				}
			}finally
			{
				try
				{
					in.close();
				}finally
				{
					fo.close();
				}
			}
		}
	}
	/**
	 * Full path of the apk whose class loadApk last instantiated; null until one succeeds.
	 */
	private String apkPath = null;
	public String getApkPath()
	{
		return apkPath;
	}
	/**
	 * Parses the leading integer of num, so "12abc" gives 12, keeping an optional leading '-'.
	 * Null, empty or non-numeric text such as "-" or "abc", and values beyond int range, all give
	 * 0 because the parse error is swallowed.
	 */
	public	static int atoi(String num)
	{
		int ret = 0;
		if(num!=null&&num.length()>0)
		{
			int l = num.length();
			int i;
			for(i=0;i<l;i++)
			{
				char c = num.charAt(i);
				if(c>='0'&&c<='9')
					continue;
				if(i==0&&c=='-')
					continue;
				break;
			}
			if(i!=l)
				num = num.substring(0, i);
			try
			{
				ret = Integer.parseInt(num);
			}catch(Exception ex)
			{
			}
		}
		return ret;
	}

	/**
	 * Returns the matching apks sorted oldest to newest, or null when none match or the folder
	 * can't be listed.
	 */
	private ApkInfo[] listApks(String dir,String apkName)
	{
		ApkInfo[] ret = null;
		File ld = new File(dir);
		String[] files = ld.list();
		if(files!=null&&files.length>=1)
		{
			List<ApkInfo> apks = new ArrayList<>(files.length);
			for(int i = 0;i<files.length;i++)
			{
				String name = files[i];
				// The length test needs a version of at least two characters: "PxPos_1.0.apk" with
				// apkName "PxPos" is 13 long, above 11, and the version cut below skips one
				// separator character to give "1.0".
				if(name!=null
						&&name.startsWith(apkName)
						&&name.endsWith(".apk")
						&&name.length()>(apkName.length()+6)
						)
				{
					String v = name.substring(apkName.length()+1, name.length()-4);
					ApkInfo info = new ApkInfo(name,v);
					apks.add(info);
				}
			}
			if(!apks.isEmpty())
			{
				ret = new ApkInfo[apks.size()];
				apks.toArray(ret);
				Arrays.sort(ret);
			}
		}
		return ret;
	}

	/**
	 * Returns a new instance of className made through its first public constructor, or null when
	 * every route fails. pkg picks the data folder under dirPre, and loader becomes the parent of
	 * any DexClassLoader created.
	 */
	public Object loadApk(String pkg,String apkName,String defaultVersion,ClassLoader loader,String className)
	{
		Log.d(TAG,"load Apk %s %s %s %s %s %s",pkg,apkName,defaultVersion,loader,className,first);
		String apkPath;
		String dir = dirPre + pkg + "/apks";
		Object ret = null;
		File ld = new File(dir);
		try
		{
			if(!ld.isDirectory())
			{
				ld.mkdir();
			}
			ApkInfo[] apks = listApks(dir,apkName);
			if(apks==null)
			{
				Log.d(TAG,"apks empty");
			}else
			{
				for(int i = 0;i<apks.length;i++)
					Log.d(TAG,"apks %d = %s",i,apks[i]);
			}
			// On the first call an installed apk is used as it is; with no apk, or on the retry,
			// the bundled apk for defaultVersion is written into the folder, replacing any file of
			// that name.
			if(apks==null||apks.length<1||!first)
			{
				try
				{
					String path = "/"+apkName + "_" + defaultVersion + ".apk";
					InputStream in = getClass().getResourceAsStream(path);
					if(in==null)
					{
						path = "/assets" + path;
						in = getClass().getResourceAsStream(path);
					}
					Log.d(TAG,"path=%s in=%s",path,in);
					writeFile(new File(ld,apkName + "_" + defaultVersion + ".apk"),in);
				}catch(Throwable e)
				{
					Log.e(TAG,e);
				}
				apks = listApks(dir, apkName);
			}
			if(apks==null||apks.length<1)
			{
				Log.e(TAG,"apks == null");
				// Neither an installed nor a bundled apk exists: the class comes from the class path.
				return newInstanceFromClassPath(loader,className);
			}
			// Walks newest to oldest, so an apk that yields no instance lets the next older one be
			// tried.
			for(int i = apks.length-1;i>=0;i--)
			{
				try
				{
					ApkInfo apkInfo = apks[i];
					String v = apkInfo.getVersion();
					apkPath = dir + "/" + apkInfo.getName();
					Log.d(TAG,"apkPath="+apkPath);
					// An installed apk older than defaultVersion triggers one recursive retry,
					// which first extracts the bundled apk; for example "2.9" against "2.10"
					// compares as -1. During that retry first is false, so older apks are loaded
					// rather than skipped.
					if(ApkInfo.compareVersion(v,defaultVersion)<0&&first)
					{
						first = false;
						ret = loadApk(pkg, apkName, defaultVersion, loader, className);
						break;
					}else
					{
						try
						{
							Log.i(TAG,"start loadDex");
							ClassLoader dl = LoadDex(apkPath,pkg,loader);
							try{
								Log.i(TAG,"loadClass "+className);
								Class<?> cv = dl.loadClass(className);
								Log.d(TAG,"class=%s  start newInstance",v);
								// No arguments are passed, so this succeeds only when the first
								// public constructor takes none; any failure leaves ret null.
								ret = cv.getConstructors()[0].newInstance();
							}catch(Throwable e)
							{
								Log.e(TAG,e);
							}
							Log.i(TAG,"loadClass ret =%s",ret);
							if(ret!=null)
							{
								this.apkPath = apkPath;
								// Once an apk works, every older apk in the folder is deleted,
								// leaving this one as the oldest.
								for(int j = 0;j<i;j++)
								{
									Log.d(TAG,"del old apks = %s",apks[j]);
									new File(dir + "/" + apks[j].getName()).delete();
								}
								break;
							}
						}catch(Exception e)
						{
							Log.e(TAG,e);
						}
					}
				}catch(Throwable e)
				{
					Log.e(TAG,e);
					break;
				}
			}
		}catch(Throwable e)
		{
			Log.e(TAG,e);
			ret = null;
		}
		// Any failure on the first call, including an exception caught by the outer try, gets one
		// more attempt after the bundled apk is written.
		if(ret==null&&first)
		{
			first = false;
			ret = loadApk(pkg, apkName, defaultVersion, loader, className);
		}
		return ret;
	}

	/**
	 * Used only where no apk exists. A null loader means the loader of this class.
	 */
	private Object newInstanceFromClassPath(ClassLoader loader,String className)
	{
		try
		{
			ClassLoader cl = loader!=null?loader:getClass().getClassLoader();
			Log.i(TAG,"loadClass from class path "+className);
			return cl.loadClass(className).getConstructors()[0].newInstance();
		}catch(Throwable e)
		{
			Log.e(TAG,e);
			return null;
		}
	}

	/**
	 * Reads the whole file into an array sized by its length, or returns null when f isn't a
	 * regular file; bytes a short read doesn't reach stay zero.
	 */
	public static byte[] readFile(File f)
			throws IOException
	{
		byte[] b;
		if(f.isFile())
		{
			b = new byte[(int)f.length()];
			InputStream in = new FileInputStream(f);
			try
			{
				readFully(in,b);
			}catch(Exception e)
			{
			}
			in.close();
		}else
			b = null;
		return b;
	}
	/**
	 * Reads until b is full or the stream ends, returning true only when every byte was filled; an
	 * empty array returns true at once, and a read error is logged and ends the loop.
	 */
	public	static	boolean	readFully(InputStream in,byte[] b)
	{
		int size = b.length;
		int offset = 0;
		while(size>0)
		{

			try
			{
				int len = in.read(b,offset,size);
				if(len!=-1)
				{

					offset += len;
					size -= len;
				}else
				{
					Log.i("FindClass","readFully size=" + size);
					break;
				}
			}catch(Exception ex)
			{
				Log.e("FindClass",ex);
				break;
			}
		}
		return size==0;
	}
	/**
	 * Writes the first ao.size() bytes of ao's buffer to the file.
	 */
	public static void writeFile(File file,AccessOut ao)
			throws IOException
	{
		writeFile(file,ao.getBuf(),0,ao.size());
	}
	public	static	void writeFile(File file,byte[] data,int offset,int len)
		throws IOException

	{
		file.setWritable(true);
		FileOutputStream fout = new FileOutputStream(file);
		try
		{
			fout.write(data,offset,len);
		}catch(Exception e)
		{
			Log.e(TAG,e);
		}
		fout.close();
	}
	/**
	 * Picks the single- or multi-dex route by whether the apk has a "dex.dat" entry. For a plain
	 * apk, optimized output already in dexDir is reused only when the _info file names this same
	 * apk path; otherwise that folder is emptied and the new path recorded.
	 */
	private	ClassLoader LoadDex(final String apk,String pkg,ClassLoader loader)
			throws Exception
	{
		ZipFile zipFile = null;
		try
		{
			zipFile = new ZipFile(apk);
			ZipEntry entry = zipFile.getEntry("dex.dat");//dex 配置文件
			if(entry !=null)
			{
				return	LoadMultiDex(apk,pkg,loader,zipFile,entry);
			}
			// Closed here and on error; the multi-dex loader keeps the zip open to serve
			// resources.
			zipFile.close();
		}catch(Throwable e)
		{
			Log.e(TAG,e);
			if(zipFile!=null)
			{
				try
				{
					zipFile.close();
				}catch(IOException ex)
				{
					Log.e(TAG,ex);
				}
			}
		}
		String dir = dirPre + pkg + "/"+ dexDir;
		File ld = new File(dir);
		// Holds the apk path last loaded, written with writeUTF below and read back with readUTF.
		File lastInfo = new File(dirPre+pkg + "/" + dexDir+"_info");
		boolean needCleanOldDex = true;
		byte[] data = readFile(lastInfo);
		if(data!=null)
		{
			try
			{
				AccessOut ao = new AccessOut(data);
				String path = ao.readUTF();
				if(path.equals(apk))
					needCleanOldDex = false;
			}catch(Throwable e)
			{
				Log.e(TAG,e);
			}
		}
		Log.d(TAG,"needCleanOldDex = %s",needCleanOldDex);
		// A plain file in the way of the output folder is removed so the folder can be created.
		if(!ld.isDirectory())
		{
			if(ld.isFile())
				ld.delete();
			ld.mkdir();
		}else if(needCleanOldDex)
		{
			File[] files = ld.listFiles();
			if(files!=null)
			for(int i = 0;i<files.length;i++)
			{
				Log.d(TAG,"del old dex File %s",files[i].getAbsolutePath());
				files[i].delete();
			}
		}
		if(needCleanOldDex)
		{
			try
			{
				AccessOut ao = new AccessOut(1024);
				ao.writeUTF(apk);
				writeFile(lastInfo,ao);
			}catch(Throwable e)
			{
				Log.e(TAG,e);
			}
		}
		// The null argument means no native library path; loader is the parent for delegation.
		return	new DexClassLoader(apk, dir, null, loader);
	}
	/**
	 * dex.dat holds an int count followed, for each dex, by a name, a size and a CRC, read in that
	 * order. Each dex is refreshed beside the apk, and their absolute paths are joined with ':'
	 * into the loader's class path.
	 */
	private	ClassLoader LoadMultiDex(final String apk,String pkg,ClassLoader loader,final ZipFile zipFile,ZipEntry entry)
			throws Exception
	{
		String dir = dirPre + pkg + "/"+ dexDir;
		File ld = new File(dir);
		if(!ld.isDirectory())
		{
			if(ld.isFile())
				ld.delete();
			ld.mkdir();
		}
		InputStream in = zipFile.getInputStream(entry);
		byte[] data = new byte[(int)entry.getSize()];
		readFully(in,data);
		in.close();
		AccessOut ao = new AccessOut(data);
		final int size = ao.readInt();
		Log.d(TAG,"dexSize=%d",size);
		StringBuilder sb = new StringBuilder();
		final File apkDir = new File(apk).getParentFile();
		for(int i = 0;i<size;i++)
		{
			DexEntry mentry = new DexEntry(ao.readUTF(),ao.readInt(),ao.readInt());
			writeDex(zipFile, sb, mentry,apkDir,dir);
		}
		final String s = sb.toString();
		Log.d(TAG,"apk=%s",s);
		// Resources are looked up in the apk's zip first, and only then through the standard class
		// loader lookup.
		return	new DexClassLoader(s, dir, null, loader){
			@Override
			public InputStream getResourceAsStream(String resName)
			{
				ZipEntry entry = zipFile.getEntry(resName);
				if(entry !=null)
				{
					try
					{
						return zipFile.getInputStream(entry);
					}catch(Throwable e)
					{
						Log.e(TAG,e);
					}
				}
				return	super.getResourceAsStream(resName);
			}
		};
	}

	/**
	 * Extracts one listed dex next to the apk and appends its absolute path to sb. A name absent
	 * from the zip adds nothing, and a name resolving outside apkDir is rejected. A file already
	 * there with matching size and CRC is kept; otherwise it is rewritten and its optimized copy
	 * in oDexDir deleted.
	 */
	private void writeDex(final ZipFile zipFile,StringBuilder sb, DexEntry entry,File apkDir,String oDexDir)
	{
		String name = entry.getName();
		ZipEntry zentry = zipFile.getEntry(name);
		if(zentry !=null)
		{
			if(!isInsideDir(apkDir,new File(apkDir,name)))
			{
				Log.e(TAG,"invalid dex entry name %s",name);
				return;
			}
			// The path is appended before the unchanged check, so kept files stay on the class
			// path too.
			if(sb.length()>0)
			{
				sb.append(':');
			}
			File f = new File(apkDir,entry.getName());
			sb.append(f.getAbsolutePath());
			if(f.isFile()&&f.length()==entry.getSize())
			{
				try
				{
					byte[] data = readFile(f);
					if(DexEntry.getCrc(data)==entry.getCrc())
					{
						Log.d(TAG,"%s no modify", name);
						return;
					}
				}catch(Throwable e)
				{
					Log.e(TAG,e);
				}
			}
			try
			{
				InputStream in = zipFile.getInputStream(zentry);
				writeFile(f,in);
				new File(oDexDir + "/" + name).delete();
				Log.d(TAG,"%s changed del old dex", name);
			}catch(Throwable e)
			{
				Log.e(TAG,e);
			}
		}
	}
	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved first and
	 * "x/../../a.dex" falls outside. The trailing separator keeps a sibling such as /d/apks2 from
	 * matching base /d/apks. A null base means the current directory, and any error counts as
	 * outside.
	 */
	private static boolean isInsideDir(File base,File f)
	{
		try
		{
			File b = base!=null?base:new File("").getAbsoluteFile();
			String basePath = b.getCanonicalPath();
			if(!basePath.endsWith(File.separator))
				basePath += File.separator;
			return f.getCanonicalPath().startsWith(basePath);
		}catch(Throwable e)
		{
			Log.e(TAG,e);
			return false;
		}
	}
	/**
	 * Desktop check that runs loadApk against a local folder rather than /data/data.
	 */
	public	static	void	main(String[] args)
	{
		// com.chen.util.CLog writes to no logcat, so this desktop test has no logcat output to turn off.
		Log.initLog("test");
		try
		{
			FindClass fc = new FindClass("aaa");
			fc.dirPre = "H:\\test\\";
			fc.loadApk("apk","PxPos","1.0",null, "AAA");
		}catch(Throwable e)
		{
			Log.e(TAG,e);
		}
		Log.closeLog();
	}
}
