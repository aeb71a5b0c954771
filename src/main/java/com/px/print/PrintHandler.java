package com.px.print;

import com.chen.message.MessageSender;
import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.Session;
import com.px.duty.Duty;
import com.px.module.PrintModule;
import com.px.module.PxModuleManager;
import com.px.print.module.ModelEditData;
import com.px.print.module.PrintModel;
import com.px.session.BaseHandler;

import java.util.ArrayList;
import java.util.List;

import unnamed.CryptoHelper;
import unnamed.Gzip;
import unnamed.IoUtils;
import unnamed.ReadCallback;
import unnamed.Saveable2;
import unnamed.StringList;

/**
 * The server's printer requests (type 157) that the tills' PrintClient sends, in the action
 * table of unnamed.PrintCommands: a page of the printers (7), the printers' run state (11), open
 * a cash box (41), the print categories (59), the printers with a cash box and adding or removing
 * one (71, 73, 75), and printing a shift's hand-over sheet again (93); the print models in the
 * model manager: add (25), remove (27), a page of them (33), the model of a type (35), replace the
 * net and driver models of a type (47), the last save time of the 58, 76 and 80 models (49, 85,
 * 87); a till's listener connection registering the till's printers (51) and reporting a ticket
 * printed there (53) (PrintDevManager). The reply code is the action + 1.
 */
public class PrintHandler extends BaseHandler {
	private static final String TAG = "PrintHandler";
	private final PrintModule printModule;
	private final PrintModelManager printModelManager;
	private final PrintDevManager printDevManager;

	public PrintHandler(PxModuleManager context, PrintModelManager printModelManager, PrintDevManager printDevManager) {
		super("157", context);
		this.printModule = context.getPrintModule();
		this.printModelManager = printModelManager;
		this.printDevManager = printDevManager;
	}

	/**
	 * The printers (or models), gzipped and in Base64, as the till's Print.READER.readArray reads
	 * them.
	 */
	private static String toText(Saveable2<?>[] prints, int version) {
		AccessOut out = new AccessOut(1024);
		Saveable2.writeSaveableArray(out, prints, version);
		return BASE64.encodeGzip(out);
	}

	private static Print[] page(List<Print> prints, int start, int size) {
		int from = Math.max(0, start);
		int to = size > 0 ? Math.min(prints.size(), from + size) : prints.size();
		return from >= to ? new Print[0] : prints.subList(from, to).toArray(new Print[to - from]);
	}

	private static boolean hasBox(Print p) {
		if (p.getPrints() != null) {
			for (PrintDetail d : p.getPrints()) {
				if (d != null && d.isOpenBox()) {
					return true;
				}
			}
		}
		return false;
	}

	/** Arguments: start, count. Replies 8 with that page of the printers. */
	@Override
	protected int list(Session session, MessageSender message, StringList list) {
		List<Print> prints = new ArrayList<Print>();
		for (Print p : printModule.listAllPrint()) {
			prints.add(p);
		}
		return message.sendMsg(8, toText(page(prints, list.readInt(), list.readInt()), session.getVersion()));
	}

	@Override
	protected int subProcess(Session session, MessageSender message, StringList list, int action) {
		switch (action) {
		case 11:
			return message.sendMsg(12, Saveable.saveableArrayToString(printModule.listPrintState()));
		case 41: {
			StringBuilder err = new StringBuilder();
			int code = printModule.openBox(list.readInt(), err);
			return message.sendMsg(code == 0 ? 42 : code);
		}
		case 59:
			return message.sendMsgWithDataGzip(60, printModule.listAllPrintCategory(), session.getVersion());
		case 71: {
			List<Print> boxes = new ArrayList<Print>();
			for (Print p : printModule.listAllPrint()) {
				if (hasBox(p)) {
					boxes.add(p);
				}
			}
			return message.sendMsg(72, toText(page(boxes, list.readInt(), list.readInt()), session.getVersion()));
		}
		case 73:
		case 75:
			return setBox(session, message, list, action + 1);
		case 93:
			return rePrintShift(session, message, list);
		case 51: {
			// The till's print device name; its tickets go out on this connection.
			int code = printDevManager.register(list.readString(), session, message);
			return message.sendMsg(code == 0 ? 52 : code);
		}
		case 53: {
			// The task's id, 1 when it printed, the till's printer's run state.
			int taskId = list.readInt();
			boolean ok = list.readInt() == 1;
			printDevManager.report(session, taskId, ok, list.readInt());
			return message.sendMsg(54);
		}
		case 25: {
			PrintModel model = PrintModel.READER.readBase64(list.readString(), session.getVersion());
			return message.sendMsg(model == null ? 10006 : printModule.addPrintModel(model) == 0 ? 26 : 10006);
		}
		case 27: {
			int code = printModule.delPrintModel(list.readLong());
			return message.sendMsg(code == 0 ? 28 : code);
		}
		case 33: {
			List<PrintModel> models = printModelManager.getDB().getDatas();
			int from = Math.max(0, list.readInt());
			int size = list.readInt();
			int to = size > 0 ? (int) Math.min(models.size(), (long) from + size) : models.size();
			PrintModel[] page = from >= to ? new PrintModel[0] : models.subList(from, to).toArray(new PrintModel[to - from]);
			return message.sendMsg(34, toText(page, session.getVersion()));
		}
		case 35:
			return getModel(session, message, list);
		case 47:
			return replaceModel(session, message, list);
		case 49:
			return message.sendMsg(50, printModule.getLastModifyPrintModel());
		case 85:
			return message.sendMsg(86, printModule.getLastModifyPrintModel76());
		case 87:
			return message.sendMsg(88, printModule.getLastModifyPrintModel80());
		default:
			return 10020;
		}
	}

	/**
	 * Arguments: printer id, the printer with its details' cash box flag set (73) or cleared (75).
	 * The printer's details take the given ones.
	 */
	private int setBox(Session session, MessageSender message, StringList list, int reply) {
		int printId = list.readInt();
		Print print = Print.READER.readBase64(list.readString(), session.getVersion());
		if (print == null) {
			return message.sendMsg(10006);
		}
		Print old = null;
		for (Print p : printModule.listAllPrint()) {
			if (p.getId() == printId) {
				old = p;
			}
		}
		if (old == null) {
			return message.sendMsg(10195);
		}
		old.setPrints(print.getPrints());
		int code = printModule.newModifyPrint(printId, old);
		return message.sendMsg(code == 0 ? reply : code);
	}

	/**
	 * Arguments: the name of who hands over, the shift, its food total. The sheet is printed for
	 * the user of the request. Replies 94, 10008 for a shift that cannot be read.
	 */
	private int rePrintShift(Session session, MessageSender message, StringList list) {
		String name = list.readString();
		Duty duty = Duty.READER.readBase64(list.readString(), session.getVersion());
		float money = list.readFloat();
		if (duty == null) {
			return message.sendMsg(10008);
		}
		Log.d(TAG, "%s rePrintShift %s", name, duty.getId());
		printModule.printSwitchDuty(session.getUser(), duty, money, session);
		return message.sendMsg(94);
	}

	/**
	 * Arguments: the model's type (the kind in the low byte, 0x400 for 58 paper, 0x1000 for 76,
	 * 0x800 for a driver printer), and whether the default of that type is asked for (a new
	 * template) rather than the one in use (the stored one, else the default). Replies 36 with the
	 * model, 10195 when there is none.
	 */
	private int getModel(Session session, MessageSender message, StringList list) {
		int type = list.readInt();
		boolean isDefault = list.readBoolean();
		int rtype = type & 0xff;
		int pageSize = PrintModel.getPrintPageSize(type);
		boolean drv = (type & PrintModel.TYPE_DRV) > 0;
		PrintModel model = isDefault ? printModelManager.getByTypeDefault(rtype, pageSize, drv)
				: printModelManager.getByType(rtype, pageSize, drv);
		return model == null ? message.sendMsg(10195) : message.sendMsg(36, model.toBase64(session.getVersion()));
	}

	/**
	 * Arguments: the gzipped length of the edit data, the length sent, its CRC, the net model and
	 * the driver model (without their edit data). The edit data follows the request as bytes; both
	 * models get it back, then replace the stored models of their types. Replies 48.
	 */
	private int replaceModel(final Session session, final MessageSender message, StringList list) {
		final int size = list.readInt();
		final int byteLen = list.readInt();
		final int crc = list.readInt();
		final PrintModel netModel = PrintModel.READER.readBase64(list.readString(), session.getVersion());
		final PrintModel drvModel = PrintModel.READER.readBase64(list.readString(), session.getVersion());
		message.readData(byteLen, new ReadCallback() {
			@Override
			public void onReadEnd(int status, byte[] bytes) {
				if (netModel == null || drvModel == null) {
					return;
				}
				if (status == 0 && bytes != null && bytes.length == byteLen) {
					CryptoHelper key = message.getCrypt();
					byte[] comp = key == null ? bytes : key.decrypt(bytes);
					if (comp != null && comp.length == size && IoUtils.crc32(comp) == crc) {
						List<ModelEditData> infos = ModelEditData.READER.readList(new ArrayList<ModelEditData>(),
								Gzip.gunzipToBuffer(comp), session.getVersion());
						netModel.setInfos(new ArrayList<ModelEditData>(infos));
						drvModel.setInfos(new ArrayList<ModelEditData>(infos));
					}
				}
				printModelManager.replacePrintModel(netModel, drvModel);
			}
		});
		return message.sendMsg(netModel == null || drvModel == null ? 10006 : 48);
	}
}
