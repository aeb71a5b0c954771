/*
 * Dispatches join-table sub-commands. subProcess maps each op code to a handler method. The
 * handler checks a permission, reads its arguments from the StringList starting at index 1, calls
 * the order, table or service modules of the shared context, and sends one reply on the
 * DataChannel. Most handlers send a fixed success code when the service returns 0 and otherwise
 * forward the service's own code. Several handlers look up a join order by bill id, walk its
 * member tables, and act on every plain and combo food whose remark equals a given tag. The two
 * print handlers share the TaskRunner made in the constructor, which gives a waiter per bill id;
 * if that waiter is already ready, its result is returned instead of settling again.
 */
package unnamed;

import java.io.Closeable;

public class JoinTableHandler extends SubCommandHandler {
	/**
	 * Runner from which the print handlers acquire per-bill waiters and through which they send
	 * their settled reply.
	 */
	public final TaskRunner log;

	public JoinTableHandler(ModuleRegistry moduleRegistry) {
		super("171",moduleRegistry);
		log=new TaskRunner("JoinTableHandler");
		// The runner is posted to the runtime module once, at construction time.
		moduleRegistry.getRuntimeModule().post(this.log);
	}

	public final int addFoods(PrintContext2 lineBuffer, DataChannel channel, StringList arrayValue) {
		// A failed check returns the context's line count and sends nothing from here; most
		// handlers below start the same way.
		if(!super.checkPermission(lineBuffer,channel,601,arrayValue,2)) {
			return lineBuffer.getLineCount();
		}
		// Index 0 is skipped; the order id, the food list and the remark are then read in that
		// order.
		arrayValue.setReadIndex(1);
		long orderId=arrayValue.readLong();
		String[] foods=arrayValue.readStringArray();
		String remark=arrayValue.readString();
		int code=super.context.getOrderServiceModule().addJoinTableFoods(lineBuffer,orderId,foods,remark);
		// Zero from the service becomes the success reply 0x14; any other code is sent back
		// unchanged.
		return channel.sendMsg(code==0?0x14:code);
	}

	public final int moveFoods(PrintContext2 lineBuffer, DataChannel channel, StringList arrayValue) {
		if(!super.checkPermission(lineBuffer,channel,611,arrayValue,3)) {
			return lineBuffer.getLineCount();
		}
		// Reads the join order's bill id and the remark tag that marks the foods to cancel.
		arrayValue.setReadIndex(1);
		String joinOrderId=arrayValue.readString();
		String remark=arrayValue.readString();
		ServerOrder joinOrder=super.context.getOrderModule().findByBillId(joinOrderId);
		// Replies 10016 when no order has that bill id or the order carries no join table info.
		if(joinOrder==null||joinOrder.getJoinTableInfo()==null) {
			return channel.sendMsg(10016);
		}
		String[] tableNames=joinOrder.getJoinTableInfo().getTableNames();
		// The cursor is rewound so CancelOpFoodArg parses the same arguments again; its per-food
		// fields are overwritten below for each match.
		arrayValue.setReadIndex(1);
		CancelOpFoodArg cancelArg=new CancelOpFoodArg(arrayValue,8);
		// Starts at 0x2716 (10006); if no food on any member table carries the remark, this value
		// is the reply.
		int code=0x2716;
		String detailRemark;
		// Each member table's current order is scanned, and every food whose remark equals the tag
		// is cancelled in full by detail id; code keeps only the result of the last cancel.
		for(String tableName:tableNames) {
			OrderInfo6 tableItem=super.context.getTableModule().findItem(tableName);
			ServerOrder tableOrder=tableItem.getTable();
			OrderDetail2[] orderDetail2s=tableOrder.getFoods();
			if(orderDetail2s!=null) {
				for(OrderDetail2 orderDetail2:orderDetail2s) {
					if(orderDetail2!=null) {
						detailRemark=orderDetail2.getRemark();
						if(detailRemark.equals(remark)) {
							cancelArg.setBillId(tableOrder.getBillId());
							cancelArg.setFoodId(orderDetail2.getDetailId());
							cancelArg.setNum(orderDetail2.getNum());
							cancelArg.setByDetail(true);
							cancelArg.setByTable(false);
							code=super.context.getOrderServiceModule().cancelFood(lineBuffer,cancelArg);
						}
					}
				}
			}
			ComboFood[] comboFoods=tableOrder.getComboFoods();
			if(comboFoods!=null) {
				for(OrderDetail2 orderDetail2:comboFoods) {
					if(orderDetail2!=null) {
						detailRemark=orderDetail2.getRemark();
						if(detailRemark.equals(remark)) {
							cancelArg.setBillId(tableOrder.getBillId());
							// Combo entries are addressed by prefixing their detail id with
							// "combo", so detail id 12 becomes "combo12".
							cancelArg.setFoodId("combo"+orderDetail2.getDetailId());
							cancelArg.setNum(orderDetail2.getNum());
							cancelArg.setByDetail(true);
							cancelArg.setByTable(false);
							code=super.context.getOrderServiceModule().cancelFood(lineBuffer,cancelArg);
						}
					}
				}
			}
		}
		// The removal event fires only when the last cancel returned 0, with the join table info
		// as payload.
		if(code==0) {
			super.context.getEventModule().onItemRemoved(0x12e,5,joinOrder.getJoinTableInfo());
		}
		return channel.sendMsg(code==0?0x1C:code);
	}
	public final int bindTable(PrintContext2 lineBuffer, DataChannel channel, StringList arrayValue) {
		if(!super.checkPermission(lineBuffer,channel,607,arrayValue,2)) {
			return lineBuffer.getLineCount();
		}
		arrayValue.setReadIndex(1);
		String orderId=arrayValue.readString();
		String s=arrayValue.readString();
       // Both strings go to JoinTableService.cancelTimePrice as read; zero maps to reply 0x34.
       int code=JoinTableService.cancelTimePrice(this.context, lineBuffer, orderId, s);
		return channel.sendMsg(code==0?0x34:code);
	}

	public final int checkoutFoods(PrintContext2 lineBuffer, DataChannel channel, StringList arrayValue) {
		if(!super.checkPermission(lineBuffer,channel,610,arrayValue,3)) {
			return lineBuffer.getLineCount();
		}
		arrayValue.setReadIndex(1);
		String tableId=arrayValue.readString();
		String remark=arrayValue.readString();
		// The third argument, a float, is read but not used.
		arrayValue.readFloat();
		ServerOrder order=super.context.getOrderModule().findByBillId(tableId);
		if(order==null||order.getJoinTableInfo()==null) {
			return channel.sendMsg(10016);
		}
		String[] tableNames=order.getJoinTableInfo().getTableNames();
		arrayValue.setReadIndex(1);
		CancelOpFoodArg cancelArg=new CancelOpFoodArg(arrayValue,4);
		// Two fresh ids are drawn: one becomes the new remark of every matched plain food and the
		// other that of every matched combo, so each group gets its own tag.
		int orderId=super.context.getOrderModule().nextId();
		int comboId=super.context.getOrderModule().nextId();
		// Stays 10006 when no food on any member table matches the remark.
		int code=10006;
		for(String tableName:tableNames) {
			OrderInfo6 tableItem=super.context.getTableModule().findItem(tableName);
			ServerOrder tableOrder=tableItem.getTable();
			OrderDetail2[] foods=tableOrder.getFoods();
			if(foods!=null) {
				for(OrderDetail2 detail:foods) {
					if(detail!=null&&detail.getRemark().equals(remark)) {
						// The old remark moves to the print name and the remark becomes the new id
						// before the cancel runs, so the rewrite remains even when the cancel
						// fails.
						detail.setPrintName(remark);
						detail.setRemark(String.valueOf(orderId));
						cancelArg.setBillId(tableOrder.getBillId());
						cancelArg.setFoodId(detail.getDetailId());
						cancelArg.setNum(detail.getNum());
						cancelArg.setByDetail(true);
						cancelArg.setByTable(false);
						code=super.context.getOrderServiceModule().cancelFood(lineBuffer,cancelArg);
						// After a successful cancel, a single discount of 0 is set to 100; a
						// nonzero discount is kept.
						if(code==0&&detail.getOrderSingleDiscount()==0) {
							detail.setOrderSingleDiscount(100);
						}
					}
				}
			}
			ComboFood[] comboFoods=tableOrder.getComboFoods();
			if(comboFoods!=null) {
				for(OrderDetail2 comboFood:comboFoods) {
					if(comboFood!=null&&comboFood.getRemark().equals(remark)) {
						comboFood.setPrintName(remark);
						comboFood.setRemark(String.valueOf(comboId));
						cancelArg.setBillId(tableOrder.getBillId());
						cancelArg.setFoodId("combo"+comboFood.getDetailId());
						cancelArg.setNum(comboFood.getNum());
						cancelArg.setByDetail(true);
						cancelArg.setByTable(false);
						code=super.context.getOrderServiceModule().cancelFood(lineBuffer,cancelArg);
						// Unlike plain foods, a combo gets discount 100 on every successful
						// cancel, whatever its previous value.
						if(code==0) {
							comboFood.setOrderSingleDiscount(100);
						}
					}
				}
			}
		}
		if(code==0) {
			super.context.getEventModule().onItemRemoved(0x12e,5,order.getJoinTableInfo());
		}
		return channel.sendMsg(code==0?0x2c:code);
	}

	public final int unlinkJoinTable(PrintContext2 lineBuffer, DataChannel channel, StringList arrayValue) {
		if(!super.checkPermission(lineBuffer,channel,611,arrayValue,4)) {
			return lineBuffer.getLineCount();
		}
		arrayValue.setReadIndex(1);
		String s=arrayValue.readString();
		ServerOrder order=super.context.getOrderModule().findByBillId(s);
		if(order==null||order.getJoinTableInfo()==null) {
			return channel.sendMsg(10016);
		}
		arrayValue.setReadIndex(1);
		// The refund targets the join order as a whole: the parsed bill id is replaced by the join
		// table info id and byTable is set.
		OpFoodArg arg=new OpFoodArg(arrayValue,8);
		arg.setBillId(String.valueOf(order.getJoinTableInfo().getId()));
		arg.setByTable(true);
		int code=super.context.getOrderServiceModule().refundFoods(lineBuffer,arg);
		return channel.sendMsg(code==0?0x28:code);
	}

	public final int clearJoinTable(PrintContext2 lineBuffer, DataChannel channel, StringList arrayValue) {
		if(!super.checkPermission(lineBuffer,channel,611,arrayValue,4)) {
			return lineBuffer.getLineCount();
		}
		arrayValue.setReadIndex(1);
		// No order lookup here; the refund uses whatever bill id OpFoodArg parsed from the
		// arguments.
		OpFoodArg arg=new OpFoodArg(arrayValue,8);
		int code=super.context.getOrderServiceModule().refundFoods(lineBuffer,arg);
		return channel.sendMsg(code==0?0x1A:code);
	}

	public final int setTableDiscount(PrintContext2 lineBuffer, DataChannel channel, StringList arrayValue) {
		if(!super.checkPermission(lineBuffer,channel,0x3F5,arrayValue,4)) {
			return lineBuffer.getLineCount();
		}
		arrayValue.setReadIndex(1);
		String tableAlias=arrayValue.readString();
		String foodName=arrayValue.readString();
		boolean flag=arrayValue.readBoolean();
		// The fourth argument is skipped.
		arrayValue.readString();
		float discount=arrayValue.readFloat();
		// The arguments are passed on in a different order from how they were read: alias, flag,
		// food name, then discount.
		int code=super.context.getOrderServiceModule().writeBoolStringFloat(lineBuffer,tableAlias,flag,foodName,discount);
		return channel.sendMsg(code==0?0x2A:code);
	}

	public final int detachJoinTable(PrintContext2 lineBuffer, DataChannel channel, StringList arrayValue) {
		if(!super.checkPermission(lineBuffer,channel,611,arrayValue,4)) {
			return lineBuffer.getLineCount();
		}
		arrayValue.setReadIndex(1);
		String remark=arrayValue.readString();
		ServerOrder order=super.context.getOrderModule().findByBillId(remark);
		if(order==null||order.getJoinTableInfo()==null) {
			return channel.sendMsg(10016);
		}
		arrayValue.setReadIndex(1);
		// Same flow as unlinkJoinTable, except OpFoodArg is built with 4 instead of 8 and the
		// success reply is 0x26.
		OpFoodArg arg=new OpFoodArg(arrayValue,4);
		arg.setBillId(String.valueOf(order.getJoinTableInfo().getId()));
		arg.setByTable(true);
		int code=super.context.getOrderServiceModule().refundFoods(lineBuffer,arg);
		return channel.sendMsg(code==0?0x26:code);
	}

	public final int addFoodsToList(PrintContext2 lineBuffer, DataChannel channel, StringList arrayValue) {
		if(!super.checkPermission(lineBuffer,channel,601,arrayValue,1)) {
			return lineBuffer.getLineCount();
		}
		arrayValue.setReadIndex(1);
		String[] foods=arrayValue.readStringArray();
		String tableId=arrayValue.readString();
		// The food list is read before the table id and passed to joinTable in that order.
		int code=super.context.getOrderServiceModule().joinTable(lineBuffer,foods,tableId);
		return channel.sendMsg(code==0?0x12:code);
	}

	public final int queryTables(PrintContext2 lineBuffer, DataChannel channel, StringList arrayValue) {
		if(!super.checkPermission(lineBuffer,channel,900,arrayValue,2)) {
			return lineBuffer.getLineCount();
		}
		arrayValue.setReadIndex(1);
		int start=arrayValue.readInt();
		int limit=arrayValue.readInt();
		ProductInfo2[] productInfos=super.context.getOrderModule().getProductInfos(start,limit);
		// A null result counts as empty; an empty page is answered with message 12 and four zeros
		// instead of an array.
		int length=productInfos==null?0:productInfos.length;
		if(length>0) {
			// A non-empty page is sent as a saveable array encoded for the caller's version.
			return channel.sendSaveableArray(12,productInfos,lineBuffer.getVersion());
		}
		return channel.sendMsg(12,0,0,0,0);
	}

	public final int splitPayment(PrintContext2 lineBuffer, DataChannel channel, StringList arrayValue) {
		if(!super.checkPermission(lineBuffer,channel,607,arrayValue,3)) {
			return lineBuffer.getLineCount();
		}
		arrayValue.setReadIndex(1);
		String orderId=arrayValue.readString();
		String itemFlag=arrayValue.readString();
		float totalAmount=arrayValue.readFloat();
		ServerOrder order=super.context.getOrderModule().findByBillId(orderId);

		int code=10016;
		if(order!=null&&order.isJoinTable()) {
			// The float amount is turned into whole units by MoneyUtils.toWhole before it is
			// split.
			int totalScaled=(int) MoneyUtils.toWhole(totalAmount);
			String[] tableNames=order.getJoinTableInfo().getTableNames();
			if(tableNames==null) {
				return channel.sendMsg(10016);
			}
			int size=tableNames.length;
			// splitCount counts only tables where a matching food was found, while size counts
			// every member table name.
			int splitCount=0;
			TableManager tableModule=super.context.getTableModule();
			for(String name2:tableNames) {
				OrderInfo6 ti=tableModule.getItemByName(name2);
				if(ti!=null) {

					ServerOrder tableOrder=ti.getTable();
					if(tableOrder!=null) {
						OrderDetail2 target=null;
						OrderDetail2[] foods=tableOrder.getFoods();
						if(foods!=null) {
							for(OrderDetail2 food:foods) {
								// On each table, only the first food whose remark equals the flag
								// is used.
								if(food!=null&&food.getRemark().equals(itemFlag)) {
									target=food;
									break;
								}
							}
						}
						if(target!=null) {

							OrderServiceContract mt=this.context.getOrderServiceModule();
							// spread the remainder over the first tables, one cent each
							int share=totalScaled/size+(splitCount<totalScaled%size?1:0);
							splitCount++;
							float shareYuan=NumericUtils.parseLeadingFloat(String.valueOf(share/100.0F));
							code=mt.modifyFoodNum(lineBuffer,name2,target.getDetailId(),shareYuan,true);
						}
						// Because code starts at 10016, a table with no matching food stops the
						// loop unless an earlier table already succeeded; any failing
						// modifyFoodNum stops it too.
						if(code!=0) {
							break;
						}
					}
				}
			}

			return channel.sendMsg(code==0?0x36:code);
		}
		return channel.sendMsg(10016);
	}

	public final int updateFoodQuantity(PrintContext2 lineBuffer, DataChannel channel, StringList arrayValue) {
		if(!super.checkPermission(lineBuffer,channel,1019,arrayValue,3)) {
			return lineBuffer.getLineCount();
		}
		// Indexes 1 to 3 are read directly instead of through the cursor; the quantity is the
		// leading integer of the second argument.
		String tableAlias=arrayValue.get(1);
		String itemRow=arrayValue.get(2);
		int quantity=NumericUtils.parseLeadingInt(itemRow);
		String encoded=arrayValue.get(3);
		int code=super.context.getOrderServiceModule().modifyJoinOpenTable(lineBuffer,tableAlias,quantity,encoded);
		return channel.sendMsg(code==0?0x22:code);
	}

	public final int addFoodsWithPrice(PrintContext2 lineBuffer, DataChannel channel, StringList arrayValue) {
		if(!super.checkPermission(lineBuffer,channel,601,arrayValue,5)) {
			return lineBuffer.getLineCount();
		}
		arrayValue.setReadIndex(1);
		// The arguments are read in this order: item names, quantity, table alias, price, package
		// name.
		String[] itemNames=arrayValue.readStringArray();
		int qty=arrayValue.readInt();
		String tableAlias=arrayValue.readString();
		float price=arrayValue.readFloat();
		String packageName=arrayValue.readString();
		int code=super.context.getOrderServiceModule().openJoinTable(lineBuffer,itemNames,qty,tableAlias,price,packageName);
		return channel.sendMsg(code==0?0x10:code);
	}

	public final int printJoinOrder(PrintContext2 lineBuffer, DataChannel channel, StringList arrayValue) {
		if(!super.checkPermission(lineBuffer,channel,607,arrayValue,2)) {
			return lineBuffer.getLineCount();
		}
		arrayValue.setReadIndex(1);
		long taskId=arrayValue.readLong();
		// The order object is decoded with the caller's protocol version.
		ServerOrder order=arrayValue.readObject(ServerOrder.READER,lineBuffer.getVersion());
		boolean forceMode=true;
		// forceMode is read only when exactly four arguments are present; otherwise it stays true.
		if(arrayValue.getSize()==4) {
			forceMode=arrayValue.readBoolean();
		}
		// This is logged before the list is cleared, while index 1 still holds the raw argument.
		AppLog.debugFormat("JoinTableHandler","%s joinOrder %d %s",lineBuffer.getRootNode().getName(),lineBuffer.getVersion(),(arrayValue.get(1)));
		if(order==null) {
			return channel.sendMsg(10008);
		}
		// An order with neither plain nor combo foods is answered with 10096.
		if((order.getFoods()==null||order.getFoods().length<1)&&(order.getComboFoods()==null||order.getComboFoods().length<1)) {
			return channel.sendMsg(10096);
		}
		// The waiter is keyed by bill id; if it is already ready, its result is returned and
		// settlement is skipped.
		PollingWaiter waiter=this.log.acquire(order.getBillId());
		if(waiter!=null&&waiter.isReady()) {
			return waiter.awaitResult(channel);
		}
		// The argument list is cleared and reused as the output buffer that settleJoinTable fills;
		// its contents become the reply sent through the runner.
		arrayValue.clear();
		super.context.getOrderServiceModule().settleJoinTable(lineBuffer,arrayValue,order,56,taskId,forceMode);
		return this.log.respond(channel,waiter,(Object[]) arrayValue.subArray(0));
	}

	/**
	 * Same flow as printJoinOrder, except settleJoinTable receives 24 instead of 56.
	 */
	public final int printOrder(PrintContext2 lineBuffer, DataChannel channel, StringList arrayValue) {
		if(!super.checkPermission(lineBuffer,channel,607,arrayValue,2)) {
			return lineBuffer.getLineCount();
		}
		arrayValue.setReadIndex(1);
		long taskId=arrayValue.readLong();
		ServerOrder order=arrayValue.readObject(ServerOrder.READER,lineBuffer.getVersion());
		boolean forceMode=true;
		if(arrayValue.getSize()==4) {
			forceMode=arrayValue.readBoolean();
		}
		AppLog.debugFormat("JoinTableHandler","%s joinOrder %d %s",lineBuffer.getRootNode().getName(),lineBuffer.getVersion(),(arrayValue.get(1)));
		if(order==null) {
			return channel.sendMsg(10008);
		}
		if((order.getFoods()==null||order.getFoods().length<1)&&(order.getComboFoods()==null||order.getComboFoods().length<1)) {
			return channel.sendMsg(10096);
		}
		PollingWaiter waiter=this.log.acquire(order.getBillId());
		if(waiter!=null&&waiter.isReady()) {
			return waiter.awaitResult(channel);
		}
		arrayValue.clear();
		super.context.getOrderServiceModule().settleJoinTable(lineBuffer,arrayValue,order,24,taskId,forceMode);
		return this.log.respond(channel,waiter,(Object[]) arrayValue.subArray(0));
	}

	public final int prePrintBill(PrintContext2 ctx, DataChannel response, StringList lines) {
		// Uses the NoClear variant of the permission check, unlike the other handlers.
		if(!super.checkPermissionNoClear(ctx, response, 1017, lines, 1))
			return ctx.getLineCount();

		FileTableModule tableStore = this.context.getOrderModule();
		lines.setReadIndex(1);
		String orderId = lines.readString();
		String billArgContent = lines.readString();
		int payFlags = lines.readInt();
		ConfigItem item = new ConfigItem(ctx, orderId);
		item.setEnabled(false);
		// Bit 0 of payFlags makes the item visible, and a visible item later gets the raw payload
		// reply instead of the QR reply; for example, flags 3 is visible and 2 is not.
		item.setVisible((payFlags & 1) > 0);

		// A non-empty bill argument is gzip-decoded and read for the caller's version; on success
		// it becomes the item's listener, and the item counts as changed when option bit 0x10 is
		// clear. An empty or unreadable argument leaves billArgContent null, which skips the
		// bill-argument update below.
		if (TextUtils2.isNotEmpty(billArgContent)) {
			ServerBillArg billArg = new ServerBillArg();
			ByteBuffer2 buf = IoUtils.decodeGzip(billArgContent);
			try {
				if (billArg.read(buf, ctx.getVersion())) {
					item.setListener(billArg);
					item.setChanged((billArg.getOption() & 0x10) == 0);
				} else {
					billArgContent = null;
				}
			} finally {
				// The decoded buffer is closed whether the read succeeds or throws.
				IoUtils.closeQuietly((Closeable) buf);
			}
		} else {
			billArgContent = null;
		}

		TaskRecord execRecord = this.context.getOrderServiceModule().convertConfigItem(item);
		ctx.setCurrentNode(null);

		// With no record, 10020 is returned directly and no message is sent.
		if (execRecord == null) {
			return 10020;
		}
		// A nonzero status is sent back, together with the label when one exists.
		if (execRecord.getStatus() != 0) {
			if (execRecord.getLabel() == null) {
				return response.sendMsg(Integer.valueOf(execRecord.getStatus()));
			}
			return response.sendMsg(Integer.valueOf(execRecord.getStatus()), execRecord.getLabel());
		}

		ServerOrder order = execRecord.getBackupSchedule();

		// Only a bill argument that differs from the stored one triggers an update: a pre-change
		// copy is kept, the bill is recalculated against the catalog, pay data is set, the order
		// is saved, and both versions go to the store callback under a fixed label.
		if ((billArgContent != null) && (!billArgContent.equals(order.getBillArg()))) {
			ServerOrder origin = order.copy();
			order.setBillArg(billArgContent);
			order.setBillArgVersion(ctx.getVersion());
			BillCalculator.calculateBill(this.context.getOrderServiceModule().getCatalog(), order);
			this.context.getEventModule().setPayData(5, execRecord.getGroup());
			tableStore.saveOrder(order);
			tableStore.getCallback().displayWithExtra("预打", origin, order);
		}

		ServerOrder cloudOrder = execRecord.getSchedule();
		if (cloudOrder != null) {
			// The cloud copy is marked pre-printed, its finish time is reset to 0, and it takes
			// the new bill argument, which may be null, before it is uploaded with type 6.
			cloudOrder.prePrint();
			cloudOrder.setFinishTime(0L);
			cloudOrder.setBillArg(billArgContent);
			cloudOrder.setBillArgVersion(ctx.getVersion());
			this.context.getCloudUploadModule().upload(6, cloudOrder);
		}

		if (item.isVisible()) {
			byte[] payload = execRecord.getPayload();
			if (payload == null) {
				return response.sendMsg(Integer.valueOf(10004));
			}
			return response.sendPlainBytes(52, payload, 0, payload.length);
		}

		String cloudPayUrl = order.getCloudPayUrl();
		String cloudPayUrlBase64;

		// With no pay URL, or when rendering the 256-pixel QR code as PNG throws, the Base64 field
		// is the empty string; a thrown error is also logged.
		if (TextUtils2.isNotEmpty(cloudPayUrl)) {
			ByteBuffer2 buffer = new ByteBuffer2(0x1000);
			BitmapHolder bmHolder = QrCodeUtil.createQrCode(cloudPayUrl, 256);
			try {
				AndroidWrapTool.compressBitmap(bmHolder, "png", buffer);
				cloudPayUrlBase64 = Base642.encodeBuffer(buffer);
			} catch (Throwable t) {
				AppLog.error("JoinTableHandler", t);
				cloudPayUrlBase64 = "";
			}
		} else {
			cloudPayUrlBase64 = "";
		}

		// Reply 50 carries the pay URL and its QR image in Base64.
		return response.sendMsg(Integer.valueOf(50), cloudPayUrl, cloudPayUrlBase64);
	}

	public final int queryTableState(PrintContext2 lineBuffer, DataChannel channel, StringList arrayValue) {
		if(!super.checkPermission(lineBuffer,channel,601,arrayValue,1)) {
			return lineBuffer.getLineCount();
		}
		arrayValue.setReadIndex(1);
		long orderId=arrayValue.readLong();
		// The count result is used as a status: zero becomes reply 0x0E, and any other value is
		// sent unchanged.
		int code=super.context.getOrderModule().countById(orderId);
		return channel.sendMsg(code==0?0x0E:code);
	}

	public final int removeFoods(PrintContext2 lineBuffer, DataChannel channel, StringList arrayValue) {
		if(!super.checkPermission(lineBuffer,channel,601,arrayValue,2)) {
			return lineBuffer.getLineCount();
		}
		arrayValue.setReadIndex(1);
		long orderId=arrayValue.readLong();
		String[] values=arrayValue.readStringArray();
		String flag=arrayValue.readString();
		// Same argument layout as addFoods, but sent to updateJoinTableFoods, with success reply
		// 0x16.
		int code=super.context.getOrderServiceModule().updateJoinTableFoods(lineBuffer,orderId,values,flag);
		return channel.sendMsg(code==0?0x16:code);
	}

	public final int updateBillFoods(PrintContext2 lineBuffer, DataChannel channel, StringList arrayValue) {
		if(!super.checkPermission(lineBuffer,channel,1006,arrayValue,3)) {
			return lineBuffer.getLineCount();
		}
		String tableAlias=arrayValue.get(1);
		String flag=arrayValue.get(2);
		// Only the exact string "1" means add; any other value, including "01", gives false.
		boolean isAdd=flag.equals("1");
		String itemRow=arrayValue.get(3);
		// The third argument is decoded into a string array by IoUtils.
		String[] values=IoUtils.decodeStringArray(itemRow);
		int code=super.context.getOrderServiceModule().callTable(lineBuffer,tableAlias,isAdd,values);
		return channel.sendMsg(code==0?0x20:code);
	}

	@Override
	public int subProcess(PrintContext2 operator, DataChannel channel, StringList arrayValue, int opCode) {
		// Each listed op code maps to one handler: 29 and 35 share addTableFoods, 45 and 47 go
		// straight to JoinTableService, and unknown codes fall through to the superclass.
		switch(opCode) {
			case 11: return this.queryTables(operator,channel,arrayValue);
			case 13: return this.queryTableState(operator,channel,arrayValue);
			case 15: return this.addFoodsWithPrice(operator,channel,arrayValue);
			case 17: return this.addFoodsToList(operator,channel,arrayValue);
			case 19: return this.addFoods(operator, channel, arrayValue);
			case 21: return this.removeFoods(operator,channel,arrayValue);
			case 23: return this.printOrder(operator,channel,arrayValue);
			case 25: return this.clearJoinTable(operator,channel,arrayValue);
			case 27: return this.moveFoods(operator,channel,arrayValue);
			case 31: return this.updateBillFoods(operator,channel,arrayValue);
			case 33: return this.updateFoodQuantity(operator,channel,arrayValue);
			case 37: return this.detachJoinTable(operator,channel,arrayValue);
			case 39: return this.unlinkJoinTable(operator,channel,arrayValue);
			case 41: return this.setTableDiscount(operator, channel, arrayValue);
			case 43: return this.checkoutFoods(operator,channel,arrayValue);

			case 45: return JoinTableService.billOrderRequest(this.context,operator,channel,arrayValue);
			case 29:
			case 35: return this.addTableFoods(operator,channel,arrayValue,opCode);
			case 47: return JoinTableService.getJoinTableOrder(this.context,operator,channel,arrayValue);
			case 49: return this.prePrintBill(operator, channel, arrayValue);
			case 51: return this.bindTable(operator, channel, arrayValue);
			case 53: return splitPayment(operator, channel, arrayValue);
			case 55: return printJoinOrder(operator, channel, arrayValue);
			default:
				return super.subProcess(operator,channel,arrayValue,opCode);
		}

	}


	public final int addTableFoods(PrintContext2 lineBuffer, DataChannel channel, StringList arrayValue, int opCode) {
		if(!super.checkPermission(lineBuffer,channel,612,arrayValue,2)) {
			return lineBuffer.getLineCount();
		}
		// 0x1D is 29, so op code 35 takes the else branch.
		if(opCode==0x1D) {
			arrayValue.setReadIndex(1);
			int type = arrayValue.readInt();
			String processMode = arrayValue.readString();
			boolean batchFlag = arrayValue.readBoolean();
			if (type == 1)
			{
				// Type 1 always turns batch mode on, whatever flag was sent.
				batchFlag = true;
			}
			// An empty string fills the third string parameter.
			int code=super.context.getOrderServiceModule().writeIntString(lineBuffer,type,processMode,"",batchFlag);
			return channel.sendMsg(code==0?0x1E:code);
		}
		else {
			arrayValue.setReadIndex(1);
			String aliasOrAmount=arrayValue.readString();
			String s2=arrayValue.readString();
			// Both strings go to urgeFood as read; zero maps to success reply 0x24.
			int code=super.context.getOrderServiceModule().urgeFood(lineBuffer,aliasOrAmount,s2);
			return channel.sendMsg(code==0?0x24:code);
		}
	}
}
