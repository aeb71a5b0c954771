/*
 * Static font name, assigned once at class load after a platform check.
 */
package unnamed;

public class FontConfig {
	public static String fontName ;
	static{
		if(PlatformUtils2.isMac()){
			fontName = "宋体";
		}else{
			fontName = "宋体";
		}
	}
}
