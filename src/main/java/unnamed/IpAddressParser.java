/*
 * Converts textual IPv4 and IPv6 addresses to raw bytes and returns null instead of throwing on
 * malformed text. parseIpv4 accepts one to four dotted parts, with the last part filling all
 * remaining bytes. parseIpv6 scans hex groups, records one "::", ignores a "%" suffix and hands a
 * trailing dotted quad to parseIpv4. It then expands the compression to 16 bytes. An IPv4-mapped
 * result is shortened to 4 bytes through getMappedIpv4, so callers receive either 4 or 16 bytes.
 */
package unnamed;

public class IpAddressParser {

    public static byte[] parseIpv4(String ipString) {
        // An empty string gives null, while a null argument throws NullPointerException at this
        // call.
        if (ipString.length() == 0) {
            return null;
        }

        byte[] ipSegments = new byte[4];
        // The limit -1 keeps trailing empty parts, so "1.2.3." yields four parts with an empty
        // last one. That part makes Integer.parseInt throw, and the method returns null.
        String[] targetSegments = ipString.split("\\.", -1);

        try {
            switch(targetSegments.length) {
                case 1:
                    // A single part is the whole 32-bit address: "3232235777" is 0xC0A80101,
                    // giving 192.168.1.1.
                    long value = Long.parseLong(targetSegments[0]);
                    if (value < 0 || value > 0xFFFFFFFFL) {
                        return null;
                    }
                    ipSegments[0] = (byte)((value >> 24) & 0xFF);
                    ipSegments[1] = (byte)(((value & 0xFFFFFF) >> 16) & 0xFF);
                    ipSegments[2] = (byte)(((value & 0xFFFF) >> 8) & 0xFF);
                    ipSegments[3] = (byte)(value  & 0xFF);
                    break;
                case 2:
                    // Two parts: one byte, then a 24-bit value. "10.65537" has 65537 = 0x010001,
                    // giving 10.1.0.1.
                    value = Integer.parseInt(targetSegments[0]);
                    if (value < 0 || value > 0xFF) {
                        return null;
                    }
                    ipSegments[0] = (byte)(value & 0xFF);
                    value = Integer.parseInt(targetSegments[1]);
                    if (value < 0 || value > 0xFFFFFF) {
                        return null;
                    }
                    ipSegments[1] = (byte)((value >> 16) & 0xFF);
                    ipSegments[2] = (byte)(((value & 0xFFFF) >> 8) & 0xFF);
                    ipSegments[3] = (byte)(value  & 0xFF);
                    break;
                case 3:
                    // Three parts: two bytes, then a 16-bit value. "10.1.258" has 258 = 0x0102,
                    // giving 10.1.1.2.
                    for (int i = 0; i < 2; ++i) {
                        value = Integer.parseInt(targetSegments[i]);
                        if (value < 0 || value > 0xFF) {
                            return null;
                        }
                        ipSegments[i] = (byte)(value & 0xFF);
                    }
                    value = Integer.parseInt(targetSegments[2]);
                    if (value < 0 || value > 0xFFFF) {
                        return null;
                    }
                    ipSegments[2] = (byte)((value >> 8) & 0xFF);
                    ipSegments[3] = (byte)(value & 0xFF);
                    break;
                case 4:
                    for (int i = 0; i < 4; ++i) {
                        value = Integer.parseInt(targetSegments[i]);
                        if (value < 0 || value > 0xFF) {
                            return null;
                        }
                        ipSegments[i] = (byte)(value & 0xFF);
                    }
                    break;
                default:
                    return null;
            }
        } catch (NumberFormatException nfe) {
            return null;
        }
        return ipSegments;
    }

    public static byte[] parseIpv6(String ipString) {
        // Text shorter than two characters cannot hold any valid form handled here, such as "::".
        if (ipString.length() < 2) {
            return null;
        }

        char[] c = ipString.toCharArray();
        byte[] ip = new byte[16];
        int elements = 0;

        int addressLength = c.length;
        // Everything from the first '%' is ignored, so "fe80::1%eth0" parses as "fe80::1". A '%'
        // as the last character gives null.
        int ipStringLength = ipString.indexOf("%");
        if (ipStringLength == addressLength - 1) return null;
        if (ipStringLength != -1) addressLength = ipStringLength;


        int start = 0;
        // A leading ':' must be doubled. start then points at the second ':', which the loop sees
        // with needsShift false and records as compression at element 0.
        if (c[start] == ':') {
            if (c[++start] != ':') {
                return null;
            }
        }
        int currentStart = start;
        int compressLocation = -1;
        int value = 0;

        boolean needsShift = false;
        for (int i = start; i < addressLength; ++i) {
            char current = c[i];
            // Each hex digit shifts value left by four bits. Only a value above 0xffff is
            // rejected, so extra leading zeros in a group are not.
            int hexDigit = Character.digit(current, 16);
            if (hexDigit != -1) {
                value <<= 4;
                value |= hexDigit;
                if (value > 0xffff) {
                    return null;
                }
                needsShift = true;
                continue;
            }
            if (current == ':') {
                currentStart = i + 1;
                // A ':' with no digits before it is the second colon of "::". A second "::" in one
                // address gives null.
                if (!needsShift) {
                    if (compressLocation != -1) {
                        return null;
                    }
                    compressLocation = elements;
                    continue;
                } else if (i + 1 == addressLength) {
                    return null;
                }
                if (elements + 2 > 16) {
                    return null;
                }
                ip[elements++] = (byte) ((value >>> 8) & 0xff);
                ip[elements++] = (byte) (value & 0xff);
                value = 0;
                needsShift = false;
                continue;
            }
            else if (current == '.') {
                if (elements + 4 > 16) {
                    return null;
                }
                String mappedIpv4 = ipString.substring(currentStart, addressLength);
                int numDots = 0;
                int start2 = 0;
                while( (start2 = mappedIpv4.indexOf('.', start2)) != -1 ) {
                    ++numDots;
                    ++start2;
                }
                // Requiring exactly three dots excludes the shortened one- to three-part forms
                // that parseIpv4 would otherwise accept.
                if (numDots != 3) return null;
                byte[] mappedIpv4Bytes = parseIpv4(mappedIpv4);
                if (mappedIpv4Bytes == null) return null;

                for (int implicitIPv4Counter = 0; implicitIPv4Counter < 4; implicitIPv4Counter++) {
                    ip[elements++] = mappedIpv4Bytes[implicitIPv4Counter];
                }
                needsShift = false;
                break;
            }
            return null;
        }
        if (needsShift) {
            if (elements + 2 > 16) return null;
            ip[elements++] = (byte) ((value >>> 8) & 0xff);
            ip[elements++] = (byte) (value & 0xff);
        }

        // Expand "::" by moving the groups after it to the end and zero-filling the gap.
        if (compressLocation != -1) {
            // For "1::2" the bytes are 0,1,0,2 with compressLocation 2. numberToCopy is 2, so the
            // last two bytes move to indices 14 and 15, and indices 2 and 3 are zeroed.
            int numberToCopy = elements - compressLocation;
            // If "::" is present but the groups already fill 16 bytes, there is no gap to expand.
            if (elements == 16) return null;
            for (int i = 1; i <= numberToCopy; i++) {
                ip[16-i] = ip[compressLocation + numberToCopy - i];
                ip[compressLocation + numberToCopy - i] = 0;
            }
            elements = 16;
        }

        // Without "::", eight groups, or six groups plus a dotted IPv4, are needed to reach 16
        // bytes.
        if (elements != 16) return null;
        byte[] ipv4mapped = getMappedIpv4(ip);
        if (ipv4mapped != null) return ipv4mapped;
        return ip;
    }

    public static byte[] getMappedIpv4(byte[] bytes) {
        if (isIpv4Mapped(bytes)) {
            byte[] newBytes = new byte[4];
            System.arraycopy(bytes, 12, newBytes, 0, 4);
            return newBytes;
        } else {
            return null;
        }
    }

    /**
     * True only for arrays of at least 16 bytes whose first ten bytes are zero and whose next two
     * are 0xff. Bytes 12 to 15 are what getMappedIpv4 copies out.
     */
    public static boolean isIpv4Mapped(byte[] ipAddress) {
        if (ipAddress.length < 16) {
            return false;
        } else {
            return ipAddress[0] == 0 && ipAddress[1] == 0 && ipAddress[2] == 0 && ipAddress[3] == 0
                    && ipAddress[4] == 0 && ipAddress[5] == 0 && ipAddress[6] == 0 && ipAddress[7] == 0
                    && ipAddress[8] == 0 && ipAddress[9] == 0 && ipAddress[10] == (byte) 0xff && ipAddress[11] == (byte) 0xff;
        }
    }
}
