package unnamed;

import com.landenix.Reader;

/**
 * 读卡器指令
 */
public interface CardCommands {

	/**
	 * 复位
	 */
	void reset(Reader cardReader);

	/**
	 * 读状态
	 */
	int getState();

	/**
	 * 读指定地址
	 */
	String readString(Reader cardReader, int addr) throws Exception;

	/**
	 * 读取多个地址的数据
	 */
	String readStringRange(Reader cardReader, int sAddr, int eAddr) throws Exception;

	/**
	 * 写值
	 */
	void writeValue(Reader cardReader, int step, String strValue) throws Exception;

	/**
	 * 写字符串
	 */
	void writeString(Reader cardReader, String strValue) throws Exception;

}
