/*
 * Wraps a native helper that reports a file's module version; the static block loads the native
 * library before any instance exists.
 */
package vellerel;

import com.landicorp.android.eptapi.tms.NativeTMS;

/**
 * 模块版本读取器
 * 
 */
class ModuleVersionReader {
	
	private NativeTMS nativeTms = null;
	
	static {
		System.loadLibrary("eptand_jni");
	}
	
	public ModuleVersionReader() {
		this.nativeTms = NativeTMS.a();
	}
	
	public String readModuleVersion(String file) {
		return this.nativeTms.getModuleVersion(file);// 通过本地库获取文件版本号
	}
}
