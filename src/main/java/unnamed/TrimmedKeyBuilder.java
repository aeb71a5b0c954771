/*
 * Builds a comma-joined key from four strings, keeping only the last 8 characters of the first
 * three and the last 10 of the fourth.
 */
package unnamed;

public class TrimmedKeyBuilder implements Describable {

    public String first;
    public String second;
    public String third;
    public String fourth;

    public void setFirst(String first) {
        this.first = first;
    }

    public void setFourth(String fourth) {
        this.fourth = fourth;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder();
        // Each field is cut in place, so the stored value stays short after describe; every field
        // must be set, as a null one throws NullPointerException. For example, "ABCDEFGHIJ" as
        // first becomes "CDEFGHIJ".
        if (this.first.length() > 8)
            this.first = this.first.substring(this.first.length() - 8, this.first.length());
        sb.append(this.first).append(",");
        if (this.second.length() > 8)
            this.second = this.second.substring(this.second.length() - 8, this.second.length());
        sb.append(this.second).append(",");
        if (this.third.length() > 8)
            this.third = this.third.substring(this.third.length() - 8, this.third.length());
        sb.append(this.third).append(",");
        if (this.fourth.length() > 10)
            this.fourth = this.fourth.substring(this.fourth.length() - 10, this.fourth.length());
        sb.append(this.fourth);
        return sb.toString();
    }

}
