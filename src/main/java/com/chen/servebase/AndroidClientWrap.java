/*
 * Loads the native communication library at startup by copying it from the bundled resources into
 * a given directory and loading it from there. The remaining window and client methods return
 * fixed results or have empty bodies.
 */
package com.chen.servebase;

import com.chen.android.AndroidWrap;
import com.chen.db.DB;
import com.chen.util.ArrayTool;
import com.chen.util.FileTool;
import com.chen.util.Log;
import unnamed.PlatformUtils2;

import java.io.File;
import java.io.InputStream;
import java.util.Comparator;

public class AndroidClientWrap {
	private static final String TAG="AndroidClientWrap";
	
	public static boolean showClient(DB clientDb,Comparator<Object> cmp){
		return false;
	}
	
	public static void showLoginNew(){
		
	}

	public static void showNewClient(Comparator<Object> cmp){
		
	}

	public static Comparator<String> getCmp(){
		final String[] keys=new String[]{"key","keys","snake","snakes","tetris","tetriss"};
		return new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				switch (ArrayTool.findObj(keys, o2)) {
				
				}
				return 0;
			}
		};
	}
	
	public static void closeAllWindow(Object noClose){
	}
	
	public static boolean initJni(String dbDirPath){
		return loadVcComDll(dbDirPath);
	}
	
	public static boolean loadVcComDll(String dir){
		boolean result=false;
		try {
			initDllDir(dir);
			
			long time=System.currentTimeMillis();
			// The timestamp gives every load a new file name, and initDllDir has already removed
			// earlier .so copies from the directory.
			File comDll=new File(dir,"jni"+time+".so");
			try {
				boolean is86 = PlatformUtils2.isX86Arch();
				// The x86 build of the library is picked by PlatformUtils2.isX86Arch().
				String resPath=is86?"/libComm86.so":"/libComm.so";
				InputStream in = AndroidWrap.getResourceAsStream(resPath);
				Log.d(TAG, "loadDll is86=%s in=%s resPath=%s",is86,in,resPath);
				if(in==null){
					Log.e(TAG, "not found so %s", resPath);
					// Returns false without loading when the resource is missing or cannot be
					// written; a failure in System.load is caught by the outer handler and also
					// yields false.
					return result;
				}
				
				FileTool.writeFile(comDll,in);
			} catch (Throwable e) {
				Log.e(TAG,e);
				return result;
			}
			System.load(comDll.getAbsolutePath());
			Log.d(TAG, "load so libcomm ok path = %s", comDll.getAbsoluteFile());
			result=true;
		} catch (Throwable e) {
			Log.e(TAG,e);
		}
		return result;
	}
	
	private static void initDllDir(String dir){
		File file = new File(dir);
		// A plain file at the path is removed first so mkdir can create the directory; only .so
		// files directly inside it are deleted, not the contents of subdirectories.
		if(file.isFile()){
			file.delete();
		}
		file.mkdir();
		File[] files = file.listFiles();
		if(files!=null){
			for(int i=0;i<files.length;++i){
				File f = files[i];
				if(f.getName().endsWith(".so")){
					f.delete();
				}
			}
		}
	}
}
