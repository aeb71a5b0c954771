/*
 * Holds one routed message (four routing bytes, a sequence byte, a type and a payload) and moves
 * it in two forms. The first is the object's own field stream, handled by read and write. The
 * second is a raw byte frame, which parse decodes. parse finds the frame between a 0xFF head and a
 * 0xFD tail, unescapes it, reads the header fields and payload, and checks a one-byte sum of the
 * payload against the frame's last byte. MESSAGE_NAMES gives readable type names for toString.
 */
package unnamed;

import java.util.Arrays;

public class MessageData extends Saveable2<MessageData> {

    public static final MessageData EMPTY = new MessageData();

    public byte src = 0x0;
    public byte dst = 0x0;
    public byte from = 0x0;
    public byte to = 0x0;

    public byte seq = 0;//序号
    public int type = 0;

    public int dataLen = 0;
    public byte[] data = null;

    /**
     * Only toString reads this table, so types with no entry print as null.
     */
    public static final String[] MESSAGE_NAMES = new String[256];

    public byte getFrom() {
        return from;
    }

    public byte getSeq() {
        return seq;
    }

    public byte getTo() {
        return to;
    }

    public byte getSrc() {
        return src;
    }

    public byte getDst() {
        return dst;
    }

    /**
     * Compares only seq, type, dataLen and data; the routing bytes are ignored, so two messages
     * that differ only in route are equal. hashCode uses the same four fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (MessageData.class != obj.getClass()) {
            return false;
        }
        final MessageData other = (MessageData) obj;
        if (this.seq != other.seq) {
            return false;
        }
        if (this.type != other.type) {
            return false;
        }
        if (this.dataLen != other.dataLen) {
            return false;
        }
        return Arrays.equals(this.data, other.data);
    }

    public int getFromUnsigned() {
        return from & 0xFF;
    }

    public int getSrcUnsigned() {
        return src & 0xFF;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 79 * hash + this.seq;
        hash = 79 * hash + this.type;
        hash = 79 * hash + this.dataLen;
        hash = 79 * hash + Arrays.hashCode(this.data);
        return hash;
    }

    public MessageData() {
    }

    @Override
    public boolean read(DataReader in) {
        try {
            this.src = in.readByte();
            this.dst = in.readByte();
            this.from = in.readByte();
            this.to = in.readByte();
            this.seq = in.readByte();
            this.type = in.readInt();
            this.dataLen = in.readInt();
            this.data = IoUtils.readBytes(in);
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {

        // Indexes MESSAGE_NAMES by type, so type must be in 0..255; values from parse always are,
        // since it masks the byte.
        return String.format("MessageData{src=%x, dst=%x, from=%x, to=%x, id=%x"
                + " , type=%d(%x)%s, len= %d, data={ %s }}",
                this.src & 0xFF, this.dst & 0xFF, this.from & 0xFF, this.to & 0xFF, this.seq & 0xFF,
                type, type,
                MESSAGE_NAMES[type],
                dataLen,
                NumericUtils.bytesToHexWithComma(data)
        );
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.write(src);
            out.write(dst);
            out.write(from);
            out.write(to);
            out.write(seq);
            out.writeInt(type);
            out.writeInt(dataLen);
            // Writes the payload with dataLen as its length, so dataLen must match the data that
            // read will later recover.
            IoUtils.writeBytes(out, data, dataLen);
            return true;
        } catch (Throwable ex) {
            AppLog.error(MessageData.class.getSimpleName(), ex);
        }
        return false;
    }

    public void setDst(byte dst) {
        this.dst = dst;
    }

    public void setFrom(byte from) {
        this.from = from;
    }

    public void setSeq(byte seq) {
        this.seq = seq;
    }

    public void setSrc(byte src) {
        this.src = src;
    }

    public void setTo(byte to) {
        this.to = to;
    }

    /**
     * Adds bytes into a byte, so the sum wraps and the result is a signed value in −128..127; e.g.
     * {0x80, 0x80} sums to 0. Null gives 0; len must not exceed b.length.
     */
    public static int sumBytes(byte[] b, int len) {
        if (b == null) {
            return 0;
        }
        byte sum = 0;//按字节累加，溢出回绕
        for (int i = 0; i < len; i++) {
            sum += b[i];
        }
        return sum;
    }

    public void setDataLen(int dataLen) {
        this.dataLen = dataLen;
    }

    /**
     * Moves src into dst and from into to, then zeroes src and from.
     */
    public void shiftRoutes() {
        dst = src;
        src = 0;
        to = from;
        from = 0;
    }

    /**
     * Sums only the payload, not the header; with no payload the expected checksum byte is 0.
     */
    public int computeChecksum() {
        if (data == null) {
            return 0;
        } else {
            return sumBytes(data, data.length);
        }
    }

    public int getDataLen() {
        return dataLen;
    }

    @Override
    public MessageData newObject() {
        return new MessageData();
    }

    @Override
    public MessageData[] newArray(int length) {
        return new MessageData[length];
    }

    /**
     * Scans buf[offset, offset+len) for the last 0xFF before the first 0xFD that follows a head.
     * It stores the index after that tail in offsetOut so the caller can resume there. Returns
     * null on any malformed, short, incomplete or checksum-failing frame.
     */
    public static MessageData parse(byte[] buf, int offset, int len, IntValueHolder offsetOut) {
        int e = offset + len;
        int msg_head = -1;
        int tail = e;
        for (int i = offset; i < e; i++) {
            byte b = buf[i];
            if (b == -1) {//消息头 0xFF
                msg_head = i;//找到
            } else if (b == -3) {//消息尾 0xFD
                if (msg_head >= 0) {
                    len = i - msg_head + 1;
                    tail = i;
                    if (offsetOut != null) {
                        offsetOut.value = i + 1;//下一次扫描的位置
                    }
                    break;//跳出循环
                } else {
                    continue;
                }
            }
        }
        // len is the frame length, head through tail inclusive, when a tail was found, and
        // otherwise still the caller's len.
        if (len < 11) {//数据太少了
            AppLog.error("MessageData", "too small msg size = %d", len - msg_head);
            return null;
        }

        if (msg_head >= 0) {
            if (tail == e) {//未收到消息尾，帧不完整
                return null;
            }
            // Decodes in place: unescaped bytes are written back into buf starting at index 0,
            // overwriting the caller's data. noff counts them.
            byte[] newb = buf;

            int noff = 0;
            for (int i = msg_head + 1; i < tail; i++) {
                // A 0xFC byte and the five bytes after it are dropped from the output; it fails if
                // fewer than five bytes remain before the tail.
                if (newb[i] == -4) {//调整字 0xFC
                    //消息头或者尾部调整，去掉包含调整位下来的5个字符
                    if (i < tail - 5) {
                        i += 5;
                    } else {
                        AppLog.error("MessageData", "跳过子包失败");
                        return null;//虚帧错误
                    }
                } else if (newb[i] == -2) {//进位字 0xFE
                    if (i + 1 < tail) {
                        if (newb[i + 1] == -4) {
                            if (i + 1 < tail - 5) {
                                //如果碰到调整字和进位字就跳过1+5=6个字符
                                i = i + 6;
                            } else {
                                AppLog.error("MessageData", "跳过子包失败");
                                return null;//虚帧错误
                            }
                            if (i + 1 >= tail) {//虚帧错误
                                AppLog.error("MessageData", "转义失败");
                                return null;
                            }
                        }
                        //取进位字之后的一个字节
                        newb[noff++] = (byte) ((newb[++i] | 0xF0));
                    } else {//虚帧错误
                        AppLog.error("MessageData", "转义失败");
                        return null;
                    }
                } else {
                    newb[noff++] = newb[i];
                }
            }
            // The decoded bytes are to, from, dst, src, seq, type, two length bytes (high first),
            // then the payload and one checksum byte.
            if (noff < 8) {//数据太少了
                AppLog.error("MessageData", "too small msg size = %d", noff);
                return null;
            }
            MessageData md = new MessageData();
            md.setTo(newb[0]);
            md.setFrom(newb[1]);
            md.setDst(newb[2]);
            md.setSrc(newb[3]);
            md.setSeq(newb[4]);
            int type = newb[5] & 0xFF;
            md.setType(type);

            int dlen = newb[6] & 0xFF;
            dlen <<= 8;
            dlen |= newb[7] & 0xFF;
            md.setDataLen(dlen);

            if (dlen > 0) {
                // The decoded size must be 8 header bytes plus the payload plus the checksum; e.g.
                // dlen 3 needs noff 12. With dlen 0 this size is not checked and data stays null.
                if (noff != dlen + 9) {
                    //日志输出记录
                    AppLog.infoFormat("MessageData", "data size err len=%d noff=%d msg=%s",
                            dlen, noff,
                            NumericUtils.bytesToHexWithLimit(newb, noff)
                    );
                    return null;
                }
                byte[] b = new byte[dlen];
                System.arraycopy(newb, 8, b, 0, dlen);
                md.setData(b);
            }

            // Both sides are signed byte values, so the comparison matches sumBytes' wrapped
            // result.
            int checkSum = newb[noff - 1];
            if (checkSum != md.computeChecksum()) {
                AppLog.error("MessageData", "checkSum fail need = %d  real = %d", md.computeChecksum(), checkSum);
                AppLog.error("MessageData", "md=%s", md);
                return null;
            }
            return md;
        } else {
            AppLog.error("MessageData", "not found msg_head");
        }
        return null;
    }

    static {
        MESSAGE_NAMES[0] = "轮询";
        MESSAGE_NAMES[1] = "确认";
        MESSAGE_NAMES[2] = "拒绝";
        MESSAGE_NAMES[3] = "登录";
        MESSAGE_NAMES[131] = "新登录";
        MESSAGE_NAMES[4] = "退出";
        MESSAGE_NAMES[224] = "请求发送数据";
        MESSAGE_NAMES[225] = "下发菜品数据";
        MESSAGE_NAMES[226] = "下载状态查询";
        MESSAGE_NAMES[229] = "休眠";
        MESSAGE_NAMES[230] = "关机";
        MESSAGE_NAMES[5] = "开台";
        MESSAGE_NAMES[6] = "清台";
        MESSAGE_NAMES[7] = "修改开台信息";
        MESSAGE_NAMES[8] = "换台";
        MESSAGE_NAMES[9] = "并台";
        MESSAGE_NAMES[10] = "撤台";

        MESSAGE_NAMES[11] = "确认菜品重量";

        MESSAGE_NAMES[12] = "预打印点菜单";
        MESSAGE_NAMES[13] = "登录";
        MESSAGE_NAMES[14] = "客户要求";
        MESSAGE_NAMES[16] = "点菜";
        MESSAGE_NAMES[17] = "开预订台";
        MESSAGE_NAMES[18] = " 临时菜";
        MESSAGE_NAMES[19] = "退菜";
        MESSAGE_NAMES[20] = "账单查询";

        MESSAGE_NAMES[22] = "空闲台汇总";
        MESSAGE_NAMES[23] = "按类别查空闲台";
        MESSAGE_NAMES[24] = "按桌号查空闲台";
        MESSAGE_NAMES[25] = "全部预订信息";
        MESSAGE_NAMES[26] = "按桌号查预订";
        MESSAGE_NAMES[27] = "整张桌子催菜";
        MESSAGE_NAMES[28] = "按菜品催菜";
        MESSAGE_NAMES[29] = "按菜类催菜";
        MESSAGE_NAMES[34] = "结账";

        MESSAGE_NAMES[30] = "勾单";
        MESSAGE_NAMES[31] = "赠菜";

        MESSAGE_NAMES[35] = "折扣免单";
        MESSAGE_NAMES[36] = "修改密码";
        MESSAGE_NAMES[37] = "信号测试";
    }
}
