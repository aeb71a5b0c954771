/*
 * Serves command group "145" on a data channel, managing promotions and service charges held in
 * the registry's PayModule. The overridden add, del, modify, list and count work on promotions.
 * subProcess routes the extra codes 11, 13, 15, 17 and 19 to service-charge operations and passes
 * any other code to the superclass. Each handler first calls checkPermission and, if that fails,
 * returns cxt.getLineCount() without touching the store. A store result of 0 is replaced by a
 * reply code specific to the operation before sending; any other result is forwarded unchanged.
 */
package unnamed;

public class DiscountHandler extends SubCommandHandler {

    public final PayModule discountStore;

    public DiscountHandler(ModuleRegistry registry) {
        super("145", registry);

        // Fetched once at construction; every operation method below uses this same store.
        this.discountStore = registry.getPayModule();
    }

    public final Promotion parseDiscount(StringList reader, boolean modify) {
        // Token 0 is skipped, and fields are then read strictly in sequence. The sender must
        // therefore order them exactly as below, with the id first only when modify is true.
        reader.setReadIndex(1);
        Promotion discount = new Promotion();

        if (modify) {
            discount.setUniqueId(reader.readString());
        }

        discount.setName(reader.readString());
        discount.setType(reader.readInt());
        discount.setStartTime(reader.readLong());
        discount.setEndTime(reader.readLong());
        discount.setMemo(reader.readString());
        discount.setState(reader.readInt());

        // The details token is a gzipped payload decoded by loadItems, which yields null on any
        // decode or format problem.
        String details = reader.readString();
        discount.setDetails(loadItems(details));

        discount.setPermission(reader.readInt());

        return discount;
    }

    @Override
    public int add(PrintContext2 cxt, DataChannel channel, StringList reader) {
        // The last argument is 7 here and 8 in modify, which reads one extra leading field, the
        // promotion id.
        if (!checkPermission(cxt, channel, 402, reader, 7)) {
            return cxt.getLineCount();
        }

        Promotion discount = parseDiscount(reader, false);
        int code = discountStore.addDiscount(discount);
        if (code == 0) {
            code = 2;
        }
        return channel.sendMsg(code);
    }

    public final int getTotal(PrintContext2 cxt, DataChannel channel, StringList reader) {
        if (!checkPermission(cxt, channel, 900, reader, 0)) {
            return cxt.getLineCount();
        }

        return channel.sendMsg(12, discountStore.getServiceChargeCount());
    }

    public final int queryItems(PrintContext2 cxt, DataChannel channel, StringList reader) {
        if (!checkPermission(cxt, channel, 900, reader, 2)) {
            return cxt.getLineCount();
        }

        // Start and count come from tokens 1 and 2 via parseLeadingInt; a null or empty result is
        // answered with code 14 and four zeros instead of an array.
        int start = NumericUtils.parseLeadingInt(reader.get(1));
        int count = NumericUtils.parseLeadingInt(reader.get(2));
        ServiceCharge[] items = discountStore.listServiceCharges(start, count);
        final int l = items == null ? 0 : items.length;
        if (l > 0) {
            return channel.sendSaveableArray(14, items, cxt.getVersion());
        } else {
            return channel.sendMsg(14, 0, 0, 0, 0);
        }
    }

    @Override
    public int count(PrintContext2 cxt, DataChannel channel, StringList reader) {
        if (!checkPermission(cxt, channel, 900, reader, 0)) {
            return cxt.getLineCount();
        }

        return channel.sendMsg(10, discountStore.getDiscountCount());
    }

    public final int updateItemBase64(PrintContext2 cxt, DataChannel channel, StringList reader) {
        if (!checkPermission(cxt, channel, 700000, reader, 1)) {
            return cxt.getLineCount();
        }

        String base64 = reader.get(1);
        // Decoding uses the context's version. If it yields null, the store is skipped and 10008
        // is sent; a store result of 0 is sent as 20.
        ServiceCharge item = ServiceCharge.INSTANCE.readBase64(base64, cxt.getVersion());
        int result;
        if (item != null) {
            result = discountStore.updateServiceCharge(item);
        } else {
            result = 10008;
        }
        if (result == 0) {
            result = 20;
        }
        return channel.sendMsg(result);
    }

    @Override
    public int del(PrintContext2 cxt, DataChannel channel, StringList reader) {
        if (!checkPermission(cxt, channel, 402, reader, 1)) {
            return cxt.getLineCount();
        }

        String uuid = reader.get(1);
        int result = discountStore.removeDiscount(uuid);
        if (result == 0) {
            result = 4;
        }
        return channel.sendMsg(result);
    }

    public final int deleteItemByNumber(PrintContext2 cxt, DataChannel channel, StringList reader) {
        if (!checkPermission(cxt, channel, 700000, reader, 1)) {
            return cxt.getLineCount();
        }

        // The id is parsed as a long, unlike del, which passes its token to removeDiscount as a
        // string.
        long uuid = NumericUtils.parseLeadingLong(reader.get(1));
        int result = discountStore.removeServiceCharge(uuid);
        if (result == 0) {
            result = 18;
        }
        return channel.sendMsg(result);
    }

    @Override
    public int list(PrintContext2 cxt, DataChannel channel, StringList reader) {
        if (!checkPermission(cxt, channel, 900, reader, 2)) {
            return cxt.getLineCount();
        }
        int start = NumericUtils.parseLeadingInt(reader.get(1));
        int limit = NumericUtils.parseLeadingInt(reader.get(2));
        Promotion[] discountList = discountStore.listDiscounts(start, limit);
        final int l = discountList == null ? 0 : discountList.length;
        if (l > 0) {
            // Two buffers are needed: src holds the serialized array and dst receives the gzip
            // output. The finally block closes both on every return path, including the early one.
            ByteBuffer2 src = ByteBuffer2.allocate();
            ByteBuffer2 dst = ByteBuffer2.allocate();
            try {
                try {
                    Saveable2.writeSaveableArray(src, discountList, cxt.getVersion());
                } catch (Throwable e) {
                    AppLog.error("DisCountHandler", e);
                    // A serialization failure is reported with the same header shape as an empty
                    // list, so the peer sees zero items.
                    return channel.sendMsg(8, 10, 0, 0, 0, 0);
                }
                final int srcSize = src.size();
                ByteBuffer2 compressed = Gzip.gzipCompressIntoRange(dst, src.getBuffer(), 0, srcSize);
                // The compressed bytes are encrypted with the channel's key. The header then
                // carries count, raw size, compressed size and encrypted size; for example, 3
                // promotions give 8, 10, 3, srcSize, dstSize, encodeSize.
                final byte[] bytes = channel.getKey().encrypt(compressed.getBuffer(), 0, compressed.size());

                final int dstSize = compressed.size();
                final int encodeSize = bytes.length;
                int result = channel.sendMsg(8, 10, l, srcSize, dstSize, encodeSize);
                // The payload follows only if the header send returned 0; otherwise that nonzero
                // result is returned and no bytes go out.
                if (result == 0) {
                    result = channel.sendBytes(bytes, 0, encodeSize);
                }
                return result;
            } finally {
                IoUtils.closeQuietly(src);
                IoUtils.closeQuietly(dst);
            }
        } else {
            return channel.sendMsg(8, 10, 0, 0, 0, 0);
        }
    }

    @Override
    public int modify(PrintContext2 cxt, DataChannel channel, StringList reader) {
        if (!checkPermission(cxt, channel, 402, reader, 8)) {
            return cxt.getLineCount();
        }

        Promotion discount = parseDiscount(reader, true);
        int code = discountStore.updateDiscount(discount);
        if (code == 0) {
            code = 6;
        }
        return channel.sendMsg(code);
    }

    @Override
    public int subProcess(PrintContext2 cxt, DataChannel channel, StringList reader, int command) {
        switch (command) {
            case 11:
                return getTotal(cxt, channel, reader);
            case 13:
                return queryItems(cxt, channel, reader);
            case 15:
                return insertItemBase64(cxt, channel, reader);
            case 17:
                return deleteItemByNumber(cxt, channel, reader);
            case 19:
                return updateItemBase64(cxt, channel, reader);
        }
        return super.subProcess(cxt, channel, reader, command);
    }

    public final DiscountDetail2[] loadItems(String detailBase64) {
        ByteBuffer2 memory = IoUtils.decodeGzip(detailBase64);
        if (memory != null) {
            try {
                // The item count comes first and must be between 1 and the buffer's byte size,
                // which stops a corrupt count from allocating an oversized array.
                int l = memory.readInt();
                if (l > 0 && l <= memory.size()) {
                    DiscountDetail2[] list = new DiscountDetail2[l];
                    DiscountDetail2 detail;
                    for (int i = 0; i < l; i++) {
                        detail = new DiscountDetail2();
                        // If an item fails to read, the loop stops early and the returned array
                        // keeps null slots from that index onward.
                        if (!detail.read(memory)) {
                            break;
                        }
                        list[i] = detail;
                    }
                    return list;
                }
            } catch (Throwable e) {
                AppLog.error("DisCountHandler", e);
            } finally {
                IoUtils.closeQuietly(memory);
            }
        }
        // Reached for undecodable input, a count out of range, or any exception while reading.
        return null;
    }

    public final int insertItemBase64(PrintContext2 cxt, DataChannel channel, StringList reader) {
        if (!checkPermission(cxt, channel, 700000, reader, 1)) {
            return cxt.getLineCount();
        }

        String base64 = reader.get(1);
        ServiceCharge item = ServiceCharge.INSTANCE.readBase64(base64, cxt.getVersion());
        int code;
        if (item != null) {
            // A null decode sends 10008, and a store result of 0 becomes 16.
            code = discountStore.addServiceCharge(item);
        } else {
            code = 10008;
        }
        if (code == 0) {
            code = 16;
        }
        return channel.sendMsg(code);
    }
}
