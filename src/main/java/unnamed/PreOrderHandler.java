/*
 * Serves pre-order commands for a client connection. subProcess routes each sub-command number to
 * a method, and the add, modify, del, count and list overrides handle the base handler's generic
 * commands. Every method first calls checkPermission with a permission code and a minimum
 * parameter count. When that fails, the method returns the context's line count without further
 * work. Base64 payloads are decoded at the context's version, with malformed ones answered by
 * 10008. Work goes to the PreOrderManager field or the context's pre-order module, and a zero
 * result is replaced by the command's reply code.
 */
package unnamed;

public class PreOrderHandler extends SubCommandHandler {

	/**
	 * This manager serves the overridden base commands and bill status. Most sub-commands go to
	 * the context's pre-order module instead.
	 */
	public final PreOrderManager handler;
	public PreOrderHandler(ModuleRegistry registry, PreOrderManager handler) {
		super("162", registry);
		this.handler = handler;
	}


	/**
	 * Needs one parameter, the item id at index 1. A zero from deleteItem becomes reply 18, and
	 * any nonzero code is forwarded unchanged.
	 */
	public final int cancelPreorder(PrintContext2 printContext, DataChannel out, StringList params) {
		if (!checkPermission(printContext, out, 2003, params, 1))
			return printContext.getLineCount();

		String id = params.get(1);
		AppLog.debugFormat("PreOrderHandler", "%s cancelPreordain %s", printContext, id);

		int result = context.getPreOrderModule().deleteItem(printContext, id);
		if(result == 0) result = 18;
		return out.sendMsg(result);
	}

	@Override
	public int add(PrintContext2 printContext, DataChannel out, StringList params) {
		if (!checkPermission(printContext, out, 2003, params, 1))
			return printContext.getLineCount();
		PreOrderInfo v = PreOrderInfo.PROTOTYPE.readBase64(params.get(1), printContext.getVersion());

		// A payload that decodes to null means the client sent malformed data.
		if (v == null)
			return out.sendMsg(10008);
		// The server clock replaces whatever order time the client sent, before addBill stores it.
		// A zero from addBill becomes reply 2.
		v.setOrderTime(Clock.now());
		int result = handler.addBill(v);
		if (result == 0) result = 2;
		return out.sendMsg(result);
	}

	public final int getBillStatus(PrintContext2 printContext, DataChannel out, StringList params) {
		if (!checkPermission(printContext, out, 2003, params, 1))
			return printContext.getLineCount();
		// A nonzero status from checkIn is sent unchanged, and 0 becomes reply 12.
		int status = handler.checkIn(params.get(1));
		if (status == 0) status = 12;
		return out.sendMsg(status);
	}

	public final int getPreorderCount(PrintContext2 printContext, DataChannel out, StringList params) {
		// Demands permission code 0 rather than the 2003 used by most commands here.
		if (!checkPermission(printContext, out, 0, params, 1))
			return printContext.getLineCount();
		TimeRange2 v = TimeRange2.EMPTY.readBase64(params.get(1), printContext.getVersion());
		if (v == null)
			return out.sendMsg(10008);
		// Replies with code 34 and the number of items in the decoded time range.
		return out.sendMsg(34, context.getPreOrderModule().countItems(v));
	}

	/**
	 * Needs no minimum params. With three or more entries, indexes 1 and 2 are parsed as a range
	 * for countBetween. Otherwise the manager's full size is sent, always under reply code 10.
	 */
	@Override
	public int count(PrintContext2 printContext, DataChannel out, StringList params) {
		if (!checkPermission(printContext, out, 2003, params, 0))
			return printContext.getLineCount();


		long s = 0, e = 0;

		int count;
		if (params.getSize() > 2) {
			s = NumericUtils.parseLeadingLong(params.get(1));
			e = NumericUtils.parseLeadingLong(params.get(2));

			// The swap means countBetween always gets start <= end. Example: '50' and '10' parse
			// to s=50 and e=10, which become 10 and 50.
			if (s > e) {
				long temp = s;
				s = e;
				e = temp;
			}

			count = handler.countBetween(s, e);
		} else {
			count = handler.size();
		}

		return out.sendMsg(10, count);
	}

	@Override
	public int modify(PrintContext2 printContext, DataChannel out, StringList params) {
		if (!checkPermission(printContext, out, 2003, params, 1))
			return printContext.getLineCount();

		PreOrderInfo v = PreOrderInfo.PROTOTYPE.readBase64(params.get(1), printContext.getVersion());
		if (v == null)
			return out.sendMsg(10008);

		// A zero from updateBill becomes reply 6, and other codes are forwarded.
		int result = handler.updateBill(v);
		if (result == 0) result = 6;
		return out.sendMsg(result);

	}

	public final int getRecordCount(PrintContext2 printContext, DataChannel out, StringList params) {
		// Demands only permission code 0 and replies 14 with countFor over the decoded time range.
		if (!checkPermission(printContext, out, 0, params, 1))
			return printContext.getLineCount();
		TimeRange2 v = TimeRange2.EMPTY.readBase64(params.get(1), printContext.getVersion());
		if (v == null)
			return out.sendMsg(10008);
		return out.sendMsg(14, context.getPreOrderModule().countFor(v));
	}

	public final int getPreorderRecordCount(PrintContext2 printContext, DataChannel out, StringList params) {
		if (!checkPermission(printContext, out, 2003, params, 1))
			return printContext.getLineCount();
		// Decodes a PageListArg page selector and replies 305 with countRange over it.
		PageListArg v = PageListArg.PROTOTYPE.readBase64(params.get(1), printContext.getVersion());
		if (v == null)
			return out.sendMsg(10008);
		return out.sendMsg(305, context.getPreOrderModule().countRange(v));
	}

	public final int getBillById(PrintContext2 printContext, DataChannel out, StringList params) {
		// Needs permission 900 and two params: the time at index 1 and the bill id at index 2.
		if (!checkPermission(printContext, out, 900, params, 2))
			return printContext.getLineCount();

		params.setReadIndex(1);
		long time = params.readLong();
		String billId = params.readString();
		PreOrder order = context.getPreOrderModule().findItem(time, billId);
		// findItem searches by time and id. The found order's bill id is checked again, so a
		// missing order and an order with a different bill id both get 10160.
		if (order == null || !order.getOrder().getBillId().equals(billId))
			return out.sendMsg(10160);

		return out.sendMsg(26, order.toBase64(printContext.getVersion()));
	}

	@Override
	public int del(PrintContext2 printContext, DataChannel out, StringList params) {
		if (!checkPermission(printContext, out, 2003, params, 1))
			return printContext.getLineCount();
		// The bill id at index 1 goes straight to cancelBill. A zero result becomes reply 4.
		int result = handler.cancelBill(params.get(1));
		if (result == 0) result = 4;
		return out.sendMsg(result);
	}

	public final int finishPreorder(PrintContext2 printContext, DataChannel out, StringList params) {
		if(!checkPermission(printContext, out, 2003, params, 1))
			return printContext.getLineCount();
		params.setReadIndex(1);
		String id = params.readString();
		AppLog.debugFormat("PreOrderHandler", "%s finishPreordain %s", printContext, id);
		// Calls setNamedFlag with false for the given id. A zero result becomes reply 22.
		int result = context.getPreOrderModule().setNamedFlag(printContext, id, false);
		if (result == 0) result = 22;
		return out.sendMsg(result);
	}

	public final int orderPreorder(PrintContext2 printContext, DataChannel out, StringList params) {
		// Holds this handler's monitor, so renames through one instance run one at a time,
		// permission check included.
		synchronized (this) {
			if(!checkPermission(printContext, out, 2003, params, 2))
				return printContext.getLineCount();
			params.setReadIndex(1);
			String id = params.readString();
			String b = params.readString();
			AppLog.debugFormat("PreOrderHandler", "%s orderPreordain %s %s", printContext, id, b);
			int result = context.getPreOrderModule().renameItem(printContext, id, b);
			if (result == 0) result = 20;
			return out.sendMsg(result);
		}
	}

	public final int listBillsByRecord(PrintContext2 printContext, DataChannel out, StringList params) {
		if (!checkPermission(printContext, out, 2003, params, 1))
			return printContext.getLineCount();
		PageListArg v = PageListArg.PROTOTYPE.readBase64(params.get(1), printContext.getVersion());
		if (v == null) {
			return out.sendMsg(10008);
		}
		PreOrder[] sa = context.getPreOrderModule().listItemsByRange(v);
		// A null or empty result is sent as the reply code followed by four zeros instead of an
		// array.
		if (sa != null && sa.length > 0) {
			return out.sendSaveableArray(307, sa, printContext.getVersion());
		} else {
			return out.sendMsg(307, 0, 0, 0, 0);
		}
	}

	public final int listBills(PrintContext2 printContext, DataChannel out, StringList params) {
		if (!checkPermission(printContext, out, 2003, params, 1))
			return printContext.getLineCount();
		TimeRange2 v = TimeRange2.EMPTY.readBase64(params.get(1), printContext.getVersion());
		if (v == null) {
			return out.sendMsg(10008);
		}
		PreOrder[] sa = context.getPreOrderModule().listItems(v);
		if (sa != null && sa.length > 0) {
			return out.sendSaveableArray(28, sa, printContext.getVersion());
		} else {
			return out.sendMsg(28, 0, 0, 0, 0);
		}
	}


	public final int listPreordersByRecord(PrintContext2 printContext, DataChannel out, StringList params) {
		if (!checkPermission(printContext, out, 2003, params, 1))
			return printContext.getLineCount();
		PageListArg v = PageListArg.PROTOTYPE.readBase64(params.get(1), printContext.getVersion());
		if (v == null) {
			return out.sendMsg(10008);
		}
		PreOrder[] sa = context.getPreOrderModule().findAllInRange(v);
		if (sa != null && sa.length > 0) {
			return out.sendSaveableArray(299, sa, printContext.getVersion());
		} else {
			return out.sendMsg(299, 0, 0, 0, 0);
		}
	}

	public final int orderMDPreorder(PrintContext2 printContext, DataChannel out, StringList params) {
		if(!checkPermission(printContext, out, 2003, params, 2))
			return printContext.getLineCount();
		params.setReadIndex(1);
		String id = params.readString();
		String b = params.readString();
		AppLog.debugFormat("PreOrderHandler", "%s orderMDPreordain %s %s", printContext, id, b);
		// Index 1 is the id and index 2 the value for updateField. A zero result becomes reply 36.
		int result = context.getPreOrderModule().updateField(printContext, id, b);
		if (result == 0) result = 36;
		return out.sendMsg(result);
	}

	public final int listPreorders(PrintContext2 printContext, DataChannel out, StringList params) {
		if (!checkPermission(printContext, out, 2003, params, 1))
			return printContext.getLineCount();
		TimeRange2 v = TimeRange2.EMPTY.readBase64(params.get(1), printContext.getVersion());
		if (v == null) {
			return out.sendMsg(10008);
		}
		PreOrder[] sa = context.getPreOrderModule().findAllItems(v);
		if (sa != null && sa.length > 0) {
			return out.sendSaveableArray(16, sa, printContext.getVersion());
		} else {
			return out.sendMsg(16, 0, 0, 0, 0);
		}
	}

	public final int createPreorderBill(PrintContext2 printContext, DataChannel out, StringList params) {
		if (!checkPermission(printContext, out, 2003, params, 1))
			return printContext.getLineCount();
		PreOrder item = PreOrder.PROTOTYPE.readBase64(params.get(1), printContext.getVersion());
		if (item == null) {
			return out.sendMsg(10008);
		}
		StringList result = new StringList();
		// A zero from insertItemWithOptions sends only reply 24. Otherwise the strings it placed
		// in result are sent back.
		if (context.getPreOrderModule().insertItemWithOptions(printContext, item, result) == 0) {
			return out.sendMsg(24);
		}
		return out.sendStringList(result);
	}

	public final int updateBillOrder(PrintContext2 printContext, DataChannel out, StringList params) {
		if (!checkPermission(printContext, out, 2003, params, 1))
			return printContext.getLineCount();
		params.setReadIndex(1);
		String data = params.readString();
		// Index 1 holds a versioned payload decoded with readObjectWithVersion rather than
		// readBase64.
		PreOrder item = PreOrder.PROTOTYPE.readObjectWithVersion(data, printContext.getVersion());
		// params is emptied once its data string has been taken.
		params.clear();
		int result = context.getPreOrderModule().insertItem(printContext, item);
		if (result == 0) result = 32;
		return out.sendMsg(result);
	}

	public final int addBillWithId(PrintContext2 printContext, DataChannel out, StringList params) {
		if (!checkPermission(printContext, out, 2003, params, 2))
			return printContext.getLineCount();
		params.setReadIndex(1);
		String s = params.readString();
		String data = params.readString();
		PreOrder order = PreOrder.PROTOTYPE.readObjectWithVersion(data, printContext.getVersion());
		// Index 1 is the name and index 2 the versioned payload, and the decoded order is inserted
		// under that name. A zero result becomes reply 30.
		int result = context.getPreOrderModule().insertNamed(printContext, s, order);
		if (result == 0) result = 30;
		return out.sendMsg(result);
	}

	/**
	 * Each sub-command's reply code is its request number plus one. Examples: cancel 17 replies
	 * 18, and 306 replies 307. Unlisted numbers fall through to SubCommandHandler.
	 */
	@Override
	public int subProcess(PrintContext2 printContext, DataChannel out, StringList params, int command) {
		switch(command) {
		case 17:
			return cancelPreorder(printContext, out, params);
		case 35:
			return orderMDPreorder(printContext, out, params);
		case 298:
			return listPreordersByRecord(printContext, out, params);
		case 27:
			return listBills(printContext, out, params);
		case 19:
			return orderPreorder(printContext, out, params);
		case 29:
			return addBillWithId(printContext, out, params);
		case 306:
			return listBillsByRecord(printContext, out, params);
		case 15:
			return listPreorders(printContext, out, params);
		case 304:
			return getPreorderRecordCount(printContext, out, params);
		case 31:
			return updateBillOrder(printContext, out, params);
		case 23:
			return createPreorderBill(printContext, out, params);
		case 13:
			return getRecordCount(printContext, out, params);
		case 33:
			return getPreorderCount(printContext, out, params);
		case 25:
			return getBillById(printContext, out, params);
		case 11:
			return getBillStatus(printContext, out, params);
		case 21:
			return finishPreorder(printContext, out, params);
		default:
			return super.subProcess(printContext, out, params, command);
		}
	}

	/**
	 * With more than four params, indexes 1 and 2 are a time range, swapped if reversed, and
	 * indexes 3 and 4 are skip and limit. Otherwise indexes 1 and 2 are skip and limit for
	 * handler.list. Example: 'x','0','20' passes skip 0 and limit 20.
	 */
	@Override
	public int list(PrintContext2 printContext, DataChannel out, StringList params) {
		if (!checkPermission(printContext, out, 2003, params, 2))
			return printContext.getLineCount();

		PreOrderInfo[] infos;
		if (params.getSize() > 4) {
			long s = NumericUtils.parseLeadingLong(params.get(1));
			long e = NumericUtils.parseLeadingLong(params.get(2));

			if (s > e) {
				long temp = s;
				s = e;
				e = temp;
			}

			int skip = NumericUtils.parseLeadingInt(params.get(3));
			int limit = NumericUtils.parseLeadingInt(params.get(4));
			infos = handler.listPage(s, e, skip, limit);
		} else {
			int skip = NumericUtils.parseLeadingInt(params.get(1));
			int limit = NumericUtils.parseLeadingInt(params.get(2));
			infos = handler.list(skip, limit);
		}
		if (infos != null && infos.length > 0) {
			return out.sendSaveableArray(8, infos, printContext.getVersion());
		} else {
			return out.sendMsg(8, 0, 0, 0, 0);
		}
	}

}
