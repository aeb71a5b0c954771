/*
 * Reads a UTF-8 text file and parses its lines into named sections of key/value maps inside a
 * ConfigStore. loadConfig creates a store when none is given and returns null when the file text
 * is empty, while parseConfigText does the line-by-line work.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;

/**
 * Loader for INI-style configuration files.
 */
public class IniConfigLoader {

	/**
	 * Load a simple INI configuration.
	 */
	public static ConfigStore loadConfig(ConfigStore cfg, String configPath)
	{
		File file = new File(configPath);
		String dataText = FileTool.readTextUtf8(file);	
		if(TextUtils2.isNotEmpty(dataText)){
			if(cfg == null){
				cfg = new ConfigStore();
			}
			// A store that is passed in is filled in place, so its existing sections and keys are
			// kept unless a line overrides them.
			IniConfigLoader.parseConfigText(cfg, dataText);
			return cfg;
		}
		return null;
	}
	
	public static void parseConfigText(ConfigStore cfg, String dataText)
    {
        // INI文件分割：先获取文本数据，然后分析config的所有行
        String lineList[] = dataText.split("\\\n");
        if(lineList == null){
            return;
        }
        HashMap<String, String> currSection = null;
        for(int i=0; i<lineList.length; i++){
            // 分析每一行，取掉首尾空格，函数trim可以取掉首尾空格
            String oneLine = lineList[i];
            oneLine = oneLine.trim();

            //首先判断是不是一个Section
            // 如果这一行被方括号"[]"括起来了，就表示是一个Section。
            if(oneLine.startsWith("[") && oneLine.endsWith("]")){
                String sectionName = oneLine.substring(1, oneLine.length()-1);
                // Later key lines go into this map; a repeated section name reuses the same map
                // through getOrCreateMap.
                currSection = cfg.getOrCreateMap(sectionName);
            }
            else {
                // 然后找出参数名和参数值。我们这里定义，参数名和参数值之间有个"="符号
                // 或者到达行尾，表示本行是注释行
                int pos=oneLine.indexOf('=');
                // pos <= 0 also rejects an '=' in the first column, then ':' is tried; "a:b=c"
                // splits at '=' into key "a:b" and value "c".
                if(pos<=0){
                    pos = oneLine.indexOf(':');
                }
                if(pos<=0){
                    // 表示本行是一个注释行，忽略。
                    continue;
                }
                String key = oneLine.substring(0, pos).trim();
                String value = oneLine.substring(pos+1, oneLine.length()).trim();
                // Keys that appear before any section header go into the section named "".
                if(currSection == null){
                    // 普通参数，把参数放到参数链表中。
                    currSection = cfg.getOrCreateMap("");
                }
                // A duplicate key in one section keeps the value from the later line.
                currSection.put(key, value);
            }
        }
    }


	
}
