/*
 * Handles a dish order request. It copies the table, pad, guest count, taste memo, discounts, pays
 * and item records into an OrderFoodArgument, then sends that through the context owner. The
 * owner's reply sets both the result code and a note. The note is one header line of comm, pad id
 * and serial id, then CRLF, then the reply message.
 */
package unnamed;

/**
 * 普通订单处理过程
 */
public class TextRecordWriter extends BasePadOrderProcess {

    @Override
    public void subProcessMessage(PadOrderDispatcher ctx, DishOrderItem req, StateRecord res) {
        // 主机由上下文给出
        String label;
        OpResponseArgument orr;

        OrderFoodArgument fff = new OrderFoodArgument();
        copyFields(req, fff);
        // One reply object drives everything that follows: its success flag becomes the result
        // code, and its message and serial id build the note.
        orr = ctx.getOwner().visit(fff);
        res.setResultCode(orr.isSuccess());

        label = orr.getMessage();

        PaddedTextBuilder sb1 = new PaddedTextBuilder(label.length() + 14);
        // The header fields are padded to widths 4, 3 and 5 and joined by single spaces.
        sb1.appendPadded(req.getComm(), 4);
        sb1.appendText(" ");
        sb1.appendPadded(req.getPadId(), 3);
        sb1.appendText(" ");
        sb1.appendPadded(orr.getSerialId(), 5);
        sb1.appendText("\r\n");

        sb1.appendText(label);
        res.setNote(sb1.toString());
    }

    /**
     * 增加前缀的内容。
     * 把内容切分为系统备注，或者默认备注即可。
     * 默认备注，可以考虑把用户刚好想输入的内容，就放在这里了。
     *
     * @param src 源头
     * @param dst 目标
     */
    public final void appendDigitPrefix(OrderFoodArgument dst, String src) {
        // 空，什么都不用处理
        if (!TextUtils2.isNotEmpty(src)) {
            return;
        }

        // 如果少于3个字符，那么，就当成用户备注即可，
        int srcLen = src.length();
        // A string shorter than 3 characters cannot hold even one 3-digit group, so it skips the
        // scan.
        if (srcLen < 3) {
            dst.setUserInputMemo(src);

            return;
        }

        // 只要一个非数字，就算了
        boolean f = false;
        int goodLen = 0;
        // Only the first non-digit counts, and the system part is the first i / 3 * 3
        // characters. "123x45" gives system "123" and user "x45", while "1x2" and all-digit text
        // stay wholly user text.
        for (int i = 0; i < srcLen; i++) {
            char c = src.charAt(i);

            if (c > '9' || c < '0') {
                goodLen = i;

                // 少于3位，就不处理了，直接报告了原始来源
                // 也就是追加里的便签比较少，那么，就当成标签
                goodLen = goodLen / 3;

                if (goodLen <= 0) {
                    break;
                }

                f = true;

                break;
            }
        }

        if (!f) {
            // 全部都是数字，或者前缀不足3位，那么，当成用户备注
            dst.setUserInputMemo(src);
        } else {
            // 必须取出后面的，别写错了，系统和用户的标记就复了。
            String sysSide = src.substring(0, goodLen * 3);
            // goodLen counts whole 3-character groups, so "12345x" gives system "123" and user
            // "45x": digits left over from a partial group go to the user side.
            dst.setSystemMemo(sysSide);

            String userSide = src.substring(goodLen * 3);
            dst.setUserInputMemo(userSide);
        }
    }

    public final void appendRecords(OrderFoodArgument dst, String json) {
        DishOrderItem orders[] = null;
        // The item array is parsed from the JSON in note4, and a null array adds no records and
        // leaves the order id unset.
        orders = DishOrderItem.EMPTY.readArray(JsonObject2.parseArray(json));

        if (orders == null) {
            return;
        }

        boolean f = false;

        for (DishOrderItem item : orders) {
            if (item == null) {
                continue;
            }

            // 机号为空时补上默认值
            if (TextUtils2.isNullOrEmpty(item.getComm())) {
                item.setComm("DC");
            }

            SingleOrderArgument it = ItemConverter.toRecord(item);

            // Items the converter rejects are skipped before setChild, so they never supply the
            // order id.
            if (it == null) {
                continue;
            }

            dst.setChild(8, it);

            // The order id comes from the first item that is non-null and converts, not simply
            // from the first array element.
            if (!f) {
                // 仅仅使用第一个。
                dst.setOrderId(item.getNote4());
                f = true;
            }

            // The wait state is reset to 0 on each record after it has been attached to dst.
            it.setWaitState(0);
        }
    }

    public final void copyFields(DishOrderItem src, OrderFoodArgument dst) {
        dst.setTableName(src.getTableId());
        dst.setLabel(src.getPadId());
        dst.setPeopleNum(src.getGuestNum());
        appendDigitPrefix(dst, src.getTaste());

        String discsustrs = src.getNote1();
        // Discounts are read from the JSON in note1 and pays from the JSON in note2, through the
        // shared reader instances.
        dst.setDiscounts(ListReader.instance.readList(JsonObject2.parseArray(discsustrs)));

        String payJson = src.getNote2();
        dst.setPays(ListWriter.prototype.readList(JsonObject2.parseArray(payJson)));

        appendRecords(dst, src.getNote4());
    }
}
