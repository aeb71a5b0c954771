package unnamed;

public class RemoteClient extends AbstractServiceClient implements DataRepository2 {

    public RemoteClient(ClientSession session) {
        super(session);
    }

    @Override
    public NewDailySheet queryWithFilters(long startTime, long endTime, String[] filterFields, String[] filterValues, int filterCount) {
        String[] response = session.requestArray(42, new Object[]{158, 41, startTime, endTime, IoUtils.encodeStrings(filterFields), IoUtils.encodeStrings(filterValues), filterCount});
        if (response.length > 0) {
            return NewDailySheet.READER.readBase64(response[0], session.getVersion());
        }
        return null;
    }

    @Override
    public int countByName(String tableName) {
        return session.requestErrorCode(26, 158, 25, tableName);
    }

    @Override
    public int modifyBillInvoiceInfo(String billNo) {
        return session.requestErrorCode(60, 158, 59, billNo);
    }

    @Override
    public TimeRange3 queryRecords(long start, long end) {
        String[] response = session.requestArray(18, new Object[]{158, 17, start, end});
        if (response.length > 0) {
            return TimeRange3.DEFAULT.readBase64(response[0], session.getVersion());
        }
        return null;
    }

    @Override
    public SortableBillList queryByTime(long startDate, long endDate) {
        String[] response = session.requestArray(56, new Object[]{158, 55, startDate, endDate, 1});

        byte[] data = decodeBytes(response);
        if (data != null) {
            return SortableBillList.PROTOTYPE.readObject(new ByteBuffer2(data), session.getVersion());
        }
        return null;
    }

    /**
     * Reads the bill records that follow a list reply (the history handler's list): its values are
     * the field count, the bill count, the text length, the plain length and the length sent, and
     * the bytes sent are the records encrypted with the session key. lengths gets the field count
     * and the bill count; null when nothing follows or the data does not check out.
     */
    public final byte[] decodeBytesWithLength(String[] response, int[] lengths) {
        if (response.length < 5) {
            return null;
        }
        lengths[0] = NumericUtils.parseLeadingInt(response[0]);
        lengths[1] = NumericUtils.parseLeadingInt(response[1]);
        int plainLength = NumericUtils.parseLeadingInt(response[3]);
        int wireLength = NumericUtils.parseLeadingInt(response[4]);
        if (plainLength <= 0 || wireLength <= 0) {
            return null;
        }
        byte[] wire = new byte[wireLength];
        int ret = session.receiveBytes(wire, 0, wireLength);
        if (ret != 0) {
            session.setErrorCode(ret);
            return null;
        }
        CryptoHelper key = session.getAesKey();
        byte[] plain = key == null ? wire : key.decrypt(wire);
        if (plain == null || plain.length != plainLength) {
            session.setErrorCode(10010);
            return null;
        }
        return plain;
    }

    public final BillInfo[] parseBills(String[] response) {
        if (response.length > 2) {
            int version = session.getVersion();
            int[] splitIndexes = new int[2];
            byte[] parsed = decodeBytesWithLength(response, splitIndexes);

            BillInfo[] recods = null;

            if (parsed != null) {
                ByteBuffer2 buffer2 = new ByteBuffer2(parsed);
                int splitIndex = splitIndexes[1];
                recods = BillInfo.PROTOTYPE.readArray(buffer2, version, splitIndex);

                boolean nee = false;

                if (recods.length > 0 && recods[0] == null) {
                    nee = true;
                } else if (recods.length > 1 && recods[1] == null) {
                    nee = true;
                }

                if (nee) {
                    // old version
                    ByteBuffer2 buffer22 = new ByteBuffer2(parsed);
                    recods = BillInfo.PROTOTYPE.readArray(buffer22, 0x19, splitIndex);
                }
            }

            return recods;
        }
        return null;
    }

    @Override
    public BillInfo[] queryItems(long date1, long date2, int payed, int queryType, int readMore, String rid, String cid) {
        String[] response = session
                .requestArray(8, new Object[]{158, 7, date1, date2, payed, queryType, readMore, rid, cid});
        return parseBills(response);
    }

    @Override
    public BillInfo[] queryItemsWithType(long date1, long date2, int payed, int queryType, int readMore, String rid, String cid, int queryPermissionType, String areaSocketId) {

        String[] response = session.requestArray(8, new Object[]{
                158,
                7,
                date1, date2,
                payed, queryType, readMore, rid, cid, queryPermissionType, areaSocketId
        });

        return parseBills(response);
    }

    @Override
    public PayBill[] queryOrders(long start, long end, int state, int type, int filter, String lastOrderId, String lastStartTime) {
        String[] response = session.requestArray(72, new Object[]{158, 71, start, end, state, type, filter, lastOrderId, lastStartTime});

        byte[] data = decodeBytes(response);
        if (data != null) {
            return PayBill.INSTANCE.readArray(new ByteBuffer2(data), session.getVersion());
        }
        return null;
    }

    @Override
    public PayBill[] queryOrdersWithId(long start, long end, int state, int type, int filter, String lastOrderId, String lastStartTime, long queryId, String payId) {
        String[] response = session.requestArray(72, new Object[]{158, 71, start, end, state, type, filter, lastOrderId, lastStartTime, queryId, payId});

        byte[] data = decodeBytes(response);
        if (data != null) {
            return PayBill.INSTANCE.readArray(new ByteBuffer2(data), session.getVersion());
        }
        return new PayBill[0];
    }

    @Override
    public String[] findNames(String houseId, String matchTableName) {
        return session.requestArray(6, new Object[]{158, 5, houseId, matchTableName});
    }

    @Override
    public ServerOrder findTableByName(String tableName) {
        String[] response = session.requestArray(24, new Object[]{158, 23, tableName});
        byte[] data = decodeBytes(response);
        if (data != null) {
            return ServerOrder.READER.readObject(new ByteBuffer2(data), session.getVersion());
        }
        return null;

    }

    @Override
    public int insertEntry(int totalItemCount, long time, long seq, String serverId,String originTerminalId, int version) {
        return session.requestErrorCode(58, 158, 57,totalItemCount,time,seq,serverId,originTerminalId, version);
    }

    @Override
    public int saveRecord(PayBill rec) {
        return session.requestErrorCode(74, 158, 73, rec.toBase64(session.getVersion()), -1);
    }

    @Override
    public CallNumberResult findOneByName(String name) {
        String[] response = session.requestArray(76, 158, 75, name);
        if (response.length > 0) {
            return CallNumberResult.INSTANCE.readBase64(response[0], session.getVersion());
        }
        return null;
    }

    @Override
    public TimeRange3 getLatestRecord() {
        String[] response = session.requestArray(78, 158, 77);
        if (response.length > 0) {
            return TimeRange3.DEFAULT.readBase64(response[0], session.getVersion());
        }
        return null;
    }

    @Override
    public int print(int type, long startTime, long endTime, String arg1, String arg2, int way) {
        return session.requestErrorCode(36, 158, 35, type, startTime, endTime, arg1, arg2, way);
    }
}
