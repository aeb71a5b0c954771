/*
 * Splits text into left, center and right parts marked by the tags &L, &C and &R, and joins the
 * non-empty parts back with their tags in left, center, right order. Subclasses supply the
 * factories createSection, createSectionFrom and copySection, and every constructor calls them to
 * fill the three public section fields.
 */
package unnamed;

public abstract class AlignedText {
    static {
        AbstractLogFacade.getLogger(AlignedText.class);
    }

    public TextSection left;
    public TextSection right;
    public TextSection center;


    /**
     * Holds one part's text in a buffer. A null buffer reads as empty text.
     */
    public static class TextSection {
        public StringBuffer buffer;


        public TextSection() {
            this.buffer = new StringBuffer();
        }

        public String getText() {
            return (this.buffer != null) ? this.buffer.toString() : "";
        }

        public boolean isEmpty() {
            return (this.buffer == null) || (this.buffer.length() == 0);
        }

        public TextSection(String v) {
            this.buffer = new StringBuffer(v);
        }

        /**
         * Takes the text of s into a new buffer, so appending to one section leaves the other
         * unchanged.
         */
        public TextSection(TextSection s) {
            this.buffer = new StringBuffer(s.getText());
        }
    }


    public AlignedText() {
        this.left = createSection();
        this.right = createSection();
        this.center = createSection();
    }

    public abstract TextSection createSection();

    public abstract TextSection copySection(TextSection section);

    @Override
    public String toString() {
        // An empty section is left out together with its tag. For example, left "a", an empty
        // center and right "b" give "&La&Rb".
        StringBuffer sbb = new StringBuffer();
        if (!this.left.isEmpty()) {
            sbb.append("&L");
            sbb.append(this.left.getText());
        }
        if (!this.center.isEmpty()) {
            sbb.append("&C");
            sbb.append(this.center.getText());
        }
        if (!this.right.isEmpty()) {
            sbb.append("&R");
            sbb.append(this.right.getText());
        }
        return sbb.toString();
    }

    public AlignedText(String text) {
        if ((text == null) || (text.length() == 0)) {
            this.left = createSection();
            this.right = createSection();
            this.center = createSection();
            return;
        }

        // Only the first occurrence of each tag counts, and text before the earliest tag belongs
        // to no section.
        int posLeft = text.indexOf("&L");
        int posRight = text.indexOf("&R");
        int posCenter = text.indexOf("&C");
        // With no tag at all, the whole text goes to the center.
        if ((posLeft == -1) && (posRight == -1) && (posCenter == -1)) {
            this.center = createSectionFrom(text);
        } else {
            if (posLeft != -1) {
                // Each part ends at the nearest other tag after its own, or at the end of the
                // text. For example, "&Lab&Ccd&Ref" gives posLeft 0, posCenter 4 and posRight 8;
                // the center tag comes first, so the left part is substring(2, 4), which is "ab".
                int posNext = text.length();
                if (posCenter > posLeft) {
                    if ((posRight > posLeft) && (posCenter > posRight))
                        posNext = posRight;
                    else posNext = posCenter;
                } else if (posRight > posLeft)
                    posNext = posRight;
                this.left = createSectionFrom(text.substring(posLeft + 2,
                        posNext));
            }
            if (posRight != -1) {
                int posNext = text.length();
                if (posCenter > posRight) {
                    if ((posLeft > posRight) && (posCenter > posLeft))
                        posNext = posLeft;
                    else posNext = posCenter;
                } else if (posLeft > posRight)
                    posNext = posLeft;
                this.right = createSectionFrom(text.substring(posRight + 2,
                        posNext));
            }
            if (posCenter != -1) {
                int posNext = text.length();
                if (posRight > posCenter) {
                    if ((posLeft > posCenter) && (posRight > posLeft))
                        posNext = posLeft;
                    else posNext = posRight;
                } else if (posLeft > posCenter)
                    posNext = posLeft;
                this.center = createSectionFrom(text.substring(posCenter + 2,
                        posNext));
            }
        }

        // A tag absent from the text leaves its field null, so those sections are filled with
        // empty ones here.
        if (this.left == null) this.left = createSection();
        if (this.center == null) this.center = createSection();
        if (this.right == null) this.right = createSection();
    }

    public abstract TextSection createSectionFrom(String text);

    public AlignedText(AlignedText s) {
        this.left = copySection(s.left);
        this.right = copySection(s.right);
        this.center = copySection(s.center);
    }
}
