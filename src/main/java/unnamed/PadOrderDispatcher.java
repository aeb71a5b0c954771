/*
 * Routes pad order requests, sent as JSON text, to processors chosen by command code. The
 * constructor fills the processors map once; handleRequest parses the request line,
 * dispatchMessage unwraps arrays and single objects into DishOrderItem requests, and
 * dispatchRequest looks up the processor by the request's comm code and calls its process method
 * with this dispatcher. The static proxyOnly flag is shared by every dispatcher and sends every
 * request through sendDefault instead of a processor. Through handleRequest, the response output
 * is closed after dispatch ends.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PadOrderDispatcher {
    /**
     * Static, so setting it affects every dispatcher at once; it is false until something sets it.
     */
    public static boolean proxyOnly;
    public final PosCommandHandler owner;
    /**
     * Maps command codes to processors. "DC" and "JC" share one ItemConverter instance.
     */
    public final Map<String, BasePadOrderProcess> processors = new HashMap<>(32);

    /**
     * The map is filled before the constructor returns, so any request handled afterwards can find
     * its processor.
     */
    public PadOrderDispatcher(PosCommandHandler owner) {
        this.owner = owner;
        registerProcessors();
    }

    public PosCommandHandler getOwner() {
        return owner;
    }

    /**
     * This is run from the constructor. A later put with the same code would replace the earlier
     * processor.
     */
    public final void registerProcessors() {
        processors.put("DL", new OrderCheckHandler());
        processors.put("XGMM", new ChangePasswordHandler());
        ItemConverter converter = new ItemConverter();
        processors.put("DC", converter);
        processors.put("JC", converter);
        processors.put("DYJZ", new LocationQueryHandler());
        processors.put("DYDC", new ForwardingHandler());
        processors.put("ZDCX", new ReceiptQueryHandler());
        processors.put("JZM", new PaymentQueryHandler());
        processors.put("QZFM", new SnackPayUrlProcess());
        processors.put("ZFZT", new ApkFile());
        processors.put("HYZD", new RectQueryNode());
        processors.put("KHKH", new ResultRequestHandler());
        processors.put("MD", new ReportQueryHandler());
        processors.put("KMD", new TextRecordWriter());
        processors.put("KCZD", new TicketFormatHandler());
        // The trade and extra sets are registered after the base set, so a code repeated in them
        // would win.
        registerTradeProcessors();
        registerExtraProcessors();
    }

    public final void registerTradeProcessors() {
        processors.put("ZZSX", new ListHandler());
        processors.put("KXHZ", new QueryHandler2());
        processors.put("KT", new QueryHandler());
        processors.put("CT", new QueryRequestHandler());

        processors.put("XGTT", new OrderItemHandler());

        processors.put("HT", new OrderListHandler());
        processors.put("BT", new ReportStep());
        processors.put("ZZCC", new SummaryQueryHandler());
    }

    public final void registerExtraProcessors() {
        processors.put("CPCC", new DateRangeQuery());

        processors.put("GT", new ReportHandler2());

        processors.put("ZSCP", new ZscpHandler());
        processors.put("TC", new DetailQueryHandler());

        processors.put("ZLQR", new QueryAction());
        processors.put("XGJG", new DefaultPageRenderer());

        processors.put("GQ", new RequestHandler());
        processors.put("NGQ", new PayloadHandler());
    }

    public void handleRequest(RequestLine request, HttpResponse response) {
        // The output is closed in finally on every path, including invalid JSON and exceptions.
        try {
            final String message = request.getRequestLine();
            // A null result means the text did not parse; it is only logged, no reply bytes are
            // written, and the finally block still closes the output.
            final JsonValue values = JsonObject2.parseValue(message);
            if (values == null) {
                AppLog.infoFormat("PadOrderProcess", "invalid msg %s", message);
                return;
            }
            dispatchMessage(message, values, response);
        } finally {
            response.getOutput().close();
        }
    }

    /**
     * For example, [{"comm":"DL"}] is an array of one, so it recurses with the inner object, which
     * then takes the type 7 branch.
     */
    public final void dispatchMessage(String message, JsonValue values, HttpResponse response) {
        // 类型 8 为数组：多于一个请求时合并为首个请求的子请求
        if (values.getType() == 8) {
            final JsonArray2 jsonArray = (JsonArray2) values;
            final List<JsonValue> msgs = jsonArray.getItems();
            switch (msgs.size()) {
                case 0: {
                    StateRecord record = new StateRecord();
                    record.setNote("无效请求");
                    // An empty array still gets a reply, a state record noting an invalid request.
                    BasePadOrderProcess.writeResponse(response, record.write(new JsonObject2()));
                    break;
                }
                case 1:
                    dispatchMessage(message, msgs.get(0), response);
                    break;
                // Items that are not objects are skipped. For [{"comm":"DC"}, 5, {"comm":"JC"}]
                // the list holds two requests; the DC request gets both, itself included, as
                // children, and only it is dispatched, so its processor handles the whole batch.
                // Each item keeps the full original message text.
                default: {
                    // combine cmds into one cmd
                    List<DishOrderItem> reqs = new ArrayList<>();
                    for (JsonValue json : msgs) {
                        JsonObject2 req = json.asObject();
                        if (req == null) {
                            continue;
                        }
                        reqs.add(new DishOrderItem(req, message));
                    }

                    DishOrderItem first = reqs.get(0);
                    first.setChildren(reqs);
                    dispatchRequest(first, response);
                }
            }
        } else if (values.getType() == 7) { // 类型 7 为对象
            DishOrderItem req = new DishOrderItem(values.asObject(), message);
            dispatchRequest(req, response);
        } else {
            // Other types are only logged, so the caller gets no reply bytes.
            AppLog.warnFormat("PadOrderProcess", "invalid json msg type=%d json=%s", values.getType(), values);
        }
    }

    public final void dispatchRequest(DishOrderItem req, HttpResponse response) {
        AppLog.debugFormat("PadOrderProcess", "req=%s", req);
        // Lookup is by exact code; a code with no entry, such as one missing from registration,
        // takes the proxy branch below.
        BasePadOrderProcess processor = processors.get(req.getComm());
        // Unknown codes, and every code while proxyOnly is set, are passed on through sendDefault
        // using the parent id. Replies under 10240 bytes are logged as UTF-8 text; larger ones are
        // logged by size only.
        if (processor == null || PadOrderDispatcher.proxyOnly) {
            AppLog.warnFormat("PadOrderProcess", "not support comm %s use proxy", req.getComm());
            // by pass
            final byte[] body = BasePadOrderProcess.sendDefault(req.getParentId());
            if (body != null) {
                if (body.length < 10240) {
                    AppLog.infoFormat("PadOrderProcess", "proxy response=\n%s", new String(body, TextUtils2.UTF8));
                } else {
                    AppLog.infoFormat("PadOrderProcess", "proxy response dataSize=%d", body.length);
                }
                response.getOutput().sendBytes(body);
            } else {
                AppLog.warn("PadOrderProcess", "get proxy response fail");
            }
            return;
        }
        // The processor gets this dispatcher along with the request and response; when reached
        // from handleRequest, the output is closed once process returns.
        processor.process(this, req, response);
    }
}
