/*
 * Encodes a path string into a compact byte sequence, converting text through StringCodec with the
 * charset of the given WorkbookSettings. Strings starting with "http:" become an HTTP marker, a
 * length byte and the full text. Any other path becomes an optional drive or root marker followed
 * by its components, joined with SEPARATOR bytes. ".." becomes PARENT and "." writes no bytes.
 */
package unnamed;

/**
 * 路径解析
 */
public class PathCodec {
    public static byte DRIVE = 0x01;
    public static byte ROOT = 0x02;
    public static byte SEPARATOR = 0x03;
    public static byte PARENT = 0x04;
    public static byte HTTP = 0x05;

    static {
        AbstractLogFacade.getLogger(PathCodec.class);
    }

    public static byte[] encode(String path, jxl.WorkbookSettings item) {
        if (path.startsWith("http:")) {
            return encodeUrl(path, item);
        } else {
            return encodePath(path, item);
        }
    }

    public static byte[] encodePath(String path, jxl.WorkbookSettings item) {
        ByteArrayBuilder stream = new ByteArrayBuilder();
        int beginIndex = 0;
        // A drive letter is detected by a colon in the second position. For example, "C:\a" writes
        // DRIVE, then 'C', and resumes at index 2.
        if (path.length() > 1 && path.charAt(1) == ':') {  // drive letter
            stream.writeByte(DRIVE);
            stream.writeByte((byte) path.charAt(0));
            beginIndex = 2;
        } else if (path.charAt(0) == '\\' || path.charAt(0) == '/') {
            stream.writeByte(ROOT);
        }
        // Skips leading separators so that no empty first component is produced.
        while (beginIndex < path.length() && (path.charAt(beginIndex) == '\\' || path.charAt(beginIndex) == '/')) {
            beginIndex++;
        }
        int separatorIndex;
        while (beginIndex < path.length()) {
            separatorIndex = path.indexOf('/', beginIndex);
            int separatorIndex2 = path.indexOf('\\', beginIndex);
            int separatorGap2;
            // Uses whichever of '/' or '\' comes first. When only one occurs, max picks it over
            // -1.
            if (separatorIndex != -1 && separatorIndex2 != -1) {
                separatorIndex = Math.min(separatorIndex, separatorIndex2);
            } else if (separatorIndex == -1 || separatorIndex2 == -1) {
                separatorIndex = Math.max(separatorIndex, separatorIndex2);
            } else {
                separatorIndex = 0;
            }
            String t;
            if (separatorIndex == -1) {
                t = path.substring(beginIndex);
                separatorGap2 = path.length();
            } else {
                t = path.substring(beginIndex, separatorIndex);
                separatorGap2 = separatorIndex + 1;
            }
            if (t.equals(".")) {
            } else if (t.equals("..")) {
                stream.writeByte(PARENT);
            } else {
                stream.writeBytes(StringCodec.getBytesWithCharset(t, item));
            }
            // A separator is written only when characters follow. For example, "C:\a\..\b" encodes
            // as DRIVE, 'C', "a", SEPARATOR, PARENT, SEPARATOR, "b".
            if (separatorGap2 < path.length()) {
                stream.writeByte(SEPARATOR);
            }
            beginIndex = separatorGap2;
        }
        return stream.toByteArray();
    }

    public static byte[] encodeUrl(String path, jxl.WorkbookSettings item) {
        ByteArrayBuilder stream = new ByteArrayBuilder();
        stream.writeByte(HTTP);
        // Writes the character count cast to a byte, so only its low 8 bits remain.
        stream.writeByte((byte) path.length());
        stream.writeBytes(StringCodec.getBytesWithCharset(path, item));
        return stream.toByteArray();
    }
}
