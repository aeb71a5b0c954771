/*
 * Serves fixed-width GBK text commands from handheld ordering devices and sends back line-based
 * text replies. onData reads a four-character command, finds its index in WxRequestHandler2.TYPES
 * and passes the bytes from offset 5 to a handler, which cuts fields by position, checks the
 * operator and calls the ErpApi service. Replies are CRLF-separated text; MemoBuilder turns them
 * into bytes, and sendBytes/sendRaw gzip, Base64-encode and pass them to the LogSink2 connection.
 * handleLogin fills sessions and deviceSessions and sets sessionKey, which most later handlers
 * need before they look up the device's operator. reset builds five fixed-width data tables from
 * service lookups and sends them as one compressed bundle through sendFileBundle.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class WxRequestHandler implements DataChannel2 {

    /**
     * Registry of modules; handleQueryBill uses its food module to find each billed dish by food
     * id, and the constructor passes it to the PosProcessor that becomes the service.
     */
    public final ModuleRegistry context;
    /**
     * Backend every handler and export calls for lookups and table operations; each call returns
     * an OptionItem whose isSelected() the handlers treat as success.
     */
    public ErpApi service;
    /**
     * Keys made of trimmed device id plus trimmed order uuid, one per order that handleOrderSubmit
     * submitted successfully; a later submission with the same key gets the already-ordered reply
     * and is not sent to the service again.
     */
    public StringList seenKeys = new StringList();
    /**
     * Outgoing sink; sendRaw and sendFileBundle hand their Base64 payloads to its log method, and
     * getReader returns it.
     */
    public LogSink2 connection;

    /**
     * Logged-in users keyed by trimmed operator id; handleLogin writes it and handleOpenTable
     * reads it, looking the operator up by id instead of by device.
     */
    public HashMap<String, User> sessions = new HashMap<String, User>();
    /**
     * Trimmed operator id of the latest successful login; handlers only check that it is non-null
     * before they consult deviceSessions, so it stays null until the first successful login.
     */
    public String sessionKey = null;
    /**
     * Logged-in users keyed by trimmed device id, holding the same User object stored in sessions;
     * a later login on the same device replaces the entry.
     */
    private HashMap<String, User> deviceSessions = new HashMap<String, User>();

    /**
     * Takes the outgoing sink and the registry, and builds the service from that same registry, so
     * both handlers and exports share one PosProcessor.
     */
    public WxRequestHandler(LogSink2 connection, ModuleRegistry context) {
        super();
        this.connection = connection;
        this.context = context;
        this.service = new PosProcessor(context);
    }

    /**
     * Compresses only data[offset, offset + count), Base64-encodes the result and logs it on the
     * connection with the session id and two fixed codes.
     */
    public final void sendRaw(int session, byte[] data, int offset, int count) {
        ByteBuffer2 compressed = Gzip.gzipCompressRange(data, offset, count);
        String text = Base642.encodeBytes(compressed);
        connection.log(164, 13, session, text);
    }

    /**
     * Sends the whole array; data must be non-null since its length is read.
     */
    public final void sendBytes(int session, byte[] data) {
        sendRaw(session, data, 0, data.length);
    }

    /**
     * Builds the dish table: one CRLF-terminated row per dish from the service's Dish[] result, or
     * the download-failed message when the call fails or returns nothing.
     */
    public byte[] exportDishTable() throws UnsupportedEncodingException {
        OptionItem<Dish[]> vp = service.getPaymentMethods();
        boolean ok = vp.isSelected();
        String t = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
        if (ok) {
            Dish[] dishes = vp.getValue();
            if (dishes != null && dishes.length > 0) {
                t = "";
                for (int i = 0; i < dishes.length; i++) {
                    Dish dish = dishes[i];
                    try {
                        // The fixed fields add up to 100 bytes per row (5 code, 2 zero-padded
                        // type, 20 name, at least 9 price, 4 unit, 4 blank, 1 "0", 45 blank, 10
                        // code); price is the stored value divided by 100, so 1250 becomes "
                        // 12.50".
                        t += fillFixedWidth(dish.getCommodityCode(), 5)//菜品编码
                                + fillFixedWidth(padZeroLeft(dish.getCommodityType(), 2), 2)
                                + fillFixedWidth(dish.getName() ,20)//菜品名称
                                + formatAmount( dish.getCommodityStateValue() / 100.0,9)//菜品价格
                                + fillFixedWidth(lookupName(dish.getUnit()), 4)//计量单位
                                + fillFixedWidth(" ",4)
                                + fillFixedWidth("0", 1)
                                + fillFixedWidth("  ", 45)
                                + fillFixedWidth(dish.getCode(), 10)
                                + "\r\n";
                    } catch (UnsupportedEncodingException e) {
                        // The exception fires before t is reassigned, so the row is left out and
                        // the loop moves on to the next dish.
                        e.printStackTrace();
                    }
                }
            }
        }
        // Both the table text and the failure message are returned as GBK bytes, so reset cannot
        // tell the two apart.
        return t.getBytes("GBK");
    }

    /**
     * Builds the category table from the service's List<Category2>: 2-byte zero-padded code plus
     * 10-byte name per row, i.e. 14 bytes with CRLF, or the failure message.
     */
    public byte[] exportCategoryTable() throws UnsupportedEncodingException {
        OptionItem<List<Category2>> vp = service.getOrderHistory();
        boolean ok = vp.isSelected();
        String t = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
        if (ok) {
            List<Category2> dishCategorys = vp.getValue();
            if (dishCategorys != null && dishCategorys.size() > 0) {
                t = "";
                for (int i = 0; i < dishCategorys.size(); i++) {
                    Category2 dishCategory = dishCategorys.get(i);
                    try {
                        t += fillFixedWidth(padZeroLeft(dishCategory.getCode(), 2), 2)//菜品类别编号

                                + fillFixedWidth(dishCategory.getContent() ,10)//菜品类别名称

                                + "\r\n";
                    } catch (UnsupportedEncodingException e) {
                        // A row whose formatting throws is dropped, leaving t as it was.
                        e.printStackTrace();
                    }

                }
            }
        }

        return t.getBytes("GBK");
    }

    /**
     * Builds the room table from the service's OrderInfo6[]: 4-byte name plus 10-byte display name
     * per row, or the failure message.
     */
    public byte[] exportRoomTable() throws UnsupportedEncodingException {
        OptionItem<OrderInfo6[]> vp = service.getCategories();
        boolean ok = vp.isSelected();
        String t = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
        if (ok) {
            OrderInfo6[] tables = vp.getValue();
            if (tables != null && tables.length > 0) {
                t = "";
                for (int i = 0; i < tables.length; i++) {
                    OrderInfo6 table = tables[i];
                    try {
                        t += fillFixedWidth(table.getName(), 4)//地点代号

                                + fillFixedWidth(table.getDisplayName(), 10)//地点名称

                                + "\r\n";
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        return t.getBytes("GBK");
    }

    /**
     * Builds the requirement table: 3-byte zero-padded code plus 20-byte content per row, 25 bytes
     * with CRLF, or the failure message.
     */
    public final byte[] exportRequirementTable() throws UnsupportedEncodingException {
        OptionItem<List<Category2>> vp = service.getStaffList();
        boolean ok = vp.isSelected();
        String t = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
        if (ok) {
            List<Category2> dishCategorys = vp.getValue();
            if (dishCategorys != null && dishCategorys.size() > 0) {
                t = "";
                for (int i = 0; i < dishCategorys.size(); i++) {
                    Category2 dishCategory = dishCategorys.get(i);
                    try {
                        t += fillFixedWidth(padZeroLeft(dishCategory.getCode(), 3), 3)

                                + fillFixedWidth(dishCategory.getContent(), 20)

                                + "\r\n";
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        return t.getBytes("GBK");
    }

    /**
     * Builds the reason table: 2-byte zero-padded code plus 20-byte content per row, or the
     * failure message.
     */
    public final byte[] exportReasonTable() throws UnsupportedEncodingException {
        OptionItem<List<Category2>> vp = service.getPendingOrders();
        boolean ok = vp.isSelected();
        String t = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
        if (ok) {
            List<Category2> dishCategorys = vp.getValue();
            if (dishCategorys != null && dishCategorys.size() > 0) {
                t = "";
                for (int i = 0; i < dishCategorys.size(); i++) {
                    Category2 dishCategory = dishCategorys.get(i);
                    try {
                        t += fillFixedWidth(padZeroLeft(dishCategory.getCode(), 2), 2)//编号

                                + fillFixedWidth(dishCategory.getContent(), 20)//退菜理由

                                + "\r\n";
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        return t.getBytes("GBK");
    }

    /**
     * Returns exactly dataLen GBK bytes: the trimmed text, cut from the end one character at a
     * time until it fits, then space-filled; "宫保鸡丁" (8 bytes) at width 5 becomes "宫保" plus one
     * space. t must be non-null.
     */
    public final String fillFixedWidth(String t, int dataLen) throws UnsupportedEncodingException {
        byte[] outData = new byte[dataLen];
        for (int j = 0; j < outData.length; j++) {
            outData[j] = ' ';
        }
        // Trimming first means blank input yields dataLen spaces, as the dish export relies on for
        // its blank filler fields.
        String s = t.trim();
        byte[] inBytes = s.getBytes("GBK");
        // Cutting whole characters, not bytes, keeps a two-byte GBK character from being split;
        // the result may then be one byte short and padded.
        while (inBytes.length > dataLen) {
            s = s.substring(0, s.length() - 1);
            inBytes = s.getBytes("GBK");
        }
        if (inBytes.length <= dataLen) {

            System.arraycopy(inBytes, 0, outData, 0, inBytes.length);

        }
        // Decoding the full buffer keeps the spaces, so the string re-encodes to exactly dataLen
        // bytes.
        return new String(outData, "GBK");
    }

    @Override
    public LogSink2 getReader() {
        return connection;
    }

    /**
     * Formats with two decimals (0.5 gives ".50" since "#" allows no leading zero) and left-pads
     * with spaces to dataLen GBK bytes; longer results come back unchanged, not cut.
     */
    public final String formatAmount(double i, int dataLen) throws UnsupportedEncodingException {
        DecimalFormat df = new DecimalFormat("#.00");
        String t = df.format(i);
        byte[] inBytes = t.getBytes("GBK");
        if (inBytes.length < dataLen) {
            for (int j = 0; j < dataLen - inBytes.length; j++) {
                t = " " + t;
            }
        }
        return t;
    }

    /**
     * Resolves a unit code through the service, trimming it first; t must be non-null, and when
     * the lookup fails it falls back to the fixed "例".
     */
    public final String lookupName(String t) {

        OptionItem<String> vp = service.getTableStatus(t.trim());
        if (vp.isSelected()) {
            return vp.getValue();
        }
        return "例";
    }

    /**
     * Only 0 and 1 pass through; any other state, such as 2 or -1, is reported as "1".
     */
    public final String toFlag(int state) {
        if (state != 0 && state != 1) {
            return "1";
        }
        return String.valueOf(state);
    }

    /**
     * Bill query: device id in the 3 bytes at argsAt, 2 skipped bytes, then a 4-byte table number;
     * with argsAt 5 these are bytes 5–7 and 10–13.
     */
    public final void handleQueryBill(int session, byte[] data, int argsAt) throws UnsupportedEncodingException {
        int newArgsAt = argsAt;
        // Arrays.copyOfRange pads with zero bytes when the range runs past the end and throws when
        // its start lies beyond it; the trim() calls later strip those zero characters.
        String devId = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 3));
        newArgsAt += 2;
        String tableNo = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 4));
        User operator = null;
        // Needs some login to have happened and an operator recorded for this device.
        if (sessionKey != null) {
            operator = deviceSessions.get(devId.trim());
        }
        // The reply header repeats the untrimmed device id, so its width stays 3 characters.
        String response = "ZDCX " + devId + "\r\n";
        String rsp = response;
        if (operator != null) {
            OptionItem<ServerOrder> vp = service.getShopInfo(devId.trim(), tableNo.trim(), operator);
            if (vp.isSelected()) {
                ServerOrder shopInfo = vp.getValue();
                if (shopInfo != null) {
                    // One total line, then one line per item: name padded to 20 bytes, quantity to
                    // 4, unit name to 4.
                    rsp += tableNo.trim() + "台消费：" + shopInfo.getMoney() + "\r\n";
                    OrderDetail2[] goods2 = shopInfo.getFoods();
                    if (goods2 != null) {
                        // The item lines are built while holding this handler's monitor.
                        synchronized (this) {
                            for (int i = 0; i < goods2.length; i++) {
                                OrderDetail2 good = goods2[i];
                                // The food id is used to find the dish only for its unit code.
                                Dish dish = context.getFoodModule().getItemByName(good.getFoodId());
                                rsp += padRight(good.getName(), 20) + " " + padRight(String.valueOf(good.getNum()), 4)
                                        + padRight(lookupName(dish.getUnit()), 4)
                                        + "\r\n";
                            }
                        }
                    }
                } else {
                    // A missing order, a failed service call and a missing operator all get the
                    // same no-bill reply.
                    rsp += "0 该台未开台，暂无账单!\r\n";
                }
            } else {
                rsp += "0 该台未开台，暂无账单!\r\n";
            }
        } else {
            rsp += "0 该台未开台，暂无账单!\r\n";
        }
        sendBytes(session, MemoBuilder.toBytes(rsp));
    }

    /**
     * Login: rejects input shorter than 29 bytes; otherwise device id 3 bytes, 2 skipped, a
     * 10-byte field, 1 skipped, operator id 4 bytes, 1 skipped, password 8 bytes, i.e. bytes 5–7,
     * 10–19, 21–24 and 26–33 for argsAt 5.
     */
    public final void handleLogin(int session, byte[] data, int argsAt) {
        int dataLen = data.length;
        if (dataLen < 29) {
            // String concatenation turns null into the text "null", so this header reads "DL
            // null".
            String rsp = "DL   " + null + "\r\n"
                    + "0" + " " + "\r\n";
            sendBytes(session, MemoBuilder.toBytes(rsp));
            return;
        }
        int newArgsAt = argsAt;
        String devId = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 3));
        newArgsAt += 2;
        String tableNo = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 10));
        newArgsAt += 1;
        String operatorId = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 4));
        newArgsAt += 1;
        // With 29 bytes the password range runs past the end; copyOfRange zero-fills it and trim()
        // removes those trailing zero characters.
        String operatorPassword = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 8));
        OptionItem<User> vp = service.getMemberInfo(operatorId.trim(), operatorPassword.trim(), devId.trim());

        if (vp.isSelected()) {
            // Success records the user under both the operator id and the device id and makes this
            // operator the sessionKey; these maps are what later handlers check.
            sessions.put(operatorId.trim(), vp.getValue());
            deviceSessions.put(devId.trim(), vp.getValue());
            sessionKey = operatorId.trim();
        }
        // The first reply line is "1" or "0", followed by a success or wrong-password message.
        String rsp = "DL   " + devId + "\r\n"
                + (vp.isSelected() ? "1" : "0") + " " + (vp.isSelected() ? "登录成功" : "密码错误") + "\r\n";
        sendBytes(session, MemoBuilder.toBytes(rsp));
    }

    /**
     * Open table: needs at least 20 bytes; reads device 5–7, table 10–13, guest count 15–16 and a
     * 5-byte operator id 18–22 for argsAt 5.
     */
    public final void handleOpenTable(int session, byte[] data, int argsAt) {
        if (data.length >= 20) {
            int newArgsAt = argsAt;
            String devId = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 3));
            newArgsAt += 2;
            String tableNo = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 4));

            newArgsAt += 1;
            String guestNum = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 2));

            newArgsAt += 1;
            String operatorId = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 5));
            // Unlike the other table handlers this checks the operator id in sessions, not the
            // device in deviceSessions, and ignores sessionKey.
            User op = sessions.get(operatorId.trim());
            if (op != null) {
                // A guest count that is not an integer after trimming makes Integer.valueOf throw
                // NumberFormatException.
                OptionItem<String> vp = service.submitPrintJob(tableNo.trim(), Integer.valueOf(guestNum.trim()),
                        operatorId.trim(), devId.trim(), sessions.get(operatorId.trim()));
                // The service's value is echoed as the reply body whether or not the call
                // succeeded.
                String rsp = "KT   " + devId + "\r\n" + vp.getValue() + "\r\n";
                sendBytes(session, MemoBuilder.toBytes(rsp));
            } else {
                String rsp = "KT   " + devId + "\r\n"
                        + "用户没有登录！" + "\r\n";
                sendBytes(session, MemoBuilder.toBytes(rsp));
            }

        } else {
            String rsp = "KT   " + null + "\r\n"
                    + "请求数据非法" + "\r\n";

            sendBytes(session, MemoBuilder.toBytes(rsp));

        }
    }

    /**
     * Cancels a table through the service's refundOrder with the trimmed device id, table number
     * and the device's operator; same header and field layout as the bill query.
     */
    public final void handleCancelTable(int session, byte[] data, int argsAt) {
        int newArgsAt = argsAt;
        String devId = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 3));
        newArgsAt += 2;
        String tableNo = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 4));
        User op = null;
        if (sessionKey != null) {
            op = deviceSessions.get(devId.trim());
        }
        if (op != null) {
            OptionItem<?> vp = service.refundOrder(devId.trim(), tableNo.trim(), op);
            String rsp = "CT   " + devId + "\r\n"
                    + (vp.isSelected() ? tableNo.trim() + "撤台成功！" : tableNo.trim() + "撤台失败！") + "\r\n";
            sendBytes(session, MemoBuilder.toBytes(rsp));
        } else {

            String rsp = "CT   " + devId + "\r\n"
                    + tableNo.trim() + "撤台失败！" + "\r\n";
            sendBytes(session, MemoBuilder.toBytes(rsp));
        }
    }

    /**
     * Order submit: a header line with device 5–7, table 10–13, time 29–40 and an 8-byte uuid
     * 47–54, then one CRLF-terminated text line per ordered item.
     */
    public final void handleOrderSubmit(int session, byte[] data, int argsAt) {
        String dataStr = null;
        try {
            // The whole message is also decoded as GBK text, because item fields are cut by
            // character position from this string rather than from the bytes.
            dataStr = new String(data, "GBK");
        } catch (UnsupportedEncodingException e) {

        }
        int newArgsAt = argsAt;
        String devId = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 3));
        newArgsAt += 2;
        String tableNo = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 4));

        newArgsAt += 4 + 11;

        String time = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 12));

        newArgsAt += 6;
        String uuid = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 8));

        // The first item line starts after the first CRLF found from character 12 on.
        int gKeyLen = dataStr.indexOf("\r\n", 12) + 2;
        ArrayList<OrderDetail2> goods2s = new ArrayList<OrderDetail2>();

        boolean first = true;

        // each following line is one ordered item with fixed-width fields
        while (dataStr.substring(gKeyLen).length() > 53) {
            OrderDetail2 good2 = new OrderDetail2();
            dataStr = dataStr.substring(gKeyLen);

            good2.setFoodId(dataStr.substring(8, 13).trim());
            String amount = dataStr.substring(14, 18);
            // A blank quantity counts as 0; "2.5 " becomes 2.5.
            good2.setNum(Float.valueOf(amount.trim().isEmpty() ? "0" : amount.trim()).floatValue());
            good2.setMethod(parseFoodCodes(dataStr.substring(19, 31).trim()));

            String op = dataStr.substring(35, 36);
            // A blank option counts as 0; any other non-numeric character makes Integer.valueOf
            // throw.
            good2.setOption(Integer.valueOf(op.trim().isEmpty() ? "0" : op.trim()));

            dataStr.substring(46, 50);
            if (first) {
                dataStr.substring(50, 52);

                first = false;
            }

            good2.setStartTime(Clock.now());

            goods2s.add(good2);

            // The next line is found from character 52 of the current one, so the CRLF must come
            // after the item's fixed fields.
            gKeyLen = dataStr.indexOf("\r\n", 52) + 2;
        }
        // No parsed items yields the menu-mismatch reply without checking the login.
        if (goods2s.size() > 0) {
            User op = null;
            if (sessionKey != null) {
                op = deviceSessions.get(devId.trim());
            }
            if (op != null) {
                String remarks = " ";
                // The device id plus uuid key makes a resubmitted order a no-op answered with the
                // already-ordered message.
                if (seenKeys.contains(devId.trim() + uuid.trim())) {
                    sendBytes(session, MemoBuilder.toBytes("DC   " + devId + "\r\n" + "已经下单，无需重复下单！" + " \r\n"));
                } else {
                    if (!service.submitOrderItems(devId.trim(), tableNo.trim(), goods2s, remarks, op).isSelected()) {
                        sendBytes(session, MemoBuilder.toBytes("DC   " + devId + "\r\n" + "下单失败！" + "\r\n"));
                    } else {
                        // The key is recorded only after the service accepts the order, so a
                        // failed order can be retried with the same uuid.
                        seenKeys.add(devId.trim() + uuid.trim());
                        sendBytes(session, MemoBuilder.toBytes("DC   " + devId + "\r\n" + "下单成功！" + "\r\n"));
                    }
                }
            } else {
                sendBytes(session, MemoBuilder.toBytes("DC   " + devId + "\r\n" + "操作员没有登录！ " + "\r\n"));
            }
        } else {
            sendBytes(session, MemoBuilder.toBytes("DC   " + devId + "\r\n" + "系统中菜品数据与点菜机不一致！ " + "\r\n"));
        }
    }

    /**
     * Urges a whole table through closeShift; reads device and table like the bill query and
     * replies with a ZZCC success or failure line.
     */
    public final void handleUrgeAll(int session, byte[] data, int argsAt) {
        int newArgsAt = argsAt;
        String devId = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 3));
        newArgsAt += 2;
        String tableNo = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 4));
        User op = null;
        if (sessionKey != null) {
            op = deviceSessions.get(devId.trim());
        }
        if (op != null) {
            OptionItem<String> result = service.closeShift(devId.trim(), tableNo.trim(), op);
            String rsp = "ZZCC " + devId + "\r\n"
                    + (result.isSelected() ? tableNo.trim() + "整桌催菜成功！" : tableNo.trim() + "整桌催菜失败！") + "\r\n";
            sendBytes(session, MemoBuilder.toBytes(rsp));
        } else {

            String rsp = "ZZCC " + devId + "\r\n"
                    + tableNo.trim() + "整桌催菜失败！" + "\r\n";
            sendBytes(session, MemoBuilder.toBytes(rsp));
        }
    }

    /**
     * Urges one dish: after the table number 4 bytes are skipped and a 5-byte food code follows
     * (bytes 18–22 for argsAt 5); replies repeat the untrimmed code.
     */
    public final void handleUrgeDish(int session, byte[] data, int argsAt) {
        int newArgsAt = argsAt;
        String devId = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 3));
        newArgsAt += 2;
        String tableNo = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 4));
        newArgsAt += 4;
        String foodCode = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 5));
        User op = null;
        if (sessionKey != null) {
            op = deviceSessions.get(devId.trim());
        }
        if (op != null) {
            OptionItem<String> vp = service.transferTable(devId.trim(), tableNo.trim(), foodCode.trim(), op);
            String rsp = "CPCC " + devId + "\r\n"
                    + (vp.isSelected() ? tableNo.trim() + "的" + foodCode + " 催菜成功！" : tableNo.trim() + "的" + foodCode + " 催菜失败！") + "\r\n";
            sendBytes(session, MemoBuilder.toBytes(rsp));
        } else {

            String rsp = "CPCC " + devId + "\r\n"
                    + tableNo.trim() + "的" + foodCode + " 催菜失败！" + "\r\n";
            sendBytes(session, MemoBuilder.toBytes(rsp));
        }
    }

    /**
     * Changes the table head: 2-byte number at 18–19 and 5-byte operator id at 21–25 for argsAt 5;
     * a non-numeric number makes Integer.valueOf throw.
     */
    public final void handleChangeTableHead(int session, byte[] data, int argsAt) {
        int newArgsAt = argsAt;
        String devId = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 3));
        newArgsAt += 2;
        String tableNo = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 4));
        newArgsAt += 4;
        String num = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 2));
        newArgsAt += 1;
        String operatorId = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 5));
        User op = null;
        if (sessionKey != null) {
            op = deviceSessions.get(devId.trim());
        }
        if (op != null) {
            OptionItem<String> vp = service.submitPrintJobWithCopies(devId.trim(), tableNo.trim(), Integer.valueOf(num.trim()), operatorId.trim(), op);
            String rsp = "XGTT " + devId + "\r\n"
                    + (vp.isSelected() ? tableNo.trim() + "修改台头成功！" : tableNo.trim() + "修改台头失败！") + "\r\n";
            sendBytes(session, MemoBuilder.toBytes(rsp));
        } else {

            String rsp = "XGTT " + devId + "\r\n"
                    + tableNo.trim() + "修改台头失败！" + "\r\n";
            sendBytes(session, MemoBuilder.toBytes(rsp));
        }
    }

    /**
     * Prints the consumption bill via queryShift, using device and table only.
     */
    public final void handlePrintBill(int session, byte[] data, int argsAt) {
        int newArgsAt = argsAt;
        String devId = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 3));
        newArgsAt += 2;
        String tableNo = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 4));

        User op = null;
        if (sessionKey != null) {
            op = deviceSessions.get(devId.trim());
        }
        if (op != null) {
            OptionItem<String> vp = service.queryShift(devId.trim(), tableNo.trim(), op);
            String rsp = "DXFD " + devId + "\r\n"
                    + (vp.isSelected() ? tableNo.trim() + "打印消费单成功！" : tableNo.trim() + "打印消费单失败！") + "\r\n";
            sendBytes(session, MemoBuilder.toBytes(rsp));
        } else {

            String rsp = "DXFD " + devId + "\r\n"
                    + tableNo.trim() + "打印消费单失败！" + "\r\n";
            sendBytes(session, MemoBuilder.toBytes(rsp));
        }
    }

    /**
     * Moves guests: the target table is the 4 bytes at 18–21 for argsAt 5; success replies span
     * two lines naming both tables.
     */
    public final void handleChangeTable(int session, byte[] data, int argsAt) {
        int newArgsAt = argsAt;
        String devId = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 3));
        newArgsAt += 2;
        String tableNo = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 4));
        newArgsAt += 4;
        String newTableNo = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 4));
        User op = null;
        if (sessionKey != null) {
            op = deviceSessions.get(devId.trim());
        }
        if (op != null) {
            OptionItem<String> vp = service.reprintReceipt(devId.trim(), tableNo.trim(), newTableNo.trim(), op);
            String rsp = "HT   " + devId + "\r\n"
                    + (vp.isSelected() ? "换台成功！\r\n" + tableNo.trim() + "台客人已经换到" + newTableNo.trim() + "台" : "换台失败！") + "\r\n";
            sendBytes(session, MemoBuilder.toBytes(rsp));
        } else {

            String rsp = "HT   " + devId + "\r\n"
                    + "换台失败！" + "\r\n";
            sendBytes(session, MemoBuilder.toBytes(rsp));
        }
    }

    /**
     * Merges tables; note the service call takes the table numbers first and the device id third,
     * unlike the neighbouring handlers.
     */
    public final void handleMergeTable(int session, byte[] data, int argsAt) {
        int newArgsAt = argsAt;
        String devId = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 3));
        newArgsAt += 2;
        String tableNo = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 4));
        newArgsAt += 4;
        String newTableNo = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 4));
        User op = null;
        if (sessionKey != null) {
            op = deviceSessions.get(devId.trim());
        }
        if (op != null) {
            OptionItem<String> vp = service.cancelOrder(tableNo.trim(), newTableNo.trim(), devId.trim(), op);
            String rsp = "BT   " + devId + "\r\n"
                    + (vp.isSelected() ? "并台成功！\r\n" + tableNo.trim() + "台客人已经并到" + newTableNo.trim() + "台" : "并台失败！") + "\r\n";
            sendBytes(session, MemoBuilder.toBytes(rsp));
        } else {

            String rsp = "BT   " + devId + "\r\n"
                    + "并台失败！ 未登录" + "\r\n";
            sendBytes(session, MemoBuilder.toBytes(rsp));
        }
    }

    /**
     * Returns a dish: 10-byte food code at 18–27, 4-byte count at 29–32, a skipped field at 34–37
     * and a 10-byte operator id at 39–48 for argsAt 5.
     */
    public final void handleReturnDish(int session, byte[] data, int argsAt) {
        int newArgsAt = argsAt;
        String devId = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 3));
        newArgsAt += 2;
        String tableNo = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 4));
        newArgsAt += 4;
        String foodCode = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 10));
        newArgsAt += 1;

        String workIndex = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 4));
        newArgsAt += 1;

        new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 4));
        newArgsAt += 1;

        String operatorId = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 10));
        User op = null;
        if (sessionKey != null) {
            op = deviceSessions.get(devId.trim());
        }
        if (op != null) {
            OptionItem<String> vp = service.createOrder(
                    devId.trim(),
                    tableNo.trim(),
                    foodCode.trim(),
                    workIndex.trim(),
                    operatorId.trim(),
                    op);
            String rsp = "TC   " + devId + "\r\n"
                    + (vp.isSelected() ? "退菜成功\r\n" : "退菜失败\r\n");
            sendBytes(session, MemoBuilder.toBytes(rsp));
        } else {

            String rsp = "TC   " + devId + "\r\n"
                    + "退菜失败,服务员没有登录\r\n";
            sendBytes(session, MemoBuilder.toBytes(rsp));
        }
    }

    /**
     * Gifts a dish: 5-byte food code at 18–22, then after 6 skipped bytes a 4-byte quantity at
     * 29–32 for argsAt 5.
     */
    public final void handleGiftDish(int session, byte[] data, int argsAt) {
        int newArgsAt = argsAt;
        String devId = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 3));
        newArgsAt += 2;
        String tableNo = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 4));
        newArgsAt += 4;
        String foodCode = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 5));
        newArgsAt += 6;

        String workIndex = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 4));
        newArgsAt += 18;

        new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt + 8));
        User op = null;
        if (sessionKey != null) {
            op = deviceSessions.get(devId.trim());
        }
        if (op != null) {
            // The quantity is parsed as a float, so " 2  " becomes 2.0; non-numeric text makes
            // Float.valueOf throw.
            OptionItem<String> vp = service.payWithDiscount(devId.trim(), tableNo.trim(), foodCode.trim(), Float.valueOf(workIndex.trim()), op);
            String rsp = "ZC   " + devId + "\r\n"
                    + (vp.isSelected() ? tableNo.trim() + "台的" + foodCode + " 赠菜" + workIndex + "份成功！" : tableNo.trim() + "台的" + foodCode + " 赠菜" + workIndex + "份失败！") + "\r\n";
            sendBytes(session, MemoBuilder.toBytes(rsp));
        } else {

            String rsp = "ZC   " + devId + "\r\n"
                    + tableNo.trim() + "台的" + foodCode + " 赠菜" + workIndex + "份失败！" + "\r\n";
            sendBytes(session, MemoBuilder.toBytes(rsp));
        }
    }

    /**
     * Table status query: needs more than 7 bytes; the 3 bytes at argsAt are passed untrimmed to
     * the service and echoed in the header.
     */
    public final void handleTableQuery(int session, byte[] data, int argsAt) {
        if (data.length > 7) {
            int newArgsAt = argsAt;
            String num = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 3));
            OptionItem<OrderInfo6[]> vp = service.getProductsByCategory(num);
            String tableStr = "SXCT " + num + "\r\n"
                    + (vp.isSelected() ? "1" : "0") + " " + vp.getLabel() + "\r\n";
            OrderInfo6[] tables = vp.getValue();
            for (int i = 0; i < tables.length; i++) {
                OrderInfo6 table = tables[i];
                try {
                    // Row layout: name padded to 4, state flag, guest count padded to 2 or "0"
                    // without a table, e.g. name "A1", state 2, 4 guests gives "A1   1 4 ".
                    tableStr += padRight(table.getName(), 4) + " " +
                            padRight(toFlag(table.getState()), 1) + " " +
                            (table.getTable() == null ? "0" : padRight(String.valueOf(table.getTable().getPeople()), 2)) + "\r\n";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            sendBytes(session, MemoBuilder.toBytes(tableStr));

        } else {
            String tableStr = "SXCT " + null + "\r\n"
                    + "0" + " " + "请求数据格式错误！" + "\r\n";
            sendBytes(session, MemoBuilder.toBytes(tableStr));
        }
    }

    /**
     * Sold-out query: the 3 bytes at argsAt select the request; only dishes flagged sold out are
     * listed, each as a 5-byte code and 2-byte remaining count.
     */
    public final void handleSoldOutQuery(int session, byte[] data, int argsAt) throws UnsupportedEncodingException {
        String rsp = null;
        if (data.length > 7) {
            int newArgsAt = argsAt;
            String num = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 3));
            OptionItem<Dish[]> vp = service.getDiscountRules(num, null);
            rsp = "GQLB " + num + "\r\n";
            if (vp.isSelected()) {
                rsp += "1" + " " + "估清请求成功" + "\r\n";
                Dish[] dishs = vp.getValue();
                if (dishs.length > 0) {
                    for (int i = 0; i < dishs.length; i++) {
                        Dish dish = dishs[i];
                        if (dish.isSoldOut()) {
                            rsp += padRight(dish.getCommodityCode(), 5) + " " + padRight(String.valueOf(dish.getSoldOutRemain()), 2) + "\r\n";

                        }

                    }

                }

            } else {
                rsp += "0" + " " + "估清请求失败" + "\r\n";
            }


        } else {

            // Input of 7 bytes or fewer gets only this message, without the GQLB header.
            rsp = "请求数据参数有误";
        }


        sendBytes(session, MemoBuilder.toBytes(rsp));
    }

    /**
     * Reads device 5–7 and two 8-byte values at 10–17 and 19–26 for argsAt 5; they must match
     * exactly before the service is called.
     */
    public final void handleMenuCheck(int session, byte[] data, int argsAt) {
        int newArgsAt = argsAt;
        String devId = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 3));
        newArgsAt += 2;
        String cid = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 8));
        newArgsAt += 1;
        String cidC = new String(Arrays.copyOfRange(data, newArgsAt, newArgsAt += 8));
        String tableStr = "SGMM " + devId + "\r\n";
        if (cid.equals(cidC)) {
            User op = null;
            if (sessionKey != null) {
                op = deviceSessions.get(devId.trim());
            }
            if (op != null) {
                // Passes the operator's device password and the untrimmed value and device id; the
                // reply echoes the value after "1" or "0".
                OptionItem<String> result = service.openCashDrawer(op.getDevPassword(), cid, devId, op);
                tableStr += (result.isSelected() ? "1" : "0") + " " + cid + "\r\n";
                sendBytes(session, MemoBuilder.toBytes(tableStr));
            } else {
                tableStr += "0" + " " + cid + "\r\n";
                sendBytes(session, MemoBuilder.toBytes(tableStr));
            }
        } else {
            tableStr += "0" + " " + cid + "\r\n";
            sendBytes(session, MemoBuilder.toBytes(tableStr));
        }
    }

    /**
     * Trims, then right-pads with spaces to dataLen GBK bytes; "宫保" at width 6 gets two spaces,
     * and text longer than dataLen is returned whole, not cut.
     */
    public final String padRight(String t, int dataLen) throws UnsupportedEncodingException {

        byte[] inBytes = t.trim().getBytes("GBK");
        String suffix = "";
        if (inBytes.length < dataLen) {
            for (int i = 0; i < dataLen - inBytes.length; i++) {
                suffix += " ";
            }
        }
        return new String(inBytes, "GBK") + suffix;
    }

    /**
     * Zero-pads on the left to dataLen GBK bytes: "7" at width 2 gives "07", a value of the exact
     * width is returned as is, and a longer one such as "123" collapses to "00".
     */
    public final String padZeroLeft(String t, int dataLen) {

        byte[] outData = new byte[dataLen];
        for (int j = 0; j < outData.length; j++) {
            outData[j] = '0';
        }
        try {
            byte[] inBytes = t.trim().getBytes("GBK");
            if (inBytes.length == dataLen) {
                return new String(inBytes, "GBK");
            } else if (inBytes.length < dataLen) {

                System.arraycopy(inBytes, 0, outData, outData.length - inBytes.length, inBytes.length);
                return new String(outData, "GBK");
            } else {
                return new String(outData, "GBK");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Returns null only if GBK is unavailable, which callers pass straight on to
            // fillFixedWidth.
            return null;
        }

    }

    @Override
    public void onData(int session, byte[] data) {

        // Null or empty input is dropped without any reply.
        if (data == null || data.length <= 0) {
            return;
        }

        // The command occupies bytes 0–3 and byte 4 separates it, which is why every handler
        // starts at offset 5.
        int pos = 0;
        byte[] cmdBytes = Arrays.copyOfRange(data, pos, pos += 4);
        String cmd = new String(cmdBytes);
        // Inputs shorter than 4 bytes are zero-filled by copyOfRange, and trim() strips those zero
        // characters before the lookup.
        String type = ((String) cmd).trim();
        // the command's position in the known command list selects the handler
        switch (Arrays.asList(WxRequestHandler2.TYPES).indexOf(type)) {

            case 0: // data offset from 5
                handleTableQuery(session, data, 5);
                break;
            case 1:
                try {
                    handleSoldOutQuery(session, data, 5);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;

            // This command is accepted but nothing is sent back.
            case 2:
                break;

            case 3:// data offset from 5

                handleLogin(session, data, 5);
                break;
            case 4:// data offset from 5
                handleMenuCheck(session, data, 5);
                break;
            case 5: // data offset from 5

                handleOpenTable(session, data, 5);
                break;
            case 6: // data offset from 5
                handleChangeTable(session, data, 5);

                break;

            case 7: // data offset from 5
                try {
                    handleQueryBill(session, data, 5);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;

            case 8: // data offset from 5
                handleReturnDish(session, data, 5);
                break;

            case 10: //  data offset from 5
                handleMergeTable(session, data, 5);
                break;
            case 11: //data offset from 5
                handleCancelTable(session, data, 5);

                break;
            case 12: // data offset from 5
                handleChangeTableHead(session, data, 5);
                break;
            case 13: // data offset from 5
                handlePrintBill(session, data, 5);
                break;
            case 14: // data offset from 5
                handleUrgeAll(session, data, 5);
                break;
            case 15: //data offset from 5
                handleUrgeDish(session, data, 5);
                break;
            case 16: // data offset from 5
                handleGiftDish(session, data, 5);
                break;
            // Handled inline as a gift: food code 18–22, then three skipped fields, a 4-byte
            // quantity at 44–47, and further skipped fields; it uses the same service call and ZC
            // replies as handleGiftDish.
            case 17: {
                int pos2 = 5;
                String devId = new String(Arrays.copyOfRange(data, pos2, pos2 += 3));
                pos2 += 2;
                String tableNo = new String(Arrays.copyOfRange(data, pos2, pos2 += 4));
                pos2 += 4;
                String foodCode = new String(Arrays.copyOfRange(data, pos2, pos2 += 5));
                pos2 += 1;
                new String(Arrays.copyOfRange(data, pos2, pos2 += 4));
                pos2 += 1;
                new String(Arrays.copyOfRange(data, pos2, pos2 += 14));
                pos2 += 1;

                String workIndex = new String(Arrays.copyOfRange(data, pos2, pos2 += 4));
                pos2 += 1;

                new String(Arrays.copyOfRange(data, pos2, pos2 += 4));
                pos2 += 1;
                new String(Arrays.copyOfRange(data, pos2, pos2 += 1));
                pos2 += 1;
                new String(Arrays.copyOfRange(data, pos2, pos2 += 12));
                pos2 += 9;
                new String(Arrays.copyOfRange(data, pos2, pos2 + 8));

                User op = null;
                if (sessionKey != null) {
                    op = deviceSessions.get(devId.trim());
                }
                if (op != null) {
                    OptionItem<String> vp = service.payWithDiscount(devId.trim(), tableNo.trim(), foodCode.trim(), Float.valueOf(workIndex.trim()), op);
                    String rsp2 = "ZC   " + devId + "\r\n"
                            + (vp.isSelected() ? tableNo.trim() + "台的" + foodCode + " 赠菜" + workIndex + "份成功！" : tableNo.trim() + "台的" + foodCode + " 赠菜" + workIndex + "份失败！") + "\r\n";
                    sendBytes(session, MemoBuilder.toBytes(rsp2));
                } else {

                    String rsp2 = "ZC   " + devId + "\r\n"
                            + tableNo.trim() + "台的" + foodCode + " 赠菜" + workIndex + "份失败！" + "\r\n";
                    sendBytes(session, MemoBuilder.toBytes(rsp2));
                }
                break;
            }
            case 18: // data offset from 5
                handleOrderSubmit(session, data, 5);
                break;

            // Unknown commands, and index 9 which has no case, get the command echoed with a
            // not-supported line ending in LF only.
            default:
                AppLog.warnFormat("other wx", "unsuport type %s", cmd);
                String rsp = cmd + " \n暂不支持该操作";
                sendBytes(session, MemoBuilder.toBytes(rsp));
                break;
        }
    }

    /**
     * Exports all five tables and sends them as one bundle; the names and sizes arrays pair with
     * the tables in the same order.
     */
    @Override
    public void reset() {
        try {
            byte[] dishs = exportDishTable();
            byte[] categorys = exportCategoryTable();
            byte[] tables = exportRoomTable();
            byte[] requirements = exportRequirementTable();
            byte[] reasons = exportReasonTable();
            // The buffer holds all five lengths, but with four one-byte overlaps the last four
            // bytes stay zero.
            byte[] allData = new byte[dishs.length + categorys.length + tables.length + requirements.length + reasons.length];
            // each following table starts one byte earlier, over the previous table's last byte
            System.arraycopy(dishs, 0, allData, 0, dishs.length);
            System.arraycopy(categorys, 0, allData, dishs.length - 1, categorys.length);
            System.arraycopy(tables, 0, allData, dishs.length + categorys.length - 1 - 1, tables.length);
            System.arraycopy(requirements, 0, allData, dishs.length + categorys.length + tables.length - 1 - 1 - 1, requirements.length);
            System.arraycopy(reasons, 0, allData, dishs.length + categorys.length + tables.length + requirements.length - 1 - 1 - 1 - 1, reasons.length);
            String[] fileNames = new String[]{"菜品表.txt", "菜品类别表.txt", "包房名称表.txt", "客户要求表.txt", "退菜理由表.txt"};
            // The first four sizes drop the overlapped byte, so the sizes sum to allData.length
            // minus 4; e.g. a 202-byte dish table is listed as 201 and the category table starts
            // at byte 201.
            int[] fileSizes = new int[]{dishs.length - 1, categorys.length - 1, tables.length - 1, requirements.length - 1, reasons.length};
            sendFileBundle(fileNames, fileSizes, allData, 0, allData.length);

        } catch (UnsupportedEncodingException e) {
            // On an encoding failure nothing is sent.
            e.printStackTrace();
        }
    }

    /**
     * Sends a header of file names and sizes and a body of raw table bytes, each gzipped and
     * Base64-encoded separately, in one log call on the connection without a session id.
     */
    public final void sendFileBundle(String[] fileNames, int[] fileSizes, byte[] buf, int offset2, int length) {
        ByteBuffer2 p = new ByteBuffer2(256);
        try {
            writeStringArray(p, fileNames);
            IoUtils.writeIntArray(p, fileSizes);
        } catch (Throwable e) {
            AppLog.error("ConnWXTaskFireJie", e);
        }

        byte[] p2 = p.getBuffer();

        // Only the first p.size() bytes are compressed, since the backing buffer can be longer
        // than the written data.
        ByteBuffer2 bufCompressed = Gzip.gzipCompressRange(p2, 0, p.size());

        ByteBuffer2 bufCompressed2 = Gzip.gzipCompressRange(buf, offset2, length);
        connection.log(164, 17, Base642.encodeBytes(bufCompressed), Base642.encodeBytes(bufCompressed2));
    }

    /**
     * Writes an int count (0 for null or empty), then for each entry a short GBK byte length and
     * the bytes; "菜品表.txt" is written as 10 followed by 10 bytes, and a null or empty entry as a 0
     * short.
     */
    public static void writeStringArray(DataWriter2 out, String[] strs) throws UnsupportedEncodingException {
        if (strs == null || strs.length <= 0) {
            out.writeInt(0);
        } else {

            out.writeInt(strs.length);
            for (int i = 0; i < strs.length; i++) {
                if (strs[i] == null || strs[i].length() < 1) {
                    out.writeShort(0);
                    continue;
                }
                byte[] inBytes = strs[i].getBytes("GBK");
                out.writeShort(inBytes.length);
                out.write(inBytes);
            }
        }

    }

    /**
     * Looks up a code's text through the service with the given length; a failed lookup yields ""
     * so callers can concatenate safely.
     */
    public final String lookupValue(String code, int len) {
        OptionItem<String> vp = service.getPrinterTemplate(code, len);
        return vp.isSelected() ? vp.getValue() : "";


    }

    /**
     * Splits the string into 3-character codes and concatenates the value looked up for each
     * non-blank code; returns "" when the trimmed length is not a multiple of 3.
     */
    public final String parseFoodCodes(String foodCodeTypeStrMix) {
        // Trimming before the length check means padding around the codes does not affect the
        // multiple-of-3 rule.
        foodCodeTypeStrMix = foodCodeTypeStrMix.trim();
        int length = foodCodeTypeStrMix.length();
        if (length % 3 == 0) {
            String foodCodeStrTmp = "";
            for (int i = 0; i < length; i += 3) {

                // Each 3-character group is trimmed, so "001 02" splits into "001" and "02".
                String foodCodeStr = foodCodeTypeStrMix.substring(i, i + 3).trim();
                // A blank group becomes -1 and is skipped; any other group must be numeric or
                // Integer.valueOf throws, and "000" is still looked up.
                int foodCode = Integer.valueOf(foodCodeStr.isEmpty() ? "-1" : foodCodeStr);
                if (foodCode != -1) {
                    // The trimmed text, not the parsed number, is passed on, so leading zeros
                    // survive in the lookup key.
                    foodCodeStrTmp += lookupValue(foodCodeStr, 4);
                }

            }
            return foodCodeStrTmp;
        } else {
            return "";
        }


    }
}
