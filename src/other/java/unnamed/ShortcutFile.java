/*
 * A hyperlink record, sent with protocol code 440 and classified as file, URL, text or path. Built
 * from a CellProxy, it keeps the cell's raw bytes and copied stays false, so buildBody returns
 * those bytes untouched. Built from another ShortcutFile, it copies that record's fields and sets
 * copied. buildBody then encodes a 32-byte header plus a kind-specific tail and stores the result
 * in rawData. The isUrl, isFile, isText and isPath checks choose both the flag word and the tail
 * builder.
 */
package unnamed;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 超链接：文件连接、URL连接、指向本文档中的连接
 */
public class ShortcutFile extends ChunkedMessage {


    public byte[] rawData;
    public int index;
    public int column;
    public int row;
    public int length;
    public URL url;
    public File file;
    public String text;
    public String comment;
    public boolean copied;

    static {
        AbstractLogFacade.getLogger(ShortcutFile.class);
    }

    /**
     * Each kind is a distinct stateless instance, compared by identity.
     */
    public static final LinkKind TYPE_URL = new LinkKind();
    public static final LinkKind TYPE_FILE = new LinkKind();
    public static final LinkKind TYPE_PATH = new LinkKind();
    public static final LinkKind TYPE_TEXT = new LinkKind();
    public static final LinkKind TYPE_NONE = new LinkKind();
    public LinkKind kind;

    public ShortcutFile(Proxy2 shRec, ExcelSheet excelsheet) {
        super(ProtocolCode.CODE_440);

        // Any other Proxy2 is cast to ShortcutFile in copyFrom, so it must be one.
        if (shRec instanceof CellProxy) {
            initFrom(shRec, excelsheet);
        } else {
            copyFrom(shRec, excelsheet);
        }
    }

    private void initFrom(Proxy2 shRec, ExcelSheet excelsheet) {
        CellProxy cpr = (CellProxy) shRec;
        rawData = cpr.getCellData().getBytes();
        index = cpr.getIndex();
        column = cpr.getColumn();
        row = cpr.getRow();
        length = cpr.getLength();
        new CellRange(excelsheet, column, index, length, row);
        // Checked in the order file, URL, text. A proxy matching none stays TYPE_NONE, and
        // TYPE_PATH is never set here.
        kind = TYPE_NONE;
        if (cpr.isFile()) {
            kind = TYPE_FILE;
            file = cpr.getFile();
        } else if (cpr.isUrl()) {
            kind = TYPE_URL;
            url = cpr.getUrl();
        } else if (cpr.isText()) {
            kind = TYPE_TEXT;
            text = cpr.getText();
        }
        copied = false;
    }

    private void copyFrom(Proxy2 shRec, ExcelSheet excelsheet) {
        ShortcutFile sh = (ShortcutFile) shRec;


        index = sh.index;
        row = sh.row;
        column = sh.column;
        length = sh.length;

        if (sh.url != null) {
            try {
                // Reparsing the URL's string gives the copy its own URL instance.
                url = new URL(sh.url.toString());
            } catch (MalformedURLException e) {
                Checks.ensure(false);
            }
        }

        if (null != sh.file) {
            file = new File(sh.file.getPath());
        }

        text = sh.text;
        comment = sh.comment;
        kind = sh.kind;
        // copyFrom leaves rawData unset, so buildBody must rebuild it from these fields.
        copied = true;
        new CellRange(excelsheet, column, index, length, row);


    }

    @Override
    public byte[] buildBody() {

        if (!copied) {
            return rawData;
        }

        int kl = 0;
        // Header layout: bytes 0-1 hold index, 2-3 row, 4-5 column, 6-7 length, 8-27 a fixed byte
        // sequence and 28-31 the link flag word.
        byte[] abs = new byte[32];

        int i1 = 4;
        ByteConverter.writeShort(index, abs, 0);
        ByteConverter.writeShort(row, abs, i1 - 2);
        ByteConverter.writeShort(column, abs, i1);
        ByteConverter.writeShort(length, abs, i1 + 2);
        abs[i1 + 4] = -48;
        abs[i1 + 4 + 1] = -55;
        abs[i1 + 4 + 2] = -22;
        abs[i1 + 4 + 3] = 121;
        abs[i1 + 4 + 4] = -7;
        abs[i1 + 4 + 4 + 1] = -70;
        abs[i1 + 4 + 4 + 2] = -50;
        abs[i1 + 4 + 4 + 3] = 17;
        abs[i1 + 4 + 4 + 4] = -116;
        abs[i1 + 4 + 4 + 4 + 1] = -126;
        abs[i1 + 4 + 4 + 4 + 2] = 0;
        abs[i1 + 4 + 4 + 4 + 3] = -86;
        abs[i1 + 4 + 4 + 4 + 4] = 0;
        abs[i1 + 4 + 4 + 4 + 4 + 1] = 75;
        abs[i1 + 4 + 4 + 4 + 4 + 2] = -87;
        abs[i1 + 4 + 4 + 4 + 4 + 3] = 11;
        abs[i1 + 4 + 4 + 4 + 4 + 4] = 2;
        abs[i1 + 4 + 4 + 4 + 4 + 4 + 1] = 0;
        abs[i1 + 4 + 4 + 4 + 4 + 4 + 2] = 0;
        abs[i1 + 4 + 4 + 4 + 4 + 4 + 3] = 0;

        // 链接类型标志
        if (isUrl()) {
            // Flag values: URL 3, or 0x17 with a comment; file 1, or 0x15 with a comment; text 8;
            // path 0x103; TYPE_NONE keeps 0. Text and path never take the comment bits, and their
            // tail builders write no comment.
            kl = 3;
            if (comment != null) {
                kl |= 0x14;
            }
        } else if (isFile()) {
            kl = 1;
            if (comment != null) {
                kl |= 0x14;
            }
        } else if (isText()) {
            kl = 8;
        } else if (isPath()) {
            kl = 0x103;
        }

        ByteConverter.writeInt(kl, abs, 28);


        // For TYPE_NONE no branch runs and the previous rawData is returned, which for a copied
        // record is null.
        if (isUrl()) {
            rawData = appendUrlRecord(abs);
        } else if (isFile()) {
            rawData = buildShortPathRecord(abs);
        } else if (isText()) {
            rawData = appendTextRecord(abs);
        } else if (isPath()) {
            rawData = appendPathRecord(abs);
        }

        return rawData;
    }

    private byte[] appendPathRecord(byte[] abs) {
        byte[] bs;

        String path = file.getPath();
        // Size is the header, a 4-byte char count, two bytes per char and two trailing zero bytes.
        // Example: "a\b" (3 chars) gives 32+4+6+2=44 bytes, with count 4 at offset 32.
        bs = new byte[abs.length + (path.length()) * 2 + (2) + 4];

        System.arraycopy(abs, 0, bs, 0, abs.length);
        int i;
        i = abs.length;

        //file path
        ByteConverter.writeInt(path.length() + (1), bs, i);
        StringCodec.copyUnicodeBytes(path, bs, i += 4);
        return bs;
    }

    private byte[] appendUrlRecord(byte[] abs) {
        int cllegth;
        byte[] bs;
        String path = url.toString();
        cllegth = abs.length + 20 + (path.length() + 1) * 2;

        if (comment != null) {
            cllegth += 4 + (comment.length() + 1) * 2;
        }

        bs = new byte[cllegth];

        System.arraycopy(abs, 0, bs, 0, abs.length);
        int i;
        i = abs.length;
        if (comment != null) {
            //comment
            ByteConverter.writeInt(comment.length() + (1), bs, i);
            StringCodec.copyUnicodeBytes(comment, bs, i += 4);
            i += (comment.length() + 1) * 2;
        }

        bs[i    ] = -32;
        bs[i + 1] = -55;
        bs[i + 2] = -22;
        bs[i + 2 + 1] = 121;
        bs[i + 2 + 2] = -7;
        bs[i + 2 + 2 + 1] = -70;
        bs[i + 2 + 2 + 2] = -50;
        bs[i + 2 + 2 + 2 + 1] = 17;
        bs[i + 2 + 2 + 2 + 2] = -116;
        bs[i + 2 + 2 + 2 + 2 + 1] = -126;
        bs[i + 2 + 2 + 2 + 2 + 2] = 0;
        bs[i + 2 + 2 + 2 + 2 + 2 + 1] = -86;
        bs[i + 2 + 2 + 2 + 2 + 2 + 2] = 0;
        bs[i + 2 + 2 + 2 + 2 + 2 + 2 + 1] = 75;
        bs[i + 2 + 2 + 2 + 2 + 2 + 2 + 2] = -87;
        bs[i + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 1] = 11;
        i += 16;

        // Unlike the comment, text and path counts, this length is in bytes and includes the
        // terminator: 18 for an 8-char URL.
        ByteConverter.writeInt((path.length() + 1) * 2, bs, i);

        int k = i + 4;
        StringCodec.copyUnicodeBytes(path, bs, k);

        return bs;
    }

    public boolean isFile() {
        return kind == TYPE_FILE;
    }

    public boolean isText() {
        return kind == TYPE_TEXT;
    }

    public boolean isPath() {
        return kind == TYPE_PATH;
    }

    public boolean isUrl() {
        return kind == TYPE_URL;
    }

    @Override
    public String toString() {
        // Text and TYPE_NONE records give an empty string.
        if (isFile()) {
            return file.toString();
        } else if (isUrl()) {
            return url.toString();
        } else if (isPath()) {
            return file.toString();
        } else {

            return "";
        }
    }

    private byte[] buildShortPathRecord(byte[] abs) {
        byte[] bs = null;
        String path = file.getName();
        // uplist collects names from the file name up through each parent, and dlist holds the
        // matching short names at the same indexes.
        ArrayList uplist = new ArrayList();
        ArrayList dlist = new ArrayList();
        uplist.add(path);
        dlist.add(shortName(path));
        File upath = file.getParentFile();
        while (upath != null) {
            uplist.add(upath.getName());
            dlist.add(shortName(upath.getName()));
            upath = upath.getParentFile();
        }
        int upCount = 0;

        // Leading ".." components sit at the end of the lists, and each one is removed and counted
        // in upCount. Example: "../../docs/a.txt" gives lists a.txt, docs, .., .., which leaves
        // a.txt and docs with upCount 2.
        int index = uplist.size() - 1;
        boolean removeUp = true;
        while (removeUp) {
            if (((String) uplist.get(index)).equals("..")) {
                upCount++;
                uplist.remove(index);
                dlist.remove(index);
            } else {
                removeUp = false;
            }
            index--;
        }

        StringBuffer pathStr = new StringBuffer();
        StringBuffer shortPathStr = new StringBuffer();
        // 暂不支持C盘
        if (file.getPath().charAt(1) == ':') {
            char diskName = file.getPath().charAt(0);
            if (diskName != 'C' && diskName != 'c') {
                pathStr.append(diskName);
                pathStr.append(':');
                shortPathStr.append(diskName);
                shortPathStr.append(':');
            }
        }
        // Components are joined from the topmost down to the file name with backslashes, long
        // names into pathStr and short names into shortPathStr, for example docs\a.txt.
        for (int i = uplist.size() - 1; i >= 0; i--) {
            pathStr.append((String) uplist.get(i));
            shortPathStr.append((String) dlist.get(i));
            if (i != 0) {
                pathStr.append("\\");
                shortPathStr.append("\\");
            }
        }

        String valueStr = pathStr.toString();
        String shortPath = shortPathStr.toString();

        // The sum matches the writes below. It covers 16 fixed bytes, 2 for upCount, a 4-byte
        // count plus one byte per short-path char and a terminator, 24 fixed bytes, two 4-byte
        // lengths and 2 fixed bytes. Two bytes per char of valueStr then end exactly at the array
        // end.
        int cllegth = abs.length
                + 4
                + (shortPath.length() + 1)
                + 16
                + 2
                + 8
                + (valueStr.length() + 1) * 2
                + 24;

        if (comment != null) {
            cllegth += 4 + (comment.length() + 1) * 2;
        }

        bs = new byte[cllegth];


        System.arraycopy(abs, 0, bs, 0, abs.length);
        int p;
        p = abs.length;

        if (comment != null) {
            //comment
            ByteConverter.writeInt(comment.length() + (1), bs, p);
            StringCodec.copyUnicodeBytes(comment, bs, p += 4);
            p += (comment.length() + 1) * 2;
        }

        // '\003'
        bs[p] = 3;
        bs[++p] = 3;
        // '\0'
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = -64;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 70;
        ++p;
        ByteConverter.writeShort(upCount, bs, p);
        p += 2;
        ByteConverter.writeInt(shortPath.length() + 1, bs, p);
        p += 4;
        StringCodec.copyBytes(shortPath, bs, p);
        p += shortPath.length() + 1;

        // 0xffff
        bs[p] = -1;
        bs[++p] = -1;
        bs[++p] = -83;
        bs[++p] = -34;

        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;
        bs[++p] = 0;

        ++p;
        // Example: valueStr docs\a.txt (10 chars) writes 26 here, covering the next length word,
        // the two fixed bytes and 20 text bytes. The next word then holds 20, for the text alone.
        ByteConverter.writeInt(valueStr.length() * 2 + 6, bs, p);
        p = p + 4;
        ByteConverter.writeInt(valueStr.length() * 2, bs, p);
        p = p + 4;

        bs[p] = 3;
        bs[++p] = 0;

        //file path
        StringCodec.copyUnicodeBytes(valueStr, bs, ++p);

        return bs;
    }

    /**
     * Splits at the first dot. A base longer than 8 chars becomes its first 6 chars, "~" and the
     * excess over 8, cut to 8 chars, and the extension keeps 3 chars. Example:
     * "verylongfilename.html" gives "verylo~8.htm", while a 20-char base gives "verylo~1" because
     * "~12" is cut.
     */
    private String shortName(String path) {
        String s1;
        String s;
        String s2;
        int i = path.indexOf('.');
        if (i == -1) {
            s = path;
            s1 = "";
        } else {
            s = path.substring(0, i);
            s1 = path.substring(i + 1);
        }

        if (s.length() > 8) {
            s = (new StringBuilder()).append(s.substring(0, 6)).append("~").append(s.length() - 8).toString();
            s = s.substring(0, 8);
        }


        s2 = s1.substring(0, Math.min(3, s1.length()));
        if (s2.length() > 0) {
            s = (new StringBuilder()).append(s).append(".").append(s2).toString();
        }
        return s;
    }

    private byte[] appendTextRecord(byte[] abs) {
        byte[] bs;
        // Text tail: a char count including the terminator, then two bytes per char and two zero
        // bytes. A comment is not written here.
        bs = new byte[abs.length + 4 + (text.length() + 1) * 2];
        System.arraycopy(abs, 0, bs, 0, abs.length);

        int p = abs.length;
        ByteConverter.writeInt(text.length() + 1, bs, p);
        StringCodec.copyUnicodeBytes(text, bs, p += 4);

        return bs;
    }

    public static class LinkKind {
    }

}
