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
import com.px.session.BaseHandler;

import java.util.ArrayList;
import java.util.List;

import unnamed.Saveable2;
import unnamed.StringList;

/**
 * The server's printer requests (type 157) that the tills' PrintClient sends, in the action
 * table of unnamed.PrintCommands: a page of the printers (7), the printers' run state (11), open
 * a cash box (41), the print categories (59), the printers with a cash box and adding or removing
 * one (71, 73, 75), and printing a shift's hand-over sheet again (93). The reply code is the
 * action + 1.
 */
public class PrintHandler extends BaseHandler {
	private static final String TAG = "PrintHandler";
	private final PrintModule printModule;

	public PrintHandler(PxModuleManager context) {
		super("157", context);
		this.printModule = context.getPrintModule();
	}

	/** The printers, gzipped and in Base64, as the till's Print.READER.readArray reads them. */
	private static String toText(Print[] prints, int version) {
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
}
