/*
 * Stores one byte, the POS type, in the file pos_type under the app's data directory; a missing,
 * empty or unreadable file reads back as 0, and failures are logged rather than thrown.
 */
package quavedex;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class PosTypeStore {
	public static int getPosType(Context context){
		int typeInt=0;
		try {
			byte[]type =readFile(context, "/pos_type");
			if (type!=null&&(type.length>0)){
				// Masked so the stored byte reads back as 0 to 255.
				typeInt=0xff&((int)type[0]);
			}
		} catch (Throwable e) {
			Log2.logException("ActivityTool", e);
		}
		Log2.debugFormat("ActivityTool", "getPosType = %d",typeInt);
		return typeInt;
	}
	private static File getPosFile(Context context,String fileName) {
		String root=context.getApplicationInfo().dataDir;
		// Plain concatenation, so names must start with a slash.
		File file=new File(root+fileName);
		return file;
	}
	public static void setPosType(Context context,int type){
		try {
			Log2.debugFormat("ActivityTool","setPosType %d",type);
			File file=getPosFile(context, "/pos_type");
			// Only the low byte is kept: setting 256 reads back as 0.
			DexPluginLoader.writeBytes(file,new byte[]{(byte)type},0,1);
		} catch (Throwable e) {
			Log2.logException("ActivityTool", e);
		}
	}
	public static boolean fileExists(Context context,String name){
		return getPosFile(context, name).isFile();
	}
	public static byte[] readFile(Context context,String name) throws IOException {
		return DexPluginLoader.readFileBytes(PosTypeStore.getPosFile(context,name));
	}
}
