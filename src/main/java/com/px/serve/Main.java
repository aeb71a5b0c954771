package com.px.serve;

import com.px.info.Build;

import java.io.File;
import java.util.Comparator;

import unnamed.PatchClassLoader;

/**
 * 壳
 */
@SuppressWarnings("ALL")
public class Main implements Comparator<Object> ,Runnable{

	private static final String TAG = "Main";
	private static PatchClassLoader patchLoader;

	public static void main(String args[]) {
		new Thread(new Main()).start();
	}

	public static void startServer(Comparator<Object> cmp) {
		doRunServer(cmp,true,true);
	}

	public static void startServerNoLog(Comparator<Object> cmp) {
		doRunServer(cmp,false,true);
	}

	private static void doRunServer(Comparator<Object> cmp,boolean logToFile,boolean app){
		// Desktop defaults: logs under "runLog" and data under "db", both relative to the working
		// directory, with android false.
		doRunServer(cmp,logToFile,false,"runLog","db",app);
	}

	public static boolean endServer() {
		boolean ok = false;
		if(patchLoader != null && patchLoader.versionComparator != null) {
			// the loaded MainTask ends the run on op 2 with the reason
			patchLoader.versionComparator.compare(2, "用户点击关闭");
			ok = true;
		}
		return ok;
	}
	
	public static boolean doRunServer(Comparator<Object> cmp,boolean logToFile,boolean android,String logDirPath,String dbDirPath,boolean app) {			
		String runPatchVersion = new File(new File(dbDirPath), "patch").getAbsolutePath();
		// A loader exists only while a run is in progress, so endServer returns false before start
		// and after the run returns.
		patchLoader = new PatchClassLoader(Main.class.getClassLoader(), runPatchVersion, Build.version, "server_", "PATCH_KEY_PLACEHOLDER", app);
		boolean ok = patchLoader.applyPatch("com.px.serve.MainTask", new Object[]{cmp,logToFile,android,logDirPath,dbDirPath});
		patchLoader = null;
		return ok;
	}

	@Override
	public int compare(Object p1, Object p2) {
		return 0;
	}

	@Override
	public void run() {
		// The process exits when the server run returns, whatever its result.
		doRunServer(this,true,false);
		System.exit(0);
	}
}
