/*
 * Client side of the print service, where each method sends one request through the shared
 * ClientSession and decodes the reply. Every call passes a reply code one above its request code,
 * a group code and the request code, then its arguments. Most objects are Base64-encoded with
 * session.getVersion(), and replies are read back with that same version. Commands return the
 * session's integer error code. Queries expect a one-element string reply, or a decoded buffer for
 * the list calls. Bulky parts of a few objects are sent as a separate binary body.
 */
package unnamed;

import com.px.print.Print;
import com.px.print.api.to.PrintCategoryTO;
import com.px.print.api.to.PrintJobListReq;
import com.px.print.api.to.PrintJobListRsp;
import com.px.print.api.to.PrintMoneyBoxTO;
import com.px.print.api.to.PrintReceiptImageTO;
import com.px.print.api.to.PrintReceiptSettingTO;
import com.px.print.api.to.PrintReceiptTO;
import com.px.print.api.to.PrintSettingTO;
import com.px.print.api.to.PrinterSpareTO;
import com.px.print.api.to.PrinterTO;
import com.px.print.module.ModelEditData;
import com.px.print.module.PrintModel;

import java.util.ArrayList;
import java.util.List;

public class PrintClientImpl extends AbstractServiceClient implements PrintService {

	public PrintClientImpl(ClientSession session) {
		super(session);
	}

	@Override
	public int addPrinter(PrinterTO printer) {
		int eid = 178;
		int mid = 101;
		// The printer travels as one Base64 string built for the session version, and the int
		// result is the error code the session reports, unchanged.
		return session.requestErrorCode(mid + 1, eid, mid, printer.toBase64(session.getVersion()));
	}

	@Override
	public int updatePrinter(PrinterTO printer) {
		int eid = 178;
		int mid = 105;
		return session.requestErrorCode(mid + 1, eid, mid, printer.toBase64(session.getVersion()));
	}

	@Override
	public long getRevision() {
		int eid = 157;
		int mid = 49;
		String[] result = session.requestArray(mid + 1, eid, mid);
		// Any reply that is not exactly one element gives 0: a reply {"42"} is handed to
		// parseLeadingLong, while {} or {"1","2"} return 0 without parsing.
		return result.length == 1 ? NumericUtils.parseLeadingLong(result[0]) : 0;
	}

	@Override
	public int clearTask(long id) {
		int eid = 178;
		int mid = 607;
		return session.requestErrorCode(mid + 1, eid, mid, id);
	}

	@Override
	public int upgradeDirectCashBox() {
		int eid = 178;
		int mid = 709;
		return session.requestErrorCode(mid + 1, eid, mid);
	}

	@Override
	public int removePrinter(String code) {
		int eid = 163;
		int mid = 97;
		return session.requestErrorCode(mid + 1, eid, mid, code);
	}

	@Override
	public int updateDisplayPuid(String prCode, String devCode) {
		int eid = 178;
		int mid = 115;
		return session.requestErrorCode(mid + 1, eid, mid, prCode, devCode);
	}

	@Override
	public int openCashBox() {
		int eid = 178;
		int mid = 707;
		return session.requestErrorCode(mid + 1, eid, mid);
	}

	@Override
	public int deletePrinter(long id) {
		int eid = 178;
		int mid = 103;
		return session.requestErrorCode(mid + 1, eid, mid, id);
	}

	@Override
	public int cancelJob(long id) {
		int eid = 178;
		int mid = 705;
		return session.requestErrorCode(mid + 1, eid, mid, id);
	}

	@Override
	public int registerDevice(String prCode) {
		int eid = 157;
		int mid = 27;
		return session.requestErrorCode(mid + 1, eid, mid, prCode);
	}

	@Override
	public int updateEnable(long id, boolean enabled) {
		int eid = 178;
		int mid = 107;
		return session.requestErrorCode(mid + 1, eid, mid, id, enabled);
	}

	@Override
	public int addSparePrint(long oldId, long newId) {
		int eid = 178;
		int mid = 203;
		return session.requestErrorCode(mid + 1, eid, mid, oldId, newId);
	}

	@Override
	public long getLastModified() {
		int type = 157;
		int mid = 85;
		String[] result = session.requestArray(mid + 1, type, mid);
		// Same one-element rule as getRevision, with 0 as the fallback.
		return result.length == 1 ? NumericUtils.parseLeadingLong(result[0]) : 0;
	}

	@Override
	public int updateDeviceUse(long id, String[] codes) {
		int type = 178;
		int mid = 109;
		// The code array is packed into a single argument by IoUtils.encodeStrings rather than
		// sent as separate values.
		return session.requestErrorCode(mid + 1, type, mid, id, IoUtils.encodeStrings(codes));
	}

	@Override
	public int removeSparePrint(long fromId, long toId) {
		int eid = 178;
		int mid = 207;
		return session.requestErrorCode(mid + 1, eid, mid, fromId, toId);
	}

	@Override
	public int updateStatus(String code, int level) {
		int eid = 178;
		int mid = 111;
		return session.requestErrorCode(mid + 1, eid, mid, code, level);
	}

	@Override
	public PrinterTO[] getPrinters() {
		int eid = 178;
		int mid = 113;
		String[] result = session.requestArray(mid + 1, eid, mid);
		// Returns null, not an empty array, when the reply is not exactly one element, so callers
		// must null-check.
		return result.length == 1 ? PrinterTO.READER.readArray(result[0], session.getVersion()) : null;
	}

	@Override
	public long getCheckTime() {
		int eid = 157;
		int mid = 87;
		String[] result = session.requestArray(mid + 1, eid, mid);
		return result.length == 1 ? NumericUtils.parseLeadingLong(result[0]) : 0;
	}

	@Override
	public int syncJobStatus(String code, int status) {
		int type = 178;
		int mid = 605;
		return session.requestErrorCode(mid + 1, type, mid, code, status);
	}

	@Override
	public PrinterTO[] listPrintersByCode(String[] codes) {
		int eid = 178;
		int mid = 113;
		// Uses the same group and request code as getPrinters; only the extra encoded codes
		// argument differs.
		String[] result = session.requestArray(mid + 1, eid, mid, IoUtils.encodeStrings(codes));
		return result.length == 1 ? PrinterTO.READER.readArray(result[0], session.getVersion()) : null;
	}

	@Override
	public int againDoPrint(String code) {
		int type = 178;
		int mid = 603;
		return session.requestErrorCode(mid + 1, type, mid, code);
	}

	@Override
	public PrintReceiptTO[] listReceipts() {
		// The reply holds gzipped bytes (decodeBuffer unpacks them); 310 and 309 follow the same
		// reply = request + 1 rule.
		List<PrintReceiptTO> list = new ArrayList<PrintReceiptTO>();
		PrintReceiptTO.READER.readList(list, decodeBuffer(session.requestArray(310, 178, 309)));
		// The array is sized from the filled list, so unlike the readArray queries this method
		// never returns null.
		return list.toArray(new PrintReceiptTO[list.size()]);
	}

	@Override
	public String printTest(PrinterTO printer) {
		int eid = 178;
		int mid = 117;
		String[] result = session.requestArray(mid + 1, eid, mid, printer.toBase64(session.getVersion()));
		// Returns the single reply string as is, or null for any other reply length.
		return result.length == 1 ? result[0] : null;
	}

	@Override
	public Print[] listPrints(int page, int size) {
		int eid = 157;
		int mid = 7;
		String[] result = session.requestArray(mid + 1, eid, mid, page, size);
		// Page and size go as plain arguments, and the one-element reply is decoded as a Print
		// array.
		return result.length == 1 ? Print.READER.readArray(result[0], session.getVersion()) : null;
	}

	@Override
	public PrintMoneyBoxTO[] listMoneyBoxes() {
		int eid = 178;
		int mid = 701;
		String[] result = session.requestArray(mid + 1, eid, mid);
		return result.length == 1 ? PrintMoneyBoxTO.READER.readArray(result[0], session.getVersion()) : null;
	}

	@Override
	public int saveMoneyBox(PrintMoneyBoxTO moneyBox) {
		int eid = 178;
		int mid = 703;
		return session.requestErrorCode(mid + 1, eid, mid, moneyBox.toBase64(session.getVersion()));
	}

	@Override
	public int deleteMoneyBox(long id) {
		int eid = 178;
		int mid = 705;
		return session.requestErrorCode(mid + 1, eid, mid, id);
	}

	@Override
	public PrintCategoryTO[] getPrintCategories() {
		int eid = 178;
		int mid = 401;
		String[] result = session.requestArray(mid + 1, eid, mid);
		return result.length == 1 ? PrintCategoryTO.READER.readArray(result[0], session.getVersion()) : null;
	}

	@Override
	public PrintModel[] listModels(int pageIndex, int pageSize) {
		int eid = 157;
		int mid = 33;
		String[] result = session.requestArray(mid + 1, eid, mid, pageIndex, pageSize);
		// No length check here; whatever firstElement yields goes straight to the reader.
		String model = firstElement(result);
		return PrintModel.READER.readArray(model, session.getVersion());
	}

	@Override
	public PrintModel getModel(int mid, boolean isCustom) {
		int eid = 157;
		int mid2 = 35;
		// The parameter mid is only payload; the request code is the local mid2, so every call
		// sends request 35 with reply 36 whatever model id is asked for.
		String[] result = session.requestArray(mid2 + 1, eid, mid2, mid, isCustom);
		return PrintModel.READER.readBase64(firstElement(result), session.getVersion());
	}

	@Override
	public int saveModel(PrintModel model) {
		int eid = 157;
		int mid = 25;
		return session.requestErrorCode(mid + 1, eid, mid, model.toBase64(session.getVersion()));
	}

	@Override
	public int replaceModel(PrintModel drvModel, PrintModel netModel) {
		int eid = 157;
		int mid = 47;
		// The edit infos default to an empty list. Each model that carries infos has them cleared
		// on the caller's object, and when both carry them netModel's list is sent because it is
		// checked second.
		ArrayList<ModelEditData> infos = new ArrayList<ModelEditData>(5);
		if (drvModel != null && drvModel.getInfos() != null) {
			infos = drvModel.getInfos();
			drvModel.setInfos(null);
		}
		if (netModel != null && netModel.getInfos() != null) {
			infos = netModel.getInfos();
			netModel.setInfos(null);
		}
		ModelEditData[] datas = infos.toArray(new ModelEditData[5]);
		// The infos are serialized to raw bytes for the request body, separate from the Base64
		// model strings sent as arguments.
		byte[] bsd = Saveable2.saveableArrayToData(datas, session.getVersion()).toBytes();
		// A null model throws NullPointerException only after the infos were taken, so a non-null
		// partner may already have had its infos cleared.
		if (drvModel == null) {
			AppLog.error("PrintClientImpl", "replacePrintModel netModel is null!");
			throw new NullPointerException("replacePrintModel netModel is null!");
		} else if (netModel == null) {
			AppLog.error("PrintClientImpl", "replacePrintModel drvModel is null!");
			throw new NullPointerException("replacePrintModel drvModel is null!");
		}
		int len = bsd.length;
		int onlen = 0;
		String nm = netModel.toBase64(session.getVersion());
		String dm = drvModel.toBase64(session.getVersion());

		// The body is bsd from offset 0 for all len bytes, and the argument order is the drv model
		// string, then the net model string.
		return super.requestWithBody(mid + 1, eid, mid, bsd, onlen, len, new Object[] { dm, nm });
	}

	@Override
	public PrintSettingTO getPrintSetting() {
		// A null or empty reply gives null; with more than one element only the first is decoded.
		String rsp[] = session.requestArray(502, 178, 501);
		if (rsp != null && rsp.length > 0) {
			return PrintSettingTO.READER.readBase64(rsp[0], session.getVersion());
		} else {
			return null;
		}
	}

	@Override
	public int savePrintSetting(PrintSettingTO setting) {
		int eid = 178;
		int mid = 503;
		return session.requestErrorCode(mid + 1, eid, mid, setting.toBase64(session.getVersion()));
	}

	@Override
	public int setAutoPrint(boolean autoPrint) {
		int eid = 178;
		int mid = 505;
		return session.requestErrorCode(mid + 1, eid, mid, autoPrint);
	}

	@Override
	public PrintReceiptImageTO[] queryReceiptImage(String[] prCodes) {
		List<PrintReceiptImageTO> list = new ArrayList<PrintReceiptImageTO>();
		// The codes are packed by encodeStrings, and the reply buffer is decoded into a list as in
		// listReceipts.
		PrintReceiptImageTO.READER.readList(list, decodeBuffer(session.requestArray(306, 178, 305, IoUtils.encodeStrings(prCodes))));
		return list.toArray(new PrintReceiptImageTO[list.size()]);
	}

	@Override
	public PrinterSpareTO[] getSparePrinters() {
		String rsp[] = session.requestArray(202, 178, 201);
		// Unlike getPrintSetting, rsp[0] is read with no length check, so an empty reply raises
		// ArrayIndexOutOfBoundsException.
		return PrinterSpareTO.READER.readArray(rsp[0], session.getVersion());
	}

	@Override
	public int modifySparePrint(long id, long prnTime, long temId, long prId) {
		int eid = 178;
		int mid = 205;
		return session.requestErrorCode(mid + 1, eid, mid, id, prnTime, temId, prId);
	}

	@Override
	public int setDefaultPrinter(String code) {
		int eid = 163;
		int mid = 105;
		return session.requestErrorCode(mid + 1, eid, mid, code);
	}

	@Override
	public PrintJobListRsp getPrintJobList(PrintJobListReq req) {
		String rsp[] = session.requestArray(602, 178, 601, req.toBase64(session.getVersion()));
		// The reply is read without the session version and, as in getSparePrinters, with no
		// length check.
		return PrintJobListRsp.READER.readBase64(rsp[0]);
	}

	@Override
	public int savePrintReceipt(PrintReceiptSettingTO receipt) {
		// The exts must be serialized before setExts(null). They travel as the binary body, and
		// clearing them keeps them out of the Base64 argument, which also changes the caller's
		// receipt.
		byte[] bs = Saveable2.saveableArrayToData(receipt.getExts()).toBytes();
		receipt.setExts(null);
		int eid = 178;
		int mid = 301;
		int onlen = 0;
		int len = bs.length;
		return super.requestWithBody(mid + 1, eid, mid, bs, onlen, len, new Object[] { receipt.toBase64() });
	}

	@Override
	public PrintReceiptTO[] getReceiptTOs() {
		List<PrintReceiptTO> list = new ArrayList<PrintReceiptTO>();
		PrintReceiptTO.READER.readList(list, decodeBuffer(session.requestArray(308, 178, 307)));
		return list.toArray(new PrintReceiptTO[list.size()]);
	}

	@Override
	public PrintReceiptSettingTO[] getSettingTOs() {
		List<PrintReceiptSettingTO> list = new ArrayList<PrintReceiptSettingTO>();
		PrintReceiptSettingTO.READER.readList(list, decodeBuffer(session.requestArray(312, 178, 311)));
		return list.toArray(new PrintReceiptSettingTO[list.size()]);
	}

	@Override
	public int printTest(PrintReceiptSettingTO receipt, long classId, int newType, String newName) {
		// Same body-and-argument split as savePrintReceipt; the arguments follow in the order
		// receipt, classId, type, name.
		byte[] bs = Saveable2.saveableArrayToData(receipt.getExts()).toBytes();
		receipt.setExts(null);
		int eid = 178;
		int mid = 303;
		int onlen = 0;
		int len = bs.length;
		int type = newType;
		String name = newName;
		return super.requestWithBody(mid + 1, eid, mid, bs, onlen, len,
				new Object[] { receipt.toBase64(session.getVersion()), classId, type, name });
	}
}
