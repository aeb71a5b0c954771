/*
 * Handles a binary order request from a device session. Under the session's lock it checks the
 * payload, reads the table code and a two-byte serial, and replies with the stored earlier
 * response when that serial was already handled. Otherwise parseOrder decodes the header and the
 * food records into a ServerOrder. The order is then placed with the received money passed
 * separately, and the device gets a success text with the total or a failure text built from the
 * result code and the failing items. Success responses are stored under the serial, so a repeat is
 * answered without placing the order again.
 */
package unnamed;

import java.io.EOFException;
import java.util.Map;

public class OrderFoodProcess extends ServiceProcess {

    public OrderFoodProcess(PosApi host) {
        this(host, 39);
    }

    public OrderFoodProcess(PosApi host, int orderFood) {
        super(host, orderFood);
    }

    @Override
    public void handle(MessageData request, MessageRouter host, DeviceSession teInfo) {
        // processOrder runs entirely between acquireLock and releaseLock, and the release sits in
        // finally so an exception still reaches it.
        teInfo.acquireLock();
        try {
            processOrder(request, host, teInfo);
        } finally {
            teInfo.releaseLock();
        }
    }

    private static final String TAG = "OrderFoodProcess";

    public final void processOrder(MessageData request, MessageRouter host, DeviceSession teInfo) {
        byte[] data = request.getData();
        // 19 bytes is the smallest header parseOrder reads: table code, serial, food count and
        // memo fill bytes 0 to 18.
        if (data == null || data.length < 19) {
            host.sendNamed(request, "下单失败，解析菜品信息失败", false);
            return;
        }
        // 前4字节为桌号，第5、6字节为订单流水号（低位在前）
        String tableCode = getString(data, 0, 4);
        String tableName = stats.buildTicket(teInfo, tableCode);

        // Little-endian unsigned 16-bit serial: bytes 0x34, 0x12 give 0x1234 = 4660.
        int serial = (data[4] & 0xff) | ((data[5] & 0xff) << 8);
        // A serial already recorded for this session is a repeat; the saved response is sent again
        // and nothing is placed.
        PaymentSession os = teInfo.findDish(serial);
        if (os != null) {
            AppLog.infoFormat(TAG, "skip process orderFoodSerial=%d tableName=%s teId=%d userId=%s",
                    serial, tableName, teInfo.getIdByte(), teInfo.getUser().getName());
            host.send(os.getSession());
            return;
        }
        ServerOrder order = parseOrder(data, teInfo, serial, tableName);
        if (order == null) {
            host.sendNamed(request, toTableName(tableName) + "下单失败，解析菜品信息失败", false);
        } else {
            // The parsed received money travels in needMony. It is taken out and passed to
            // placement separately, and the order's field is zeroed first.
            float receiveMoney = order.getNeedMony();
            order.setNeedMony(0);
            StringBuilder errorSerials = new StringBuilder();
            int result = stats.placeTeOrderWithRate(
                    teInfo,
                    errorSerials,
                    order, receiveMoney
            );

            MessageData response = null;
            if (result == 0) {
                response = host.sendNamed(request, toTableName(tableName) + "下单成功\r\n\r\n总计金额："
                        + NumericUtils.formatDoubleTwoDecimals(order.getMoney()) + "元",
                        true);
                if (response != null) {
                    teInfo.addDish(serial, response);
                } else {
                    AppLog.error(TAG, "response==null");
                }
            } else {
                String foodError = buildErrorMessage(result, errorSerials);
                host.sendNamed(request, toTableName(tableName) + "下单失败，" + ErrorMessages.getErrorMessage(result) + foodError, false);
            }
            JsonObject2 msg = new JsonObject2();
            msg.putBoolean("result", result == 0);
            OrderRequestHelper.sendOrder(EcoCardRegistry.ecoCard32);
        }
    }

    public String buildErrorMessage(int result, StringBuilder errorSerials) {
        String foodError;
        // For these two result codes, errorSerials holds a single food id, shown with the dish
        // name when one is found; for any other code the collected serials are listed as they are.
        if (result == 10116 || result == 10179) {
            String serial = errorSerials.toString();
            String foodName;
            Dish fi = stats.findFoodById(serial);
            if (fi != null) {
                foodName = fi.getName() + "[" + serial + "]";
            } else {
                foodName = serial;
            }
            foodError = ",数量不足菜品为(" + foodName + ")";
        } else {
            if (errorSerials.length() > 0) {
                foodError = ",错误菜品编号为" + errorSerials.toString();
            } else {
                foodError = "";
            }
        }
        return foodError;
    }


    public final ServerOrder parseOrder(byte[] data, DeviceSession teInfo, int orderFoodSerial, String tableName) {
        // Layout: byte 6 is the food count and bytes 7-18 the memo, then optionally 6 bytes of
        // received money and 9 bytes of needed money (bytes 19-33) before the food records. The
        // money block is assumed present only when both values parse as positive, which moves the
        // records to byte 34.
        int foodNum = data[6] & 0xff;
        int index = 19;
        String beizhu = getString(data, 7, 12);
        float receiveMoney = NumericUtils.parseLeadingFloat(getString(data, 19, 6));
        float needMoney = NumericUtils.parseLeadingFloat(getString(data, 25, 9));
        if (!(receiveMoney > 0 && needMoney > 0)) {
            receiveMoney = 0;
        } else {
            index += 15;
        }
        User ui = teInfo.getUser();
        AppLog.verboseFormat(TAG, "teOrder userId=%s userName=%s teId=%d tableName=%s serial=%d foodCount=%d memo='%s' receiveMoney=%f needMoney=%f",
                ui.getName(), ui.getDisplayName(), teInfo.getId(), tableName, orderFoodSerial, foodNum, beizhu, receiveMoney, needMoney);
        ByteBuffer2 xbuf = new ByteBuffer2(data);
        xbuf.setPos(index);
        ServerOrder order = readFoods(xbuf, foodNum);
        // If reading from byte 34 fails, or (without combos) yields a count different from the
        // header's, the records are read again from byte 19 as if no money block existed, and the
        // received money is discarded.
        if (order == null || (order.getComboFoods() == null && foodNum != ArrayUtils3.sizeOfObjects(order.getFoods()))) {
            // 回滚，按不含receiveMoney、needMoney的格式重新解析
            if (index == 34) {
                xbuf.setPos(19);
                order = readFoods(xbuf, foodNum);
                receiveMoney = 0;
            }
        }
        if (order != null) {
            order.setTableId(tableName);
            order.setCardId(tableName);
            order.setMemo(stats.getTicketTemplate(beizhu));
            order.setNeedMony(receiveMoney);
        }
        return order;
    }

    public final String readFoodRecord(OrderDetail2 fp, ByteBuffer2 xbuf, StringList foodCodes) throws EOFException {
        // Each record is a 5-byte food id, a 4-byte quantity text, one option byte, a 2-byte
        // splicing id, two 4-byte ints and a length-prefixed name. An extra specification index
        // byte follows only when foodCodes is non-null, so record length depends on
        // stats.isDetailed(), and a mismatch with the sender shifts every later record.
        fp.setFoodId(xbuf.readString(5));
        fp.setNum(NumericUtils.parseLeadingFloat(xbuf.readString(4)));
        fp.setOption(xbuf.read() == 1 ? 1 : 0);
        String splicingId = xbuf.readString(2);
        fp.setCount(xbuf.readInt(4));// num2
        // readFoods moves the value stored here out as the people count and resets it to zero.
        fp.setDiscountRate(xbuf.readInt(4));// eiPepole
        int len = xbuf.read();
        String albumFoodName = xbuf.readString(len);

        if (foodCodes != null) {
            int albumFoodIndex = xbuf.read();

            Dish fi = stats.findFoodById(fp.getFoodId());
            if (fi != null) {
                PriceOption[] specifications = fi.getSpecifications();
                if (specifications != null && albumFoodIndex >= 0 && albumFoodIndex < specifications.length) {
                    fp.setSpecification(specifications[albumFoodIndex]);
                }
                applyFoodName(albumFoodName, fi, fp, foodCodes);
            } else {
                fp.setMethod(stats.getTicketTemplate(albumFoodName));
            }
        } else {
            fp.setMethod(stats.getTicketTemplate(albumFoodName));
        }

        return splicingId;
    }

    public ServerOrder readFoods(ByteBuffer2 xbuf, int foodCount) {
        AppLog.debugFormat(TAG, "readFood index=%d foodCount=%d data=%s", xbuf.getPos(), foodCount, NumericUtils.bytesToHexWithComma(xbuf.getBytes()));
        WxFoodArgProcess handler = new WxFoodArgProcess();
        int index = xbuf.getPos();
        StringList foodCodes = null;
        if (stats.isDetailed()) {
            foodCodes = new StringList();
        }
        int eiPepole = 0;
        for (int i = 0; i < foodCount; i++) {
            OrderDetail2 fp = new OrderDetail2();
            try {
                String splicingId = readFoodRecord(fp, xbuf, foodCodes);
                eiPepole = fp.getDiscountRate();
                fp.setDiscountRate(0);
                handler.process(splicingId, fp, null, null);
            } catch (Exception e) {
                // A failure while reading from byte 34 returns null so parseOrder can retry from
                // byte 19. At any other start the error is logged and the loop continues from
                // wherever the buffer stopped.
                if (index == 34) {
                    return null;
                } else {
                    AppLog.error(TAG, e);
                }
            }
        }
        handler.flushComboFoods();

        ServerOrder order = handler.buildOrderFood();
        // Only the last record's value survives the loop, so the people count comes from the final
        // food.
        order.setPeople(eiPepole);
        return order;
    }

    public final void applyFoodName(String codesStr, Dish fi, OrderDetail2 fp, StringList foodCodes) {
        // 特殊处理
        if (fi.hasPractices() && foodCodes != null && codesStr != null && codesStr.length() > 2) {
            // Reached only for dishes with practices, in detailed mode, with text longer than two
            // characters; a leading digit then marks it as a code string, and anything else falls
            // through to a plain method text.
            char c = codesStr.charAt(0);
            if (c >= '0' && c <= '9') {
                decodeFoodCodes(fp, fi, codesStr, foodCodes);
                return;
            }
        }
        fp.setMethod(stats.getTicketTemplate(codesStr));
    }

    public final void decodeFoodCodes(OrderDetail2 fp, Dish fi, String codesStr, StringList foodCodes) {
        // Input is split into 3-character codes, and a leftover one or two characters is ignored:
        // length 7 gives two codes. Codes found in settings go to foodCodes. The rest are looked
        // up in the shop config, falling back to their leading integer, and are joined with commas
        // into the method text.
        int numberOfFoods = codesStr.length() / 3;
        StringBuilder sb = new StringBuilder();
        foodCodes.clear();
        Map<String, String> codes = stats.getSettings();
        for (int i = 0, k = 0; i < numberOfFoods; i++, k += 3) {
            String codeStr = codesStr.substring(k, k + 3);
            String code = codes.get(codeStr);
            if (code != null) {
                foodCodes.add(code);
            } else {
                code = stats.getShopConfig(codeStr);
                if (code == null || code == codeStr) {
                    code = String.valueOf(NumericUtils.parseLeadingInt(codeStr));
                    code = stats.getShopConfig(code);
                }
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(code);
            }
        }
        // the first known code names the specification; none gives the default one
        PriceOption ms = fi.findSpecificationByName(foodCodes.size() > 0 ? foodCodes.get(0) : null);
        fp.setSpecification(ms);
        fp.setMethod(sb.toString());
    }

}
