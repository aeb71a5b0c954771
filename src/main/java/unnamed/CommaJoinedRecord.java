/*
 * Builds one comma-separated line of six values: an encoded token key, then the right-hand ends of
 * five strings, each cut to a fixed maximum length. While describe runs, it writes the encoded and
 * trimmed values back into the fields.
 */
package unnamed;

public class CommaJoinedRecord implements Describable {
    public String tokenKey;
    public String devTail;
    public String tokenTail;
    public String nonceTail;
    public String codeTail;
    public String serialTail;

    @Override
    public String describe() {
        // All six fields must be set before describing, because a null tail throws when its length
        // is read.
        StringBuilder sb = new StringBuilder();

        tokenKey = ComboDetailParser.encodeToken(tokenKey);

        sb.append(tokenKey).append(",");

        // Keeps only the last 8 characters, so "ABCDEFGHIJ" becomes "CDEFGHIJ" and shorter values
        // pass through unchanged. The later tails use limits of 6, 8, 6 and 10.
        if (devTail.length() > 8) {
            devTail = devTail.substring(devTail.length() - 8, devTail.length());
        }
        sb.append(devTail).append(",");

        if (tokenTail.length() > 6) {
            tokenTail = tokenTail.substring(tokenTail.length() - 6, tokenTail.length());
        }
        sb.append(tokenTail).append(",");

        if (nonceTail.length() > 8) {
            nonceTail = nonceTail.substring(nonceTail.length() - 8, nonceTail.length());
        }
        sb.append(nonceTail).append(",");

        if (codeTail.length() > 6) {
            codeTail = codeTail.substring(codeTail.length() - 6, codeTail.length());
        }
        sb.append(codeTail).append(",");

        if (serialTail.length() > 10) {
            serialTail = serialTail.substring(serialTail.length() - 10, serialTail.length());
        }
        sb.append(serialTail);
        return sb.toString();
    }

    public void setNonceTail(String nonceTail) {
        this.nonceTail = nonceTail;
    }

    public void setCodeTail(String codeTail) {
        this.codeTail = codeTail;
    }

    public void setDevTail(String devTail) {
        this.devTail = devTail;
    }

    public void setTokenTail(String tokenTail) {
        this.tokenTail = tokenTail;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public void setSerialTail(String serialTail) {
        this.serialTail = serialTail;
    }

}
