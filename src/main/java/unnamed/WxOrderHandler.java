/*
 * Serves a text protocol for ordering terminals. onData decodes each GBK request, splits it into
 * CRLF lines whose first line holds a command code and a merchant key, and picks a handler by the
 * code's position in WxRequestHandler2.TYPES. Each handler calls the ErpApi service and replies
 * through sendResponse, as gzip plus Base64 text passed to the LogSink2. reset builds seven
 * fixed-width GBK data files from service queries and sends them in one sendUpdate call with a
 * header of names and sizes. Handlers share the waiters map and currentWaiterId, which only a
 * successful login fills, so login must come before commands that need a user; seen remembers
 * accepted orders so repeats are rejected.
 */
package unnamed;

import com.chen.util.PinYin;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance keeps waiters, currentWaiterId and seen across every request it receives, whatever
 * the clientIndex; clientIndex only addresses the reply.
 */
public class WxOrderHandler implements DataChannel2 {

	/**
	 * The service is a PosProcessor built on the same registry, so every query and command below
	 * goes through it.
	 */
	public WxOrderHandler(LogSink2 reader, ModuleRegistry context) {
		this.connection = reader;
		this.appContext = context;
		this.service = new PosProcessor(context);
	}

	public final void sendResponse(int clientIndex, byte[] data, int off, int len){
		// The range is gzipped first and then Base64 encoded, so the receiver must Base64-decode
		// and then gunzip; clientIndex is passed through unchanged to route the reply.
		String text = Base642.encodeBytes(Gzip.gzipCompress(data, off, len));
		this.connection.log(164, 13, clientIndex, text);
	}

	public final void sendResponse(int clientIndex, byte[] data) {
		sendResponse(clientIndex, data, 0, data.length);
	}
	public final byte[] getHeaderBytes() throws UnsupportedEncodingException {


		// Fixed single line; reset sends it as the seventh file and, unlike the first five pieces,
		// counts its full length.
		return "01-->口味分类1-->1\r\n".getBytes("GBK");

	}

	/**
	 * Used only by handleQueryDishes, to resolve a bill line's food id to a Dish for its unit.
	 */
	public final ModuleRegistry appContext;


	public byte[] buildDishListBytes() throws UnsupportedEncodingException {

		// Each row holds type zero-padded to 2, commodity code 5, name 20, code 10, price 9, unit
		// title 4 and memo 20, joined by "-->" and ended by CRLF; all widths are GBK bytes, not
		// characters.
		OptionItem<Dish[]> ret = this.service.getPaymentMethods();
		boolean issuccess = ret.isSelected();
		// Stays the whole payload when the call fails or returns no items, so a failed or empty
		// query still yields text for the file.
		String orderLines = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
		if (issuccess){
			Dish[] xmcs = ret.getValue();
			if(xmcs != null && xmcs.length > 0){
				orderLines = "";
				for (int i=0;i<xmcs.length;i++) {
					Dish xmc = xmcs[i];
					try {
						// The state value is divided by 100 and printed with two decimals, e.g.
						// 1250 becomes "12.50", left-padded with four spaces to fill width 9.
						orderLines += toFixedWidth( padLeftWithZeros(xmc.getCommodityType(), 2), 2) + "-->" +  toFixedWidth(xmc.getCommodityCode(), 5) + "-->"+toFixedWidth(xmc.getName(),20)+"-->"+toFixedWidth(xmc.getCode(),10)+"-->"+formatMoney(xmc.getCommodityStateValue() / 100.0, 9)+"-->"+toFixedWidth(getTableTitle(xmc.getUnit()), 4)+"-->"+toFixedWidth(xmc.getMemo(),20)+"\r\n";
					} catch (UnsupportedEncodingException e) {
						// A row that fails to encode is dropped, and the remaining rows still go
						// out.
						e.printStackTrace();
					}
				}
			}
		}
		return orderLines.getBytes("GBK");
	}

	public byte[] buildContentListBytes() throws UnsupportedEncodingException {
		OptionItem<List<Category2>> retDish =this.service.getOrderHistory();
		boolean  successDish = retDish.isSelected();
		String orderLines = "数据下载失败! 云端没有配置数据或没有同步到服务器！";

		if (successDish){
			List<Category2> xmcs = retDish.getValue();
			if(xmcs != null && xmcs.size() > 0){
				orderLines = "";
				for (int i=0;i<xmcs.size();i++) {
					Category2 xmc = xmcs.get(i);

					try {
						// The last column is the 1-based position in the list, not a field of the
						// item, e.g. the third category gets "3" padded to 2 bytes.
						orderLines += toFixedWidth( padLeftWithZeros(xmc.getCode(), 2), 2) +"-->" +toFixedWidth(xmc.getContent(),20)+"-->"+toFixedWidth(String.valueOf(i+1),2)+"\r\n";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return orderLines.getBytes("GBK");

	}

	public byte[] buildTableListBytes() throws UnsupportedEncodingException {
		OptionItem<OrderInfo6[]> retDish =this.service.getCategories();
		boolean  successDish = retDish.isSelected();
		String orderLines = "数据下载失败! 云端没有配置数据或没有同步到服务器！";

		if (successDish){
			OrderInfo6[] xmcs = retDish.getValue();
			if(xmcs != null && xmcs.length > 0){
				orderLines = "";
				for (int i=0;i<xmcs.length;i++){
					OrderInfo6  xmc = xmcs[i];

					try {
						// Area id zero-padded to 2, then name 4, number 4 and display name 10
						// bytes.
						orderLines += toFixedWidth( padLeftWithZeros(xmc.getArea().getId(), 2), 2)+"-->"+toFixedWidth(xmc.getName(),4)+"-->"+toFixedWidth(String.valueOf(xmc.getNumber()),4)+"-->"+toFixedWidth(xmc.getDisplayName(),10)+"\r\n";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
			}
		}
		return orderLines.getBytes("GBK");
	}

	public final byte[]  buildTasteListBytes() throws UnsupportedEncodingException {
		OptionItem<Area[]> retDish =this.service.getReportTypes();
		boolean  successDish = retDish.isSelected();
		String orderLines = "数据下载失败! 云端没有配置数据或没有同步到服务器！";

		if (successDish){
			Area[] areas = retDish.getValue();
			if(areas != null && areas.length > 0){
				orderLines = "";
				for (int i=0;i<areas.length;i++){
					Area  xmc = areas[i];

					try {
						// Same layout as the content list: id zero-padded to 2, name 20 bytes, and
						// the 1-based position in the array as the last column.
						orderLines += toFixedWidth( padLeftWithZeros(xmc.getId(), 2), 2) +"-->"+toFixedWidth(xmc.getName(),20)+"-->"+toFixedWidth(String.valueOf(i+1),2)+"\r\n";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
			}
		}
		return orderLines.getBytes("GBK");
	}



	/**
	 * The header holds the file names followed by their sizes; the receiver cuts data into files
	 * by these sizes, so both arrays must line up by index with the pieces packed in data.
	 */
	public final void sendUpdate(String[] fns, int[] sizes, byte[] data, int off, int len) {
		final ByteBuffer2 buffer = new ByteBuffer2(256);
		try {
			writeStringArray(buffer, fns);
			IoUtils.writeIntArray(buffer, sizes);
		} catch (Throwable t) {
			// A failure while writing the header is only logged; whatever was written so far is
			// still compressed and sent.
			AppLog.error("ConnWXTaskEasyOrder", t);
		}

		final String param1;
		final String param2;
		// Header and payload are gzipped and Base64 encoded separately, and the header is passed
		// before the payload.
		param2 = Base642.encodeBytes(Gzip.gzipCompress(buffer.toByteArray(), 0, buffer.size()));
		param1 = Base642.encodeBytes(Gzip.gzipCompress(data, off, len));

		this.connection.log(164, 17, param2, param1);
	}


	/**
	 * Writes an int count, then for each string a short byte length and its GBK bytes; a null or
	 * empty array writes only the count 0. Example: {"ab", null} gives int 2, short 2, the bytes
	 * of "ab", then short 0.
	 */
	public static void writeStringArray(DataWriter2 writer, String[] values) throws UnsupportedEncodingException {
		if (values == null || values.length <= 0) {
			writer.writeInt(0);
			return;
		}

		writer.writeInt(values.length);
		for(int k = 0; k < values.length; ++k)
		{
			String v = values[k];
			// Null and empty strings both become a zero length with no bytes, so the reader cannot
			// tell them apart.
			if(v != null &&	v.length() >= 1) {
				byte[] bs = values[k].getBytes("GBK");
				writer.writeShort( bs.length);
				writer.write(bs);
			}else {
				writer.writeShort(0);
			}
		}
	}

	/**
	 * Fits a value into exactly col GBK bytes: trims it, shortens it from the end until it fits,
	 * and copies it into a space-filled buffer. Example at col 5: "AB" gives "AB" plus three
	 * spaces, and "ABCDEFG" gives "ABCDE".
	 */
	public final String toFixedWidth(String val, int col) throws UnsupportedEncodingException {
		byte[] b = new byte[col];
		for(int i=0;i<b.length;i++){
			b[i] = 0x20;
		}
		val = val.trim();
		byte[] b1 = val.getBytes("GBK");
		// Removes whole characters, so a two-byte GBK character is never split; if the last one
		// would straddle the limit, it goes and a space fills its place.
		while(b1.length > col){
			val = val.substring(0, val.length() - 1);
			b1 = val.getBytes("GBK");
		}

		if(b1.length <= col){
			System.arraycopy(b1, 0, b, 0, b1.length);
		}
		return new String(b,"GBK");
	}

	/**
	 * Right-aligns the trimmed value in col GBK bytes filled with '0', e.g. "7" at width 2 gives
	 * "07" and "12" stays "12".
	 */
	public final String  padLeftWithZeros(String val, int col)
	{
		byte[] b = new byte[col];
		for(int i=0;i<b.length;i++){
			b[i] = 0x30;
		}

		try {
			val = val.trim();
			byte[] b1 = val.getBytes("GBK");
			if(b1.length == col){
				return new String(b1, "GBK");
			}else if(b1.length < col){
				System.arraycopy(b1, 0, b, col-b1.length, b1.length);
				return new String(b,"GBK");
			} else{
				// A value longer than the column becomes all zeros rather than being cut, e.g.
				// "123" at width 2 gives "00".
				return new String(b,"GBK");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Reached only if the JVM has no GBK charset.
			return null;
		}

	}

	/**
	 * Appends one space per missing GBK byte, e.g. "AB" at col 5 gives "AB" plus three spaces; a
	 * value already col bytes or longer comes back trimmed but uncut.
	 */
	public final String padRight(String val, int col) throws UnsupportedEncodingException {

		byte[] b1 = val.trim().getBytes("GBK");
		String nval = "";
		if(b1.length<col){
			for(int k =0;k<col - b1.length; k++){
				nval += " ";
			}
		}
		nval = new String(b1,"GBK") + nval;
		return nval;
	}

	/**
	 * Returns the service's text for the value and column, or "" when the call reports no
	 * selection.
	 */
	public final String lookupName(String val, int col) {
		OptionItem<String> ret = this.service.getPrinterTemplate(val, col);
		return ret.isSelected() ? ret.getValue() : "";
	}


	/**
	 * Logged-in users keyed by the trimmed waiter id given at login; handlers look users up here
	 * by a request field or by currentWaiterId.
	 */
	public HashMap<String, User> waiters = new HashMap<String, User>();

	/**
	 * Sink for every reply and update; all output of this class goes through its log calls.
	 */
	public LogSink2 connection;

	public ErpApi service;

	/**
	 * Id of the most recent successful login; it starts empty and is only replaced by a later
	 * login.
	 */
	public String currentWaiterId = "";
	// 已提交订单的标识（商家KEY + 流水号），用于拒绝重复下单
	public StringList seen = new StringList();


	@Override
	public LogSink2 getReader(){
		return this.connection;
	}

	@Override
	public void reset() {
		// Builds the seven file bodies, packs them into one buffer and sends them with their names
		// and sizes.
		try {
			byte[] b1 = buildDishListBytes();
			byte[] b2 = buildContentListBytes();
			byte[] b3 = buildTableListBytes();
			byte[] b4 = buildRoomListBytes();
			byte[] b5 = buildCategoryListBytes();
			byte[] b6 = buildTasteListBytes();
			byte[] b7 = getHeaderBytes();
			// Five bytes fewer than the sum, because each of the first five pieces loses its last
			// byte to the start of the next one.
			byte[] bs = new byte[b1.length+b2.length+b3.length+b4.length+b5.length+b6.length+b7.length - 5];
			System.arraycopy(b1, 0, bs, 0, b1.length);
			// Each of the next five pieces starts one byte before the end of the previous piece,
			// e.g. with b1 at 10 bytes b2 starts at 9 and overwrites b1's last byte; b7 starts
			// right after b6, with no overlap.
			System.arraycopy(b2, 0, bs, b1.length-1, b2.length);
			System.arraycopy(b3, 0, bs, b1.length+b2.length - 2, b3.length);
			System.arraycopy(b4, 0, bs, b1.length+b2.length+b3.length - 3, b4.length);
			System.arraycopy(b5, 0, bs, b1.length+b2.length+b3.length + b4.length-4, b5.length);
			System.arraycopy(b6, 0, bs, b1.length+b2.length+b3.length + b4.length+b5.length -5, b6.length);
			System.arraycopy(b7, 0, bs, b1.length+b2.length+b3.length + b4.length+b5.length+b6.length -5, b7.length);
			// Names pair with b1 to b7 by position; the first five sizes are one less than their
			// arrays so the sizes match the overlapped offsets, and the sizes sum to the buffer
			// length.
			sendUpdate(new String[] { "recipes.txt", "recipesCategory.txt", "room.txt", "taste.txt",
					"tc.txt", "roomtype.txt", "tastetype.txt" }, new int[] {b1.length-1, b2.length-1,b3.length-1,b4.length-1, b5.length-1, b6.length,b7.length}, bs, 0, bs.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	public final byte[] buildRoomListBytes() throws UnsupportedEncodingException {

		OptionItem<List<Category2>> retDish =this.service.getStaffList();
		boolean  successDish = retDish.isSelected();
		String orderLines = "数据下载失败! 云端没有配置数据或没有同步到服务器！";

		if (successDish){
			List<Category2> xmcs = retDish.getValue();
			if(xmcs != null && xmcs.size() > 0){
				orderLines = "";
				for (int i=0;i<xmcs.size();i++){
					Category2 xmc = xmcs.get(i);

					try {
						orderLines += toFixedWidth("01",4) + "-->" +xmc.getCode()+"-->"+toFixedWidth(xmc.getContent(),16) + "\r\n";

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
			}
		}
		return orderLines.getBytes("GBK");
	}

	public final byte[] buildCategoryListBytes() throws UnsupportedEncodingException {
		OptionItem<List<Category2>> retDish =this.service.getPendingOrders();
		boolean  successDish = retDish.isSelected();
		String orderLines = "数据下载失败! 云端没有配置数据或没有同步到服务器！";

		if (successDish){
			List<Category2> xmcs = retDish.getValue();
			if(xmcs != null && xmcs.size() > 0){
				orderLines = "";
				for (int i=0;i<xmcs.size();i++){
					Category2 xmc = xmcs.get(i);

					try {
						orderLines += toFixedWidth( padLeftWithZeros(xmc.getCode(), 2), 2) +"-->" +toFixedWidth(xmc.getContent(),20)+"\r\n";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
			}
		}
		return orderLines.getBytes("GBK");
	}

	@Override
	public void onData(int clientIndex, byte[] data){
		// Empty or null input is ignored with no reply.
		if (data == null || data.length <= 0)
			return;

		String content = "";
		try {
			content = new String(data, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Only the first line is parsed here; the handlers read later lines from the same array,
		// most of them lines[1] directly, so those commands need at least a second line.
		String[] lines = content.split("\r\n");
		String code = lines[0];

		String[] arrays = code.split("\t");


		// A first line without a tab has no key, so this reply carries no code and key header.
		if (arrays.length <  2){

			sendResponse(clientIndex, MemoBuilder.toBytes("请求数据参数或者格式有误\r\n"));
			return;
		}

		code = arrays[0].trim();  // 获取命令


		String _key = arrays[1].trim(); // 商家KEY

		// The case is the position of the code in TYPES; any position not listed, including a code
		// absent from TYPES, falls to default.
		switch (ArrayUtils3.indexOfObject(WxRequestHandler2.TYPES, code)){
			case 1://查询估清商品

				try {
					handleQueryTable(clientIndex, _key, lines, code);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;

			case 3://登录
				handleLogin(clientIndex, _key, lines, code);
				break;

			case 5:

				handleQueryTableInfo(clientIndex, _key, lines, code);
				break;

			case 6: //换台

				handleSwitchTable(clientIndex, _key, lines, code);
				break;

			case 7://查询桌台账单

				try {
					handleQueryDishes(clientIndex, _key, lines, code);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;

			case 8: // 退菜
				handleCheckout(clientIndex, _key, lines, code);
				break;


			case 10://并台

				handleCombineTable(clientIndex, _key, lines, code);
				break;

			case 11: // 清台

				handleClearTable(clientIndex, _key, lines, code);
				break;

			case 12: // 修改台头

				handleModifyTableHead(clientIndex, _key, lines, code);

				break;

			case 14: // 整桌催菜

				handleRushOrder(clientIndex, _key, lines, code);

				break;

			case 15: // 单菜催菜

				handleRushDish(clientIndex, _key, lines, code);
				break;

			case 17: // 加菜

				handleAddDish(clientIndex, _key, lines, code);
				break;

			case 18: // 下单

				handleSubmitOrder(clientIndex, _key, lines, code);
				break;

			case 19: // 打印消费单

				handlePrintBill(clientIndex, _key, lines, code);

				break;

			case 20://查询当前用户的所有餐桌

				handleQueryWaiterTables(clientIndex, _key, lines, code);
				break;

			default :
				AppLog.warnFormat("other wx", "unsuport type %s", code);
				sendResponse(clientIndex, MemoBuilder.toBytes( code + " \n暂不支持该操作"));
				break;
		}



	}

	/**
	 * 查询商品
	 * 请求：<命令编号 \t 商家KEY><CRLF>
	 *
	 * 返回：<命令编号 \t 商家KEY><CRLF>
	 * 每个估清商品一行：商品编号\t商品名称\t余量<CRLF>
	 */
	public final void handleQueryTable(int clientIndex, String _key, String[] lines, String code) throws UnsupportedEncodingException {

		// The second argument is null; only items flagged sold out give rows, so a success with no
		// sold-out items sends just the header line.
		OptionItem<Dish[]> ret = this.service.getDiscountRules(_key, null);

		String temp = code + "\t" + _key;
		temp += "\r\n";
		if (ret.isSelected()){
			Dish[] xmcs = ret.getValue();
			if(xmcs.length > 0)
			{
				for(int i=0;i<xmcs.length;i++){
					Dish _ds = xmcs[i];
					if (_ds.isSoldOut()){
						// Commodity code padded to 5 bytes, name as is, remaining count padded to
						// 2; padRight pads but never cuts.
						temp += ( (padRight(_ds.getCommodityCode(), 5)) + "\t" + _ds.getName() + "\t" +(padRight(String.valueOf(_ds.getSoldOutRemain()), 2))+"\r\n");
					}

				}
			}
		}

		sendResponse(clientIndex, MemoBuilder.toBytes(temp));

	}

	
	/**
	 * 并台
	 * 请求：<命令编号 \t 商家KEY><CRLF>
	 * 原桌台号\t目的桌台号\t营业员号<CRLF>
	 *
	 * 返回：<命令编号 \t 商家KEY><CRLF>
	 * 并台成功！<CRLF>%原桌台号%台客人已经并到%目的桌台号%台<CRLF> 或 并台失败！<CRLF>
	 */
	public final void handleCombineTable(int clientIndex, String _key, String[] lines, String code) {

		// The user is found by the third field, the waiter id; without a matching login the
		// service is not called.
		String[] arrays = lines[1].split("\t");
		if (arrays.length >= 3){

			String oldTableNo = arrays[0].trim();
			String newTableNo = arrays[1].trim();

			String waiter = arrays[2].trim();
			User waiterModel = waiters.get(waiter);
			String temp = code + "\t" + _key + "\r\n";
			if (waiterModel != null){
				// Source table, target table, merchant key and user; on success the reply names
				// both tables.
				OptionItem<String> ret = this.service.cancelOrder(oldTableNo, newTableNo, _key, waiterModel);

				if (ret.isSelected()){
					temp += "并台成功！\r\n" + oldTableNo + "台客人已经并到" + newTableNo + "台\r\n";
				}else{
					temp += "并台失败！\r\n";
				}

			}else{
				temp += "并台失败！ 未登录\r\n";
			}

			sendResponse(clientIndex, MemoBuilder.toBytes(temp));
		}else{
			sendResponse(clientIndex, MemoBuilder.toBytes(code + "\t" + _key + "\r\n \t请求数据参数或者格式有误"));
		}


	}


	/**
	 * 修改台头
	 * 请求：<命令编号 \t 商家KEY><CRLF>
	 * 桌台号\t台头\t营业员号<CRLF>
	 *
	 * 返回：<命令编号 \t 商家KEY><CRLF>
	 * %桌台号%修改台头成功！/%桌台号%修改台头失败！<CRLF>
	 */
	public final void handleModifyTableHead(int clientIndex, String _key, String[] lines, String code) {
		String[] arrays = lines[1].split("\t");
		if (arrays.length >= 3){

			String oldTableNo = arrays[0].trim();
			String newTableNo = arrays[1].trim();

			String waiter = arrays[2].trim();
			User waiterModel = waiters.get(waiter);

			String temp = code + "\t" + _key + "\r\n";
			if (waiterModel != null){
				// The second field is parsed as an int first, so a non-numeric value throws
				// NumberFormatException out of onData with no reply.
				OptionItem<String> retConf = this.service.submitPrintJobWithCopies(_key, oldTableNo, Integer.valueOf(newTableNo), waiter, waiterModel);


				if (retConf.isSelected()){
					temp += oldTableNo + "修改台头成功！\r\n";
				}else{
					temp += oldTableNo + "修改台头失败！\r\n";
				}
			}else{
				temp += oldTableNo + "修改台头失败！\r\n";
			}

			sendResponse(clientIndex, MemoBuilder.toBytes(temp));
		}else{
			sendResponse(clientIndex, MemoBuilder.toBytes(code + "\t" + _key + "\r\n \t请求数据参数或者格式有误"));
		}




	}

	/**
	 * 打印消费单
	 * 请求：<命令编号 \t 商家KEY><CRLF>
	 * 桌台编号<CRLF>
	 *
	 * 返回：<命令编号 \t 商家KEY><CRLF>
	 * %桌台编号%打印消费单成功！/%桌台编号%打印消费单失败！<CRLF>
	 */
	public final void handlePrintBill(int clientIndex, String _key, String[] lines, String code) {
		// The whole second line is the table number; the user is the latest login in
		// currentWaiterId, not one named in the request.
		String oldTableNo = lines[1].trim();

		if(oldTableNo.isEmpty()){
			sendResponse(clientIndex, MemoBuilder.toBytes(code + "\t" + _key + "\r\n \t请求数据参数或者格式有误"));
		}else{

			User waiterModel = null;
			if (this.currentWaiterId != null) {
				waiterModel = waiters.get(this.currentWaiterId);
			}

			String temp = code + "\t" + _key + "\r\n";
			if (waiterModel != null){
				OptionItem<String> retConf = this.service.queryShift(_key.trim(),oldTableNo, waiterModel);
				if (retConf.isSelected()){
					temp +=oldTableNo + "打印消费单成功！\r\n";
				}else{
					temp +=oldTableNo + "打印消费单失败！\r\n";
				}
			}else{
				temp +=oldTableNo + "打印消费单失败！\r\n";
			}

			sendResponse(clientIndex, MemoBuilder.toBytes(temp));

		}


	}

	/**
	 * 换台
	 * 请求：<命令编号 \t 商家KEY><CRLF>
	 * 原桌台号\t目的桌台号\t营业员号<CRLF>
	 *
	 * 返回：<命令编号 \t 商家KEY><CRLF>
	 * 换台成功！<CRLF>%原桌台号%台客人已经换到%目的桌台号%台<CRLF> 或 换台失败！<CRLF>
	 */
	public final void handleSwitchTable(int clientIndex, String _key, String[] lines, String code) {

		String[] arrays = lines[1].split("\t");
		if (arrays.length >= 3){

			String oldTableNo = arrays[0].trim();
			String newTableNo = arrays[1].trim();
			String terminal = arrays[2].trim();


			// The third field is the waiters key here as well.
			User waiterModel = waiters.get(terminal);
			String temp = code + "\t" + _key + "\r\n";
			if (waiterModel != null){
				OptionItem<String> retConf = this.service.reprintReceipt(_key, oldTableNo, newTableNo, waiterModel);
				if (retConf.isSelected()){
					temp += "换台成功！\r\n" + oldTableNo + "台客人已经换到" + newTableNo + "台\r\n";
				}else{
					temp += "换台失败！\r\n";
				}
			}else{
				temp += "换台失败！\r\n";
			}

			sendResponse(clientIndex, MemoBuilder.toBytes(temp));
		}else{
			sendResponse(clientIndex, MemoBuilder.toBytes(code + "\t" + _key + "\r\n \t请求数据参数或者格式有误"));
		}




	}

	/**
	 * 整桌催菜
	 * 请求：<命令编号 \t 商家KEY><CRLF>
	 * 桌台编号\t营业员号<CRLF>
	 *
	 * 返回：<命令编号 \t 商家KEY><CRLF>
	 * %台号%整桌催菜成功！/%台号%整桌催菜失败！<CRLF>
	 */
	public final void handleRushOrder(int clientIndex, String _key, String[] lines, String code) {

		String[] arrays = lines[1].split("\t");
		if (arrays.length >= 2){

			String oldTableNo = arrays[0].trim();
			String waiter = arrays[1].trim();

			User waiterModel =null;

			// An empty waiter field skips the lookup and leads to the failure reply.
			if (!waiter.isEmpty()){
				waiterModel = waiters.get(waiter);
			}


			String temp = code + "\t" + _key + "\r\n";
			if (waiterModel != null){
				OptionItem<String> ret = this.service.closeShift(_key, oldTableNo, waiterModel);


			 	if (ret.isSelected()){
					temp += oldTableNo  + "整桌催菜成功！\r\n";
				}else{
					temp += oldTableNo  +"整桌催菜失败！\r\n";
				}


			}else{
				temp += oldTableNo +"整桌催菜失败！\r\n";
			}

			sendResponse(clientIndex, MemoBuilder.toBytes(temp));

		}else{
			sendResponse(clientIndex, MemoBuilder.toBytes(code + "\t" + _key + "\r\n0\t请求数据参数或者格式有误\r\n"));
		}

	}

	/**
	 * 单菜催菜，使用当前登录的营业员
	 * 请求：<命令编号 \t 商家KEY><CRLF>
	 * 桌台编号\t商品\t营业员号<CRLF>
	 *
	 * 返回：<命令编号 \t 商家KEY><CRLF>
	 * %台号%的%商品% 催菜成功！/%台号%的%商品% 催菜失败！<CRLF>
	 */
	public final void handleRushDish(int clientIndex, String _key, String[] lines, String code) {
		String[] arrays = lines[1].split("\t");
		if (arrays.length >= 3){

			String oldTableNo = arrays[0].trim();
			String newTableNo = arrays[1].trim();
			String waiter = arrays[2].trim();
			User waiterModel = null;

			if (!waiter.isEmpty()){
				// The third field only decides whether a lookup happens; the user used is the
				// latest login in currentWaiterId.
				waiterModel = waiters.get(this.currentWaiterId);
			}

			String temp = code + "\t" + _key + "\r\n";
			if (waiterModel != null){
				OptionItem<String> retConf = this.service.transferTable(_key, oldTableNo, newTableNo, waiterModel);

				if (retConf.isSelected()){
					temp += oldTableNo + "的" + newTableNo + " 催菜成功！\r\n";
				}else{
					temp += oldTableNo + "的" + newTableNo + " 催菜失败！\r\n";
				}
			}else{
				temp += oldTableNo + "的" + newTableNo + " 催菜失败！\r\n";
			}


			sendResponse(clientIndex, MemoBuilder.toBytes(temp));
		}else{
			sendResponse(clientIndex, MemoBuilder.toBytes(code + "\t" + _key + "\r\n0\t请求数据参数或者格式有误\r\n"));
		}
	}


	/**
	 * 退菜
	 * 请求：<命令编号 \t 商家KEY><CRLF>
	 * 至少六个以\t分隔的字段，第六个为营业员号<CRLF>
	 *
	 * 返回：<命令编号 \t 商家KEY><CRLF>
	 * 退菜成功/退菜失败<CRLF>
	 */
	public final void handleCheckout(int clientIndex, String _key, String[] lines, String code) {
		String[] arrays = lines[1].split("\t");
		// Fields one to four are table, menu number, user id and refund info; the fifth is not
		// read and the sixth names the waiter.
		if (arrays.length >= 6){

			String oldTableNo = arrays[0].trim();
			String menuNo = arrays[1].trim();
			String userId = arrays[2].trim();
			String refundInfo = arrays[3].trim();
			String code2 = arrays[5].trim();

			User waiterModel = waiters.get(code2);

			String temp = code + "\t" + _key + "\r\n";
			if (waiterModel != null){
				OptionItem<String> ret = this.service.createOrder(_key, oldTableNo, menuNo, userId, refundInfo, waiterModel);

				if (ret.isSelected()){
					temp += "退菜成功\r\n";
				}else{
					temp += "退菜失败\r\n";
				}

			}else{
				temp += "退菜失败,服务员没有登录\r\n";
			}



			sendResponse(clientIndex, MemoBuilder.toBytes(temp));
		}else{
			sendResponse(clientIndex, MemoBuilder.toBytes(code + "\t" + _key + "\r\n0\t请求数据参数或者格式有误\r\n"));
		}
	}

	/**
	 * 下单
	 * 请求：<命令编号 \t 商家KEY><CRLF>
	 * 桌台编号\t备注\t备注附加\t流水号<CRLF>
	 * 每个菜品一行，至少十一个以\t分隔的字段<CRLF>
	 *
	 * 同一商家KEY与流水号只受理一次。
	 */
	public final void handleSubmitOrder(int clientIndex, String _key, String[] lines, String code) {
		String[] arrays = lines[1].split("\t");
		if (arrays.length >= 4){
			String tableNo = arrays[0].trim();
			String remark = arrays[1].trim();
			// A non-empty remark is replaced by lookupName's result, which is "" when the service
			// has no match.
			if (remark != null && !remark.isEmpty()){
				remark = lookupName(remark, 4);
			}
			String remarkExtra = arrays[2].trim();
			String serial = arrays[3].trim();
			ArrayList<OrderDetail2> dishes = new ArrayList<>();
			StringBuilder builder = new StringBuilder();
			String waiter = "";
			// Item lines start after the table line; a line with fewer than eleven fields is
			// skipped without error.
			for (int i = 2; i < lines.length; i++){
				OrderDetail2 modelDish = new OrderDetail2();
				String[] fields = lines[i].split("\t");
				if (fields.length >= 11){
					modelDish.setFoodId(fields[1].trim());
					// A quantity that is not a number throws NumberFormatException out of onData
					// with no reply.
					modelDish.setNum(Float.valueOf(fields[2].trim()));
					String tasteName = fields[3].trim();
					if (tasteName != null && !tasteName.isEmpty()){
						tasteName = lookupName(tasteName, 4);
					}
					String tasteExtra = fields[4].trim();
					builder.setLength(0);
					// Taste name and extra taste text are joined with a comma only when both are
					// non-blank, e.g. "A" and "B" give "A,B" and "" and "B" give "B".
					if (TextUtils2.isNotBlank(tasteName)){
						builder.append(tasteName);
					}
					if (TextUtils2.isNotBlank(tasteExtra)){
						if (builder.length() > 0){
							builder.append(",");
						}
						builder.append(tasteExtra);
					}
					modelDish.setMethod(builder.toString());
					modelDish.setOption(Integer.valueOf(fields[7].trim()));
					// Field eight sets the option, but a 1 in field nine overrides it with 4.
					if (Integer.valueOf(fields[8].trim()) == 1){
						modelDish.setOption(4);
					}
					// Each accepted line overwrites waiter, so the last accepted item line decides
					// which login is used.
					waiter = fields[10].trim();
					modelDish.setWaiterId(waiter);
					dishes.add(modelDish);
				}
			}
			if (dishes.size() > 0){
				User waiterModel = !waiter.isEmpty() ? waiters.get(waiter) : null;
				if (waiterModel != null){
					// The key is the trimmed merchant key followed by the trimmed serial, e.g.
					// "K1" and "0005" give "K10005".
					if (!this.seen.contains(_key.trim() + serial.trim())){
						OptionItem<String> ret = this.service.submitOrderItems(_key, tableNo, dishes, remark + remarkExtra, waiterModel);
						if (!ret.isSelected()){
							sendResponse(clientIndex, MemoBuilder.toBytes(code + "\t" + _key + "\r\n下单失败！\r\n"));
						}else{
							ret.isSelected();
							// Recorded only after success, so a failed submission with the same
							// serial can be sent again.
							this.seen.add(_key.trim() + serial.trim());
							sendResponse(clientIndex, MemoBuilder.toBytes(code + "\t" + _key + "\r\n下单成功！\r\n"));
						}
					}else{
						sendResponse(clientIndex, MemoBuilder.toBytes(code + "\t" + _key + "\r\n已经下单无需重复！ \r\n"));
					}
				}else{
					sendResponse(clientIndex, MemoBuilder.toBytes(code + "\t" + _key + "\r\n操作员没有登录！ \r\n"));
				}
			}else{
				sendResponse(clientIndex, MemoBuilder.toBytes(code + "\t" + _key + "\r\n请求数据参数或者格式有误！ \r\n"));
			}
		}else{
			sendResponse(clientIndex, MemoBuilder.toBytes(code + "\t" + _key + "\r\n请求数据参数或者格式有误！ \r\n"));
		}
	}

	/**
	 * 加菜
	 * 请求：<命令编号 \t 商家ID><CRLF>
	 * 至少十个以\t分隔的字段：桌台编号、商品编号、规格、商品名称、商品数量……营业员号<CRLF>
	 *
	 * 返回：<命令编号 \t 商家KEY><CRLF>
	 * 加菜成功！/加菜失败！<CRLF>
	 */
	public final void handleAddDish(int clientIndex, String _key, String[] lines, String code) {


		String[] arrays = lines[1].split("\t");

		// Fields: table, commodity code, unit, name, quantity, count, option and method text; the
		// ninth is read but not used and the tenth names the waiter.
		if (arrays.length >= 10){

			Dish foodModel = new Dish();
			OrderDetail2 modelDish = new OrderDetail2();

			String oldTable = arrays[0].trim();


			String commodityGuid = arrays[1].trim(); // 商品编号
			String commodityItemGuid = arrays[2].trim();
			String commodityName = arrays[3].trim(); // 商品名称

			String commodityNum = arrays[4].trim(); // 商品数量
			String taste = arrays[5].trim();
			String commodityWorth = arrays[6].trim();
			String order = arrays[7].trim();


			arrays[8].trim();
			String waiter = arrays[9].trim();

			foodModel.setCommodityCode(commodityGuid);
			foodModel.setUnit(commodityItemGuid);
			foodModel.setName(commodityName);
			// The sixth field times 100 is stored as the commodity count, e.g. "2" becomes 200.
			foodModel.setCommodityCount(Integer.valueOf(taste.trim()) * 100);


			// The Dish code is the pinyin of the commodity name.
			foodModel.setCode(PinYin.getPinYin(commodityName));
			modelDish.setFoodId(commodityGuid);
			modelDish.setName(commodityName);
			modelDish.setNum( Float.valueOf(commodityNum.trim()));
			// 商品金额
			modelDish.setNeed(modelDish.getNum() * foodModel.getCommodityStateValue() / 100.0f);
			// The seventh field is parsed as the option; the eighth goes in unchanged as the
			// method text.
			modelDish.setOption(Integer.valueOf(commodityWorth.trim()));
			modelDish.setMethod(order);

			long nowtime = Clock.now();
			modelDish.setStartTime(nowtime);
			modelDish.setPrintState(0);
			modelDish.setWaiterId(waiter);
			User waiterModel = null;

			if (!waiter.isEmpty()){
				waiterModel = waiters.get(waiter);
			}

			// Unlike the other handlers, the service is called even when no logged-in user
			// matches, with null passed as the user.
			OptionItem<String> ret = this.service.updateOrderItem(_key, oldTable, modelDish, foodModel,  waiterModel);


			String temp = code + "\t" + _key + "\r\n";

			if (ret.isSelected()){
				temp += "加菜成功！\r\n";
			}else{
				temp += "加菜失败！\r\n";
			}

			sendResponse(clientIndex, MemoBuilder.toBytes(temp));
		}else{
			sendResponse(clientIndex, MemoBuilder.toBytes(code + "\t" + _key + "\r\n0\t请求数据参数或者格式有误\r\n"));
		}
	}

	/**
	 * Formats with two decimals and pads on the left to col GBK bytes without cutting. Examples:
	 * 12.5 gives "12.50", 0.5 gives ".50" because "#" prints no leading zero, and 1234 at width 9
	 * gives "1234.00" with two leading spaces.
	 */
	public final String formatMoney(double val, int col) throws UnsupportedEncodingException {
		DecimalFormat df = new DecimalFormat("#.00");
		String xs = df.format(val);
		byte[] bs = xs.getBytes("GBK");
		if(bs.length < col){
			for(int i =0; i< col-bs.length;i++)
				xs = " " + xs;
		}

		return xs;
	}

	public final String getTableTitle(String table){
		// Asks the service for the title of the trimmed unit; when the call reports no selection,
		// a fixed one-character label is returned instead.
		OptionItem<String> ret = this.service.getTableStatus(table.trim());
		if (ret.isSelected()){
			return ret.getValue();
		}
		return "例";

	}

	/**
	 * 请求：<命令编号 \t 商家KEY><CRLF>
	 * 餐桌号\t人数\t营业员号<CRLF>
	 *
	 * 返回：<命令编号 \t 商家KEY><CRLF>
	 * 餐桌号\t服务端返回的结果<CRLF>
	 */
	public final void handleQueryTableInfo(int clientIndex, String _key, String[] lines, String code) {
		String[] arrays = lines[1].split("\t");


		if (arrays.length >= 3){
			String oldTableNo = arrays[0].trim();
			String newWorth = arrays[1].trim();
			String waiter = arrays[2].trim();

			User waiterModel = waiters.get(waiter);

			if (waiterModel != null){
				// The second field is parsed as an int, so a non-numeric value throws
				// NumberFormatException out of onData.
				OptionItem<String> ret = this.service.submitPrintJob(oldTableNo, Integer.valueOf(newWorth), waiter, _key, waiterModel);


				// Echoes the table and the service's value whether or not the call reported
				// success.
				sendResponse(clientIndex, MemoBuilder.toBytes( code + "\t" + _key  + "\r\n"+ oldTableNo + "\t" + ret.getValue() + "\r\n"));
			}else{

				sendResponse(clientIndex, MemoBuilder.toBytes( code + "\t" + _key  + "\r\n"+ oldTableNo + "\t" + "用户没有登录！" + "\r\n"));

			}

		}else{
			sendResponse(clientIndex, MemoBuilder.toBytes(code + "\t" + _key  + "\r\n"+  " \t请求数据参数或者格式有误"));
		}

	}

	/***
	 * 查询桌台账单
	 *
	 * 请求：<命令编号 \t 商家KEY><CRLF>
	 * 餐桌号<CRLF>
	 *
	 * 返回：<命令编号 \t 商家KEY><CRLF>
	 * 总计%总消费金额%<CRLF>
	 * 商品编号\t商品名称\t数量\t规格\t金额<CRLF>
	 * ...
	 */
	public final void handleQueryDishes(int clientIndex, String _key, String[] lines, String code) throws UnsupportedEncodingException {

		if (lines.length >= 2){

			String arrays = lines[1].trim();
			String returnV = "";
			User waiterModel = null;

			// The user is the latest login; a request never names one for this command.
			if (!this.currentWaiterId.isEmpty()){
				waiterModel = waiters.get(this.currentWaiterId);
			}

			if (waiterModel != null){
				OptionItem<ServerOrder> ret = this.service.getShopInfo(_key, arrays, waiterModel);

				if (ret.isSelected()){
					ServerOrder serverOrder = ret.getValue();

					if (serverOrder != null){
						OrderDetail2[] listDish = serverOrder.getFoods();
						returnV += code + "\t" + _key  + "\r\n";
						// The total comes from getMoney unformatted, followed by one row per
						// ordered food.
						returnV += "总计"+serverOrder.getMoney()+"\r\n";



						if (listDish != null) {
							// Holds this instance's monitor while the rows are built.
							synchronized (this){

								for (int i = 0; i < listDish.length; i++) {
									OrderDetail2 _ds = listDish[i];
									// Resolves the line's food id through the food module to get
									// the unit shown in the title column.
									Dish  foodModel = this.appContext.getFoodModule().getItemByName(_ds.getFoodId());
									returnV += padRight(_ds.getFoodId(), 5) + "\t" + padRight(_ds.getName(), 20) + "\t" + padRight(String.valueOf(_ds.getNum()), 4) + "\t" + padRight(getTableTitle(foodModel.getUnit()), 4) + "\t" + padRight(String.valueOf(_ds.getNeed()), 9) + "\r\n";

								}
							}
						}


					}else{
						returnV = code + "\t" + _key + "\r\n0\t该台未开台，暂无账单!\r\n";
					}


				}else{

					returnV = code + "\t" + _key + "\r\n0\t该台未开台，暂无账单!\r\n";
				}

			}else{

				returnV = code + "\t" + _key + "\r\n0\t用户没有登录，请登录！\r\n";
			}

			sendResponse(clientIndex, MemoBuilder.toBytes(returnV));
		}else{
			sendResponse(clientIndex, MemoBuilder.toBytes(code + "\t" + _key + "\r\n0\t请求数据参数或者格式有误\r\n"));
		}
	}


	/**
	 * 营业员登录
	 *
	 * 请求：<命令编号 \t 商家KEY><CRLF>
	 * 终端号\t营业员号\t用户密码<CRLF>
	 *
	 * 返回：<命令编号 \t 商家KEY><CRLF>
	 * 1\t登录成功<CRLF> 或 0\t密码错误<CRLF>
	 */
	public final void handleLogin(int clientIndex, String _key, String[] lines, String code) {

		String[] arrays = lines[1].split("\t");

		if (arrays.length >= 3){

			// The terminal field is read but not used; only the waiter id, password and merchant
			// key reach the service.
			arrays[0].trim();
			String waiter = arrays[1].trim();
			String key = arrays[2].trim();
			OptionItem<User> ret = this.service.getMemberInfo(waiter.trim(), key.trim(), _key.trim());

			if (ret.isSelected()) {
				User _useree = ret.getValue();
				// Replaces any earlier entry for this id and makes this user the current one for
				// handlers that use currentWaiterId.
				this.waiters.put(waiter.trim(), _useree);
				this.currentWaiterId = waiter.trim();

			}


			// The reply starts with "1" on success or "0" on failure, followed by a tab and a
			// message.
			sendResponse(clientIndex, MemoBuilder.toBytes(code + "\t" + _key + "\r\n" + (ret.isSelected() ? "1" : "0") +"\t" + (ret.isSelected() ? "登录成功" : "密码错误") + "\r\n"));
		}else{
			sendResponse(clientIndex, MemoBuilder.toBytes(code + "\t" + _key + "\r\n0\t请求数据参数或者格式有误\r\n"));
		}
	}

	/**
	 * 查询当前登录营业员的餐桌
	 *
	 * 请求：<命令编号 \t 商家KEY><CRLF>
	 *
	 * 返回：<命令编号 \t 商家KEY><CRLF>
	 * %台号,台号%<CRLF>
	 */
	public final void handleQueryWaiterTables(int clientIndex, String _key, String[] lines, String code){


		String returnV = code + "\t" + _key  + "\r\n";

		User waiterModel = null;

		// The user is the latest login; the request needs only its first line.
		if (!this.currentWaiterId.isEmpty()){
			waiterModel = waiters.get(this.currentWaiterId);
		}


		if (waiterModel != null){

			OptionItem<ArrayList<OrderInfo6>> retDishes = this.service.getTableDishes(_key, waiterModel);
			if (retDishes.isSelected()){
				ArrayList<OrderInfo6> _arrDishes = retDishes.getValue();
				OrderInfo6 _orderInfo;

				if(_arrDishes != null && _arrDishes.size() > 0){


					for(int i=0;i<_arrDishes.size();i++){
						_orderInfo = _arrDishes.get(i);
						// Names are joined with commas and the last is followed by CRLF, e.g. A, B
						// and C give "A,B,C" and a single A gives "A", each ending with CRLF.
						if (i == 0){
							returnV += _orderInfo.getName() + (_arrDishes.size() == 1 ? "\r\n" : "");
						}else if (i ==_arrDishes.size() - 1){
							returnV += "," + _orderInfo.getName() + "\r\n";
						}else{
							returnV += "," + _orderInfo.getName();
						}

					}
				}

			}

			// When the call fails or returns no tables, only the header line is sent.
			sendResponse(clientIndex, MemoBuilder.toBytes(returnV));

		}else{

			returnV = returnV + "用户没有登录，请登录！";
			sendResponse(clientIndex, MemoBuilder.toBytes(returnV));
		}
	}

	/**
	 * 清台
	 *
	 * 请求：<命令编号 \t 商家KEY><CRLF>
	 * 桌台号\t...\t营业员号（第五个字段）<CRLF>
	 *
	 * 返回：<命令编号 \t 商家KEY><CRLF>
	 * 桌台号\t清台成功！/清台失败！<CRLF>
	 */
	public final void handleClearTable(int clientIndex, String business, String[] lines, String code)  {

		String[] arrays = lines[1].split("\t");

		if (arrays.length >= 5){
			String oldTableNo = arrays[0].trim();

			// The fifth field names the waiter; the fields between the table and the waiter are
			// not read.
			String terminal = arrays[4].trim(); // 营业员

			User terminalModel = waiters.get(terminal);



			String temp = code + "\t" + business + "\r\n";
			if (terminalModel != null){
				// Merchant key, table and user go to the service; the reply repeats the table with
				// a tab before the result.
				OptionItem<String>  ret = this.service.refundOrder(business, oldTableNo, terminalModel);

				if(ret.isSelected()){
					temp += oldTableNo + "\t清台成功！\r\n" ;
				}else{
					temp += oldTableNo + "\t清台失败！\r\n" ;
				}

			}else{

				temp +=oldTableNo + "\t用户没有登录！\r\n";
			}

			sendResponse(clientIndex, MemoBuilder.toBytes(temp));
		}else{
			sendResponse(clientIndex, MemoBuilder.toBytes(code + "\t" + business  + "\r\n"+  " \t请求数据参数或者格式有误"));
		}
	}

}
