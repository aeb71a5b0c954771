package unnamed;

import java.util.List;

/**
 * A reconciliation guide shown page by page: a title and its entries, each a text line (type 1),
 * a line of text pieces, or an image (any other type, its content the image path).
 */
public class GuideData {
    public String title;
    public List<ContentData> dataList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ContentData> getDataList() {
        return dataList;
    }

    public void setDataList(List<ContentData> dataList) {
        this.dataList = dataList;
    }

    /**
     * One guide entry: its kind, its text or image path, text colour (RGB), font style and size,
     * margins, and for a line of pieces the pieces; a piece may be a link.
     */
    public static class ContentData {
        public int type;
        public String content;
        public int color;
        public int fontStyle;
        public int fontSize;
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;
        public boolean href;
        public List<ContentData> lineContentData;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int getFontStyle() {
            return fontStyle;
        }

        public void setFontStyle(int fontStyle) {
            this.fontStyle = fontStyle;
        }

        public int getFontSize() {
            return fontSize;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }

        public int getLeftMargin() {
            return leftMargin;
        }

        public void setLeftMargin(int leftMargin) {
            this.leftMargin = leftMargin;
        }

        public int getTopMargin() {
            return topMargin;
        }

        public void setTopMargin(int topMargin) {
            this.topMargin = topMargin;
        }

        public int getRightMargin() {
            return rightMargin;
        }

        public void setRightMargin(int rightMargin) {
            this.rightMargin = rightMargin;
        }

        public int getBottomMargin() {
            return bottomMargin;
        }

        public void setBottomMargin(int bottomMargin) {
            this.bottomMargin = bottomMargin;
        }

        public boolean isHref() {
            return href;
        }

        public void setHref(boolean href) {
            this.href = href;
        }

        public List<ContentData> getLineContentData() {
            return lineContentData;
        }

        public void setLineContentData(List<ContentData> lineContentData) {
            this.lineContentData = lineContentData;
        }
    }
}
