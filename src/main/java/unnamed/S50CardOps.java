/*
 * Implements CardCommands by passing each operation to the Reader, and reports state 4.
 */
package unnamed;

import com.landenix.Reader;

public class S50CardOps implements CardCommands {

	@Override
	public void reset(Reader r) {
		// Failures from halt are logged and dropped, so reset never throws.
		try {
			r.halt();
		} catch (Throwable e) {
			AppLog.error("S50_70", e);
		}
	}

	@Override
	public String readString(Reader r, int secBlockId) throws Exception {
		return r.openCard(secBlockId);
	}

	@Override
	public String readStringRange(Reader r, int secBlockId, int readRange) throws Exception {
		// readRange is not passed on; only secBlockId reaches mifareRead.
		return r.mifareRead(secBlockId);
	}

	@Override
	public void writeString(Reader r, String id) throws Exception {
		r.mifareAuth(0, 1, id);
	}

	@Override
	public void writeValue(Reader r, int sectionId, String dataValue) throws Exception {
		// 往一个扇区写入数据
		r.mifareWrite(sectionId, dataValue);
	}

	@Override
	public int getState() {
		return 4;
	}
}
