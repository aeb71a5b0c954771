/*
 * Serves phone and web order sub-commands: subProcess routes each code to one handler, and most
 * handlers first call checkPermission with a permission code and minimum argument count. They then
 * read arguments from the StringList, query the phone-order, table, food or history modules from
 * context, and reply on the DataChannel. Replies are message arrays led by a reply code, saveable
 * arrays, or a header followed by an encrypted byte block whose plain and encrypted lengths the
 * header carries. toSaveableArray picks between two wire formats by client version.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WebOrderHandler extends SubCommandHandler {

	/**
	 * Used by list to record each query before it is answered.
	 */
	public final ExtendedModule orderDao;

	public WebOrderHandler(ModuleRegistry context) {

		super("159", context);

		orderDao = context.getOpModule();

	}

	public static ByteBuffer2 toSaveableArray(ServerOrder[] list, int version) {

		// Clients at version 24300 or above get Saveable2's array encoding; older ones get an int
		// count followed by each non-null order's writePhone output.
		if (version >= 24300) {
			
			return Saveable2.saveableArrayToData(list, version);
			
		} else {
			
			int size, count, i;
			
			ByteBuffer2 baos = new ByteBuffer2(128);
			
			try {
				
				ServerOrder oi;
				
				size = list.length;

				count = size;
				
				// Nulls are skipped when writing, so the count is lowered first to match what
				// actually follows; five slots with two nulls write a count of 3.
				for (i = 0; i < size; i++) {
					
					if (list[i] == null) {
						
						count--;
						
					}
				
				}

				baos.writeInt(count);
				
				for (i = 0; i < size; i++) {
					
					oi = list[i];
					
					// A false writePhone result is turned into an exception so the catch below
					// throws away the half-written buffer.
					if (oi != null && !oi.writePhone(baos, version)) {
						
						throw new IOException("writePhone failed");
						
					}
					
				}
			
			} catch (Exception e) {
				
				AppLog.error("WebOrderHandler", e);
				
				// On any failure the partial data is replaced by a buffer holding only a zero
				// count, so the caller receives an empty array instead of truncated records.
				baos = new ByteBuffer2(128);
				
				try {
					baos.writeInt(0);
				} catch (Exception e2) {
					AppLog.error("WebOrderHandler", e2);
				}
			
			}
			
			return baos;
		}
	
	}

	/**
	 * Needs a table name and a Base64 order string; an optional fourth argument gives the boolean
	 * passed to saveOrderWithList, which defaults to true.
	 */
	public final int orderPhone(PrintContext2 op, DataChannel handler, StringList args) {
		
		if (!checkPermission(op, handler, 2001, args, 2)) {
			
			return op.getLineCount();
		
		}
		
		String tableName = args.get(1);
		
		String orderData = args.get(2);
		
		boolean flag = true;
		
		if (args.getSize() > 3) {
			
			args.setReadIndex(3);
			
			flag = args.readBoolean();
		
		}
		
		ServerOrder order = null;
		
		// An empty order string leaves order null and still reaches saveOrderWithList; only a
		// non-empty string that fails to decode is answered with 10008.
		if (TextUtils2.isNotEmpty(orderData)) {
			
			order = ServerOrder.READER.readBase64(orderData,
					op.getVersion());
			
			if (order == null) {
				
				return handler.sendMsg(10008);
			
			}
		
		}
		
		// args is cleared and reused as the output list that saveOrderWithList fills and that is
		// then sent back.
		args.clear();
		
		AppLog.infoFormat("WebOrderHandler", "onOrder H5Order = %s",
				new Object[] { order });
		
		context.getPhoneOrderModule().saveOrderWithList(op, tableName,
				order, args, flag);
		
		return handler.sendStringList(args);
	}

	/**
	 * Cancels by web order id. An order whose isSameWebOrder is false is handled alone; otherwise
	 * every order listed under its main web id is handled.
	 */
	public final int cancelPhoneOrder(PrintContext2 op,
			DataChannel handler, StringList args) {
		if (!checkPermission(op, handler, 2001, args, 1)) {
			return op.getLineCount();
		}

		String webOrderId = args.get(1);
		WebOrder pos;
		pos = context.getPhoneOrderModule().findOrder(webOrderId);
		
		if (pos != null) {
			
			if (pos.isSameWebOrder() == false) {
				
				int returnCode = 
						context.getPhoneOrderModule().handleOrder(op, "", webOrderId);
				
				// A zero code counts as success and is answered with 22; any other code is sent
				// back unchanged.
				if (returnCode == 0) {
					return handler.sendMsg(22);
				}
				
				return handler.sendMsg(returnCode);
			}

			WebOrder[] packageOrders = context.getPhoneOrderModule()
					.listOrdersByNo(pos.getMainWebId());
			
			if (ArrayUtils3.isEmptyArray(packageOrders)) {
				
				return handler.sendMsg(10097);
				
			}
			
			boolean flag = false;
			
			int returnCode;
			
			// Every listed order is handled even after one succeeds; flag only records whether at
			// least one call returned 0.
			for (WebOrder packageOrder : packageOrders) {
				
				returnCode = context
						.getPhoneOrderModule().handleOrder(op, "",
								packageOrder.getWebOrderId());
				
				if (!flag) {
					
					if (returnCode == 0) {
						
						flag = true;
					
					}
				
				}
			
			}
			
			if (flag) {
				
				return handler.sendMsg(22);
			
			}

			return handler.sendMsg(10097);
		
		}
		
		// 10097 covers an unknown id, an empty package list and a package where no call returned
		// 0.
		return handler.sendMsg(10097);
	}

	@Override
	public int count(PrintContext2 op, DataChannel handler, StringList args) {
		if (!checkPermission(op, handler, 2001, args, 0)) {
			return op.getLineCount();
		}

		int count = 0;
		if (args.getSize() > 2) {
			long startDate = NumericUtils.parseLeadingLong(args.get(1));

			long endDate = NumericUtils.parseLeadingLong(args.get(2));

			if (startDate > endDate) {
				long nTemp = startDate;
				startDate = endDate;
				endDate = nTemp;
			}
			count = context.getPhoneOrderModule()
					.countOrdersBetween(startDate, endDate);
		} else {
			count = context.getPhoneOrderModule().getOrderCount();
		}

		return handler.sendMsg(new Object[] { Integer.valueOf(10),
				Integer.valueOf(count) });
	}

	/**
	 * Sends one order converted by WebOrder.toOrderInfo as a saveable with code 26, or 10097 when
	 * the conversion yields null.
	 */
	public final int getPhoneOrder(PrintContext2 op,
			DataChannel handler, StringList args) {
		if (!checkPermission(op, handler, 2001, args, 1)) {
			return op.getLineCount();
		}

		WebOrder pos = context.getPhoneOrderModule().findOrder(args.get(1));

		ServerOrder order = WebOrder.toOrderInfo(pos);
		if (order == null) {
			return handler.sendMsg(10097);
		}
		return handler.sendSaveable(26, order, op.getVersion());
	}

	public final int getFoodList(PrintContext2 op, DataChannel handler, StringList args) {
		if (!checkPermission(op, handler, 2001, args, 1)) {
			return op.getLineCount();
		}

		WebOrder pos = context.getPhoneOrderModule().findOrder(args.get(1));

		ServerOrder oi = WebOrder.toOrderInfo(pos);
		if (oi != null) {

			OrderDetail2[] details = oi.getFoods();

			// A null foods array counts as zero details, leaving only the four header slots.
			int len = details == null ? 0 : details.length;

			// Reply layout: code 18, detail count, fields per detail (11), people, then 11 values
			// per detail; three details fill 4 + 33 = 37 slots.
			Object[] ret = new Object[11 * len + 4];

			int i = 0;

			ret[(i++)] = Integer.valueOf(18);

			ret[(i++)] = Integer.valueOf(len);
			
			ret[(i++)] = Integer.valueOf(11);
			
			ret[(i++)] = Integer.valueOf(oi.getPeople());
			
			if (details != null) {
				for (int n = 0; n < len; n++) {
					
					OrderDetail2 od = details[n];
					
					ret[(i++)] = od.getDetailId();
					
					ret[(i++)] = Integer.valueOf(od.getFoodId());
					
					ret[(i++)] = od.getName();
					
					ret[(i++)] = od.getNum();
					
					ret[(i++)] = od.getCount();
					
					ret[(i++)] = od.getOption();
					
					ret[(i++)] = od.getReason();
					
					ret[(i++)] = od.getNeed();
					
					ret[(i++)] = od.getStartTime();
					
					ret[(i++)] = Integer.valueOf(od.getPrintState());
					ret[(i++)] = od.getMemo();
				}
			}
			return handler.sendMsg(ret);
		}
		return handler.sendMsg(10221);
	}

	/**
	 * Decodes a Base64 TableQrInfo through the EMPTY instance's reader and replies with code 40
	 * and the text from getTableQrUrl.
	 */
	public final int getWebOrderText(PrintContext2 op, DataChannel handler, StringList args) {
		if (!checkPermission(op, handler, 0, args, 1)) {
			return op.getLineCount();
		}
		String orderData = args.readString();

		TableQrInfo info = TableQrInfo.EMPTY
				.readBase64(orderData);

		String text = this.context.getPhoneOrderModule().getTableQrUrl(info);

		return handler.sendMsg(Integer.valueOf(40), text);
	}

	/**
	 * Decodes the same way as getWebOrderText, but replies with code 42 and the saveable array
	 * from listTableQr.
	 */
	public final int getWebOrderAmount(PrintContext2 op, DataChannel handler,
			StringList args) {
		if (!checkPermission(op, handler, 0, args, 1)) {
			return op.getLineCount();
		}
		String orderData = args.readString();

		TableQrInfo info = TableQrInfo.EMPTY
				.readBase64(orderData);

		return handler.sendSaveableArray(42, context.getPhoneOrderModule()
				.listTableQr(info), op.getVersion());
	}

	/**
	 * Resolves a table code to a table and replies with code 20 followed by the web order id of
	 * each order under that table's name; an unknown code gets 10080.
	 */
	public final int webListOrder(PrintContext2 op, DataChannel handler,
			StringList args) {
		if (!checkPermission(op, handler, 2001, args, 1)) {
			return op.getLineCount();
		}
		String tableCode = args.get(1);
		AppLog.verboseFormat("WebOrderHandler", "%s webListOrder %s",
				new Object[] { op.getRootNode().getName(), tableCode });
		OrderInfo6 table = context.getTableModule().lookup(
				tableCode);
		if (table == null) {
			return handler.sendMsg(10080);
		}

		ArrayList<Object> objects = new ArrayList<Object>();
		objects.add(Integer.valueOf(20));
		WebOrder[] posOrders = context.getPhoneOrderModule()
				.listOrdersByTable(table.getName());
		for (WebOrder morder : posOrders) {
			objects.add(morder.getWebOrderId());
		}
		return handler.sendMsg(objects.toArray());
	}
	
	/**
	 * Reads from date, end date, page index and page size as typed values from argument 1 onward.
	 * It converts each web order to a ServerOrder and sends them through toSaveableArray, so older
	 * clients get the legacy layout.
	 */
	public final int listPhoneOrder(PrintContext2 op, DataChannel handler, StringList args) {
		if (!checkPermission(op, handler, 2001, args, 4)) {
			return op.getLineCount();
		}
		
		args.setReadIndex(1);
		
		long fromDate = args.readLong(), endDate = args.readLong();

		int pageIndex = args.readInt(), pageSize = args.readInt();

		AppLog.verboseFormat("WebOrderHandler", "%s ListPhoneOrder %d %d",
				op.getRootNode().getName(), pageIndex, pageSize);
		
		WebOrder[] posOrders = context.getPhoneOrderModule()
				.listOrdersPaged(fromDate, endDate, pageIndex, pageSize);
		
		ServerOrder[] orders = new ServerOrder[posOrders.length];
		
		for (int i = 0; i < posOrders.length; i++) {
			
			orders[i] = WebOrder.toOrderInfo(posOrders[i]);
		
		}
		
		// An empty page is answered with code 30 and four zeros instead of a buffer.
		if (ArrayUtils3.isNotEmptyArray(orders)) {
			
			return handler.sendIntBuffer(30, toSaveableArray(orders, op.getVersion()));
		
		}
		
		return handler.sendMsg(Integer.valueOf(30), Integer.valueOf(0), Integer.valueOf(0),
				Integer.valueOf(0), Integer.valueOf(0));
	
	}
	
	/**
	 * Pages the same way as listPhoneOrder, but sends the WebOrder objects themselves through
	 * Saveable2 with code 38, with no version branch and no empty-page case.
	 */
	public final int listPhoneOrderData(PrintContext2 op, DataChannel handler, StringList args) {
		
		if (!checkPermission(op, handler, 2001, args, 4)) {
			
			return op.getLineCount();
		
		}
		
		args.setReadIndex(1);

		long fromDate = args.readLong(), endDate = args.readLong();

		int pageIndex = args.readInt(), pageSize = args.readInt();

		AppLog.verboseFormat("WebOrderHandler", "%s ListPhoneOrder %d %d",
				op.getRootNode().getName(), pageIndex, pageSize);

		WebOrder[] posOrders = context.getPhoneOrderModule()
				.listOrdersPaged(fromDate, endDate, pageIndex, pageSize);

		ByteBuffer2 data = Saveable2.saveableArrayToData(posOrders, op.getVersion());

		return handler.sendIntBuffer(38, data);
	}

	@Override
	public int list(PrintContext2 op, DataChannel handler, StringList args) {
		
		if (!checkPermission(op, handler, 2001, args, 2)) {
			
			return op.getLineCount();
		
		}

		if (args.getSize() > 4) {
			
			long fromDate = NumericUtils.parseLeadingLong(args.get(1));
			
			long endDate = NumericUtils.parseLeadingLong(args
					.get(2));

			// The dates are recorded as received, before the swap below puts them in order.
			orderDao.recordFullDetail(op, 33, "手机点餐查询",
					String.valueOf(fromDate), String.valueOf(endDate));

			if (fromDate > endDate) {
				long nTemp = fromDate;
				fromDate = endDate;
				endDate = nTemp;
			}
			int pageIndex = NumericUtils.parseLeadingInt(args.get(3));
			
			int pageSize = NumericUtils.parseLeadingInt(args.get(4));
			
			WebOrder[] posOrders = context.getPhoneOrderModule()
					.listOrdersPaged(fromDate, endDate, pageIndex, pageSize);
			
			ByteBuffer2 ms = new ByteBuffer2(256);

			if (ArrayUtils3.isNotEmptyArray(posOrders)) {
				
				for (int i = 0; i < posOrders.length; i++) {
					
					ServerOrder oi = WebOrder.toOrderInfo(posOrders[i]);
					
					OrderHandler.writeBillRecord(context, ms, oi,
							op.getVersion());
				
				}
				
			}

			// size is the plain byte count. cts repeats it after toByteArray, and dts is the
			// encrypted length, so the client knows how many bytes follow the header.
			int size = ms.size();

			byte[] content = null;

			int cts = 0;

			int dts = 0;

			if (size > 0) {

				content = ms.toByteArray();

				cts = content.length;

				content = handler.getKey().encrypt(content);

				dts = content.length;

			}

			// Header: codes 8 and 10, page size, plain size, plain length and encrypted length;
			// when size is 0 no block follows and this send's result is returned.
			int ret = handler.sendMsg(Integer.valueOf(8), Integer.valueOf(10),
					Integer.valueOf(pageSize), Integer.valueOf(size),
					Integer.valueOf(cts), Integer.valueOf(dts));

			if (size > 0) {
				
				// ret is replaced, so the caller sees the result of the last send.
				ret = handler.sendBytes(content, 0, dts);
			
			}
			
			return ret;
			
		} else {
			
			int pageIndex = NumericUtils.parseLeadingInt(args.get(1));

			int pageSize = NumericUtils.parseLeadingInt(args.get(2));

			// Only paging is recorded here, joined by a comma, for example 2,20.
			orderDao.recordDetail(op, 33, "手机点菜查询", pageIndex + ","
					+ pageSize);
			
			WebOrder[] posOrders = context.getPhoneOrderModule()
					.listOrders(pageIndex, pageSize);
			
			ByteBuffer2 ms = new ByteBuffer2(256);
			
			if (ArrayUtils3.isNotEmptyArray(posOrders)) {
				
				for (int i = 0; i < posOrders.length; i++) {
					
					ServerOrder oi = WebOrder.toOrderInfo(posOrders[i]);
					
					OrderHandler.writeBillRecord(context, ms, oi,
							op.getVersion());
				
				}
			
			}

			int size = ms.size();

			byte[] content = null;

			int cts = 0;

			int dts = 0;

			if (size > 0) {

				content = ms.toByteArray();

				cts = content.length;

				content = handler.getKey().encrypt(content);

				dts = content.length;

			}

			int ret = handler.sendMsg(Integer.valueOf(8), Integer.valueOf(10),
					Integer.valueOf(pageSize), Integer.valueOf(size),
					Integer.valueOf(cts), Integer.valueOf(dts));

			if (size > 0) {
				
				ret = handler.sendBytes(content, 0, dts);
			
			}

			return ret;
		
		}

	}

	@Override
	public int subProcess(PrintContext2 op, DataChannel handler, StringList args,
			int subProc) {
		switch (subProc) {
		case 11:
			return getDefaultCode();
		case 15:
			return listDishes(op, handler, args);
		case 17:
			return getFoodList(op, handler, args);
		case 19:
			return webListOrder(op, handler, args);
		case 27:
			return orderPhone(op, handler, args);
		case 35:
			return checkOrderState(op, handler, args);
		case 25:
			return getPhoneOrder(op, handler, args);
		case 39:
			return getWebOrderText(op, handler, args);
		case 41:
			return getWebOrderAmount(op, handler, args);
		case 29:
			return listPhoneOrder(op, handler, args);
		case 37:
			return listPhoneOrderData(op, handler, args);
		case 21:
			return cancelPhoneOrder(op, handler, args);
		case 149:
			return syncOrders(op, handler, args);
		case 23:
			return getUnsupportedCode();
		}
		return super.subProcess(op, handler, args, subProc);
	}

	/**
	 * Replies 10303 when listOrdersByNo finds a non-empty array for the id, else 36.
	 */
	public final int checkOrderState(PrintContext2 op, DataChannel handler,
			StringList args) {
		
		if (!checkPermission(op, handler, 0, args, 1)) {
			return op.getLineCount();
		}
		
		args.setReadIndex(1);

		String webOrderId;

		webOrderId = args.readString();

		AppLog.verboseFormat("WebOrderHandler", "%s checkWebOrderState %s",
				op.getRootNode().getName(), webOrderId);
		
		boolean flag = ArrayUtils3.isNotEmptyArray(context.getPhoneOrderModule()
				.listOrdersByNo(webOrderId));
		
		return handler.sendMsg(flag ? 10303 : 36);
	}

	public final int getUnsupportedCode() {
		
		return 10020;
		
	}

	public final int getDefaultCode() {
		
		return 10020;
		
	}

	/**
	 * Fetches every dish matching a class code and date in one page, from offset 0 with
	 * Integer.MAX_VALUE as the size. Each dish is written as eight strings and two ints.
	 */
	public final int listDishes(PrintContext2 op, DataChannel handler, StringList args) {
		
		if (!checkPermission(op, handler, 900, args, 2)) {
			
			return op.getLineCount();
		
		}
		
		String classCode = args.get(1), fromDate = args.get(2);
		
		StorageModule foods = context.getFoodModule();
		
		TableModule dics = context.getDicModule();
		
		Dish[] list = foods.queryItemsPage(classCode, fromDate, 0, 2147483647);
		ByteBuffer2 baos = new ByteBuffer2(256);
		int recs = 0;
		if ((list != null) && (list.length > 0)) {
			recs = list.length;
			if (recs > 0) {
				Dish fi;
				for (int i = 0; i < list.length; i++) {
					fi = list[i];
					// A dish that fails to write is rolled back: the write position returns to
					// mark and recs drops by one, so the count matches the records kept.
					int mark = baos.size();
					try {
						baos.writeUTF(fi.getCommodityCode());
						baos.writeUTF(fi.getName());
						baos.writeUTF(fi.getCode());
						baos.writeUTF(dics.getDisplayName(1, fi.getUnit()));
						baos.writeUTF(NumericUtils.formatCentsTrimmed(fi
								.getCommodityStateValue()));
						baos.writeUTF(NumericUtils.formatCentsTrimmed(fi
								.getCommodityState()));
						baos.writeUTF(dics.getDisplayName(3,
								fi.getCommodityType()));
						baos.writeUTF(dics.getDisplayName(2,
								fi.getFoodStyle()));
						baos.writeInt(fi.getSpicy());
						baos.writeInt(fi.getRecommend());
					} catch (Exception e) {
						AppLog.error("WebOrderHandler", e);
						baos.setWritePos(mark);
						recs--;
					}
				}
			}
		}
		int cts = 0;
		int dts = 0;
		byte[] buf = null;
		if (baos.size() > 0) {
			buf = baos.toByteArray();
			cts = buf.length;
			buf = handler.getKey().encrypt(buf);
			dts = buf.length;
		}
		// Header: codes 16 and 8, record count, plain size, plain length and encrypted length; the
		// encrypted block follows only when bytes were written.
		int ret = handler.sendMsg(Integer.valueOf(16), Integer.valueOf(8),
				Integer.valueOf(recs), Integer.valueOf(baos.size()),
				Integer.valueOf(cts), Integer.valueOf(dts));
		if (baos.size() > 0)
			ret = handler.sendBytes(buf, 0, dts);
		return ret;
	}

	/**
	 * Reads a cursor and end time, then decodes a gzip-packed string array of ids from argument 3.
	 * It merges history orders and out-orders in that range into OrderDto objects stamped with the
	 * shop id, drops those whose trade number is in the id list, and sends the rest with code 150.
	 */
	public final int syncOrders(PrintContext2 op, DataChannel handler, StringList args) {
		if (!checkPermission(op, handler, 2001, args, 3)) {
			return op.getLineCount();
		}

		args.setReadIndex(1);
		long cursor = args.readLong();
		long endTime = args.readLong();
		List<OrderDto> listDto = null;
		OrderDto[] array = null;
		String deleteData = args.get(3);

		ByteBuffer2 data = IoUtils.decodeGzip(deleteData);

		String[] deleteIds = null;
		
		try {
			
			// A read failure leaves deleteIds null, so no order is filtered out; the buffer is
			// closed either way.
			deleteIds = IoUtils.readStringArray(data);
		
		} catch (IOException e) {
			
			AppLog.error("WebOrderHandler", e);
		
		} finally {
			
			IoUtils.closeQuietly(data);
		
		}
		
		ServerOrder[] serverOrders = context
				.getHistoryDataModule().getHistoryOrderManager().listOrders(cursor, endTime);
		
		OutOrderInfo[] outOrders = (OutOrderInfo[]) context.getOutOrderModule().getOrderStore().list(cursor, endTime);
		
		listDto = new ArrayList<OrderDto>();
		
		if (serverOrders != null && serverOrders.length > 0) {
			
			for (int o = 0; o < serverOrders.length; o++) {
				
				ServerOrder so = serverOrders[o];
				
				OrderDto dto = new OrderDto(so);
				
				dto.setShopId("" + context.getSetModule().getSet().getHotelId());
				
				listDto.add(dto);
			
			}
		
		}
		
		if (outOrders != null && outOrders.length > 0) {
			
			for (int j = 0; j < outOrders.length; j++) {
				
				OutOrderInfo so = outOrders[j];
				
				OrderDto dto = new OrderDto(so);
				
				dto.setShopId("" + context.getSetModule().getSet().getHotelId());
				
				listDto.add(dto);
			
			}
		
		}
		
		if (deleteIds != null && deleteIds.length > 0) {
			
			if (listDto.size() > 0) {
				
				for (int l = 0; l < deleteIds.length; l++) {
					
					// Every dto whose trade number matches the id is removed, not just the first.
					for (Iterator<OrderDto> iterator = listDto.iterator(); iterator.hasNext();) {
						
						OrderDto dto = (OrderDto) iterator.next();
						
						if (dto != null && dto.getTradeNo().equals(deleteIds[l])) {
							
							iterator.remove();
							
						}

					}
				
				}
			
			}
		
		}
		
		array = new OrderDto[listDto.size()];

		// With no orders left, only code 150 is sent, without an array.
		if (listDto.size() > 0) {
			
			return handler.sendSaveableArray(150, listDto.toArray(array), op.getVersion());
			
		}

		return handler.sendMsg(150);
	}

}
