/*
 * A client that talks to the peer through the inherited session. Each request sends a request
 * code, then 155, then a second code one lower than the request code, then the arguments. The
 * method either returns the session's integer error code or parses the returned strings. Many
 * booleans are sent as "1"/"0" strings, and structured objects as base64 or Saveable2 strings
 * built for session.getVersion(). getTableOrders is the only call that also receives a binary
 * block: it decrypts the block with the session's AES key, gunzips it, parses it into table
 * orders, and sorts them with this class's compare.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;

public class ServiceClientImpl extends AbstractServiceClient implements ReaderDevice2, Comparator<TableOrderInfo> {

    public ServiceClientImpl(ClientSession session) {
        super(session);
    }

    @Override
    public String buildKey(String text, int number, String text2, float value, String text3) {
        // Any reply other than exactly one string, including an empty reply, is reported as null.
        String[] values = session.requestStrings(12, new Object[]{155, 11, text, number, text2, value, text3});
        return values.length == 1 ? values[0] : null;
    }

    @Override
    public int updateText(String text, String text2) {
        return session.requestErrorCode(16, 155, 15, text, text2);
    }

    @Override
    public int modifyRecord(String text, String text2, float value, String text3, boolean flag, boolean flag2) {
        // Both flags are sent as "1"/"0" strings after the float and text3.
        return session.requestErrorCode(46, 155, 45, text, text2, value, text3, flag ? "1" : "0", flag2 ? "1" : "0");
    }

    @Override
    public int deleteRecord(String text, String text2) {
        // Request 22 is shared by three calls that differ only in the fourth value: 4 here, 3 in
        // removeEntry, and 1 in openOrder.
        return session.requestErrorCode(22, 155, 21, 4, text, text2);
    }

    @Override
    public int removeEntry(String text, String text2) {
        return session.requestErrorCode(22, 155, 21, 3, text, text2);
    }

    @Override
    public int verifyPair(String text, String text2) {
        return session.requestErrorCode(18, 155, 17, text, text2);
    }

    @Override
    public int urgeFood(String text) {
        // Sends a trailing int 1 where the other request-22 calls send a second string.
        return session.requestErrorCode(22, 155, 21, 1, text, 1);
    }

    @Override
    public int closeOrder(String text) {
        return session.requestErrorCode(20, 155, 19, text);
    }

    @Override
    public int lockOrder(String text) {
        return session.requestErrorCode(24, 155, 23, text);
    }

    @Override
    public int payOrder(String text) {
        return session.requestErrorCode(94, 155, 93, text);
    }

    @Override
    public String[] listItems(String text, OrderParams params) {
        // A null params is sent as an empty string instead of being serialized.
        return session.requestStrings(52, new Object[]{155, 51, text, params == null ? "" : Saveable2.saveableToString(session.getVersion(), params)});
    }

    @Override
    public int returnFood(String text, String text2, float value, String text3, boolean flag, boolean flag2) {
        return session.requestErrorCode(32, 155, 31, text, text2, value, text3, flag ? "1" : "0", flag2 ? "1" : "0");
    }

    @Override
    public String[] readPair(String text, String text2) {
        return session.requestStrings(66, new Object[]{155, 65, text, text2});
    }

    @Override
    public int cancelFreeDish(String text, String text2, float value, boolean flag, boolean flag2) {
        return session.requestErrorCode(74, 155, 73, text, text2, value, flag ? "1" : "0", flag2 ? "1" : "0");
    }

    @Override
    public int updateRate(String text, String text2, float value) {
        return session.requestErrorCode(88, 155, 87, text, text2, value);
    }

    @Override
    public TableOrderInfo[] getTableOrders(int flags) {
        // The reply header holds five numeric strings: data format version, record count, plain
        // length, gzip length and encrypted length. Any other count yields an empty array.
        String[] values = session.requestStrings(14, new Object[]{155, 13, flags});
        if (values.length == 5) {
            int dataVer = NumericUtils.parseLeadingInt(values[0]);
            int dataSize = NumericUtils.parseLeadingInt(values[1]);
            int dataLength = NumericUtils.parseLeadingInt(values[2]);
            int gzipLength = NumericUtils.parseLeadingInt(values[3]);
            int encLength = NumericUtils.parseLeadingInt(values[4]);
            AppLog.infoFormat("ServiceClientImpl", "table dataLeng=%d gzipLeng=%d encLen=%d count=%d", dataLength, gzipLength, encLength, dataSize);
            // Exactly encLength bytes are then read from the session, and a receiveBytes result of
            // 0 is treated as success.
            byte[] bytes = new byte[encLength];
            // A record count of 0 or less skips decryption entirely and falls through to the empty
            // array.
            if (session.receiveBytes(bytes, 0, encLength) == 0 && dataSize > 0) {
                bytes = session.getAesKey().decrypt(bytes);
                // The decrypted size must equal the announced gzip length, and after gunzip the
                // buffer length must equal dataLength. Any mismatch returns the empty array
                // instead of parsing.
                if (bytes != null && bytes.length == gzipLength) {
                    ByteBuffer2 dataInput = Gzip.gunzipToBuffer(bytes);
                    if (dataInput != null) {
                        try {
                            if (dataInput.getDataLength() == dataLength) {
                                try {
                                    // Records are read field by field in the sender's order. If
                                    // any read throws, the error is logged and the empty array is
                                    // returned, never a partial result.
                                    TableOrderInfo[] result = new TableOrderInfo[dataSize];
                                    for (int i = 0; i < result.length; ++i) {
                                        TableOrderInfo info = new TableOrderInfo();
                                        result[i] = info;
                                        info.setOrderId(dataInput.readUTF());
                                        info.setAreaId(dataInput.readUTF());
                                        info.setName(dataInput.readUTF());
                                        info.setDisplayName(dataInput.readUTF());
                                        info.setWaiter(dataInput.readUTF());
                                        info.setState(dataInput.readUnsignedShort());
                                        info.setNum(dataInput.readUnsignedShort());
                                        info.setUseNum(dataInput.readUnsignedShort());
                                        info.setStartTime(dataInput.readLong());
                                        info.setMoney(dataInput.readFloat());
                                        // Optional fields depend on dataVer: above 10 adds the
                                        // timeout size, above 11 a deposit, and above 12 the first
                                        // start time. For example, dataVer 11 reads the timeout
                                        // size but no deposit, and firstStartTime is copied from
                                        // startTime.
                                        if (dataVer > 10) {
                                            info.setTimeOutSize(dataInput.readInt());
                                        }
                                        if (dataVer > 11) {
                                            info.setDeposit(Deposit.EMPTY.readCheckObject(dataInput));
                                        }
                                        if (dataVer > 12) {
                                            info.setFirstStartTime(dataInput.readLong());
                                        } else {
                                            info.setFirstStartTime(info.getStartTime());
                                        }
                                        // The request flags also add trailing fields to each
                                        // record: flag 8 adds a TablePreInfo array and flag 16
                                        // adds the open type. For example, flags 24 reads both and
                                        // flags 0 reads neither.
                                        if ((flags & 8) > 0) {
                                            info.setTablePreInfo(TablePreInfo.EMPTY.readArray(dataInput, session.getVersion()));
                                        }
                                        if ((flags & 16) > 0) {
                                            info.setOpenType(dataInput.readInt());
                                        }
                                    }
                                    // Sorts in place using compare below, which orders by the
                                    // leading integer in each table name.
                                    Arrays.sort(result, this);
                                    return result;
                                } catch (Throwable e) {
                                    AppLog.error("ServiceClientImpl", e);
                                }
                            }
                        } finally {
                            // Once the gunzipped buffer exists it is closed on every path,
                            // including a length mismatch or a parse error.
                            IoUtils.closeQuietly(dataInput);
                        }
                    }
                }
            }
        }
        return new TableOrderInfo[0];
    }

    @Override
    public int submitOrder(final ServerOrder order) {
        return session.requestErrorCode(114, 155, 113, order.toBase64(session.getVersion()));
    }

    @Override
    public CustomerRecord findOrder(final String text) {
        final String[] values = session.requestStrings(120, new Object[]{155, 119, text});
        // When toBytes yields bytes, they are read as a versioned CustomerRecord. Otherwise the
        // returned strings are kept as names on a blank CustomerRecord.
        byte[] b1 = decodeBytes(values);
        if (b1 != null) {
            return CustomerRecord.EMPTY.readObject(new ByteBuffer2(b1), session.getVersion());
        }
        CustomerRecord orderInfo = new CustomerRecord();
        orderInfo.setNames(values);
        return orderInfo;
    }

    @Override
    public CloudNetInfo getNetInfo() {
        String[] values = session.requestStrings(124, new Object[]{155, 123});
        // Only the first string is decoded; a null or empty reply gives null.
        if (values != null && values.length > 0) {
            return CloudNetInfo.DEFAULT.readBase64(values[0], session.getVersion());
        }
        return null;
    }

    @Override
    public int updateCount(String text, int number, String text2) {
        return session.requestErrorCode(60, 155, 59, text, number, text2);
    }

    @Override
    public int updatePrice(String text, String text2, double value) {
        return session.requestErrorCode(38, 155, 37, text, text2, value);
    }

    @Override
    public DutyInfo loadDuty(String text, boolean flag, boolean flag2, boolean flag3) {
        // A literal 1 is sent between text and the three flags, and the flags are sent as
        // booleans, not "1"/"0".
        final String[] values = session.requestStrings(56, new Object[]{155, 55, text, 1, flag, flag2, flag3});
        if (values.length == 1) {
            return DutyInfo.TEMPLATE.readBase64(values[0], session.getVersion());
        }
        return null;
    }

    @Override
    public int submitDuty(String text, String text2, float value, float value2, String text3, boolean flag, boolean flag2, boolean flag3, int number) {
        // Only flag is converted to "1"/"0"; flag2 and flag3 are passed as booleans, and number
        // follows them.
        return session.requestErrorCode(40, 155, 39, text, text2, value, value2, text3, flag ? "1" : "0", flag2, flag3, number);
    }

    @Override
    public int addDutyPayment(String text, Duty duty, float value) {
        return session.requestErrorCode(940, 155, 939, text, duty.toBase64(session.getVersion()), value);
    }

    @Override
    public int uploadDeviceInfo(String text, boolean flag, String text2) {
        return session.requestErrorCode(122, 155, 121, text, flag, text2);
    }

    @Override
    public String[] splitItems(String text) {
        return session.requestStrings(44, new Object[]{155, 43, text});
    }

    @Override
    public String[] collectItems(String text, OrderParams params) {
        return session.requestStrings(48, new Object[]{155, 47, text, Saveable2.saveableToString(session.getVersion(), params)});
    }

    @Override
    public BillCalcResult calculateBill(final String text, final OrderParams params, final int number, final boolean flag) {
        final String[] values = session.requestStrings(50, new Object[]{155, 49, text, Saveable2.saveableToString(session.getVersion(), params), number, flag});
        // A null reply, or one with fewer than two strings, yields null. Otherwise the cursor
        // consumes values strictly in order, so the setter sequence below must match the reply's
        // field order.
        if (values != null && values.length > 1) {
            final BillCalcResult billResult = new BillCalcResult();
            final StringArrayCursor cursor = new StringArrayCursor(values);
            billResult.setNeed(cursor.nextDouble());                   // 应收
            billResult.setDiscount(cursor.nextDouble());               // 套餐折扣
            billResult.setWipe(cursor.nextDouble());                   // 抹零
            billResult.setVipDiscount(cursor.nextDouble());            // VIP折扣
            billResult.setPartDiscount(cursor.nextDouble());           // 部分折扣
            billResult.setFullDiscount(cursor.nextDouble());           // 全单折扣
            billResult.setSingleDiscount(cursor.nextDouble());         // 单品折扣
            billResult.setServiceCharge(cursor.nextDouble());          // 服务费
            billResult.setGift(cursor.nextDouble());                   // 赠送额
            billResult.setMinMoney(cursor.nextDouble());               // 最低消费未达标
            billResult.setTimeDiscountMoney((float) cursor.nextDouble()); // 时价折扣
            // The twelfth value (index 11) is read and discarded so that the coupon fields that
            // follow line up.
            cursor.nextDouble();
            billResult.setCouponVipDiscount(cursor.nextDouble());      // vip券折扣
            billResult.setCouponPartDiscount(cursor.nextDouble());     // 抵用券折扣
            billResult.setCouponFullDiscount(cursor.nextDouble());     // 赠送券折扣
            billResult.setCouponSingleDiscount(cursor.nextDouble());   // 菜品券折扣
            billResult.setCouponServiceCharge(cursor.nextDouble());    // 服务费券折扣
            billResult.setRoundedWipe(cursor.nextDouble());            // 取整抹零
            billResult.setSystemWipeMoney(cursor.nextDouble());        // 套餐抹零
            billResult.setNeedSystemWipeMoney(cursor.nextDouble());    // 套餐应收
            // The total payable is the twenty-first value (index 20).
            billResult.setTotalPayable(cursor.nextDouble());
            return billResult;
        }
        return null;
    }


    @Override
    public int deleteById(int number) {
        return session.requestErrorCode(54, 155, 53, number);
    }

    @Override
    public int compare(TableOrderInfo o1, TableOrderInfo o2) {
        // Orders by the leading integer parsed from each name. For example, names "3" and "12"
        // give 3 - 12 = -9, so table 3 sorts first.
        return NumericUtils.parseLeadingInt(o1.getName()) - NumericUtils.parseLeadingInt(o2.getName());
    }

    @Override
    public int cancelReturnDish(String text, String text2, float value, boolean flag, boolean flag2) {
        // Writing !flag2 ? "0" : "1" gives the same mapping as flag2 ? "1" : "0".
        return session.requestErrorCode(96, 155, 95, text, text2, value, flag ? "1" : "0", !flag2 ? "0" : "1");
    }

    @Override
    public int addRecord(String text, String text2, String text3, float value, boolean flag) {
        return session.requestErrorCode(68, 155, 67, text, text2, text3, value, flag ? "1" : "0");
    }

    @Override
    public String findName(final int number) {
        final String[] values = session.requestStrings(64, new Object[]{155, 63, number});
        // An empty reply gives an empty string rather than null.
        return values.length > 0 ? values[0] : "";
    }

    @Override
    public int updateName(int number, String text) {
        return session.requestErrorCode(62, 155, 61, number, text);
    }

    @Override
    public byte[] encodeParams(final String text, final OrderParams params) {
        // Sends the same request as listItems plus a trailing 1, and turns the reply strings into
        // bytes with decodeBytes instead of returning them.
        final String[] values = session.requestStrings(52, new Object[]{155, 51, text, params == null ? "" : Saveable2.saveableToString(session.getVersion(), params), 1});
        return decodeBytes(values);
    }

    @Override
    public int modifyNum(String text, String text2, float value) {
        return session.requestErrorCode(86, 155, 85, text, text2, value);
    }

    @Override
    public int setFlagWithValue(String text, boolean flag, String text2, float value) {
        return session.requestErrorCode(90, 155, 89, text, flag ? "1" : "0", text2, value);
    }

    @Override
    public int setFlagWithList(String text, boolean flag, String[] items) {
        // The items are packed by IoUtils.encodeStrings into a single argument.
        return session.requestErrorCode(92, 155, 91, text, flag ? "1" : "0", IoUtils.encodeStrings(items));
    }

    @Override
    public String[] listServerItems(ServerOrder order, boolean flag) {
        final String[] values = session.requestStrings(28, new Object[]{155, 27, order.toBase64(session.getVersion()), flag});
        // An empty reply is turned into null.
        return values.length > 0 ? values : null;
    }

    @Override
    public String formatAmount(int number, float value) {
        final String[] values = session.requestArray(98, 155, 97, number, value);
        // A null reply from requestArray is handled and gives null.
        return values != null && values.length > 0 ? values[0] : null;
    }

    @Override
    public int releaseEntry(String text, String text2) {
        return session.requestErrorCode(100, 155, 99, text, text2);
    }

    @Override
    public int updateAmount(String text, float value, String text2) {
        return session.requestErrorCode(102, 155, 101, text, value, text2);
    }

    @Override
    public String[] listNames(int number) {
        return session.requestStrings(104, new Object[]{155, 103, number});
    }

    @Override
    public int removeAll(String[] items) {
        // Shares request 24 with lockOrder but sends a leading true and the encoded items.
        return session.requestErrorCode(24, 155, 23, true, IoUtils.encodeStrings(items));
    }

    @Override
    public CustomerRecord getOrder(final String text) {
        final String[] values = session.requestStrings(108, new Object[]{155, 107, text});
        byte[] b1 = decodeBytes(values);
        if (b1 != null) {
            // Unlike findOrder, a reply that decodeBytes cannot turn into bytes gives null, not a
            // blank record.
            return CustomerRecord.EMPTY.readObject(new ByteBuffer2(b1), session.getVersion());
        }
        return null;
    }

    @Override
    public int prePrintDuty(float value) {
        return session.requestErrorCode(136, 155, 135, value);
    }

    @Override
    public CustomerRecord loadOrder(final ServerOrder order, final boolean flag) {
        final String[] values = session.requestStrings(110, new Object[]{155, 109, order.toBase64(session.getVersion()), flag});
        // The first string is decoded only when the session's error code is 0. Otherwise the
        // returned strings, which may be null, are stored as names on a blank CustomerRecord.
        if (session.getErrorCode() == 0 && values != null && values.length > 0) {
            return CustomerRecord.EMPTY.readBase64(values[0], session.getVersion());
        } else {
            CustomerRecord orderInfo = new CustomerRecord();
            orderInfo.setNames(values);
            return orderInfo;
        }
    }

    public VersionedPayload[] loadItems(final int version, final int[] numbers) {
        // The numbers are sent as one comma-joined string, for example {1, 2, 3} as "1,2,3".
        // decodeBuffer turns the reply into a buffer, which is read as a VersionedPayload array.
        final String[] values = session.requestStrings(106, new Object[]{155, 105, version,
                NumericUtils.joinIntsWithComma(numbers)});
        return VersionedPayload.PROTOTYPE.readArray(decodeBuffer(values), session.getVersion());
    }

    @Override
    public int changeRecord(String text, String text2, float value, String text3, boolean flag, boolean flag2) {
        // The flags follow the same "1"/"0" mapping as modifyRecord.
        return session.requestErrorCode(112, 155, 111, text, text2, value, text3, flag ? "1" : "0", !flag2 ? "0" : "1");
    }

    @Override
    public DataAccessor getAccessor(int[] numbers) {
        // Uses the version reported by getRow(). A null array from loadItems gives a null
        // accessor.
        final VersionedPayload[] items = loadItems(getRow().getVersion(), numbers);
        return items == null ? null : new DataAccessor(items);
    }
}
