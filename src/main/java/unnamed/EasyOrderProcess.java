/*
 * Accepts JSON commands over HTTP and answers each one with a JSON text built from the order
 * service's result. readRequestBody reads exactly the declared content length, decodes it as UTF-8
 * and hands it to processMessage. processMessage parses the text between the first '{' and the
 * last '}' and dispatches on the numeric "cmd" field. Each handler copies request fields into an
 * argument object and calls the RestaurantOrderService built in the constructor. It then clears
 * the incoming JsonObject2 and reuses it for the reply, with "rescode" set to the command number
 * on success or its negation on failure, plus a "res" text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class EasyOrderProcess {


	public final PosCommandHandler orderService;

	public EasyOrderProcess(ModuleRegistry appContext) {
		orderService = new RestaurantOrderService(appContext);
	}

	public final String login(JsonObject2 json,
			HttpSession response) {
		LoginArgument request = new LoginArgument();

		// "accesstoken" goes into the device number. A bind result of 1 replies rescode "10" with
		// the display text; any other result replies "-10" with the fail reason.
		request.setUserId(json.getStringOrEmpty("userid"));
		request.setDevId(json.getStringOrEmpty("deviceid"));
		request.setPwd(json.getStringOrEmpty("password"));
		request.setDevNum(json.getStringOrEmpty("accesstoken"));

		LoginResponse res = orderService.bind(request);

		json.clear();
		boolean b = res.getResult() == 1;
		json.putString("rescode", b ? "10" : "-10");
		json.putString("res", b ? res.getDisplayText() : res.getFailReason());

		return json.toJson(true);
	}

	public final String queryRooms(JsonObject2 json) {
		// { "cmd":"109", "deviceid":"ALL", "ctype":"" }
		//
		// { "rescode":"109", "room":[ { "roomid":"0001", "roomname":"T0001" }
		// ] }

		String ctype = json.getStringOrEmpty("ctype");

		// Lists tables from every area, or only from the area whose name equals a non-empty
		// "ctype". roomid is the table name and roomname its display name. A null area array still
		// produces an empty "room" array, and rescode is always "109".
		Area[] areas = orderService.getServiceContext().getTableModule()
				.getAllRecords();
		json.clear();
		json.putString("rescode", "109");
		JsonArray2 array = new JsonArray2();

		if (areas != null) {
			int count = areas.length;
			for (int i = 0; i < count; i++) {
				Area area = areas[i];
				if (area == null) {
					continue;
				}

				if (!TextUtils2.isNullOrEmpty(ctype)
						&& !area.getName().equals(ctype)) {
					continue;
				}

				List<OrderInfo6> tables = area.getTables();
				if (tables != null) {
					int size = tables.size();
					for (int j = 0; j < size; j++) {
						OrderInfo6 table = tables.get(j);
						if (table == null) {
							continue;
						}

						int tableState = table.getState();
						// Only tables in state 0 are listed.
						if (tableState != 0) {
							continue;
						}

						JsonObject2 obj = new JsonObject2();
						obj.putString("roomid", table.getName());
						obj.putString("roomname", table.getDisplayName());
						array.add(obj);
					}
				}
			}
		}

		json.putValue("room", array);
		return json.toJson(true);
	}

	public final String openTable(JsonObject2 json) {
		// { "cmd":"100", "tid":"T0001", "pnum":"2", "deviceid":"ALL",
		// "userid":"0" }
		// { "rescode":"100", "res":"res" }

		OpenTableArgument request = new OpenTableArgument();
		request.setDevId(json.getStringOrEmpty("deviceid"));
		request.setTableName(json.getStringOrEmpty("tid"));
		request.setUserId(json.getStringOrEmpty("userid"));
		request.setPeopleNum(json.getIntOrZero("pnum"));

		OpResponseArgument res = orderService.visit(request);

		json.clear();
		json.putString("rescode", res.isSuccess() ? "100" : "-100");
		json.putString("res", res.getMessage());

		return json.toJson(true);
	}

	public final String queryBill(JsonObject2 json) {

		// {
		// "cmd":"113",
		// "tid":"T0001",
		// "deviceid":"ALL"
		// }

		int rescode = 0;

		BillQueryArgument request = new BillQueryArgument();
		request.setDevId(json.getStringOrEmpty("deviceid"));
		request.setTableName(json.getStringOrEmpty("tid"));

		// The object is cleared before the lookup, so an error reply holds only rescode and res.
		json.clear();

		// The table is found by "tid" through the table module, not through the order service.
		// rescode stays 0 only when the table exists, holds an order and that order is marked
		// ordered; 10080, 10089 and 10090 mark these three failures in turn and are turned into
		// text by ErrorMessages.
		OrderInfo6 order = orderService.getServiceContext().getTableModule()
				.findItem(request.getTableName());
		if (order != null) {
			ServerOrder table = order.getTable();
			if (table == null) {
				rescode = 10089;
			} else if (!table.isOrdered()) {
				rescode = 10090;
			} else {
				json.putInt("people", table.getPeople());
				json.putString("total",
						NumericUtils.formatTwoDecimalsNoNegZero(table
								.getMoney()));
				// A null food array leaves out the "bill" key entirely; null and refunded lines
				// are skipped.
				OrderDetail2[] details = table.getAllFoods();
				if (details != null) {
					JsonArray2 bill = new JsonArray2();
					for (int i = 0; i < details.length; i++) {
						OrderDetail2 detail = details[i];
						if (detail == null) {
							continue;
						}

						if (detail.isRefund()) {
							continue;
						}

						JsonObject2 obj = new JsonObject2();
						obj.putString("cmid", detail.getFoodId());
						obj.putString("cname", detail.getName());
						// cnum is the formatted quantity with the unit appended directly, with no
						// separator between them.
						obj.putString("cnum", NumericUtils
								.formatDoubleTwoDecimals(detail.getNum())
								+ detail.getUnit());
						obj.putString("cprice", NumericUtils
								.formatTwoDecimalsNoNegZero(detail.getNeed()));
						bill.add(obj);
					}
					json.putValue("bill", bill);
				}
			}
		} else {
			rescode = 10080;
		}

		if (rescode != 0) {
			json.putString("rescode", "-113");
			json.putString("res", ErrorMessages.getErrorMessage(rescode));
		} else {
			json.putString("rescode", "113");
		}
		return json.toJson(true);
	}

	public final String releaseTable(JsonObject2 json) {

		// {
		// "cmd":"102",
		// "mbtid":"T0002",
		// "tid":"T0004",
		// "deviceid":"ALL"
		// }
		// { "rescode":"102", "res":"res" }

		SwitchTableArgument2 request = new SwitchTableArgument2();
		// Sends a table switch with "tid" as the source and "mbtid" as the destination.
		request.setDevId(json.getStringOrEmpty("deviceid"));
		request.setDstTableName(json.getStringOrEmpty("mbtid"));
		request.setSrcTableName(json.getStringOrEmpty("tid"));

		OpResponseArgument res = orderService.visit(request);

		json.clear();
		json.putString("rescode", res.isSuccess() ? "102" : "-102");
		json.putString("res", res.getMessage());

		return json.toJson(true);
	}

	public void readRequestBody(final RequestLine request,
								final HttpResponse response) {
		final int length = (int) request.getContentLength();
		HttpSession session = request.getResponse();
		session.readBytes(length, new ReadCallback() {
			@Override
			public void onReadEnd(int err, byte[] data) {
				// A read error, null data or a short read drops the request without any reply.
				if (err != 0 || data == null || data.length != length) {
					return;
				}

				try {
					String msg = new String(data, "UTF-8");
					processMessage(msg, response);
				} catch (Throwable e) {
					AppLog.error("EasyOrderProcess", e);
				}
			}
		});
	}
	public final void processMessage(String msg, HttpResponse response) {
		AppLog.debugFormat("EasyOrderProcess", "msg=%s", msg);

		// Text around the object is ignored; for example, "x={...}\n" parses only the braces. If
		// there is no '{' before a later '}', the reply is the bare string "ErrMsg", not JSON.
		int start = msg.indexOf('{');
		int end = msg.lastIndexOf('}');

		String res;

		if (start < 0 || end <= start) {
			AppLog.error("EasyOrderProcess", "Err EasyOrderMsg %s", msg);
			res = "ErrMsg";
		} else {

			// The range runs from the first '{' to one past the last '}'.
			JsonObject2 json = JsonObject2.parseRange(msg, start, end + 1);

			AppLog.debugFormat("EasyOrderProcess", "json=\n%s",
					json.toJsonPretty(' ', 4, 0));

			// Any value not listed in the cases falls to default, which replies with "-" plus the
			// number; for example, cmd 200 gives "-200".
			int cmd = json.getIntOrZero("cmd");

			try {
				switch (cmd) {
				case 10:
					res = login(json, response.getOutput());
					break;
				case 100:
					res = openTable(json);
					break;
				case 102:
					res = releaseTable(json);
					break;
				case 105:
					res = placeOrder(json, response.getOutput());
					break;
				case 106:
					res = returnDish(json);
					break;
				case 109:
					res = queryRooms(json);
					break;
				case 113:
					res = queryBill(json);
					break;
				case 1161:
					res = checkout(json);
					break;
				// Command 9 makes no service call and returns a fixed JSON string.
				case 9:
					res = "{\"rescode\":\"9\",\"resinfo\":\"\\u8BBE\\u5907\\u767B\\u5F55\\u6210\\u529F\",\"linkID\":\"111000\"}";
					break;
				default: {
					json.clear();
					json.putString("rescode", "-" + cmd);
					json.putString("res", "\u6682\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c");

					res = json.toJson(true);
				}
					break;
				}
			} catch (Throwable e) {
				AppLog.error("EasyOrderProcess", e);

				json.clear();
				json.putString("rescode", "-"
						+ cmd);
				json.putString("res", "\u670d\u52a1\u5668\u9519\u8bef");
				res = json.toJson(true);
			}

		}

		AppLog.debugFormat("EasyOrderProcess", "res=%s", res);
		// The reply is parsed again only to feed this debug log.
		AppLog.debugFormat("EasyOrderProcess", "Realres=%s", JsonObject2.parse(res).toJson());

		response.setContentType("text/html;charset=utf-8");
		// The body is written as res.getBytes() and sent from the buffer in one piece.
		response.getBodyBuffer().write(res.getBytes());
		response.sendBuffered();
	}

	public final String checkout(JsonObject2 json) {
		// { "cmd":"1161", "deviceid":"ALL" }
		// { "rescode":"1161", "res":"res" }
		ListSoldOutArgument request = new ListSoldOutArgument();
		// Command 1161 sends a ListSoldOutArgument that carries only the device id.
		request.setDevId(json.getStringOrEmpty("deviceid"));
		OpResponseArgument res = orderService.visit(request);

		json.clear();
		json.putString("rescode", res.isSuccess() ? "1161" : "-1161");
		json.putString("res", res.getMessage());
		return json.toJson(true);
	}

	public final String placeOrder(JsonObject2 json,
			HttpSession response) {
		// { "cmd":"105", "deviceid":"ALL", "linkID":"0", "zd_bz":"",
		// "SelectMenu":[], "slth":"4", "tid":"T0017" }
		//
		// { "rescode":"105", "res":"res" }
		OrderFoodArgument request = new OrderFoodArgument();
		// deviceid becomes the label, linkID the order id and zd_bz the memo; the top-level pnum
		// is copied onto every item.
		request.setLabel(json.getStringOrEmpty("deviceid"));
		request.setOrderId(json.getStringOrEmpty("linkID"));
		request.setMemo(json.getStringOrEmpty("zd_bz"));
		request.setTableName(json.getStringOrEmpty("tid"));

		ArrayList<SingleOrderArgument> singleOrders = new ArrayList<SingleOrderArgument>();
		JsonArray2 selected = json.getArray("SelectMenu");

		int peopleNum = json.getIntOrZero("pnum");

		if (selected != null) {
			ArrayList<JsonValue> selectedMenu = selected.getItems();
			StringBuilder funcs = new StringBuilder();
			for (int i = 0; i < selectedMenu.size(); i++) {
				JsonValue element = selectedMenu.get(i);
				JsonObject2 val = element.asObject();
				// Items that are not JSON objects are skipped.
				if (val == null) {
					continue;
				}

				SingleOrderArgument order = new SingleOrderArgument();
				order.setPeopleNum(peopleNum);

				order.setFoodID(val.getStringOrEmpty("mid"));
				order.setComboID(val.getStringOrEmpty("tcid"));
				order.setFoodNum(val.getStringOrEmpty("num"));
				order.setWaitState(val.getIntOrZero("ldfs"));

				JsonArray2 dotype = val.getArray("dotype");

				// The builder is shared across items and reset here, so one item's methods never
				// carry into the next.
				funcs.setLength(0);
				if (dotype != null && dotype.size() > 0) {
					ArrayList<JsonValue> elements2 = dotype.getItems();
					for (int j = 0; j < elements2.size(); j++) {
						JsonValue dtypeElement = elements2.get(j);
						JsonObject2 dtype = dtypeElement.asObject();
						if (dtype == null) {
							continue;
						}

						String val2 = dtype.getStringOrEmpty("type");
						if (TextUtils2.isNotEmpty(val2)) {
							if (funcs.length() > 0) {
								funcs.append(',');
							}

							// Each non-empty dotype "type" is replaced by its display name from
							// dictionary type 4, and the names are comma-joined; the trimmed
							// "sxbz" text is appended last. Example: types a and b with sxbz "
							// less salt " give "A,B,less salt", where A and B are the display
							// names.
							funcs.append(orderService.getServiceContext().getDicModule()
									.getDisplayName(4, val2));
						}
					}
				}

				String method = val.getStringOrEmpty("sxbz");
				if (TextUtils2.isNotEmpty(method)) {
					if (funcs.length() > 0) {
						funcs.append(',');
					}
					funcs.append(method.trim());
				}

				order.setMethod(funcs.toString());
				singleOrders.add(order);
			}
		}

		// Without a SelectMenu array, the order is sent with an empty item list.
		request.setSingleOrders(singleOrders);

		OpResponseArgument res = orderService.visit(request);

		json.clear();
		json.putString("rescode", res.isSuccess() ? "105" : "-105");
		json.putString("res", res.getMessage());
		return json.toJson(true);
	}

	public final String returnDish(JsonObject2 json) {

		// { "cmd":"106", "tid":"T0001", "deviceid":"ALL", "mid":"10020",
		// "num":"1", "tcmsg":"4" }
		// {"rescode":"106","res":"res"}
		ExitMenuRequest request = new ExitMenuRequest();
		request.setDevId(json.getStringOrEmpty("deviceid"));
		request.setNum(json.getStringOrEmpty("num"));
		request.setFoodId(json.getStringOrEmpty("mid"));
		// "tcmsg" is sent as the reason, and "num" stays a string.
		request.setReason(json.getStringOrEmpty("tcmsg"));
		request.setTableName(json.getStringOrEmpty("tid"));

		OpResponseArgument res = orderService.visit(request);

		json.clear();
		json.putString("rescode", res.isSuccess() ? "106" : "-106");
		json.putString("res", res.getMessage());
		return json.toJson(true);
	}
}
