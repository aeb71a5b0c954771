/*
 * Builds a short text from two parts: the last 8 characters of the tail, a comma, then the first
 * 16 characters of the head.
 */
package unnamed;

public class TrimmedPairKey implements Describable {

    public String tailPart;
    public String headPart;

    public void setTailPart(String str) {
        this.tailPart = str;
    }

    public void setHeadPart(String str) {
        this.headPart = str;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder();
        if (tailPart.length() > 8) {
            tailPart = tailPart.substring(tailPart.length() - 8, tailPart.length());
        }
        sb.append(tailPart).append(",");
        if (headPart.length() > 8 * 2) {
            headPart = headPart.substring(0, 8 * 2);
        }
        sb.append(headPart);
        return sb.toString();
    }
}
