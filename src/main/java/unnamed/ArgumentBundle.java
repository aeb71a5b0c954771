/*
 * Holds a flag and ten strings as a plain data bean extending OpResponseArgument. Each value is a
 * public field with a getter and setter that read or assign it directly, with no checks, copying
 * or conversion.
 */
package unnamed;

public class ArgumentBundle extends OpResponseArgument {

    /**
     * With no initializers, a new bundle starts disabled and every textN field starts null until
     * its setter or a direct field write sets it.
     */
    public boolean enabled;
    public String text10;
    public String text1;
    public String text4;
    public String text3;
    public String text2;
    public String text5;
    public String text6;
    public String text7;
    public String text8;
    public String text9;

    /**
     * Only delegates to the OpResponseArgument constructor; no field is given a value here.
     */
    public ArgumentBundle() {
        super();
    }

    /**
     * Setters keep whatever is passed, null included, so any getter may return null.
     */
    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    public void setText9(String text9) {
        this.text9 = text9;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getText9() {
        return this.text9;
    }

    public void setText7(String text7) {
        this.text7 = text7;
    }

    public String getText7() {
        return this.text7;
    }

    public void setText8(String text8) {
        this.text8 = text8;
    }

    public void setText10(String text10) {
        this.text10 = text10;
    }

    public String getText10() {
        return this.text10;
    }

    public String getText8() {
        return this.text8;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText1() {
        return this.text1;
    }

    public void setText4(String text4) {
        this.text4 = text4;
    }

    public String getText4() {
        return this.text4;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public String getText3() {
        return this.text3;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText2() {
        return this.text2;
    }

    public void setText5(String text5) {
        this.text5 = text5;
    }

    public String getText5() {
        return this.text5;
    }

    public void setText6(String text6) {
        this.text6 = text6;
    }

    public String getText6() {
        return this.text6;
    }
}
